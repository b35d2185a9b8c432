/*
 * Lets the user add or deduct an amount of course time for one person and passes the choice to a
 * PriceCallback. The constructors only store the title, display name and current time. onCreate
 * inflates the layout, and initViews fills the texts, wires two radio buttons that switch the
 * operation field between append and reduce, and hooks up the confirm button. On confirm, the text
 * in the field matching the current operation is parsed and handed to the callback with a note,
 * and the dialog closes only if the callback reports success. If bindContent was never called,
 * confirm sends nothing.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.LSRadioButton;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import java.math.BigDecimal;

import tracking.ClickTracker;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import resource.SkinUtils;

public class EditCourseTimeDialog2 extends BaseMvpDialog implements ContentView<eDataOper> {
    /**
     * Set through bindContent. While it is null, confirm still checks for empty input but sends
     * nothing.
     */
    private PriceCallback<eDataOper> callback;
    private eDataOper operation;
    private String title;
    private String name;
    private String time;

    public EditCourseTimeDialog2(BaseActivity baseActivity, String title) {
        super(baseActivity, R.style.FullScreenDialogTheme);
        this.title = title;
    }

    public EditCourseTimeDialog2(BaseActivity activity, String name, String time, String title) {
        super(activity, R.style.FullScreenDialogTheme);
        this.title = title;
        this.name = name;
        this.time = time;
    }

    public EditCourseTimeDialog2(BaseActivity activity, SUserPeriod data, String title) {
        super(activity, R.style.FullScreenDialogTheme);
        this.title = title;
        this.name = NickNameDisplay.userDisplayName(data.user);
        // Rounds half-up to two decimals, so an available value of 3.456 shows as "3.46" and 2
        // shows as "2.00".
        this.time = String.valueOf(data.available.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_course_time_port);
        ViewStyleHelper.setupDialogWindow(this);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.s_title_tv)).setText(!TextUtils.isEmpty(title) ? title : SkinUtils.getString(R.string.title_bjkss));
        findView(R.id.btn_back).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            onBackClicked(v);
        });
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setText(String.format("%s %s", name, SkinUtils.getString(R.string.description_dqsyks)));

        TextView timeTv = (TextView) findViewById(R.id.time_count_tv);
        timeTv.setText(time);

        LSRadioButton addButton = (LSRadioButton) findView(R.id.edit_course_time_add);
        LSRadioButton reduceButton = (LSRadioButton) findView(R.id.edit_course_time_reduce);
        // The labels come from one of two string sets chosen by AppBootstrap.isQiPei(); the
        // operation each button selects is the same either way.
        addButton.setText(AppBootstrap.isQiPei() ? R.string.button_t_jia : R.string.description_g_ke);
        reduceButton.setText(AppBootstrap.isQiPei() ? R.string.button_s_chu : R.string.description_t_ke);
        EditText addEt = (EditText) findView(R.id.edit_add_course_time);
        EditText reduceEt = (EditText) findView(R.id.edit_del_course_time);
        EditText descEt = (EditText) findView(R.id.edit_course_time_desc_et);
        descEt.setHint(SkinUtils.getString(R.string.description_qsrbzxxcxxjgly));
        addEt.setFilters(NumberInputUtils.createNumberFiltersWithContext(getContext()));
        reduceEt.setFilters(NumberInputUtils.createNumberFiltersWithContext(getContext()));


        TextView lesson = (TextView) findView(R.id.edit_course_lesson);

        // The unit suffix appears only when the app language is eLan.ch; in any other language the
        // label is blank.
        lesson.setText(AppBootstrap.kidsSetting.language == eLan.ch ? SkinUtils.getString(R.string.description_k_shi) : "");

        TextView textCountTv = (TextView) findView(R.id.edit_course_time_desct_count_tv);
        textCountTv.setText("0/100");
        // Caps the note at 100 characters and refreshes the counter on each change. The counter
        // reads "0/100" until the first edit.
        EditTextLimiter.forEditText(descEt).setMaxLength(100, (cur, max) -> {
            updateCountText(textCountTv, cur, max);
        });

        // The add option is checked before the listeners are attached, so operation is set here
        // directly rather than through onAppendChecked.
        addButton.setChecked();
        operation = eDataOper.append;
        addButton.setCheckedChangeListener(i -> onAppendChecked(i));
        reduceButton.setCheckedChangeListener(i -> onReduceChecked(i));


        findViewById(R.id.s_confirm).setOnClickListener(v -> onConfirmClicked(addEt, reduceEt, descEt, v));
    }

    private static void updateCountText(TextView textCountTv, int cur, int max) {
        String text = String.format("%d/%d", max, cur);
        textCountTv.setText(text);
    }

    private void onBackClicked(View sourceView) {
        dismiss();
    }

    /**
     * Ignores the unchecked event, so only the newly selected button changes the operation.
     */
    private void onAppendChecked(boolean isChecked) {
        if (isChecked) operation = eDataOper.append;
    }

    private void onReduceChecked(boolean isChecked) {
        if (isChecked) operation = eDataOper.reduce;
    }

    private void onConfirmClicked(EditText addInput, EditText reduceInput, EditText descInput, View sourceView) {
        ClickTracker.onClick(sourceView);
        // Reads only the field for the selected operation; anything typed in the other field is
        // ignored.
        EditText inputEt = operation == eDataOper.append ? addInput : reduceInput;
        String input = String.valueOf(inputEt.getText());
        // Empty input shows a toast and returns before parsing, so a BigDecimal is never built
        // from empty text.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_qsrkss), Toast.LENGTH_SHORT).show();
            return;
        }

        if (callback != null) {
            // The amount is sent as a BigDecimal of the typed text. The final lambda lets the
            // callback close the dialog once its own work is done; a false result keeps the dialog
            // open so the user can try again.
            callback.confirm(operation, new BigDecimal(inputEt.getText().toString()), String.valueOf(descInput.getText()), (b) -> dismissOnSuccess(b));
        }
    }

    private void dismissOnSuccess(boolean b) {
        if (b) {
            dismiss();
        }
    }

    @Override
    public void bindContent(PriceCallback<eDataOper> callback) {
        // Replaces any earlier callback, so only the latest one receives confirm.
        this.callback = callback;
    }
}

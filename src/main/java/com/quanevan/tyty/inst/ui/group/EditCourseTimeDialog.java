/*
 * Shows a fixed-width dialog in which the user picks whether to add or take away course time,
 * types an amount and an optional note of up to 100 characters. The chosen direction is kept in
 * the operation field and is updated by the two radio buttons. On confirm, the direction, the
 * amount as a BigDecimal and the note go to the callback set through bindContent. The dialog
 * closes only when that callback reports success.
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
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LayoutRadioButton.LSRadioButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import app.util.ToastUtils;
import resource.SkinUtils;

import java.math.BigDecimal;

import tracking.ClickTracker;

/**
 * 修改课程数量dialog
 */
public class EditCourseTimeDialog extends CommonDialog implements ContentView<eDataOper> {
    /**
     * Starts as append in onCreate to match the add button being checked there; after that only
     * the radio listeners change it.
     */
    private eDataOper operation;
    private String title;
    private PriceCallback<eDataOper> callback;

    public EditCourseTimeDialog(BaseActivity context,String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContent(R.layout.dialog_edit_course_time);
        // An empty or null title falls back to the default title string.
        setTitleText(!TextUtils.isEmpty(title)?title:SkinUtils.getString(R.string.title_bjkss));

        LSRadioButton courseAdd = (LSRadioButton) findView(R.id.edit_course_time_add);
        LSRadioButton courseReduce = (LSRadioButton) findView(R.id.edit_course_time_reduce);
        // Both radio labels swap to another pair of strings when AppBootstrap.isQiPei() is true.
        courseAdd.setText(AppBootstrap.isQiPei() ? R.string.button_t_jia : R.string.description_g_ke);
        courseReduce.setText(AppBootstrap.isQiPei() ? R.string.button_s_chu : R.string.description_t_ke);

        EditText editText = (EditText) findView(R.id.edit_course_time);
        EditText desText = (EditText) findView(R.id.edit_course_time_desc_et);
        desText.setHint(SkinUtils.getString(R.string.description_qsrbzxxcxxjgly));
        editText.setFilters(NumberInputUtils.createNumberFiltersWithContext(getContext()));
        TextView lessonView = (TextView) findView(R.id.edit_course_lesson);
        // The unit label beside the number field is shown only when the app language is eLan.ch;
        // for any other language it is left blank.
        lessonView.setText(AppBootstrap.kidsSetting.language == eLan.ch ? SkinUtils.getString(R.string.description_k_shi) : "");
        TextView countView = (TextView) findView(R.id.edit_course_time_desct_count_tv);
        // Set by hand because the limiter callback only runs once the text changes.
        countView.setText("0/100");
        EditTextLimiter textLimiter = EditTextLimiter.forEditText(desText);
        // The limiter reports the current and the maximum length; typing 37 characters shows
        // "37/100".
        textLimiter.setMaxLength(100, (maxLength, currentLength) -> countView.setText(String.format("%d/%d", currentLength, maxLength)));
        setCloseVisible(false);
        // Checking add and setting append here keep the field and the UI in step before any
        // listener is attached.
        courseAdd.setChecked();
        operation = eDataOper.append;
        courseAdd.setCheckedChangeListener(this::onAppendChecked);
        courseReduce.setCheckedChangeListener(this::onReduceChecked);

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), v -> onCancelClicked(v));
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> onConfirmClicked(editText, desText, v));
    }

    private void onCancelClicked(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onConfirmClicked(EditText editText, EditText desText, View v) {
        ClickTracker.onClick(v);
        String num = String.valueOf(editText.getText());
        // An empty amount only shows a toast, and the dialog stays open.
        if (TextUtils.isEmpty(num)) {
            ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_qsrkss),Toast.LENGTH_SHORT).show();
            return;
        }

        // With no callback bound, confirm does nothing and the dialog stays open.
        if (callback != null) {
            // The amount is parsed from the raw text, which is limited by the number filters set
            // in onCreate.
            callback.confirm(operation, new BigDecimal(editText.getText().toString()), String.valueOf(desText.getText())
                    , result -> onResultDone(result));
        }

    }

    private void onAppendChecked(boolean checked) {
        if (checked) {
            operation = eDataOper.append;
        }
    }

    private void onReduceChecked(boolean checked) {
        if (checked) {
            operation = eDataOper.reduce;
        }
    }

    /**
     * A false result leaves the dialog open so the user can correct the input and confirm again.
     */
    private void onResultDone(boolean result) {
        if (result) {
            dismiss();
        }
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        // Used with needsFixedWidth returning true, so the dialog is laid out 640 dp wide.
        return 640;
    }

    @Override
    public void bindContent(PriceCallback<eDataOper> callback) {
        this.callback = callback;
    }
}

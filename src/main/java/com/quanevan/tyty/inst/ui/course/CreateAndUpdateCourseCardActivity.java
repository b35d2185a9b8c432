package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.UpdateInstCourseCardArgu;
import com.quanevan.service.social.model.course.BindCourseBean;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.eUserRange;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;
import display.DensityUtil;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * Creates a lesson hour card, or edits one: its title, the courses it applies to (all or the
 * bound part), whether it has fixed prices and whether it is on sale. The prices themselves are
 * set on SettingCourseCardPriceActivity. A saved card is announced with event 166, the event the
 * card list and detail reload on, and the screen closes with RESULT_OK.
 */
public class CreateAndUpdateCourseCardActivity extends BaseActivity {

    /** The screen opened for a new card. */
    public static final int MODE_CREATE = 0;

    private static final String KEY_MODE = "KEY_MODE";

    private int mode;
    private CourseTimeCard courseCard;
    private eUserRange userRange = eUserRange.all;

    private EditText titleEdit;
    private TextView rangeView;
    private CheckBox fixPricedBox;
    private CheckBox enableBox;

    public static void startForCreate(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, MODE_CREATE, null, callback);
    }

    /** mode tells where the edit was opened from (1 the card list, 2 the card's detail). */
    public static void startForEdit(BaseActivity activity, int mode, CourseTimeCard courseCard, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, mode, courseCard, callback);
    }

    public static void start(BaseActivity activity, int mode, CourseTimeCard courseCard, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CreateAndUpdateCourseCardActivity.class);
        intent.putExtra(KEY_MODE, mode);
        if (courseCard != null) {
            AppUtils.putJsonExtra(intent, courseCard);
        }
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(KEY_MODE, MODE_CREATE);
        courseCard = AppUtils.getJsonExtraByClass(getIntent(), CourseTimeCard.class);
        if (courseCard == null) {
            mode = MODE_CREATE;
        } else if (courseCard.getUserRange() != null) {
            userRange = courseCard.getUserRange();
        }
        setContentView(buildViews());
        bindCard();
    }

    private View buildViews() {
        int padding = DensityUtil.dip2px(this, 16f);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);

        TextView header = new TextView(this);
        header.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
        header.setTextSize(18);
        column.addView(header);

        titleEdit = new EditText(this);
        titleEdit.setSingleLine(true);
        titleEdit.setHint(SkinUtils.getString(R.string.description_hint_card_title_edit));
        column.addView(titleEdit);

        rangeView = new TextView(this);
        rangeView.setPadding(0, padding, 0, padding);
        // All courses or the bound part of them; the bound courses themselves stay as they are.
        rangeView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            userRange = userRange == eUserRange.all ? eUserRange.part : eUserRange.all;
            rangeView.setText(userRange.getStrName());
        });
        column.addView(rangeView);

        fixPricedBox = new CheckBox(this);
        fixPricedBox.setText(SkinUtils.getString(R.string.description_p_o_card_price));
        column.addView(fixPricedBox);

        enableBox = new CheckBox(this);
        enableBox.setText(SkinUtils.getString(R.string.message_on_lesson_card));
        column.addView(enableBox);

        Button saveButton = new Button(this);
        saveButton.setText(SkinUtils.getString(R.string.button_sure_save));
        saveButton.setOnClickListener(this::onSaveClick);
        column.addView(saveButton);
        return column;
    }

    private void bindCard() {
        rangeView.setText(userRange.getStrName());
        if (courseCard == null) {
            enableBox.setChecked(true);
            return;
        }
        titleEdit.setText(courseCard.getTitle());
        fixPricedBox.setChecked(Boolean.TRUE.equals(courseCard.getFixPriced()));
        enableBox.setChecked(Boolean.TRUE.equals(courseCard.getEnable()));
    }

    private void onSaveClick(View view) {
        ClickTracker.onClick(view);
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, SkinUtils.getString(R.string.description_hint_card_title_edit));
            return;
        }
        UpdateInstCourseCardArgu argu = new UpdateInstCourseCardArgu();
        argu.setTitle(title);
        argu.setUserRange(userRange);
        argu.setFixPriced(fixPricedBox.isChecked());
        argu.setEnable(enableBox.isChecked());
        List<String> bindCourseIds = new ArrayList<>();
        if (courseCard != null && courseCard.getBindCourses() != null) {
            for (BindCourseBean bean : courseCard.getBindCourses()) {
                bindCourseIds.add(bean.getId());
            }
        }
        argu.setBindCourseIds(bindCourseIds);
        showLoading();
        if (mode == MODE_CREATE) {
            // A POST on the card collection makes a new card.
            ServiceRegistry.ticketService.updateInstCourseCard(argu, this::onSaved);
        } else {
            argu.setCourseCardId(courseCard.getCourseCardId());
            ServiceRegistry.ticketService.updateCourseCard(argu, this::onSaved);
        }
    }

    private void onSaved(ServiceResponse response, Exception exception) {
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(this, response, exception,
                SkinUtils.getString(R.string.message_tst_save_failed))) {
            AppBootstrap.appSettings.eventBus.post(166);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}

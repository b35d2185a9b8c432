/*
 * Lets the user choose how long a user account stays valid and returns the choice to the caller as
 * a JSON ValidityResult. onCreate reads an optional SUser, and initValidityFlags turns it into
 * showOptions, hasEndDate, showMessage and the base endDate. initView then reads those flags to
 * hide or relabel the preset rows, so it must run after them. Picking a preset radio calls
 * applyValidityType, which works out validityDate from endDate. The custom choice goes through
 * showDatePicker and pickDate. Confirming saves the choice to KidsSetting and finishes with
 * RESULT_OK.
 */
package com.quanevan.tyty.qpinst.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityCallback;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;

import java.text.ParseException;
import java.util.Date;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

/**
 * 修改有效期
 */
public class SelectValidDateActivity_V extends ViewBaseActivityPort implements View.OnClickListener {
    private TextView messageText;
    private TextView endDateText;
    private RadioButtonGroup<eValidityType> radioGroup;

    SUser userInfo;// 要修改有效期的用户（可能不传）
    /** 根据后台返回的数据判断 是显示全部有效期选项还是显示无限期选项？ */
    boolean showOptions;
    /** 根据后台返回的数据判断 是否存在一个确切的有效日期（用于用户在原有有效期的基础上，继续续期，而不是拿当天日期为基础在续期） */
    boolean hasEndDate;
    /** 是否显示有效期的描述信息 */
    boolean showMessage;

    //选择状态
    private eValidityType validityType = eValidityType.noLimit;
    /**
     * With the defaults, confirming at once returns noLimit together with NO_LIMIT_DATE.
     */
    private String validityDate = ValidityUtils.NO_LIMIT_DATE;
    /** 用户选择的有效期X个月，在哪个日期的基础上？ */
    private String endDate = DateUtils.dateOnlyFormatter.getTodayStartText();
    /** 是否自定义：自定义时间是否有效 */
    private boolean customDateSet;

    /**
     * Sent back as the intent's JSON extra by buildResult.
     */
    public static class ValidityResult {
        public eValidityType validityType;
        public String validityDate;

        public ValidityResult(eValidityType validityType, String validityDate) {
            this.validityType = validityType;
            this.validityDate = validityDate;
        }
    }

    /** 初始化有效期flag */
    private void initValidityFlags(){
        if(userInfo == null){/** 有可能不传 */
            showMessage = showOptions = true;
            hasEndDate = false;
            return;
        }

        if(!userInfo.isvalidate){
            showMessage = showOptions = true;
            hasEndDate = false;
            return;
        }

        if(isLimitedDate(userInfo.endDate)){ /** 是否设置过有限的有效期 */
            showOptions = true;
            hasEndDate = true;
            endDate = userInfo.endDate;
        }else if(userInfo.timeDurType != null && userInfo.duration != 0){
            showOptions = true;
            hasEndDate = true;
            endDate = userInfo.endDate;
        }else {
            showOptions = false;
            hasEndDate = false;
        }
    }

    private boolean isLimitedDate(String date) {
        return ValidityUtils.isLimitedDate(date);
    }

    /**
     * @param selectedType  用户选择的有效期类型（例如一周 => eValidityType.oneWeek）
     *                      非自定义类型时，根据endDate计算validityDate
     */
    private void applyValidityType(eValidityType selectedType){
        if(selectedType != null) {/** 每次更新一下有效期信息 */
            validityType = selectedType;
        }

        if(selectedType != null){
            if(selectedType != eValidityType.custom){/** 可选日期：根据当前的基础日期计算有效期 */
                validityDate = ValidityUtils.calcEndDate(selectedType, endDate, hasEndDate);
            }
            validityType = selectedType;
        }
    }

    /** 自定义 => 系统选择时间： */
    private void showDatePicker(){
        try {
            radioGroup.checkTag(eValidityType.custom);// 选中自定义

            String today = DateUtils.dateOnlyFormatter.formatDateText(new Date());
            String endTime = DateUtils.dateOnlyFormatter.isValidDate(validityDate) && DateUtils.dateOnlyFormatter.isBefore(validityDate, ValidityUtils.NO_LIMIT_DATE) ? validityDate : DateUtils.dateOnlyFormatter.formatDateText(new Date());

            pickDate(endTime, today, ValidityUtils.NO_LIMIT_DATE, new ValidityCallback() {
                @Override
                public void onValidityResult(String result) {
                    if (result != null) {
                        updateEndDateText(eValidityType.custom, result);

                        validityDate = result;
                        customDateSet = true;/** 自定义日期已选择 */
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * userInfo is optional; without it, initValidityFlags shows every option and the message.
     */
    public static void start(BaseActivity activity, SUser userInfo, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(activity, SelectValidDateActivity_V.class);
        if (userInfo != null) {
            IntentUtils.putJsonExtra(intent, userInfo);
        }
        activity.startActivityWithCallback(intent, resultCallback);
    }

    private View confirmButton;
    private View backButton;

    /**
     * Reads showOptions and hasEndDate, so initValidityFlags must already have run.
     */
    protected void initView() {
        endDateText = (TextView) findView2(R.id.tv_end_date);
        confirmButton = findView2(R.id.btn_confirm);
        backButton = findView2(R.id.title_left_back_btn);
        messageText = (TextView) findView2(R.id.content_message);

        backButton.setOnClickListener(this);

        View weekLL = findView2(R.id.week_ll);
        View oneMonthLL = findView2(R.id.one_month_ll);
        View threeMonthLL = findView2(R.id.three_month_ll);
        View halfYearLL = findView2(R.id.six_month_ll);
        View yearLL = findView2(R.id.year_ll);
        // When showOptions is false, only the no-limit and custom rows stay visible.
        weekLL.setVisibility(showOptions ? View.VISIBLE : View.GONE);/** showOptions为false时只显示无限期选项 */
        oneMonthLL.setVisibility(showOptions ? View.VISIBLE : View.GONE);
        threeMonthLL.setVisibility(showOptions ? View.VISIBLE : View.GONE);
        halfYearLL.setVisibility(showOptions ? View.VISIBLE : View.GONE);
        yearLL.setVisibility(showOptions ? View.VISIBLE : View.GONE);

        RadioButton indefinitelyRB = (RadioButton)findView2(R.id.indefinitely_radio);/** 无限期 */
        RadioButton weekRB = (RadioButton)findView2(R.id.week_radio);
        RadioButton oneMonthRB = (RadioButton)findView2(R.id.one_month_radio);
        RadioButton threeMonthRB = (RadioButton)findView2(R.id.three_month_radio);
        RadioButton halfYearRB = (RadioButton)findView2(R.id.six_month_radio);
        RadioButton yearRB = (RadioButton)findView2(R.id.year_radio);
        RadioButton customRB = (RadioButton)findView2(R.id.custom_radio);

        // With hasEndDate, each preset label is wrapped in the description_xu_enq_s format, so it
        // reads as a renewal of the named period.
        weekRB.setText(hasEndDate ? String.format(SkinUtils.getString(R.string.description_xu_enq_s), eValidityType.oneWeek.getName()) : eValidityType.oneWeek.getName());/** 续期x周 */
        oneMonthRB.setText(hasEndDate ? String.format(SkinUtils.getString(R.string.description_xu_enq_s), eValidityType.oneMonth.getName()) : eValidityType.oneMonth.getName());/** 续期x月 */
        threeMonthRB.setText(hasEndDate ? String.format(SkinUtils.getString(R.string.description_xu_enq_s), eValidityType.threeMonth.getName()) : eValidityType.threeMonth.getName());
        halfYearRB.setText(hasEndDate ? String.format(SkinUtils.getString(R.string.description_xu_enq_s), eValidityType.halfYear.getName()) : eValidityType.halfYear.getName());
        yearRB.setText(hasEndDate ? String.format(SkinUtils.getString(R.string.description_xu_enq_s), eValidityType.oneYear.getName()) : eValidityType.oneYear.getName());

        radioGroup = new RadioButtonGroup<>();
        radioGroup.addButton(indefinitelyRB, eValidityType.noLimit);
        radioGroup.addButton(weekRB, eValidityType.oneWeek);
        radioGroup.addButton(oneMonthRB, eValidityType.oneMonth);
        radioGroup.addButton(threeMonthRB, eValidityType.threeMonth);
        radioGroup.addButton(halfYearRB, eValidityType.halfYear);
        radioGroup.addButton(yearRB, eValidityType.oneYear);
        radioGroup.addButton(customRB, eValidityType.custom);

        // The initial check matches the field defaults noLimit and NO_LIMIT_DATE.
        radioGroup.checkTag(eValidityType.noLimit);
        radioGroup.setOnSelectedListener((selected) -> applyValidityType(selected));

        endDateText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        messageText.setVisibility(showMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        if (v.getId() == R.id.btn_confirm) {// 点击确定按钮
            // A custom choice needs a picked date. A picked date on or after NO_LIMIT_DATE is
            // recorded as noLimit, which gives the same result as choosing unlimited.
            if (validityType == eValidityType.custom) {
                if(!customDateSet){
                    ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_select_time_tip));
                    return;
                }

                // 自定义日期不早于无限期日期时按无限期处理
                if(!DateUtils.dateOnlyFormatter.isBefore(validityDate, ValidityUtils.NO_LIMIT_DATE)){
                    validityType = eValidityType.noLimit;
                }
            }

            KidsSetting kidsSetting = AppBootstrap.kidsSetting;
            // Saves the final type and date as the last choice in KidsSetting before the result is
            // built.
            kidsSetting.lastValidityDate = validityDate;/** 保存最后一次选择的有效期 */
            kidsSetting.lastValidityType = validityType;
            kidsSetting.save();

            Intent intent = new Intent();
            IntentUtils.putJsonExtra(intent, buildResult());

            setResult(BaseActivity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.tv_end_date) {/** 选择自定义日期 */
            showDatePicker();
        } else if (v.getId() == R.id.title_left_back_btn) {/** 返回，不保存 */
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_valid_date);

        userInfo = IntentUtils.getJsonExtraByClass(getIntent(), SUser.class);
        initValidityFlags();

        initView();
    }

    public void pickDate(String current, String min, String max, final ValidityCallback validityCallback)
            throws ParseException {
        // An invalid current date falls back to the start of today.
        if (!DateUtils.dateOnlyFormatter.isValidDate(current)) {
            current = DateUtils.dateOnlyFormatter.getTodayStartText();
        }
        // 解析日期，格式不对时抛出ParseException
        DateUtils.dateOnlyFormatter.parseCalendar(current);
        DateUtils.dateOnlyFormatter.parseCalendar(min);
        DateUtils.dateOnlyFormatter.parseCalendar(max);

        // min and max are only parsed above. Past dates are rejected in this listener instead: a
        // toast is shown and the callback is not called.
        DatePickerDialogs.show(getHostActivity(), "", new DatePickerViews.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date date, View src) {
                String dateKey = DateUtils.dateOnlyFormatter.formatDateText(date);
                // For example, a date before today's start text shows the toast and returns, while
                // today itself passes.
                if (DateUtils.dateOnlyFormatter.isBefore(dateKey, DateUtils.dateOnlyFormatter.getTodayStartText())) {
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_start_must_greater_than_today_again), Toast.LENGTH_SHORT).show();
                    return;
                }
                validityCallback.onValidityResult(dateKey);
            }
        });
    }

    /**
     * 更新结束日期的显示文本
     * @param selectValidityType 当前选择的有效期类型
     * @param validityDate 选择的有效期日期
     */
    public void updateEndDateText(eValidityType selectValidityType, String validityDate) {
        boolean isValidityDate = ValidityUtils.isLimitedDate(validityDate);/** 有限期 */

        if(selectValidityType == null){
            selectValidityType = isValidityDate ? eValidityType.custom : eValidityType.noLimit;
        }else if(selectValidityType == eValidityType.custom && !isValidityDate){/** 自定义但日期为无限期时按无限期显示 */
            selectValidityType = eValidityType.noLimit;
        }

        String text = selectValidityType != eValidityType.custom ? selectValidityType.getName() : DateUtils.dateOnlyFormatter.formatDayLabel(validityDate);
        endDateText.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ValidityResult buildResult() {
        ValidityResult result = new ValidityResult(validityType, validityDate);
        return result;
    }
}

/*
 * Shows the check status of one homework item, a DataItem read from the "data" extra. A
 * CheckHomeworkStatusView is created inside a weighted frame. Its status callback drives the text
 * and style of the one-key urge button. setupTopBar picks a top bar layout by workcellType, and
 * only non-plan items get the week calendar that feeds dates to the presenter. The header
 * statistics button, the details link and the urge and check buttons each start a service call or
 * activity. For serial items, the date those actions use comes from the presenter. The check flow
 * reloads the presenter when it finishes.
 */
package com.quanevan.tyty.qpinst.ui.group.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import app.util.ToastUtils;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.CheckWorkcellResponse;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.DateTextFormatter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.group.homework.OnKeyCheckWorkcellListActivity;
import com.quanevan.tyty.inst.ui.homework.DataStatisticsActivity_V;

import dialog.MessageDialog;

import resource.SkinUtils;

import tracking.ClickTracker;

public class CheckHomeworkStatusActivityPort extends ViewBaseActivityPort {

    /**
     * Key under which callers put the Serializable DataItem into the intent extras.
     */
    public static String dataExtraKey = "data";

    private CheckHomeworkStatusView homeworkPresenter;
    private DataItem dataItem;
    private TextView nameTextView;
    /**
     * Stays null unless the permission branch in setupTopBar runs, which is why updateCallButton
     * checks it first.
     */
    private ColorFilterTextView callButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras, dataItem stays null. Only the header with its statistics button is
        // built, and that button's handler returns early.
        if (bundle != null) {
            DataItem data = (DataItem) bundle.getSerializable(dataExtraKey);
            dataItem = data;
        }

        initStatisticsButton();

        if (dataItem != null) {
            FrameLayout contentLayout = createFrameContainerWeighted();
            homeworkPresenter = new CheckHomeworkStatusView(activity, dataItem);
            // Presenter status callbacks go to updateCallButton. Any that arrive before
            // setupTopBar assigns callButton are ignored by its null check.
            homeworkPresenter.setStatusListener(this::updateCallButton);
            homeworkPresenter.createViewIn(contentLayout);
            // 1.0f * 32 evaluates to 32, applied to the left and right only.
            homeworkPresenter.setContentPadding((int) (1.0f * 32), 0, (int) (1.0f * 32), 0);

            // Runs after the presenter exists, because the calendar and buttons it wires call into
            // homeworkPresenter.
            setupTopBar(dataItem.workcellType);
        }
    }

    @Override
    protected void onDestroy() {
        if (homeworkPresenter != null) {
            // The presenter is released and cleared before super.onDestroy, so nothing here
            // touches it afterwards.
            homeworkPresenter.release();
            homeworkPresenter = null;
        }
        super.onDestroy();
    }

    private void initStatisticsButton() {
        HeaderBaseView headerBarTitle = new HeaderBarTitle(SkinUtils.getString(R.string.button_jczy), true);
        setHeaderWithBinder(headerBarTitle);
        headerBarTitle.addTitleImageButton(R.drawable.icon_data_statistics_portrait, 32).setOnClickListener(this::onStatisticsClick);
    }

    private void onStatisticsClick(View v) {
        ClickTracker.onClick(v);
        if (dataItem == null) {
            return;
        }
        //请求日期
        if (dataItem.workcellType == eWorkcellType.serial && homeworkPresenter != null) {
            dataItem.requestDate = homeworkPresenter.getDate();
        } else {
            dataItem.requestDate = DateTextFormatter.formatNowWithPattern("yyyy-MM-dd");
        }

        // For serial items, the request date must lie within startDate to endDate, inclusive at
        // both ends. A date one day past endDate shows the toast and does not open statistics.
        if (dataItem.workcellType == eWorkcellType.serial) {
            if (DateUtils.dateOnlyFormatter.isBefore(dataItem.requestDate, dataItem.startDate)) {
                ToastUtils.showToast(getHostActivity(), "请选择任务时间内的日期");
                return;
            }
            if (DateUtils.dateOnlyFormatter.isBefore(dataItem.endDate, dataItem.requestDate)) {
                ToastUtils.showToast(getHostActivity(), "请选择任务时间内的日期");
                return;
            }
        }

        DataStatisticsActivity_V.start(getHostActivity(), dataItem);
    }

    private void initCalendar() {
        LSCalendarView calendarView = (LSCalendarView) findView2(R.id.homeworklist_calendar_view);
        // The calendar starts at dateAtInit when it is non-empty, else at today's date.
        if (!TextUtils.isEmpty(dataItem.dateAtInit)) {
            calendarView.setInitialDate(dataItem.dateAtInit);
        } else {
            calendarView.setInitialDate(DateUtils.dateOnlyFormatter.getTodayDate());
        }
        calendarView.setAdapter(new LSCalendarView.CalendarAdapter(getHostActivity()));

        calendarView.setOnClickItemListener(this::onCalendarItemClick);

        TextView backToday = (TextView) findViewById(R.id.homeworklist_backtoday);
        backToday.setText(R.string.button_j_ri);

        View lastWeekButton = findView2(R.id.homeworklist_lastweek_btn);
        View nextWeekButton = findView2(R.id.homeworklist_next_week_btn);

        lastWeekButton.setOnClickListener(v -> onLastWeekClick(calendarView, v));
        nextWeekButton.setOnClickListener(v -> onNextWeekClick(calendarView, v));
        backToday.setOnClickListener(v -> onBackToTodayClick(calendarView, v));
    }

    /**
     * Three outcomes. If canUrge and hasReported, the button shows button_jrydc in the theme state
     * false. If canUrge but not hasReported, it shows button_yjdc as an active text button with a
     * rounded drawable and white colour. If not canUrge, it shows button_yjdc in the theme state
     * false.
     */
    private void updateCallButton(boolean hasReported, boolean canUrge) {
        if (callButton != null) {
            if (canUrge) {
                if (hasReported) {
                    callButton.setText(SkinUtils.getString(R.string.button_jrydc));
                    ViewStyleHelper.setThemeButtonState(callButton, false);
                } else {
                    callButton.setText(SkinUtils.getString(R.string.button_yjdc));
                    ViewStyleHelper.setTextButtonState(callButton, true, R.drawable.ls_qp_shape_solid_radius_10, R.color.ls_color_white);
                }
            } else {
                callButton.setText(SkinUtils.getString(R.string.button_yjdc));
                ViewStyleHelper.setThemeButtonState(callButton, false);
            }
        }
    }

    private void setupTopBar(eWorkcellType mode) {
        // Plan items use the left-title layout and all other types use the serial layout.
        // Whichever is chosen must contain the ids looked up below, since their results are used
        // without null checks.
        int topBar = (mode == eWorkcellType.plan) ? R.layout.view_left_title_control_port : R.layout.check_homework_top_view_serial_port;
        setOtherHeaderLayout(topBar);

        if (dataItem != null) {
            TextView title = (TextView) findViewById(R.id.name_single_line_tv);
            title.setText(dataItem.title);
            title.setVisibility(View.VISIBLE);
        }

        if (dataItem != null) {
            TextView time = (TextView) findViewById(R.id.time_tv);
            time.setText(DateUtils.dateTimeFormatter.formatDateShort(dataItem.date));
        }
        if (dataItem != null) {
            TextView time = (TextView) findViewById(R.id.user_tv);
            time.setText(dataItem.teacherUserName);
        }

        findViewById(R.id.layout_operation).setVisibility(View.VISIBLE);

        // The calendar views are looked up only for non-plan items, matching the serial layout
        // chosen above.
        if (dataItem.workcellType != eWorkcellType.plan) {
            initCalendar();
        }

        nameTextView = (TextView) findViewById(R.id.name_tv);
        nameTextView.setText(SkinUtils.getString(R.string.button_x_qing) + " >>");
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setOnClickListener(this::onNameClick);

        // The urge and check buttons appear only for users with homework management permission or
        // for the owner of teacherUserID. Otherwise callButton stays null.
        if (Permissions.canManageHomework()
                || AppBootstrap.userSession.isOwner(dataItem.teacherUserID)) {
            callButton = (ColorFilterTextView) findViewById(R.id.btn_onekey_call);
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(this::onOneKeyCallClick);

            ColorFiltButton checkButton = (ColorFiltButton) findViewById(R.id.btn_onekey_check);
            checkButton.setVisibility(View.VISIBLE);
            checkButton.setOnClickListener(this::onOneKeyCheckClick);
        }

    }

    private static void onLastWeekClick(LSCalendarView calendarView, View v) {
        ClickTracker.onClick(v);
        calendarView.showPreviousWeek();
    }

    private static void onNextWeekClick(LSCalendarView calendarView, View v) {
        ClickTracker.onClick(v);
        calendarView.showNextWeek();
    }

    private static void onBackToTodayClick(LSCalendarView calendarView, View v) {
        ClickTracker.onClick(v);
        calendarView.showToday();
    }

    /**
     * The selected date string is pushed into the presenter. The position argument is not used.
     */
    private void onCalendarItemClick(String date, int position) {
        homeworkPresenter.setDate(date);
    }

    private void onNameClick(View v) {
        ClickTracker.onClick(v);
        requestWorkcellDetail();
    }

    private void onOneKeyCallClick(View v) {
        ClickTracker.onClick(v);
        requestOneKeyCall();
    }

    private void onOneKeyCheckClick(View v) {
        ClickTracker.onClick(v);
        requestCheckWorkcellList();
    }

    private void requestCheckWorkcellList() {
        // Loading is shown first, so each early return below must dismiss it again.
        showLoadingOnUi();

        // Two guards use the same rule: if daysFromDate returns -7 or less, an overdue toast is
        // shown and the request stops. The first guard checks endDate. The second checks the date
        // being checked, which is the presenter's date for serial items and today's start text
        // otherwise.
        if (DateUtils.dateOnlyFormatter.daysFromDate(dataItem.endDate) <= -7) {
            showLongToast(SkinUtils.getString(R.string.message_tst_seven_day_of_homework_overdue));
            dismissLoading();
            return;
        }

        String requestDate;
        if (dataItem.workcellType == eWorkcellType.serial) {
            requestDate = homeworkPresenter.getDate();
        } else {
            requestDate = DateUtils.dateOnlyFormatter.getTodayStartText();
        }

        if (DateUtils.dateOnlyFormatter.daysFromDate(requestDate) <= -7) {
            showLongToast(SkinUtils.getString(R.string.message_tst_seven_day_of_homework_overdue));
            dismissLoading();
            return;
        }

        // A date is sent only for serial items; other types send null.
        ServiceRegistry.commentService.checkShareWorkcell(dataItem.id,
                dataItem.workcellType == eWorkcellType.serial ? homeworkPresenter.getDate() : null, this::onCheckWorkcellResult);
    }

    private void requestOneKeyCall() {
        ServiceRegistry.commentService.urgeWorkcellV2(null, dataItem.id, null, this::onCallStatusResult);
    }

    private void requestWorkcellDetail() {
        ServiceRegistry.commentService.getAssignedWorkcellDetail(dataItem.id, this::onWorkcellDetailResult);
    }

    private void onCheckWorkcellResult(CheckWorkcellResponse response, Exception exception) {
        dismissLoading();

        // On success, a recordCount of 0 or less reloads the presenter. A positive count opens the
        // check list activity, passing the presenter's date for serial items or "" otherwise. The
        // presenter reloads when that activity finishes.
        if (ErrorHandler.handleResponse(activity, response, exception, "", false, false)) {
            if (Integer.parseInt(response.recordCount) <= 0) {
                homeworkPresenter.reload();
                showLongToast(SkinUtils.getString(R.string.message_new_job_has_been_check));
            } else {
                showLongToast(SkinUtils.getString(R.string.message_finish_check_homework_please_confirm_score));
                OnKeyCheckWorkcellListActivity.start(activity, dataItem.id, dataItem.workcellType == eWorkcellType.serial ? homeworkPresenter.getDate() : "", this::onKeyCheckFinished);
            }
        } else if (response != null) {
            showLongToast(response.message);
        }
    }

    private void onKeyCheckFinished(int resultCode, Intent data) {
        // Reloads for any resultCode, so cancelling the list also refreshes the status.
        homeworkPresenter.reload();
    }

    private void onCallStatusResult(ServiceResponse response, Exception exception) {
        // The message is shown for any non-null response, whether or not it succeeded.
        if (response != null) {
            showLongToast(response.message);
        }
        if (ErrorHandler.handleResponse(activity, response, exception, "", false, false)) {
            // On success the button gets the same text and state as updateCallButton's
            // canUrge-and-reported branch.
            callButton.setText(SkinUtils.getString(R.string.button_jrydc));
            ViewStyleHelper.setThemeButtonState(callButton, false);
        }
    }

    private void onWorkcellDetailResult(AssignedWorkcellDetailResponse response, Exception exception) {
        // Nothing is shown when the call fails or when the response carries no workcellDetail.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.tst_q_qiu))) {
            // 显示结果
            SWorkcellDetail workcellDetail = response.workcellDetail;
            if (workcellDetail != null) {
                MessageDialog dialog = new MessageDialog(getHostActivity(), R.layout.dialog_layout_homework_detail_port);
                dialog.setDialogTitle(SkinUtils.getString(R.string.description_x_qing));
                dialog.setMessage(workcellDetail.title);
                dialog.setSecondaryMessage(workcellDetail.getStartDateTime() + " - " + workcellDetail.getEndDateTime());
                // An empty description is replaced by a fixed placeholder text.
                String description = workcellDetail.description.isEmpty() ? "无" : workcellDetail.description;
                dialog.setExtraMessage(description);
                dialog.setMessageGravity(Gravity.LEFT);
                dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding_confirm), v -> dismissDialog(dialog, v));
                dialog.show();
            }
        }
    }

    private static void dismissDialog(MessageDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Its signature matches updateCallButton, which is registered as the presenter's status
     * listener.
     */
    public interface CallStateListener {
        void onCallStateChanged(boolean hasReported, boolean canUrge);
    }
}

/*
 * Shows one task's detail from a TaskInfo carried in the intent as JSON, in a layout chosen by its
 * workcell type. The plan type gets a title header and a HomeworkListPresenter; the serial type
 * gets a week calendar header above a HomeworkTaskListFragment, with day clicks forwarded to the
 * fragment. In the serial layout the first display and each week move call loadTaskDates, which
 * fetches the point dates in the visible range and marks them on the calendar. start is the entry
 * point that builds the intent.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserTaskDateResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.homework.ShareAssignmentFetcher;
import app.homework5.HomeworkListPresenter;
import app.homework5.HomeworkTaskListFragment;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskDetailActivity_H extends ViewBaseActivity {

    private LSCalendarView calendarView;
    private LSCalendarView.CalendarAdapter calendarAdapter;


    /**
     * Holds the latest point dates; it is cleared and refilled only when a reply brings at least
     * one date, so an empty reply keeps the old marks.
     */
    private List<String> pointDates = new ArrayList<String>();
    /**
     * Uses the calendar adapter's first and last day as the range, so it needs showSerialTask to
     * have set calendarAdapter with at least one day; the progress dialog shown here is dismissed
     * when the reply arrives.
     */
    private void loadTaskDates() {
        String start = this.calendarAdapter.days.get(0).date;

        LSCalendarView.DayItem lastItem = this.calendarAdapter.days.get(this.calendarAdapter.days.size() - 1);
        String end = lastItem.date;

        AppBootstrap.appSettings.progressDialog.show();

        ServiceRegistry.commentService.getRedPointDates(taskInfo.groupId, "shareId", start, end, (res,e) -> onTaskDatesLoaded(res,e));
    }

    private void onTaskDatesLoaded(UserTaskDateResponse data, Exception e){
        AppBootstrap.appSettings.progressDialog.dismiss();

        // Continues only when the error handler returns true for this reply; a null or empty
        // points array leaves the calendar unchanged.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), data, e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))) {
            if (data.points != null && data.points.length > 0) {
                if (pointDates != null) {
                    pointDates.clear();
                }
                pointDates.addAll(Arrays.asList(data.points));

                if (pointDates.size() > 0) {
                    calendarAdapter.setPointDates(pointDates, calendarView.getCurrentIndex());
                }
            }
        }
    }

    private void showPlanTask(){
        this.setHeaderWithBinder(new HeaderBarTitle(R.string.title_zyxq));

        // The list gets scores, and gets a colored background only when the skin is not enabled.
        HomeworkListPresenter presenter = new HomeworkListPresenter(getHostActivity(), taskInfo.studentId,
                new ShareAssignmentFetcher(taskInfo.groupId), AppBootstrap.userSession.profile.toSUser(), new HomeworkListPresenter.HomeworkListOptions().withScore().setColoredBackground(!isSkinEnabled()));
        presenter.createViewIn(createFrameContainer());
    }

    private TaskInfo taskInfo;
    private void showSerialTask(){
        this.setHeaderLayout(R.layout.header_homeworklist);

        this.bindBackButton(R.id.back_btn);

        // Both flags come from plain intent extras and default to false, not from TaskInfo's
        // hideToday and specifyUser fields; start sets both extras to true.
        boolean hideToday = getIntent().getBooleanExtra("kHideToday", false);
        boolean specifyUser = getIntent().getBooleanExtra("kisSpecifyUser", false);

        // This is the same view that backToToday looks up below, so hiding it also hides the
        // button whose click returns the calendar to today.
        TextView backToday = (TextView) findViewById(R.id.homeworklist_backtoday);
        backToday.setText(R.string.button_j_ri);
        if (hideToday) {
            backToday.setVisibility(View.GONE);
        }

        this.calendarView = (LSCalendarView) this.findView2(R.id.homeworklist_calendar_view);

        View lastWeek = this.findView2(R.id.homeworklist_lastweek_btn);
        View nextWeek = this.findView2(R.id.homeworklist_next_week_btn);
        View backToToday = this.findView2(R.id.homeworklist_backtoday);

        HomeworkTaskListFragment fragment = new HomeworkTaskListFragment(getHostActivity(), taskInfo.studentId, new ShareAssignmentFetcher(taskInfo.groupId), AppBootstrap.userSession.profile.toSUser(),
                new HomeworkTaskListFragment.FilterOptions().enableDateFilter().setFlagL(true).setTextE(taskInfo.initialDate).setShowFooter(false).setSpecifyUser(specifyUser).setShareId(taskInfo.shareId));

        fragment.resetSelectedDate();
        fragment.createViewIn(createFrameContainer());

        this.calendarAdapter = new LSCalendarView.CalendarAdapter(getHostActivity());
        calendarAdapter.setAllowSelection(true);

        this.calendarView.setInitialDate(taskInfo.initialDate);
        this.calendarView.setAdapter(this.calendarAdapter);

        // A tapped calendar day is passed straight to the fragment's onDateSelected.
        this.calendarView.setOnClickItemListener((item, index) -> {
            fragment.onDateSelected(item);
        });

        lastWeek.setOnClickListener(this::onLastWeekClick);
        nextWeek.setOnClickListener(this::onNextWeekClick);
        backToToday.setOnClickListener(this::onBackToTodayClick);

        // The first load runs only after the adapter is attached, since loadTaskDates reads its
        // days.
        loadTaskDates();
    }

    /**
     * Each week button logs the click, moves the calendar, then reloads point dates, so the load
     * reads the range the calendar shows after the move.
     */
    private void onLastWeekClick(View v) {

        ClickTracker.onClick(v);
        calendarView.moveToPreviousWeek();
        loadTaskDates();

    }

    private void onNextWeekClick(View v) {

        ClickTracker.onClick(v);
        calendarView.moveToNextWeek();
        loadTaskDates();

    }

    private void onBackToTodayClick(View v) {

        ClickTracker.onClick(v);
        calendarView.moveToToday();
        loadTaskDates();

    }


    /**
     * Uses the five-argument TaskInfo constructor, so shareId is set while title, subtitle, remark
     * and extra stay null; the TaskInfo travels as a JSON extra.
     */
    public static void start(BaseActivity activity, eWorkcellType workcellType, String studentId, String groupId, String shareId, String initialDate){
        Intent intent = new Intent(activity, TaskDetailActivity_H.class);
        intent.putExtra("kHideToday", true);
        intent.putExtra("kisSpecifyUser", true);
        TaskInfo info = new TaskInfo(workcellType, studentId, groupId, initialDate, shareId);
        AppUtils.putJsonExtra(intent, info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskInfo = AppUtils.getJsonExtraByClass(getIntent(), TaskInfo.class);
        // Without a TaskInfo the page closes at once, and the return keeps both show methods from
        // reading a null taskInfo.
        if (taskInfo == null) {
            finish();
            return;
        }

        // Workcell types other than plan and serial match neither branch, so no header or content
        // is added.
        if (taskInfo.workcellType == eWorkcellType.plan) {
            showPlanTask();
        } else if (taskInfo.workcellType == eWorkcellType.serial) {
            showSerialTask();
        }

    }


    /**
     * Plain data holder serialized into the intent as JSON; each setter returns this so calls can
     * be chained.
     */
    public static final class TaskInfo{
        public eWorkcellType workcellType;
        public String title;
        public String subtitle;
        public String remark;
        public String extra;

        public String specifiedUserId;
        public String classId;
        public String shareId;
        public String studentId;
        public String groupId;
        public String initialDate;
        public String startDate;
        public boolean hideToday;
        public boolean specifyUser;

        /**
         * Its fifth argument is subtitle, whereas in the five-argument constructor the fifth is
         * shareId; this one leaves shareId null.
         */
        public TaskInfo(eWorkcellType workcellType, String studentId, String groupId, String initialDate, String subtitle, String extra) {
            this.workcellType = workcellType;
            this.studentId = studentId;
            this.groupId = groupId;
            this.initialDate = initialDate;
            this.subtitle = subtitle;
            this.extra = extra;
        }

        public TaskInfo(eWorkcellType workcellType, String studentId, String groupId, String initialDate, String shareId) {
            this.workcellType = workcellType;
            this.shareId = shareId;
            this.studentId = studentId;
            this.groupId = groupId;
            this.initialDate = initialDate;
        }

        /**
         * True when specifiedUserId is neither null nor empty.
         */
        public boolean hasSpecifiedUser() {
            return !TextUtils.isEmpty(specifiedUserId);
        }

        public TaskInfo setHideToday(boolean hide) {
            hideToday = hide;
            return this;
        }

        public TaskInfo setClassId(String classId) {
            this.classId = classId;
            return this;
        }

        public TaskInfo setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public TaskInfo setSpecifiedUserId(String userId) {
            this.specifiedUserId = userId;
            return this;
        }

        public TaskInfo setStartDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        public TaskInfo setSpecifyUser(boolean isSpecifyUser) {
            this.specifyUser = isSpecifyUser;
            return this;
        }

        public TaskInfo setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}

/*
 * Shows a week calendar with per-day lecture counts and, under it, a leave-record list filtered to
 * the chosen day. onCreate reads the optional group and start-date extras into the shared calendar
 * field, then defers calendar setup until the view has a width. initCalendarView calls
 * loadSchedule, which requests the Sunday-to-Saturday statistics for the week holding that date.
 * onScheduleLoaded fills dateCountMap, then creates or refreshes the adapter and the list
 * presenter. Date changes from the adapter, the popup or the today button all go through the
 * calendar field, and the dataReady flag decides whether a change only refilters the list or
 * reloads the week.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.dialog.CalendarPopupWindow;

import app.device.SizeUtils;

import app.helper.TimeUtils;

import app.course.list.LeaveRecordFragment;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.StatisticsCourseScheduleResp;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoConstraintLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import resource.SkinUtils;

import tracking.ClickTracker;

import calendar.CalendarAdapter;

/**
 * 请假记录
 */
public class LeaveLectureListActivity extends ViewBaseActivity implements View.OnClickListener {

    private ColorFiltImageView backButton;
    private AutoConstraintLayout calendarLayout; // 容器布局
    private TextView monthText;
    private RTextView todayButton;
    private LSCalendarView calendarView; // 日历view
    private ImageView warningIcon;
    private TextView warningText;
    private TextView leaveRecordsButton;

    private LeaveRecordFragment leaveListPresenter;

    // extras
    private SGroupInfo groupInfo;
    /**
     * Epoch millis from the KEY_CHOOSE_DATE extra; 0 (the default when absent) means no date was
     * passed and the calendar stays at the current time.
     */
    private long chooseDate = 0;

    /**
     * Created on the first schedule result only; later results reuse it and push new counts into
     * it.
     */
    private CalendarAdapter calendarAdapter;
    /**
     * Set by each schedule result and cleared after one use. The first date change after the
     * adapter is created only refilters the list; later changes reload the week's statistics.
     */
    private boolean dataReady = false;
    /**
     * Holds the currently selected day for the whole screen; its time zone is set to the app's
     * zone in onCreate before any date is applied.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Per-date lecture counts handed to the adapter as this same map instance; it is cleared and
     * refilled on every result, and a repeated date keeps its last value.
     */
    private Map<String, Integer> dateCountMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar.setTimeZone(AppRuntime.instance.timeZone);
        this.groupInfo = (SGroupInfo) this.getIntent().getSerializableExtra("KEY_GROUP_INFO");
        this.chooseDate = getIntent().getLongExtra("KEY_CHOOSE_DATE", 0);
        if (chooseDate > 0) {
            calendar.setTimeInMillis(chooseDate);
        }

        this.calendarView = findViewById(R.id.homeworklist_calendar_view);
        this.warningIcon = findViewById(R.id.iv_warning);
        this.warningText = findViewById(R.id.tv_warning);
        this.leaveRecordsButton = findViewById(R.id.tv_leave_records);
        this.backButton = findViewById(R.id.header_base_btn);
        this.calendarLayout = findViewById(R.id.cl_calendar);
        this.monthText = findViewById(R.id.tv_calendar);
        this.todayButton = findViewById(R.id.tv_today);

        // Both branches hide the icon and the text. When a minimum lead time is configured, the
        // text is still filled in, with minutes turned into whole hours by integer division: for
        // example, 150 becomes "2".
        if (AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes > 0) {
            warningIcon.setVisibility(View.GONE);
            warningText.setVisibility(View.GONE);
            warningText.setText(String.format(SkinUtils.getString(R.string.description_lessthan_before_hours_cannnot_leave), String.valueOf(AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes / 60)));
        } else {
            warningIcon.setVisibility(View.GONE);
            warningText.setVisibility(View.GONE);
        }

        // 更新头部
        monthText.setText(TimeUtils.formatMillisInZone(SkinUtils.getString(R.string.description_yy_mm), calendar.getTimeInMillis()));

        // 初始化日历view
        calendarView.post(this::initCalendarView);

        backButton.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        leaveRecordsButton.setOnClickListener(this);
    }

    /**
     * Ignores resultCode and data; on return from the records screen it calls the list presenter's
     * onStop, the same call made after the filters change.
     */
    private void onLeaveRecordsResult(int resultCode, Intent data){
        if (this.leaveListPresenter != null) {
            this.leaveListPresenter.onStop();
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.course_activity_leave_lecture_list;
    }

    /**
     * Reached through post from onCreate, so the view has been measured and width / 7 gives one
     * cell per weekday: for example, a width of 700 px gives 100 px cells.
     */
    private void initCalendarView() {
        calendarView.setItemViewWith(calendarView.getWidth() / 7);
        calendarView.setItemViewMargin(0);
        loadSchedule();

        calendarView.setOnClickItemListener((dateStr, position)->{
            onItemClick(dateStr, position);
        });
    }

    private static void onItemClick(String dateStr, int position){

    }

    /**
     * The exception is not inspected; a null response or null statistics leaves the map empty but
     * still builds or refreshes the calendar and list.
     */
    private void onScheduleLoaded(StatisticsCourseScheduleResp statisticsCourseScheduleResp, Exception exception){
        this.dateCountMap.clear();
        if (statisticsCourseScheduleResp != null && statisticsCourseScheduleResp.getStatistics() != null) {
            for (StatisticsCourseScheduleResp.StatisticsDTO statistic : statisticsCourseScheduleResp.getStatistics()) {
                this.dateCountMap.put(statistic.getDate(), statistic.getLecture());
            }
        }
        this.dataReady = true;

        String dateStr = TimeUtils.formatMillisInZone("yyyy-MM-dd", this.calendar.getTimeInMillis());
        // On the first result the initial date must be set before setAdapter so the calendar opens
        // on the chosen day; later results only swap in the counts and redraw.
        if (this.calendarAdapter == null) {
            this.calendarAdapter = new CalendarAdapter(getHostActivity());
            calendarAdapter.setLectureCounts(this.dateCountMap);
            calendarAdapter.setOnDateChangeListener(this.adapterListener);

            calendarView.setInitialDateV2(dateStr);
            calendarView.setAdapter(calendarAdapter);
        } else {
            this.calendarAdapter.setLectureCounts(this.dateCountMap);
            this.calendarAdapter.notifyDataChanged();
            this.dataReady = false;
        }

        // The list always covers a single day, with the start and end filters both set to the
        // selected date; it is attached once to a new frame container and only refiltered
        // afterwards.
        if (this.leaveListPresenter == null) {
            this.leaveListPresenter = new LeaveRecordFragment(getHostActivity(), groupInfo);
            leaveListPresenter.setFilters(dateStr, dateStr);
            leaveListPresenter.attachTo(createFrameContainer());
        } else {
            this.leaveListPresenter.setFilters(dateStr, dateStr);
            this.leaveListPresenter.onStop();
        }
    }

    /**
     * Callback from the calendar popup: it stores the picked day, then repositions the calendar
     * view and marks that day as selected.
     */
    private void onDateSelected(long millis){
        calendar.setTimeInMillis(millis);
        String dateStr = TimeUtils.formatMillisInZone("yyyy-MM-dd", calendar.getTimeInMillis());
        calendarView.setInitialDateV2(dateStr);
        calendarView.setSelectDate(millis);
    }

    private CalendarAdapter.OnDateChangeListener adapterListener = new CalendarAdapter.OnDateChangeListener() {
        @Override
        public void onDateCleared(long millis) {
        }

        @Override
        public void onDateChanged(long millis) {
            // Keeps the shared calendar in step with the adapter so loadSchedule and the filters
            // use the new day.
            calendar.setTimeInMillis(millis);
            // 更新头部
            monthText.setText(TimeUtils.formatMillisInZone(SkinUtils.getString(R.string.description_yy_mm), millis));

            // A true flag means fresh counts were just applied, so only the list needs the new
            // day; otherwise the week is fetched again, and the list is refiltered when that
            // result arrives.
            if (dataReady) {
                String filterStartTime = TimeUtils.formatMillisInZone("yyyy-MM-dd", calendar.getTimeInMillis());

                if (leaveListPresenter != null) {
                    leaveListPresenter.setFilters(filterStartTime, filterStartTime);
                    leaveListPresenter.onStop();
                }
                dataReady = false;
            } else {
                loadSchedule();
            }
        }
    };
    
    /**
     * Builds the week range around the selected day with Sunday as the first day. For example, a
     * Wednesday the 10th gives a start on Sunday the 7th and an end on Saturday the 13th; only the
     * yyyy-MM-dd parts are sent.
     */
    private void loadSchedule() {
        Calendar lastCalendar = Calendar.getInstance(AppRuntime.instance.timeZone);
        lastCalendar.setFirstDayOfWeek(Calendar.SUNDAY);

        lastCalendar.setTimeInMillis(calendar.getTimeInMillis());
        lastCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        long filterStartTime = lastCalendar.getTimeInMillis();
        lastCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        long filterEndTime = lastCalendar.getTimeInMillis();
        // The group id is sent only when a group was passed. The user id is sent only when there
        // is no group and the user is not a student. Students get "user" and everyone else "time",
        // always for a "week" range.
        ServiceRegistry.lectureCourseApi.getLectureStatistics("", eLectureType.all, groupInfo == null ? "" : groupInfo.id, "", groupInfo == null && !AppBootstrap.userSession.isStudentRole() ? AppBootstrap.userSession.profile.userId : "", AppBootstrap.userSession.isStudentRole() ? "user" : "time", "week",
                TimeUtils.formatMillisInZone("yyyy-MM-dd", filterStartTime),
                TimeUtils.formatMillisInZone("yyyy-MM-dd", filterEndTime), this::onScheduleLoaded);
    }

    /**
     * Opens a date picker seeded with the selected day and scoped to the group; the chosen millis
     * go to onDateSelected.
     */
    private void showCalendarPopup(){
        PopupWindow mCalendarPopupWindow = new CalendarPopupWindow(getHostActivity(), TimeUtils.formatMillisInZone("yyyy-MM-dd", calendar.getTimeInMillis()), this.groupInfo, true, (millis) -> {
            onDateSelected(millis);
        });
        final int[] location = new int[2];
        this.calendarLayout.getLocationOnScreen(location);
        // Places the popup 15 scaled units from the left edge, with its top 5 scaled units above
        // the bottom of the calendar header on screen.
        mCalendarPopupWindow.showAtLocation(this.calendarLayout, Gravity.NO_GRAVITY,
                SizeUtils.scaleHeight(15), location[1] + calendarLayout.getHeight() - SizeUtils.scaleHeight(5));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if no schedule result ever arrived, hence the check.
        if (leaveListPresenter != null) {
            leaveListPresenter.release2();
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.header_base_btn) {
            finish();
        } else if (id ==  R.id.cl_calendar) {
            showCalendarPopup();
        } else if (id == R.id.tv_today) {
            // The calendar field is set before moveToToday so that the date-change callback that
            // follows sees today.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendarView.moveToToday(true);
        } else if (id == R.id.tv_leave_records) {
            LeaveRecordsActivity.launch(getHostActivity(), this::onLeaveRecordsResult);
        }
    }

    /**
     * Extras are written only when present, which matches the null group and 0 date that onCreate
     * falls back to.
     */
    public static void start(Activity activity, SGroupInfo groupInfo, long chooseDate) {
        Intent starter = new Intent(activity, LeaveLectureListActivity.class);
        if (groupInfo != null) {
            starter.putExtra("KEY_GROUP_INFO", groupInfo);
        }
        if (chooseDate > 0) {
            starter.putExtra("KEY_CHOOSE_DATE", chooseDate);
        }
        activity.startActivity(starter);
    }
}

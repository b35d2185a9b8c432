/*
 * Institution timetable page with the same calendar header as the user timetable, but the content
 * is a CourseTimetableListPage. onCreate wires the header buttons to calendar methods through
 * small handlers, attaches the list page, sets up the calendar adapter and loads lecture dates for
 * the shown range. Each finished week switch loads them again. A tapped date goes to the list
 * page's applySearch and the dots are redrawn. onLectureDatesLoaded stores the server's dates and
 * redraws the dots under the calendar days.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 机构的课表页面
 */
public class AllTimetablesActivity extends ViewBaseActivity {

    /**
     * Created by initPresenter during onCreate. onDateClicked uses it without a null check, so it
     * depends on taps arriving after onCreate.
     */
    private CourseTimetableListPage allTimetablesPresenter;

    // 从接口中获取到的日期,出现在日期下面的点
    private List<String> lectureDates = new ArrayList<>();
    private LSCalendarView calendarView;
    private LSCalendarView.CalendarAdapter calendarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LSLogUtils.point(ePreSetType.school_schedule.toString());

        setHeaderLayout(R.layout.header_homeworklist);
        ColorFiltButton backToTodayBtn = (ColorFiltButton) findViewById(R.id.homeworklist_backtoday);

        backToTodayBtn.setText(SkinUtils.getString(R.string.button_j_ri));  //设置返回当天的日期
        backToTodayBtn.setOnClickListener((v) -> onBackToTodayClicked(v));

        findView2(R.id.back_btn).setOnClickListener((v) -> onBackClicked(v));

        initPresenter();

        ColorFiltImageView last_week = (ColorFiltImageView) findViewById(R.id.homeworklist_lastweek_btn);
        ColorFiltImageView next_week = (ColorFiltImageView) findViewById(R.id.homeworklist_next_week_btn);

        last_week.setOnClickListener((v) -> onLastWeekClicked(v));

        next_week.setOnClickListener((v) -> onNextWeekClicked(v));

        this.calendarView = (LSCalendarView) findViewById(R.id.homeworklist_calendar_view);
        this.calendarAdapter = new LSCalendarView.CalendarAdapter(this.getHostActivity());
        // The adapter is set here, before loadLectureDates at the end of onCreate reads its first
        // and last day.
        this.calendarView.setAdapter(calendarAdapter);

        calendarView.setOnClickItemListener((dateStr, index) -> onDateClicked(dateStr, index));
        calendarView.setSwitchFinishListener(new LSCalendarView.SwitchFinishListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Runs after each week switch, so the dots follow the newly shown range.
                loadLectureDates();
            }
        });

        //获取课程表有课日
        loadLectureDates();
    }

    private void initPresenter() {
        allTimetablesPresenter = new CourseTimetableListPage(getHostActivity());
        allTimetablesPresenter.attachTo(createFrameContainer());
    }

    /**
     * Uses days.get(0) and days.get(size() - 1) as the range passed to getUserTimetable, so the
     * adapter must hold at least one day.
     */
    private void loadLectureDates() {
        /**获取有课日的日期,用于给下方小圆点上色*/

        //得到日历上的第一天
        String startDate = this.calendarAdapter.days.get(0).date;

        //得到日历上的最后一天
        String endDate = this.calendarAdapter.days.get(this.calendarAdapter.days.size() - 1).date;

        // Dismissed first thing in onLectureDatesLoaded, on success and on error alike.
        AppBootstrap.appSettings.progressDialog.show();

        ServiceRegistry.ticketService.getUserTimetable(startDate,
                endDate,
                this::onLectureDatesLoaded);
    }

    /**
     * Takes (response, exception), matching the callback shape, so it can be passed as
     * this::onLectureDatesLoaded.
     */
    private void onLectureDatesLoaded(UserLecturesDateResponse rsp, Exception e) {
        AppBootstrap.appSettings.progressDialog.dismiss();
        // rsp is read only when handleErrorInActivity returns true.
        if (ErrorHandler.handleErrorInActivity(rsp, e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))) {
            // A null or empty array leaves the stored dates and the dots unchanged.
            if (rsp.lectureDates != null && rsp.lectureDates.length > 0) {
                if (lectureDates != null) {
                    lectureDates.clear();
                }
                // Clearing first means the list holds only the latest range's dates.
                lectureDates.addAll(Arrays.asList(rsp.lectureDates));
                refreshDayFlags();
            }
        }
    }

    private void onBackToTodayClicked(View v) {
        ClickTracker.onClick(v);
        calendarView.backToToday(true);
    }

    private void onBackClicked(View v) {
        ClickTracker.onClick(v);
        onBackPressed();
    }

    private void onLastWeekClicked(View v) {
        ClickTracker.onClick(v);
        calendarView.previousWeek();
    }

    private void onNextWeekClicked(View v) {
        ClickTracker.onClick(v);
        calendarView.nextWeek();
    }

    private void onDateClicked(String dateStr, int index) {
        // The calendar's raw date string is passed straight to the list page as the search value.
        allTimetablesPresenter.applySearch(dateStr);
        refreshDayFlags();
    }

    /**
     * 更新日期下方小圆点
     */
    private void refreshDayFlags() {

        if (lectureDates == null || lectureDates.size() == 0) {
            return;
        }

        for (int i = 0; i < this.calendarAdapter.days.size(); i++) {
            View item = calendarAdapter.days.get(i).view.findViewById(R.id.item_day_flag);
            String curDate = this.calendarAdapter.days.get(i).date;
            boolean hasLesson = false;
            for (String lessonDate : lectureDates) {
                // A lecture day gets a dot unless it is at the current index. For example, with
                // lectures on days 1 and 3 and index 3 selected, only day 1 shows a dot.
                if (lessonDate.equals(curDate) && i != calendarView.getCurrentIndex()) {
                    hasLesson = true;
                }
            }
            // Each day is set explicitly, so a dot from an earlier pass is hidden when its day no
            // longer qualifies.
            item.setVisibility(hasLesson ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts this class directly, with no version-based variant and no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AllTimetablesActivity.class);
        activity.startActivity(intent);
    }
}

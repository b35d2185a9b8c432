/*
 * Timetable for the current user. A week calendar in the header drives a StuTimetableView2 in the
 * content frame, and days on which the server reports lectures get a dot. onCreate wires the
 * today, back and week buttons to the calendar and sets up its adapter. A tapped date goes to the
 * presenter, and each finished week switch fetches lecture dates again for the range the adapter
 * now holds. Lifecycle callbacks forward to the presenter, which is released and cleared in
 * onDestroy, and each callback skips it once it is null.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.course.timetable.AllMyTimetableActivityQP;

import tracking.ClickTracker;
import resource.SkinUtils;
import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 当前用户的课程表
 */
public class AllMyTimetableActivity extends ViewBaseActivity {

    /**
     * Package-private. It is created in onCreate and set to null in onDestroy, which is why every
     * lifecycle method checks it for null first.
     */
    StuTimetableView2 timetablePresenter;
    // 从接口中获取到的日期,出现在日期下面的点
    private List<String> lectureDates = new ArrayList<>();

    private LSCalendarView calendarView;
    private LSCalendarView.CalendarAdapter calendarAdapter;

    /**
     * The class is chosen by version, and the dispatcher delivers this screen's result to
     * callback.
     */
    public static void start(ActivityResultDispatcher dispatcher, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getContext(), VersionSwitch.pickClassByVersion(AllMyTimetableActivity.class, AllMyTimetableActivityQP.class));
        dispatcher.startForResult(intent, callback);
    }

    @Override
    public void onBackPressed() {
        // Cancels the presenter's reload timer and countdown before the default back handling
        // runs.
        if (timetablePresenter != null) {
            timetablePresenter.cancelReloadTimer();
            timetablePresenter.cancelCountDown();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHeaderLayout(R.layout.header_homeworklist);
        LSLogUtils.point(ePreSetType.schedule.toString());

        ColorFiltButton backToTodayBtn = (ColorFiltButton) findViewById(R.id.homeworklist_backtoday);

        backToTodayBtn.setText(SkinUtils.getString(R.string.button_j_ri));  //设置返回当天的日期
        backToTodayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // calendarView is assigned further down in onCreate. This works because a click
                // can only arrive after onCreate has returned.
                calendarView.backToToday(true);
            }
        });

        findView2(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Goes through onBackPressed, so the header back button also cancels the
                // presenter's timers.
                AllMyTimetableActivity.this.onBackPressed();
            }
        });

        timetablePresenter = new StuTimetableView2(getHostActivity(), true);
        timetablePresenter.attachTo(createFrameContainer());

        ColorFiltImageView last_week = (ColorFiltImageView) findViewById(R.id.homeworklist_lastweek_btn);
        ColorFiltImageView next_week = (ColorFiltImageView) findViewById(R.id.homeworklist_next_week_btn);

        last_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                calendarView.previousWeek();
            }
        });

        next_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                calendarView.nextWeek();
            }
        });

        // The adapter must be set before the loadLectureDates call at the end of onCreate, because
        // that call reads the adapter's first and last day.
        this.calendarView = (LSCalendarView)findViewById(R.id.homeworklist_calendar_view);
        this.calendarAdapter = new LSCalendarView.CalendarAdapter(this.getHostActivity());
        this.calendarView.setAdapter(calendarAdapter);

        calendarView.setOnClickItemListener(new LSCalendarView.OnItemClickListener() {

            @Override
            public void onItemClick(String dateStr, int index) {
                // After the presenter gets the tapped date string, the dots are redrawn because
                // the selected index, whose dot is always hidden, has changed.
                timetablePresenter.onDateChanged(dateStr);
                refreshDayFlags();
            }

        });

        calendarView.setSwitchFinishListener(new LSCalendarView.SwitchFinishListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // After a week switch finishes, the adapter's days cover the new range, so lecture
                // dates are fetched again for that range.
                loadLectureDates();
            }
        });

        //获取课程表有课日
        loadLectureDates();

    }

    /**
     * Reads days.get(0) and days.get(size() - 1) as the request range. The adapter must therefore
     * hold at least one day; an empty list would throw IndexOutOfBoundsException.
     */
    private void loadLectureDates() {
        /**获取有课日的日期,用于给下方小圆点上色*/

        //得到日历上的第一天
        String startDate = this.calendarAdapter.days.get(0).date;

        //得到日历上的最后一天
        String endDate = this.calendarAdapter.days.get(this.calendarAdapter.days.size() - 1).date;

        // Shown here and dismissed first thing in the callback, whether the request succeeded or
        // failed.
        AppBootstrap.appSettings.progressDialog.show();

        ServiceRegistry.ticketService.getUserTimetable(startDate, endDate,
                new ResponseCallback<UserLecturesDateResponse>() {
                    @Override
                    public void onResult(UserLecturesDateResponse rsp, Exception e) {
                        AppBootstrap.appSettings.progressDialog.dismiss();
                        // rsp is read only when handleErrorInActivity returns true. The message
                        // string is handed to it for the error case.
                        if (ErrorHandler.handleErrorInActivity(rsp, e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))) {
                            // When the array is null or empty, neither the stored dates nor the
                            // dots are changed.
                            if (rsp.lectureDates != null && rsp.lectureDates.length > 0) {
                                if (lectureDates != null) {
                                    // The list is cleared before adding, so it only ever holds the
                                    // dates from the latest request.
                                    lectureDates.clear();
                                }
                                lectureDates.addAll(Arrays.asList(rsp.lectureDates));
                                refreshDayFlags();
                            }
                        }
                    }
                });
    }

    /**更新日期下方小圆点*/
    private void refreshDayFlags() {

        // With no stored dates, every dot keeps its current visibility.
        if (lectureDates == null || lectureDates.size() == 0) {
            return;
        }

        for (int i = 0; i < this.calendarAdapter.days.size(); i++) {
            View item = calendarAdapter.days.get(i).view.findViewById(R.id.item_day_flag);
            String curDate = this.calendarAdapter.days.get(i).date;
            boolean hasLesson = false;
            for (String lessonDate : lectureDates) {
                // A lecture date still gets no dot when it is at the calendar's current index. For
                // example, with lectures on days 2 and 4 and index 4 selected, only day 2 shows a
                // dot.
                if (lessonDate.equals(curDate) && i != calendarView.getCurrentIndex()) {
                    hasLesson = true;
                }
            }
            // Every day's visibility is set explicitly, so a dot from an earlier pass is hidden
            // once its day no longer qualifies.
            item.setVisibility(hasLesson ? View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (timetablePresenter != null) {
            // release2 runs before the field is cleared and before super.onDestroy.
            timetablePresenter.release2();
            timetablePresenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (timetablePresenter != null) {
            timetablePresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timetablePresenter != null) {
            timetablePresenter.onStart3();
        }
    }
}

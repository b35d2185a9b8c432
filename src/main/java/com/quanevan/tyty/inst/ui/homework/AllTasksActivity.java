/*
 * Shows one user's homework by date under a week calendar. onCreate reads the user from a JSON
 * extra, wires the header buttons and builds the HomeworkListPresenter. It then builds the
 * calendar adapter and view, and finally requests two sets of marks: dates with homework points
 * for the user, and, for teachers only, dates where late tasks are open. Tapping a calendar day
 * sets that date on the list, and stepping a week refetches the marks for the newly visible range.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SupportLateTaskDateResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.homework.AllTasksActivityPort;

import app.helper.ViewStyleHelper;
import app.homework.DatedAssignmentFetcher;
import app.homework5.HomeworkListPresenter;
import tracking.ClickTracker;
import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import resource.SkinUtils;

public class AllTasksActivity extends ViewBaseActivity {

    /**
     * The list of the user's homework, fed by a DatedAssignmentFetcher for that user; the
     * day-click listener calls setDate on it.
     */
    private HomeworkListPresenter taskFragment;
    private LSCalendarView calendarView;
    private SUser user;
    private LSCalendarView.CalendarAdapter calendarAdapter;
    /**
     * Dates marked on the calendar from the last non-empty fetch; each such response replaces the
     * contents instead of merging.
     */
    private List<String> lessonDates = new ArrayList<>();

    /**
     * Needs user already read from the intent, since its userId feeds the fetcher. Remarks are
     * always shown, scores only for a teacher session, and sharing is enabled.
     */
    private void setupTaskFragment() {
        HomeworkListPresenter.HomeworkListOptions options = new HomeworkListPresenter.HomeworkListOptions().withRemark();
        if (AppBootstrap.userSession.isTeacher()) {
            options.withScore();
        }
        options.setShareEnabled(true);
        taskFragment = new HomeworkListPresenter(getHostActivity(), SkinUtils.getString(R.string.title_jrzy), new DatedAssignmentFetcher(user.userId), user, options);
        taskFragment.refreshDate();
        taskFragment.attachTo(createFrameContainer());
    }

    private void loadLessonDates() {
        // The query range is the first and last day the adapter currently holds, so the adapter
        // must already have its days; with an empty day list, get(0) throws.
        String fetchFromDate = calendarAdapter.dayItems.get(0).date;
        String fetchToDate = calendarAdapter.dayItems.get(calendarAdapter.dayItems.size() - 1).date;

        // The dialog is dismissed first in the callback, before the error check, so it closes on
        // failure as well as on success.
        AppBootstrap.appSettings.progressDialog.show();

        ServiceRegistry.commentService.getRedPointDates(user.userId, "userId", fetchFromDate, fetchToDate, (userTaskDateResponse, e) -> {
            AppBootstrap.appSettings.progressDialog.dismiss();

            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), userTaskDateResponse, e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))) {
                // A null or empty points array leaves the earlier marks as they were. Otherwise
                // the list is replaced and the marks are applied at the calendar's current index.
                if (userTaskDateResponse.points != null && userTaskDateResponse.points.length > 0) {
                    if (lessonDates != null) {
                        lessonDates.clear();
                    }
                    lessonDates.addAll(Arrays.asList(userTaskDateResponse.points));
                    if (lessonDates.size() > 0) {
                        calendarAdapter.setMarkedDates(lessonDates, calendarView.getCurrentIndex());
                    }
                }
            }
        });
    }

    public static void start(Activity activity, SUser user) {
        // With CLEAR_TOP, an existing instance is finished and a new one is created, so onCreate
        // reads the new user extra.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(AllTasksActivity.class, AllTasksActivityPort.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The user travels as a JSON extra that onCreate reads with getJsonExtraByClass;
        // VersionSwitch picks between this class and AllTasksActivityPort.
        AppUtils.putJsonExtra(intent, user);
        activity.startActivity(intent);
    }

    public static void startForResult(ActivityResultDispatcher dispatcher, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getActivity(), VersionSwitch.pickClassByVersion(AllTasksActivity.class, AllTasksActivityPort.class));
        // REORDER_TO_FRONT moves an existing instance in the task to the front instead of starting
        // a new one; the result comes back through the dispatcher's callback.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppUtils.putJsonExtra(intent, user);
        dispatcher.startForResult(intent, callback);
    }

    /**
     * 获得展期作业日期
     */
    public void loadLateTaskDates() {
        // Only teacher sessions request late-task dates; for other sessions the adapter never
        // receives any.
        if (AppBootstrap.userSession.isTeacher()) {
            ServiceRegistry.commentService.getSupportLateTaskDate(new ResponseCallback<SupportLateTaskDateResponse>() {
                @Override
                public void onResult(SupportLateTaskDateResponse response, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_s_jian))) {
                        List<String> lateTaskOpenDates = new ArrayList<>();
                        // A null or empty date list still reaches the adapter as an empty list,
                        // which replaces any earlier late-task dates. The calendar is then redrawn
                        // at its current index.
                        if (response.dateList != null && response.dateList.size() > 0) {
                            lateTaskOpenDates.addAll(response.dateList);
                        }
                        calendarAdapter.setLateTaskDates(lateTaskOpenDates);
                        calendarAdapter.refresh(calendarView.getCurrentIndex());
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = AppUtils.getJsonExtraByClass(getIntent(), SUser.class);
        setHeaderLayout(R.layout.header_homeworklist_new);
        ColorFiltButton todayBtn = findViewById(R.id.homeworklist_backtoday);
        todayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                calendarView.backToToday();
            }
        });

        findView2(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onBackPressed();
            }
        });

        ColorFiltButton myPractice = (ColorFiltButton) findView2(R.id.my_practice);
        myPractice.setTypeface(ViewStyleHelper.getDefaultTypeface(this));
        myPractice.setWidth(0);
        myPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                MyPracticeDetailActivity_H.launch(getHostActivity());
            }
        });

        // The list is built before the calendar listener is set, so taskFragment exists when day
        // clicks arrive.
        setupTaskFragment();
        ColorFiltImageView lastWeekBtn = (ColorFiltImageView) findViewById(R.id.homeworklist_lastweek_btn);
        ColorFiltImageView nextWeekBtn = (ColorFiltImageView) findViewById(R.id.homeworklist_next_week_btn);
        lastWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Each week step moves the calendar first, so the refetch reads the new week's
                // first and last days from the adapter.
                calendarView.previousWeek();
                loadLessonDates();
            }
        });
        nextWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                calendarView.nextWeek();
                loadLessonDates();
            }
        });

        calendarAdapter = new LSCalendarView.CalendarAdapter(getHostActivity());
        calendarAdapter.setHighlightEnabled(true);
        calendarView = findViewById(R.id.homeworklist_calendar_view);
        // The adapter is attached before the two loads at the end of onCreate, which read its day
        // items and the view's current index.
        calendarView.setAdapter(calendarAdapter);
        calendarView.setOnClickItemListener(new LSCalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(String date, int position) {
                // A null date from the calendar is ignored; otherwise the list switches to that
                // date.
                if (date == null)
                    return;

                taskFragment.setDate(date);
            }
        });
        // Late-task dates are requested before lesson dates; each response updates the adapter on
        // its own.
        loadLateTaskDates();
        loadLessonDates();
    }

}

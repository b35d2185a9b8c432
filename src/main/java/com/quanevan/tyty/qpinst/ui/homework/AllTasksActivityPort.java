/*
 * Shows one user's homework list for a single date, with a week calendar in the header for picking
 * the date. onCreate reads the SUser from the intent's JSON extra, installs the header layout and
 * wires its buttons, then builds the list presenter, and finally sets up the calendar. The week
 * arrows and the back-to-today button only move the calendar. A date tapped in the calendar
 * reaches the list through setDate on the presenter.
 */
package com.quanevan.tyty.qpinst.ui.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import app.homework.DatedAssignmentFetcher;

import app.homework5.HomeworkListPresenter;

import tracking.ClickTracker;

import resource.SkinUtils;

public class AllTasksActivityPort extends ViewBaseActivityPort {
    private HomeworkListPresenter taskPresenter;
    private LSCalendarView calendarView;
    /**
     * Set from the intent in onCreate before initTaskList runs, because the fetcher is built from
     * user.userId.
     */
    private SUser user;

    private void initTaskList() {
        // Remarks and the coloured background are always on. Scores are added only when the
        // session user is a teacher.
        HomeworkListPresenter.HomeworkListOptions options = new HomeworkListPresenter.HomeworkListOptions().withRemark().setColoredBackground(true);
        if (AppBootstrap.userSession.isTeacher()) {
            options.withScore();
        }
        taskPresenter = new HomeworkListPresenter(getHostActivity(), SkinUtils.getString(R.string.title_jrzy), new DatedAssignmentFetcher(user.userId), user, options);
        taskPresenter.refreshDate();
        FrameLayout frameLayout = createFrameContainerWeighted();
        frameLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        taskPresenter.attachTo(frameLayout);
    }

    private void onBackToTodayClicked(View v) {
        ClickTracker.onClick(v);
        calendarView.goToToday();
    }

    private void onBackClicked(View view) {
        ClickTracker.onClick(view);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = IntentUtils.getJsonExtraByClass(getIntent(), SUser.class);
        setHeaderLayout(R.layout.header_homeworklist_port);

        TextView tvBackToToday = (TextView) findViewById(R.id.homeworklist_backtoday);
        tvBackToToday.setText(R.string.button_j_ri);
        tvBackToToday.setOnClickListener(v -> onBackToTodayClicked(v));

        findView2(R.id.back_btn).setOnClickListener(v -> onBackClicked(v));

        // Must run before the calendar listener below is set, because onItemSelected calls
        // taskPresenter without a null check.
        initTaskList();

        View lastWeek = findViewById(R.id.homeworklist_lastweek_btn);
        View nextWeek = findViewById(R.id.homeworklist_next_week_btn);
        lastWeek.setOnClickListener(v -> onLastWeekClicked(v));
        nextWeek.setOnClickListener(v -> onNextWeekClicked(v));

        calendarView = (LSCalendarView) findViewById(R.id.homeworklist_calendar_view);
        calendarView.setAdapter(new LSCalendarView.CalendarAdapter(getHostActivity()));
        calendarView.setOnClickItemListener((cellValue, position) -> onItemSelected(cellValue, position));
    }

    private void onNextWeekClicked(View v) {
        ClickTracker.onClick(v);
        calendarView.showNextWeek();
    }

    private void onLastWeekClicked(View v) {
        ClickTracker.onClick(v);
        calendarView.showLastWeek();
    }

    private void onItemSelected(String date, int position) {
        // Calendar cells with no date value are ignored, and the position argument is not used.
        if (date == null)
            return;
        taskPresenter.setDate(date);
    }

}

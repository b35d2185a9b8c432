/*
 * Portrait serial detail screen with a tab layout (own homework, class situation) and a week
 * calendar strip. initView reads the share, group, name and initial date extras, builds both page
 * views and attaches each to its tab. It then wires the calendar so that tapping a date reloads
 * both pages through refreshDate, while the last-week, next-week and today buttons only move the
 * calendar.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.homework.ShareAssignmentFetcher;

import app.booktask.SerialDetailView;

import app.homework5.HomeworkTaskListFragment;
import app.homework5.TaskDetailFragment;

public class SerialDetailActivity_V extends SubviewSplitActivityPort {

    private String shareId;
    private String groupId;
    private String nameId;
    private String initDate;

    private SerialDetailView workListFragment;
    private TaskDetailFragment situationFragment;

    private IndicatorTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left layout must be set before any findView2 call, because tab_layout and the
        // calendar views live in it.
        setLeftLayout(R.layout.activity_serial_detail_port);
        tabLayout = findView2(R.id.tab_layout);
        initView();
    }

    public void initView() {
        shareId = getIntent().getStringExtra("shareId");
        groupId = getIntent().getStringExtra("groupId");
        nameId = getIntent().getStringExtra("nameId");
        initDate = getIntent().getStringExtra("initDate");

        // The same view as backToToday below; here it only gets the "today" label.
        TextView backTodayBtn = findViewById(R.id.homeworklist_backtoday);
        backTodayBtn.setText(R.string.button_j_ri);

        LSCalendarView calendarView = findView2(R.id.homeworklist_calendar_view);
        View backToLastweek = findView2(R.id.homeworklist_lastweek_btn);
        View backToNextweek = findView2(R.id.homeworklist_next_week_btn);
        View backToToday = findView2(R.id.homeworklist_backtoday);

        // Built before the tabs so it can be attached to the second tab below.
        workListFragment = new SerialDetailView(this, shareId, initDate, groupId);
        TabLayout.Tab work = tabLayout.newTab().setText(SkinUtils.getString(R.string.button_wdzy));
        tabLayout.addTab(work);
        // situationFragment is assigned inside this call, so resetDateToToday() below must come after it.
        showViewWithPage(work.view, situationFragment = new TaskDetailFragment(getHostActivity(), shareId, new ShareAssignmentFetcher(shareId), AppBootstrap.userSession.profile.toSUser(),
                new HomeworkTaskListFragment.FilterOptions().setShowStatus(true).setShowCalendar(true).setStartDate(initDate).setShowFooter(false)));
        TabLayout.Tab allSituation = tabLayout.newTab().setText(SkinUtils.getString(R.string.button_all_situation_in_class));
        tabLayout.addTab(allSituation);
        showViewWithPage(allSituation.view, workListFragment);
        // After the date reset the first tab is selected; setCurrentIndex(0) then points at that
        // same page.
        situationFragment.resetDateToToday();
        tabLayout.selectTab(work);

        setCurrentIndex(0);

        // The calendar starts at initDate, which is the same date the own-list filter was given.
        calendarView.setInitialDate(initDate);
        calendarView.setAdapter(new LSCalendarView.CalendarAdapter(getHostActivity()));
        // The tapped position is ignored; only the date string is forwarded.
        calendarView.setOnClickItemListener((date, pos) -> {
            refreshDate(date);
        });
        backToLastweek.setOnClickListener(v-> {
            ClickTracker.onClick(v);
            calendarView.showLastWeek();
        });
        backToNextweek.setOnClickListener(v-> {
            ClickTracker.onClick(v);
            calendarView.showNextWeek();
        });
        backToToday.setOnClickListener(v-> {
            ClickTracker.onClick(v);
            calendarView.backToToday();
        });


        // Fixed background color and plain title; this screen has no skin branch.
        setClientBackground(R.color.ls_new_color_bg);
        setPlainTitle(SkinUtils.getString(R.string.description_wcqk));
        getSubviewController().setMargins(0,0,0,0);
    }

    /**
     * Sends the same date to both pages so they stay in step. Both fields are assigned in initView
     * before any calendar tap can arrive.
     */
    private void refreshDate(String date) {
        workListFragment.reloadWithSerial(date);
        situationFragment.updateDate(date);
    }
}

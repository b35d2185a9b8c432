/*
 * Screen for scheduling or booking a course, with two pages, calendar and regular, switched by a
 * tab bar. It reads a ScheduleCourseParam from the intent extra "kParameter", which the static
 * start methods fill in. It builds one ScheduleCoursePage per mode and keeps the visible one in
 * currentPage. The header button toggles a fast-input flag that is pushed to the current page. The
 * footer confirm button asks the current page to confirm the arrangement.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity_V;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;

import app.footer.FooterBar;
import java.util.Arrays;
import java.util.List;
import resource.SkinUtils;
import tracking.ClickTracker;

public class ScheduleToCourseActivity_V extends HeaderTopMenuActivity_V {
    private ScheduleCourseParam scheduleParam;
    private ScheduleCoursePage regularPage;
    private ScheduleCoursePage calendarPage;
    /**
     * Page that the tab listener, the fast-input toggle and confirm act on.
     */
    private ScheduleCoursePage currentPage;
    /**
     * Shared across both pages and re-applied on every tab switch.
     */
    private boolean fastInput;
    private TextView completionButton;
    private IndicatorTabLayout tabLayout;
    /**
     * Order matters: findTabView maps a title to its tab position through indexOf, and position 0
     * must be the calendar tab that onTabSelected expects.
     */
    private List<String> tabTitles = Arrays.asList(SkinUtils.getString(R.string.description_rlpk), SkinUtils.getString(R.string.description_glpk));

    private void initView() {
        setHeaderTitle(SkinUtils.getString(R.string.button_appointment));
        setOtherHeaderLayout(R.layout.include_top_tablayout);
        // Must run before findTabView and the listener below, since it assigns tabLayout and
        // creates the tabs.
        setupTabs(tabTitles);
        completionButton = getHeader().addRightTextButton(SkinUtils.getString(R.string.button_completion_input), 12);
        // Both start methods put this extra, and both pages share this one object.
        scheduleParam = (ScheduleCourseParam) getIntent().getSerializableExtra("kParameter");
        String courseTitle = scheduleParam.mLectureType == null ? SkinUtils.getString(R.string.button_appointment) : scheduleParam.mLectureType.getTypeName();
        setHeaderTitle(courseTitle);
        // The type is set just before each page is built, and the shared param is left as Calendar
        // afterwards.
        scheduleParam.mScheduleCourseType = eScheduleCourseType.Regular;
        regularPage = new ScheduleCoursePage(this, scheduleParam);
        scheduleParam.mScheduleCourseType = eScheduleCourseType.Calendar;
        calendarPage = new ScheduleCoursePage(this, scheduleParam);
        // Batch selection is only on for public courses, so only then are the groups, count and
        // class-entrance flag passed to the pages.
        if (scheduleParam.mCanBatchSelect) {
            regularPage.setCourseParams(scheduleParam.mIsSchedule2AllSchool, scheduleParam.mGroupInfoLists, scheduleParam.mNumber, scheduleParam.isFromClass());
            calendarPage.setCourseParams(scheduleParam.mIsSchedule2AllSchool, scheduleParam.mGroupInfoLists, scheduleParam.mNumber, scheduleParam.isFromClass());
        }
        // The first title pairs with the calendar page and the second with the regular page, which
        // matches the position check in onTabSelected.
        addTabPage(findTabView(SkinUtils.getString(R.string.description_rlpk)), calendarPage);
        addTabPage(findTabView(SkinUtils.getString(R.string.description_glpk)), regularPage);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIndex = tab.getPosition();
                // Position 0 is the calendar tab; any other position is the regular tab.
                if (tabIndex == 0) {
                    currentPage = calendarPage;
                } else {
                    currentPage = regularPage;
                }
                // Pushes the flag to the newly shown page so it matches the header button's state.
                currentPage.showAllInput(fastInput);
                showTabPage(tabIndex);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //默认进入日历排课
        showTabPage(0);
        // Set by hand because setupTabs selected the first tab before this listener was added, so
        // the listener did not fire for it.
        currentPage = calendarPage;
        //footer
        FooterBar footerBar = new FooterBar();
        setFooter(footerBar);
        footerBar.addTextButton(SkinUtils.getString(R.string.button_q_ding)).setOnClickListener(this::onConfirmClick);
        completionButton.setOnClickListener(this::onCompletionInputClick);
    }

    private void setupTabs(List<String> list) {
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        for (String s : list) {
            tabLayout.addTab(tabLayout.newTab().setText(s));
        }
        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    private void onCompletionInputClick(View v) {
        ClickTracker.onClick(v);
        // While fast input is on, the button shows button_fast_input; otherwise it shows
        // button_completion_input.
        fastInput = !fastInput;
        currentPage.showAllInput(fastInput);
        completionButton.setText(SkinUtils.getString(fastInput ? R.string.button_fast_input : R.string.button_completion_input));
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        // Confirm acts only on the visible page, with the person from the param.
        currentPage.confirmArrange(scheduleParam.mScheduleToPerson);
    }

    /**
     * 单个课的排课/预约
     */
    public static void start(Activity context, eLectureType lectureType, String pageTitle, String courseId, int studentCount) {
        Intent intent = new Intent(context, ScheduleToCourseActivity_V.class);
        ScheduleCourseParam scheduleCourseParam = new ScheduleCourseParam();
        // Batch selection only for public courses; no group list is set on this path.
        scheduleCourseParam.mCanBatchSelect = lectureType == eLectureType.public_course;
        scheduleCourseParam.mIsSchedule2AllSchool = false;
        scheduleCourseParam.mLectureType = lectureType;
        scheduleCourseParam.mCourseName = pageTitle;
        scheduleCourseParam.mCourseId = courseId;
        scheduleCourseParam.mNumber = studentCount;
        intent.putExtra("kParameter", scheduleCourseParam);
        context.startActivity(intent);
    }

    /**
     * 班级公开课
     */
    public static void startWithGroup(Activity context, eLectureType lectureType,
                                      String courseNames, String courseIds, int number, SGroupInfo groupInfo, boolean isMultiCourse) {
        Intent intent = new Intent(context, ScheduleToCourseActivity_V.class);
        ScheduleCourseParam scheduleCourseParam = new ScheduleCourseParam();
        scheduleCourseParam.mCanBatchSelect = lectureType == eLectureType.public_course;
        scheduleCourseParam.mIsSchedule2AllSchool = false;
        scheduleCourseParam.mLectureType = lectureType;
        scheduleCourseParam.mCourseName = courseNames;
        scheduleCourseParam.mCourseId = courseIds;
        scheduleCourseParam.mNumber = number;
        // The single group becomes a one-element fixed-size list for the pages.
        scheduleCourseParam.mGroupInfoLists = Arrays.asList(groupInfo);
        // Only the multi-course case marks the fromClass entrance, which initView passes to the
        // pages through isFromClass().
        if (isMultiCourse) {
            scheduleCourseParam.fromEntrance = ScheduleCourseParam.eEntrance.fromClass;
        }
        intent.putExtra("kParameter", scheduleCourseParam);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected boolean isTopMenuShown() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops the page and param references before the base class tears down.
        regularPage = null;
        calendarPage = null;
        scheduleParam = null;
        super.onDestroy();
    }

    private TabLayout.TabView findTabView(String tabName) {
        // The title's index in tabTitles is used as the tab position.
        TabLayout.Tab tab = tabLayout.getTabAt(tabTitles.indexOf(tabName));
        return tab.view;
    }
}

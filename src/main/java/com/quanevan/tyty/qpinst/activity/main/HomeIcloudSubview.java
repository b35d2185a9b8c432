/*
 * Builds the home screen's tab strip. onRootViewReady wraps a frame container in a PageTabBar. It
 * then adds tabs in a fixed order, each pairing a TabHolder's button and cursor with a subview and
 * a string tag. Which tabs appear depends on the user's role, viewType, the series-course config,
 * landscape mode and groupInfo. The first tab added is selected at the end, and release2 tears all
 * tabs down through destroyAll before the base release.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CourseTypeSubview;
import com.quanevan.tyty.inst.ui.course.remark.eRemarkFromType;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkFragment;
import com.quanevan.tyty.inst.ui.course.timetable.AdminTimetableSubview;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableView;

import app.course.list.LectureTypeTabs;
import app.course.series.CourseSeriesFragment;
import app.obvarex.ArrangedCourseList;
import app.version.VersionSwitch;
import course.arranged.CourseTabFragment;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * 主页 icloud
 */
public class HomeIcloudSubview extends LayoutSubview {

    public HomeIcloudSubview(BaseActivity activity) {
        super(activity, R.layout.subview_home_icloud);
    }

    /**
     * Owns every tab and its subview; set to null by release2.
     */
    private PageTabBar containerView;

    // 老师课程表
    private StuTimetableView teacherTimetable;

    // 系列课程
    private boolean seriesCourseEnabled;

    /**
     * While null, the member-period tab is added and the course-type tabs receive a null group.
     */
    private SGroupInfo groupInfo = null;
    /**
     * With the value 1, the course-manage tab is skipped and series courses may be enabled; any
     * other value reverses both.
     */
    private int viewType = 1;

    @Override
    protected void onRootViewReady() {
        FrameLayout containerLayout = (FrameLayout) findView3(R.id.subview_icloud_container);
        containerView = new PageTabBar(containerLayout);
        // 是否启用系列课程
        seriesCourseEnabled = (1 == viewType) && AppBootstrap.subjectModelConfig.hasSeriesCourses();
        NoticeScrollView scrollView = (NoticeScrollView) findView3(R.id.scrollview_tab);
        // Example: an admin with viewType 1 gets no course-manage tab, because the second
        // condition fails.
        if ((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isEducator()) && (1 != viewType)) {
            addCourseTypeTab(scrollView, R.string.title_course_manage, groupInfo);
        }

        // Every role other than groupTeacher gets the institution timetable with a red-dot badge.
        // A group teacher gets a personal timetable whose tab click also reloads it.
        if (AppBootstrap.userSession.profile.role != eGroupRole.groupTeacher) {
            TabHolder timetableTabHolder = (TabHolder) scrollView.createContentItem(getContext2(), SkinUtils.getString(R.string.button_jgkb));
            bindTabItem(timetableTabHolder, SkinUtils.getString(R.string.button_kcb), new AdminTimetableSubview(getContext2()), "time_table_tag");
            // Binds the timetable red-dot tracker to this tab's dot view, so badge updates show on
            // this tab.
            AppBootstrap.appRuntime.trackerHelper.timetable.bindView(timetableTabHolder.reddotOnlyView, true);
        } else {
            TabHolder timetableTabHolder = (TabHolder) scrollView.createContentItem(getContext2(), SkinUtils.getString(R.string.button_wdkb));
            timetableTabHolder.tabButton.setText(SkinUtils.getString(R.string.button_kcb));
            timetableTabHolder.tabButton.setOutlineProvider(null);
            teacherTimetable = new StuTimetableView(getContext2());
            // Goes through bindTabButton directly because this tab needs its own click listener,
            // which bindTabItem always passes as null.
            bindTabButton(timetableTabHolder, R.drawable.btn_default, R.drawable.ls_first_level_tab_cursor_bg, teacherTimetable, "time_table_tag", new onTeacherTimetableClick());
        }
        addSeriesCourseTab(scrollView);
        addCourseSchedulingTab(scrollView);
        // Tabs are indexed in the order they are added here, which is also their order on screen.
        bindTabItem((TabHolder) scrollView.createSpacerItem(getContext2()), SkinUtils.getString(R.string.button_skjd), new LectureTypeTabs(getContext2()), "course_progress_tag");
        if (AppBootstrap.isLandscapeApp()) {
            TabHolder tabHolder1  = (TabHolder) scrollView.createSpacerItem(getContext2());
            String remarkTitle = SkinUtils.getString(R.string.button_khdp);
            bindTabItem(tabHolder1, remarkTitle, new LectureRemarkFragment(getContext2(), AppBootstrap.userSession.profile.userId, "",remarkTitle, eRemarkFromType.fromClass), "lecture_remark_tag");
        }
        //班组课程说明
        if (groupInfo == null)
            bindTabItem((TabHolder) scrollView.createSpacerItem(getContext2()), SkinUtils.getString(VersionSwitch.pickIntByStage(R.string.button_stu_course_lesson, R.string.title_xykc)), new CourseTabFragment(getContext2()), "member_period_tag");
        bindTabItem((TabHolder) scrollView.createSpacerItem(getContext2()), SkinUtils.getString(R.string.button_wdkc), new ArrangedCourseList(getContext2(), AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.button_wdkc)), "my_course_tag");
        // Selects whichever tab was added first; with viewType 1 that is the timetable tab.
        containerView.selectAt(0);
    }

    /**
     * Reselects index 0, which is the teacher timetable when viewType is 1, and reloads it at the
     * current date.
     */
    private class onTeacherTimetableClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            containerView.selectAt(0);
            teacherTimetable.reloadTimetable(DateUtils.instance.getCurrentDate(true));
        }
    }

    /**
     * Makes the button visible and removes its outline before registering it, so every tab looks
     * the same whatever state the holder had.
     */
    private void bindTabButton(TabViewHolderBase button, int buttonBgResourceId, int cursorResId, @Nullable UISubviewBase subview, String tag, @Nullable View.OnClickListener clickListener) {
        button.tabButton.setVisibility(View.VISIBLE);
        button.tabButton.setOutlineProvider(null);
        this.containerView.addTitledBadgedTab(button.tabButton, button.cursorButton, buttonBgResourceId, cursorResId, subview, tag, clickListener);
    }

    /**
     *
     * @param tabHolder 按钮
     * @param tabItemString 按钮文字
     * @param subview 按钮点击显示的子view
     * @param tag 该子view对应的唯一标识
     */
    private void bindTabItem(TabViewHolderBase tabHolder, String tabItemString, @NonNull UISubviewBase subview, String tag) {
        // The text is set before binding, so the tab is registered with its final title.
        tabHolder.tabButton.setText(tabItemString);
        bindTabButton(tabHolder, R.drawable.btn_default, R.drawable.ls_first_level_tab_cursor_bg, subview, tag, null);
    }

    /**
     * Shared by the course-manage and course-scheduling tabs. Both build a CourseTypeSubview with
     * the given group and tag "arrange_course_tag", and differ only in title.
     */
    private void addCourseTypeTab(NoticeScrollView scrollView, int titleStringId, SGroupInfo groupInfo) {
        TabHolder tabHolder1 = (TabHolder) scrollView.createSpacerItem(getContext2());
        CourseTypeSubview arrangedSubjectView = new CourseTypeSubview(getContext2(), groupInfo, 0);
        bindTabItem(tabHolder1, SkinUtils.getString(titleStringId), arrangedSubjectView, "arrange_course_tag");
    }

    /**
     * 系列课程按钮
     */
    private void addSeriesCourseTab(NoticeScrollView scrollView) {
        // When the flag is false, no spacer item is created, so no empty tab is left behind.
        if (seriesCourseEnabled) {
            TabHolder tabHolder = (TabHolder) scrollView.createSpacerItem(getContext2());
            String tabItemTitle = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
            bindTabItem(tabHolder, tabItemTitle, new CourseSeriesFragment(getContext2(), tabItemTitle), "smart_class_tag");
        }
    }

    private void addCourseSchedulingTab(NoticeScrollView scrollView) {
        // Unlike course-manage, this tab is added for every role and viewType.
        addCourseTypeTab(scrollView, R.string.title_course_scheduling, groupInfo);
    }

    @Override
    public void release2() {
        // The null check means a second release2 call skips the teardown and goes straight to the
        // base release.
        if (this.containerView != null) {
            this.containerView.destroyAll();
            this.containerView = null;
        }
        super.release2();
    }
}

/*
 * Shows the current user's courses in one of two layouts, chosen in onCreate by the session's
 * courseware role. Courseware-role users get a single LeaveListBaseFragment configured from the
 * launch Intent's extras. Other users get a two-tab header over a PageTabBar holding a course list
 * page and a period record summary page. Both pages share one callback: when it reports a change,
 * the course periods are fetched again and the total and available counts are pushed back into
 * both pages. The static launch methods pick between this class and MyCourseDetailAcivityPort
 * through VersionSwitch and set the extras that onCreate reads.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.activity.MyCourseDetailAcivityPort;

import app.obvarex.PeriodRecordSummaryPage;
import app.course.list.LeaveListBaseFragment;
import app.course4.CourseListPage;
import app.permission.Permissions;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.header.TabHeader;
import ui.subview.PageTabBar;

/**
 * 我的课程
 */
public class MyCourseDetailAcivity extends ViewBaseActivity {

    private CourseListPage allCoursePanel;
    private PeriodRecordSummaryPage recordPanel;

    /**
     * 启动“我的课程 Activity”
     */
    public static void launch(BaseActivity activity) {
        // No extras are set, so onCreate falls back to switchLeave false, hasLeave true and a null
        // course.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(MyCourseDetailAcivity.class, MyCourseDetailAcivityPort.class));
        activity.startActivity(intent);
    }

    public static void launchWithLeave(BaseActivity activity, boolean switchLeave) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(MyCourseDetailAcivity.class, MyCourseDetailAcivityPort.class));
        // Read only in the courseware-role branch of onCreate, where it becomes switchToTemplate.
        intent.putExtra("KEY_SWITCH_LEAVE", switchLeave);
        activity.startActivity(intent);
    }

    /**
     * 启动“我的课程 Activity”
     */
    public static void launchWithCourse(BaseActivity activity, SCourseArgu course) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(MyCourseDetailAcivity.class, MyCourseDetailAcivityPort.class));
        // Overrides the default of true that onCreate uses when this extra is absent.
        intent.putExtra("KEY_HAS_LEAVE", false);
        intent.putExtra("KEY_COURSE", course);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the other branch assigns the two page fields, so they stay null here; onDestroy and
        // refreshTimes check for that.
        if (AppBootstrap.userSession.isCoursewareRole()) {
            boolean switchToTemplate = getIntent().getBooleanExtra("KEY_SWITCH_LEAVE", false);
            // Defaults to true, so plain launch and launchWithLeave both end up with hasLeave
            // true.
            boolean hasLeave = getIntent().getBooleanExtra("KEY_HAS_LEAVE", true);
            SCourseArgu course = (SCourseArgu) getIntent().getSerializableExtra("KEY_COURSE");

            LeaveListBaseFragment frag = new LeaveListBaseFragment(getHostActivity(), Permissions.canUseMainMode(), true, switchToTemplate, hasLeave, course);
            frag.createViewIn(createFrameContainer());
        }
        else {
            TabHeader header = new TabHeader(new String[]{SkinUtils.getString(R.string.button_all_course), SkinUtils.getString(R.string.title_gkjl)});
            header.setTitlePaddingRemoved(true);
            setHeaderWithBinder(header);

            // A single handler is passed to both pages, so a change reported by either page
            // refreshes the counts shown in both.
            BooleanFinishListener timesChangedHandler = this::reloadTimes;

            PageTabBar tabBar = new PageTabBar(createFrameContainer());

            allCoursePanel = new CourseListPage(getHostActivity(), AppBootstrap.userSession.profile.userId, timesChangedHandler);
            // Tab index 0 of the header is bound to the course list page; the header's tab order
            // must match the order of the addPlainTab calls.
            tabBar.addPlainTab(header.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, allCoursePanel);

            recordPanel = new PeriodRecordSummaryPage(getHostActivity(), AppBootstrap.userSession.profile.userId, AppBootstrap.userSession.profile.getShowName(), timesChangedHandler);
            tabBar.addPlainTab(header.getTabView(1), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, recordPanel);

            // Opens on the all-courses tab; without this call no page would be selected at start.
            tabBar.selectAt(0);
            // Header menu clicks are forwarded by position, so header tab 1 selects the record
            // page.
            header.getTabMenu().setOnItemClickListener((v, position) -> selectTab(tabBar, v, position));
        }
    }

    @Override
    protected void onDestroy() {
        // Both fields are null for courseware-role users, so each release is guarded.
        if (allCoursePanel != null)
            allCoursePanel.release2();

        if (recordPanel != null)
            recordPanel.release2();

        super.onDestroy();
    }

    private void reloadTimes(boolean needRefresh) {
        // A false flag from a page means nothing changed, and the request is skipped.
        if (!needRefresh)
            return;

        // The request is asynchronous; its result comes back through refreshTimes.
        ServiceRegistry.ticketService.getCoursePeriods(AppBootstrap.userSession.profile.userId, this::refreshTimes);
    }

    private void refreshTimes(CourseTimesResponse timesResponse, Exception error) {
        // The counts are only read when the checker returns true; description_hqsj is the message
        // string passed to the checker.
        if (ResponseChecker.handleErrorWithMessage(getHostActivity(), timesResponse, error, SkinUtils.getString(R.string.description_hqsj))) {
            if (allCoursePanel != null)
                allCoursePanel.setCountTexts(timesResponse.getTotal(), timesResponse.getAvailable());

            if (recordPanel != null)
                recordPanel.setDescValues(timesResponse.getTotal(), timesResponse.getAvailable());
        }
    }

    /**
     * The clicked view is ignored; only the position is used.
     */
    private static void selectTab(PageTabBar tabBar, View v, int position) {
        tabBar.selectAt(position);
    }
}

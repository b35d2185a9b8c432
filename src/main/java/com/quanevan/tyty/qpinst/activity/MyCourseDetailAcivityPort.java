/*
 * Shows the current user's courses in one of two layouts, chosen by isArrangedCourseMode. In
 * arranged mode a single ArrangedCourseFragment fills one container. Otherwise a two-tab header
 * switches between a CourseListPage and a PeriodRecordSummaryPage. Both pages share one listener
 * that, on a successful report, reloads the course period counts from ticketService.
 * updateCourseTimes then pushes the total and available counts into whichever pages exist.
 */
package com.quanevan.tyty.qpinst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import app.obvarex.ArrangedCourseFragment;
import app.obvarex.PeriodRecordSummaryPage;
import app.course4.CourseListPage;
import app.version.VersionSwitch;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import ui.header.IndicatorTabHeader;
import ui.subview.PageTabBar;

public class MyCourseDetailAcivityPort extends ViewBaseActivityPort {

    /**
     * Both page fields stay null in arranged mode, which is why updateCourseTimes and onDestroy
     * check them.
     */
    private CourseListPage courseListPort;
    private PeriodRecordSummaryPage detailPort;

    public static void start(BaseActivity hostActivity){
        Intent intent = new Intent(hostActivity, MyCourseDetailAcivityPort.class);
        hostActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppBootstrap.userSession.isArrangedCourseMode()) {
            FrameLayout splitContainer = createFrameContainerWeighted();
            splitContainer.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));

            new ArrangedCourseFragment(getHostActivity(), AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.button_wdkc), true).attachTo(splitContainer);

        } else {

            // The first tab's title id is picked by VersionSwitch.pickIntByStage, and the second
            // tab is the records page.
            IndicatorTabHeader headerBinder = new IndicatorTabHeader(SkinUtils.getString(VersionSwitch.pickIntByStage(
                    R.string.button_all_course,R.string.title_courselist)),SkinUtils.getString(R.string.title_gkjl));
            headerBinder.setIndicatorEnabled(true);
            setHeaderWithBinder(headerBinder);
            headerBinder.setTitleText(SkinUtils.getString(R.string.button_wdkc));

            // reload the course counts whenever a page reports success
            BooleanFinishListener booleanFinishListener = success -> {
                if(success) loadCourseTimes();
            };

            FrameLayout splitContainer = createFrameContainerWeighted();
            PageTabBar tabBar = new PageTabBar(splitContainer);
            courseListPort = new CourseListPage(getHostActivity(), AppBootstrap.userSession.profile.userId, booleanFinishListener);
            // Tab view 0 is paired with the course list and tab view 1 with the records page, so
            // header indexes and page indexes must match.
            tabBar.addPage(headerBinder.getTabView(0), -2, -2, courseListPort);


            detailPort = new PeriodRecordSummaryPage(getHostActivity(), AppBootstrap.userSession.profile.userId, AppBootstrap.userSession.profile.getShowName(),booleanFinishListener);
            tabBar.addPage(headerBinder.getTabView(1), -2, -2, detailPort);

            // Selecting tab 0 and showing page 0 together keeps the header indicator and the
            // visible page in step on open.
            headerBinder.selectTab(0);
            tabBar.showPage(0);
        }
    }

    private void loadCourseTimes() {
        ServiceRegistry.ticketService.getCoursePeriods(AppBootstrap.userSession.profile.userId, this::updateCourseTimes);
    }

    private void updateCourseTimes(CourseTimesResponse response, Exception error) {
        // The counts are applied only when handleErrorWithMessage returns true. Each non-null page
        // then gets the same total and available values.
        if (ResponseChecker.handleErrorWithMessage(getHostActivity(), response, error, SkinUtils.getString(R.string.description_hqsj))){
            if (courseListPort != null) courseListPort.setCountTexts(response.getTotal(), response.getAvailable());
            if (detailPort != null) detailPort.setDescValues(response.getTotal(), response.getAvailable());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the pages before super.onDestroy, and only those that were built.
        if (courseListPort != null) courseListPort.release2();
        if (detailPort != null) detailPort.release2();
        super.onDestroy();
    }

}

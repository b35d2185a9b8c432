/*
 * Builds a tabbed menu of course types for one group, choosing the tabs from the lecture type
 * passed in the intent. A live lecture type gives the online tabs (one-to-one, one-to-many, public
 * course), while any other value, null included, gives a single offline tab. When the subject
 * config enables series courses, a series list is requested and its tab is added in the callback,
 * which is also where the first tab gets selected; otherwise the first tab is selected right away.
 * In online mode with a live type, a bottom bar shows a charge note button and the remaining live
 * time.
 */
package com.quanevan.tyty.inst.nonfinance.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;

import java.util.List;

import course.series.SeriesCoursePage;
import course.series.SeriesTabsView;
import resource.SkinUtils;
import tracking.ClickTracker;

/*
* 课程类型入口
* */
public class NFCourseTypeActivity extends SubviewSplitActivity {

    private SGroupInfo groupInfo = null;
    private eLectureType lectureType;
    private TextView surplusTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra("groupInfo");
        // The extra named kIsOnlineCourse holds an eLectureType value, not a boolean;
        // buildCourseTypeMenu compares it with live.
        lectureType = (eLectureType) getIntent().getSerializableExtra("kIsOnlineCourse");
        setupHeader();

        ScrollDialogHost dialogHost = (ScrollDialogHost) findViewById(R.id.scrollview);

        boolean isOnlineMode = AppBootstrap.userSession.isOnlineMode();

        buildCourseTypeMenu(dialogHost, isOnlineMode);
    }

    private void buildCourseTypeMenu(ScrollDialogHost dialogHost, boolean isOnlineMode) {
        boolean isOnline = lectureType == eLectureType.live ? true : false;
        // surplusTimeText is assigned only here, and loadSurplusTime, whose callback writes to it,
        // is also called only here, so that callback never finds it null.
        if (isOnlineMode && isOnline) {
            // The stub gets its layout before inflate because the views looked up next exist only
            // inside that layout.
            ViewStub chargeStub = (ViewStub) findView2(R.id.bottom_layout);
            chargeStub.setLayoutResource(R.layout.layout_leftview_container);
            chargeStub.inflate();
            ColorFiltButton chargeNoteBtn = (ColorFiltButton) findView2(R.id.charege_note_btn);
            ImageView course_wh = (ImageView) findView2(R.id.course_wh);
            course_wh.setVisibility(View.VISIBLE);
            SkinUtils.setText(chargeNoteBtn, R.string.description_ls_live_charge_help_no);
            chargeNoteBtn.setOnClickListener(this::onChargeNoteClick);

            surplusTimeText = (TextView) findView2(R.id.surplus_live_time_long_tv);
            surplusTimeText.setOnClickListener(this::onSurplusTimeClick);

            // isOnlineMode is always true inside this branch, so both views end up visible.
            setViewVisible(chargeNoteBtn, isOnlineMode);
            setViewVisible(surplusTimeText, isOnlineMode);
            loadSurplusTime();
            chargeStub.setVisibility(View.VISIBLE);
        }
        if (isOnline) {
            // The one-to-one tab is left out when isQiPei returns true.
            if (!AppBootstrap.isQiPei()) {
                bindTextStyled((TabHolder) dialogHost.createSpacerItem(this), SkinUtils.getString(R.string.button_online_one_to_one), new SeriesCoursePage(getHostActivity(), groupInfo, eLectureType.one_to_one_live, SkinUtils.getString(R.string.title_online_one_to_one_template)));
            }
            bindTextStyled((TabHolder) dialogHost.createSpacerItem(this), SkinUtils.getString(R.string.button_online_one_to_many), new SeriesCoursePage(getHostActivity(), groupInfo, eLectureType.one_to_many_live, SkinUtils.getString(R.string.title_online_one_to_many_template)));
            bindTextStyled((TabHolder) dialogHost.createSpacerItem(this), SkinUtils.getString(R.string.button_big_class_live), new SeriesCoursePage(getHostActivity(), groupInfo, eLectureType.public_course, SkinUtils.getString(R.string.title_zbk_template)));
            if (AppBootstrap.subjectModelConfig.hasSeriesCourses()) {
                // setCurrentIndex(0) is deferred to the callback so the series tab is added before
                // selection; the callback selects tab 0 even when the request fails.
                ServiceRegistry.ticketService.listCourseSeriesPage(0, 0, (resp, ex) -> onOnlineSeriesLoaded(dialogHost, resp, ex));
                return;
            }
        } else {
            // Any lectureType other than live, including a missing extra, lands here.
            bindTextStyled((TabHolder) dialogHost.createSpacerItem(this), SkinUtils.getString(R.string.button_offline), new SeriesCoursePage(getHostActivity(), groupInfo, eLectureType.offline, SkinUtils.getString(R.string.title_xxk_template)));
            if (AppBootstrap.subjectModelConfig.hasSeriesCourses()) {
                ServiceRegistry.ticketService.listCourseSeriesPage(0, 0, (resp, ex) -> onOfflineSeriesLoaded(dialogHost, resp, ex));
                return;
            }
        }
        setCurrentIndex(0);
    }

    private void onSurplusTimeLoaded(SurplusCourseLessonResponse resp, Exception ex) {
        // Only an accepted response updates the label; otherwise it keeps its existing text.
        if (ErrorHandler.handleResponse(getHostActivity(), resp, ex, SkinUtils.getString(R.string.message_tst_get_live_time_long), false, true)) {
            String surplusTextHour, summary;
            // available is treated as minutes and split into hours and leftover minutes: 135 gives
            // an hour text with 2 plus a minute text with 15, while 45 leaves the hour text empty
            // and shows only 45.
            if (resp.available / 60 > 0) {
                surplusTextHour = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), resp.available / 60);
            } else {
                surplusTextHour = "";
            }
            summary = String.format(SkinUtils.getString(R.string.description_surplus_live_minute), resp.available % 60);
            surplusTimeText.setText(surplusTextHour + summary);
        }
    }

    /**
     * Both the charge note button and the remaining-time label record the click and open
     * CourseChargeActivity.
     */
    private void onChargeNoteClick(View view) {
        ClickTracker.onClick(view);
        startActivity(new Intent(getHostActivity(), CourseChargeActivity.class));
    }

    private void onSurplusTimeClick(View view) {
        ClickTracker.onClick(view);
        startActivity(new Intent(getHostActivity(), CourseChargeActivity.class));
    }

    /**
     * The online and offline series callbacks differ only in the lecture type given to
     * SeriesTabsView: null here, offline in the other.
     */
    private void onOnlineSeriesLoaded(ScrollDialogHost dialogHost, SeriesResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), resp, ex)) {
            List<SeriesResponse.Series> seriesList = resp.getSeriesList();
            bindTextStyled((TabHolder) dialogHost.createSpacerItem(this), MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses), new SeriesTabsView(getHostActivity(), seriesList, groupInfo, null));
        }
        // Runs whether or not the series request succeeded, so a tab is always selected.
        setCurrentIndex(0);
    }

    private void onOfflineSeriesLoaded(ScrollDialogHost dialogHost, SeriesResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), resp, ex)) {
            List<SeriesResponse.Series> seriesList = resp.getSeriesList();
            bindTextStyled((TabHolder) dialogHost.createSpacerItem(this), MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses), new SeriesTabsView(getHostActivity(), seriesList, groupInfo, eLectureType.offline));
        }
        setCurrentIndex(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadSurplusTime() {
        // The result arrives in onSurplusTimeLoaded, which fills surplusTimeText.
        ServiceRegistry.ticketService.getSurplusLiveTime(this::onSurplusTimeLoaded);
    }

}

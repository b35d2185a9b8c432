/*
 * Shows a tab strip of course types for one lecture category and, for the live category, a
 * live-charge footer with the remaining live time. The launch helpers pack the group, the lecture
 * type and optionally a preloaded series list and a course-manage flag into the intent, and
 * onCreate reads them back into fields before building anything. setupTypeButtons picks the tabs
 * from the lecture type. Each tab is either a CourseCardView or, for series courses, a
 * SeriesPagerFragment whose list comes from the intent or from a network load. When that series
 * list is empty, the screen hands over to the series page and finishes itself.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;
import com.quanevan.tyty.inst.ui.opw.ui.activity.CourseSeriesActivity;

import app.course.list.SeriesPagerFragment;

import app.course.filter2.SeriesFilter;

import callback.ValueCallback2;

import java.util.List;

import resource.SkinUtils;

import app.handler.Callback;

import app.course.manager.CourseCardView;

import tracking.ClickTracker;

/**
 * 直播（一对一、一对多、大班课）、线下及系列课的类型选择页面
 */
public class CourseTypeActivity extends SubviewSplitActivity  {

    /** The split layout whose left column holds the tab strip (scrollview) and the stubs (snapShot_auto, bottom_layout) that this screen fills. */
    public CourseTypeActivity() {
        super(R.layout.activity_split_notice_base);
    }

    /**
     * Set from the intent in onCreate and read by getSceneSuffix and setupTypeButtons, so it stays
     * null until onCreate runs.
     */
    private eLectureType lectureType;
    /**
     * Preloaded series list, passed only by launchCourseManage. When it is null, the series tab
     * loads its list from the service instead.
     */
    private SeriesResponse seriesResponse;
    /**
     * Passed on to SeriesPagerFragment, and true only when the screen is launched through
     * launchCourseManage.
     */
    private boolean fromCourseManage = false; //是否是课程管理

    /**
     * Assigned only inside setupLiveCharge when live charging is shown, so it is null on every
     * other screen. loadSurplusTime writes the formatted time into it.
     */
    private TextView surplusTimeView;

    /**
     * Puts no SeriesResponse or course-manage flag in the intent, so onCreate reads null and
     * false, and a series tab fetches its list over the network.
     */
    public static void launchCourseType(BaseActivity activity, SGroupInfo groupInfo, eLectureType lectureType) {
        Intent intent = new Intent(activity, CourseTypeActivity.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("kIsOnlineCourse", lectureType);
        activity.startActivity(intent);
    }

    /**
     * Passing series lets addLectureTypeItem build the series tab at once from the given list
     * instead of calling the service.
     */
    public static void launchCourseManage(BaseActivity activity,
                                          SGroupInfo groupInfo,
                                          eLectureType lectureType,
                                          SeriesResponse series) {
        Intent intent = new Intent(activity, CourseTypeActivity.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("kIsOnlineCourse", lectureType);
        intent.putExtra("SeriesResponse", series);
        intent.putExtra("form_course_manage", true); //课程管理
        activity.startActivity(intent);
    }

    /**
     * Builds the same intent as launchCourseType.
     */
    public static void launchCourseTypeForGroup(BaseActivity activity,
                                                SGroupInfo groupInfo,
                                                eLectureType lectureType) {
        Intent intent = new Intent(activity, CourseTypeActivity.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("kIsOnlineCourse", lectureType);
        activity.startActivity(intent);
    }

    @Override
    protected String getSceneSuffix() {
        // Only live, offline and smartClassroom yield a suffix, which equals the enum constant
        // name. Every other type yields an empty string.
        switch (lectureType) {
            case live:
            case offline:
            case smartClassroom:
                return lectureType.name();
            default:
                return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read before setupTypeButtons runs, since tab creation branches on
        // lectureType and series tabs use seriesResponse and fromCourseManage.
        lectureType = (eLectureType) getIntent().getSerializableExtra("kIsOnlineCourse");
        seriesResponse = (SeriesResponse) getIntent().getSerializableExtra("SeriesResponse");
        fromCourseManage = getIntent().getBooleanExtra("form_course_manage", false);

        setupHeader();

        NoticeScrollView scrollView = (NoticeScrollView) findViewById(R.id.scrollview);
        setupTypeButtons(scrollView);
    }

    //为所有类型生成
    private void setupTypeButtons(NoticeScrollView scrollView) {
        // Only the live category gets the charge footer. Other categories pass false and leave the
        // bottom stub untouched.
        setupLiveCharge(lectureType == eLectureType.live);

        switch (lectureType) {
            case live:
                // Live splits into three tabs without sub-tabs: one-to-one, one-to-many and
                // big-class live.
                addLectureTypeItem(scrollView, eLectureType.one_to_one_live, SkinUtils.getString(R.string.button_online_one_to_one), false);
                addLectureTypeItem(scrollView, eLectureType.one_to_many_live, SkinUtils.getString(R.string.button_online_one_to_many), false);
                addLectureTypeItem(scrollView, eLectureType.public_course, SkinUtils.getString(R.string.button_big_class_live), false);
                break;
            case smartClassroom:
                addLectureTypeItem(scrollView, eLectureType.smartClassroom, ConfigManager.getItemTitle(eMainItemActionType.seriesCourses), true);
                setHeaderVisible(true);
                break;
            case offline:
                addLectureTypeItem(scrollView, eLectureType.offline, SkinUtils.getString(R.string.button_offline), true);
                setHeaderVisible(true);
                break;
            default:
                break;
        }
        // Selects the first tab. When the series tab is added later by a network callback,
        // addSeriesItems selects index 0 again.
        setCurrentIndex(0);
    }

    //添加课程类型项
    private void addLectureTypeItem(NoticeScrollView scrollView, eLectureType lectureType, String title, boolean hasSubTabs) {
        // The parameter shadows the field. The series pager is used only when the app config has
        // series courses and this tab's type is smartClassroom, and every other case gets a
        // CourseCardView.
        if (AppBootstrap.subjectModelConfig.hasSeriesCourses() && eLectureType.smartClassroom == lectureType) {
            if (seriesResponse != null) {
                addSeriesItems(scrollView, SeriesFilter.filterSeries(seriesResponse.getSeriesList()), lectureType, title, hasSubTabs);
            } else {
                // The tab appears only if the load's callback runs. When the response checker
                // rejects the request, no tab is added here.
                loadSeriesList(systemSeriesList -> addSeriesItems(scrollView, systemSeriesList, lectureType, title, hasSubTabs));
            }
        } else {
            TabHolder tabHolder = (TabHolder)scrollView.createSpacerItem(this);
            bindTextStyled(tabHolder, title, new CourseCardView(getHostActivity(), lectureType, title, hasSubTabs));
        }
    }

    private void addSeriesItems(NoticeScrollView scrollView, List<SeriesResponse.Series> systemSeriesList, eLectureType lectureType, String title, boolean hasSubTabs) {
        // A null list and an empty list are treated alike.
        if (systemSeriesList == null || systemSeriesList.size() == 0) {
            // 没有系列课时打开系列课页面并关闭当前页
            CourseSeriesActivity.Companion.start(getHostActivity(), null);
            finish();
            return;
        }

        TabHolder tabHolder = (TabHolder)scrollView.createSpacerItem(getHostActivity());
        bindTextStyled(tabHolder, title, new SeriesPagerFragment(getHostActivity(), systemSeriesList, lectureType, hasSubTabs, fromCourseManage));

        setCurrentIndex(0);
    }

    // 加载系列课列表
    private void loadSeriesList(ValueCallback2<List<SeriesResponse.Series>> callback2) {
        ServiceRegistry.ticketService.listCourseSeriesPage(0, 0, (response, exception) -> {
            // callback2 runs only when the checker accepts the response and exception.
            if (ResponseChecker.handleErrorWithPromptE(getHostActivity(), response, exception)) {
                // The list is filtered with SeriesFilter, as on the preloaded path, so both paths
                // give addSeriesItems a filtered list.
                callback2.onValue(SeriesFilter.filterSeries(response.getSeriesList()));
            }
        });
    }

    private void setupLiveCharge(boolean enabled) {
        // Both the session setting and the enabled flag must hold. Otherwise the stub stays
        // uninflated and surplusTimeView stays null.
        if (AppBootstrap.userSession.isLiveChargeEnabled() && enabled) {
            ViewStub viewStub = findView2(R.id.bottom_layout);
            viewStub.setLayoutResource(R.layout.layout_leftview_container);
            // Inflation must come before the findView2 lookups below, because the button, icon and
            // time view live in the inflated layout.
            viewStub.inflate();
            //收费说明
            ColorFiltButton button = findView2(R.id.charege_note_btn);
            ImageView imageView = findView2(R.id.course_wh);
            imageView.setVisibility(View.VISIBLE);
            setSkinText(button, R.string.description_ls_live_charge_help_no);
            // The note button and the time view both open CourseChargeActivity.
            button.setOnClickListener(this::onChargeNoteClick);

            //可用直播时长
            surplusTimeView = findView2(R.id.surplus_live_time_long_tv);
            surplusTimeView.setOnClickListener(this::onSurplusTimeClick);

            setViewVisible(button, true);
            setViewVisible(surplusTimeView, true);
            // Called only after surplusTimeView is assigned, because the response callback writes
            // into it.
            loadSurplusTime();
            viewStub.setVisibility(View.VISIBLE);
            // 收到通知后刷新可用直播时长
            registerCallback(120, new Callback(){
                @Override
                public void onMessage(int key, Object v) {
                    refreshSurplusTime(CourseTypeActivity.this);
                }
            });

        }
    }

    //点击收费说明
    private void onChargeNoteClick(View v) {
        ClickTracker.onClick(v);
        Intent intent = new Intent(this, CourseChargeActivity.class);
        startActivity(intent);
    }

    //点击直播时长
    private void onSurplusTimeClick(View v) {
        ClickTracker.onClick(v);
        Intent intent = new Intent(this, CourseChargeActivity.class);
        startActivity(intent);
    }

    private void loadSurplusTime() {
        ServiceRegistry.ticketService.getSurplusLiveTime((response, exception) -> {
            if (ResponseChecker.handleResponse(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_live_time_long), false, true)) {
                String hour = "";
                // available is split into whole hours and remaining minutes. For 135, the hour
                // string is formatted with 2 and the minute string with 15. For 45, the hour part
                // stays empty and only 45 minutes is shown.
                if (response.available / 60 > 0) {
                    hour = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), response.available / 60);
                }


                String min = String.format(SkinUtils.getString(R.string.description_surplus_live_minute), response.available % 60);
                // The hour and minute strings are joined directly, so the resource formats control
                // any spacing.
                surplusTimeView.setText(hour + min);
            }
        });
    }

    /**
     * Lets the anonymous callback reload the remaining time on the given activity instance.
     */
    static void refreshSurplusTime(CourseTypeActivity master) {
        master.loadSurplusTime();
    }

}

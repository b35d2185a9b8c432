/*
 * Portrait course home screen. onCreate reads groupInfo and fromCourse from the intent and sets
 * the title and an optional "my course" title button. It inflates a bottom live-time bar when the
 * user has live charge outside the lite edition and adds a course management tab for admins,
 * teachers and assistants unless fromCourse is 1. When there is no groupInfo, it picks one
 * timetable page by permission. In sale or core-feature cases, inflateTitleStub swaps the plain
 * title for a more-menu. Both live-time menu entries fetch the remaining minutes and show them in
 * a dialog.
 */
package com.quanevan.tyty.qpinst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CourseTypeSubview;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.qpinst.activity.MyCourseDetailAcivityPort;
import com.quanevan.tyty.qpinst.ui.course.remark.RemarkListActivity;
import com.quanevan.tyty.qpinst.ui.course.stucourse.StuCourseLessonActivity;
import com.quanevan.tyty.qpinst.ui.course.timetable.AdminTimetableSubviewPort;
import com.quanevan.tyty.qpinst.ui.course.timetable.StuTimetablePortView;

import dialog.MessageDialog;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture2.SurplusLessonManager;

import app.permission.Permissions;

import app.timetable.StuTimetableView;

/**
 * 课程主界面
 */

public class CoursePortActivity extends SubviewSplitActivityPort {

    private SGroupInfo groupInfo = null;
    /**
     * Evaluated once when the activity is constructed, so later session changes are not reflected.
     */
    private boolean liveNowEnabled = AppBootstrap.userSession.isLiveUser() && AppBootstrap.userSession.isLiveNowEnabled();
    private TextView surplusLiveTimeView;
    private StuTimetableView courseSubview;

    /**
     * A value of 1 suppresses the course management tab.
     */
    private int fromCourse;

    @Override
    public void onBackPressed() {
        // Posts event 42 with TRUE before the base back handling; closeActivity routes through
        // here, so closing sends it too.
        AppBootstrap.appRuntime.eventBus.send(42, Boolean.TRUE);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LSLogUtils.point(ePreSetType.course.toString());
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra("groupInfo");
        fromCourse = getIntent().getIntExtra("fromCourse", 0);

        showLeftButtonList();
        setPlainTitle(SkinUtils.getString(R.string.title_jrkc));

        // Same condition as showTitleMore in inflateTitleStub. The plain "my course" button
        // appears only when the more-menu, which has that entry, is not shown.
        boolean isSaleSubject = AppBootstrap.subjectModelConfig.isSale() || Permissions.canUseCoreFeature() || liveNowEnabled;
        if (!isSaleSubject) {
            addDefaultTitleTextView(SkinUtils.getString(R.string.button_wdkc), 12).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    MyCourseDetailAcivityPort.start(getHostActivity());
                }
            });
        }

        setClientBackground(R.color.ls_new_color_bg);


        boolean showLiveTimeLong = AppBootstrap.userSession.hasLiveCharge() && !AppBootstrap.isLiteEdition();
        if (showLiveTimeLong) {
            // The stub gets its layout before inflate; a ViewStub can be inflated only once, and
            // the ids below exist only after it.
            ViewStub viewStub = findView2(R.id.bottom_layout);
            viewStub.setLayoutResource(R.layout.layout_leftview_container);
            viewStub.inflate();
            ColorFiltButton charegeNote = findView2(R.id.charege_note_btn);
            ImageView wh = findView2(R.id.course_wh);
            setSkinText(charegeNote, R.string.description_ls_live_charge_help_no);
            // The help icon is shown only to non-live users whose subject config has charge
            // instructions.
            boolean showHelp = !AppBootstrap.userSession.isLiveUser() && AppBootstrap.subjectModelConfig.hasLiveChargeInstruction();
            wh.setVisibility(showHelp ? View.VISIBLE : View.GONE);

            ColorFiltButton todayTea = findView2(R.id.course_today_tea);
            setSkinText(todayTea, R.string.button_today_course);
            // Hidden at creation even though its listener is installed.
            setViewVisible(todayTea, false);
            todayTea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    MyTimetableActivity.start(CoursePortActivity.this.getHostActivity());
                }
            });
            setViewVisible(charegeNote, true);
            charegeNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    startActivity(new Intent(CoursePortActivity.this, CourseChargeActivity.class));

                }
            });
            // The charge note and the remaining-time label both respond to clicks only when charge
            // instructions exist.
            charegeNote.setCanClickableWithoutAlpha(AppBootstrap.subjectModelConfig.hasLiveChargeInstruction());
            surplusLiveTimeView = findView2(R.id.surplus_live_time_long_tv);
            setViewVisible(surplusLiveTimeView, true);
            surplusLiveTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    startActivity(new Intent(CoursePortActivity.this, CourseChargeActivity.class));
                }
            });
            surplusLiveTimeView.setClickable(AppBootstrap.subjectModelConfig.hasLiveChargeInstruction());
        }

        NoticeScrollView scrollView = findViewById(R.id.scrollview);
        if ((AppBootstrap.userSession.isInstAdmin() || AppBootstrap.userSession.isTeacher()
                || AppBootstrap.userSession.isAssistant()) && 1 != fromCourse) {
            this.addCourseManageSubview(scrollView, R.string.title_course_manage, groupInfo);
        }


        // With a groupInfo, no timetable page is set here. Otherwise the admin timetable wins,
        // then the classic student view, else the portrait student view. Both student views get
        // zero margins and today's date.
        if (groupInfo == null) {
            if (Permissions.canAccessAdminTimetable()) {
                setContentPage(new AdminTimetableSubviewPort(getHostActivity()));
            } else if (AppBootstrap.userSession.usesClassicTimetable()) {
                courseSubview = new StuTimetableView(getHostActivity());
                setContentPage(courseSubview);
                getSubviewController().setMargins(0,0,0,0);
                courseSubview.showDate(DateUtils.dateOnlyFormatter.getDateFields(true));
            } else {
                StuTimetablePortView subview = new StuTimetablePortView(getHostActivity(), false);
                setContentPage(subview);
                getSubviewController().setMargins(0,0,0,0);
                subview.setCurrentDate(DateUtils.dateOnlyFormatter.getDateFields(true));
            }
        }
    }

    /**
     * 添加课程组
     */
    private void addCourseManageSubview(NoticeScrollView scrollView, int strResId, SGroupInfo groupInfo) {
        // The spacer item is cast to TabHolder and the subview is shown under the tag
        // arrange_course_tag.
        TabHolder tabHolder = (TabHolder) scrollView.createSpacerItem(this);
        CourseTypeSubview subview = new CourseTypeSubview(getHostActivity(), groupInfo, 0);
        showLabelButtonWithText(tabHolder, SkinUtils.getString(strResId), subview, "arrange_course_tag");

    }

    @Override
    protected void inflateTitleStub() {
        // Must match isSaleSubject in onCreate so the title and the "my course" button stay
        // consistent.
        boolean showTitleMore = AppBootstrap.subjectModelConfig.isSale() || Permissions.canUseCoreFeature() || liveNowEnabled;
        if (showTitleMore) {
            addTitleWithRightIcon(SkinUtils.getString(R.string.title_cloud_classroom), R.drawable.icon_more_vertical_portrait, this::onMoreClick);
        } else {
            super.inflateTitleStub();
        }
    }

    private void onMoreClick(View view) {
        ClickTracker.onClick(view);
        // If the guard returns false, no menu is shown.
        if (!OfficialVersionGuard.enforceOfficialOnRecord(getHostActivity())) {
            return;
        }
        SheetMenuPopupHelper.SheetMenuPopupBuilder menuPopupBuilder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();

        // Entries are added in a fixed order. Progress and student lessons need the core feature,
        // and the remark entry is left out in portrait apps.
        if (Permissions.canUseCoreFeature()) {
            menuPopupBuilder.addItem(SkinUtils.getString(R.string.button_skjd), (v) -> onProgressClick(v));
        }


        menuPopupBuilder.addItem(SkinUtils.getString(R.string.button_wdkc), (v) -> onMyCourseClick(v));
        if (!AppBootstrap.isPortraitApp()) {
            menuPopupBuilder.addItem(SkinUtils.getString(R.string.button_khdp), (v) -> onRemarkClick(v));
        }

        if (Permissions.canUseCoreFeature()) {
            menuPopupBuilder.addItem(SkinUtils.getString(R.string.button_stu_course_lesson), (v) -> onStuLessonClick(v));
        }

        if (Permissions.canUseDefaultFeature()) {
            menuPopupBuilder.addItem(SkinUtils.getString(R.string.message_live_time), (v) -> onLiveTimeClick(v));
        }

        if (liveNowEnabled) {
            menuPopupBuilder.addItem(SkinUtils.getString(R.string.button_live_now), (v) -> onLiveNowClick(v));
        }

        // Anchored to the tapped icon with a vertical offset of 5 scaled by screen width and an
        // anchor width of 220, opening toward the bottom right.
        menuPopupBuilder.setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getHostActivity(), view)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private void onProgressClick(View view) {
        ClickTracker.onClick(view);
        InstCourseProgressActivity.start(getHostActivity());
    }

    private void onMyCourseClick(View view) {
        ClickTracker.onClick(view);
        // Does nothing when main mode is not allowed.
        if (Permissions.canUseMainMode()) {
            TeacherCourseActivity_V.start(getHostActivity());
        }
    }

    private void onRemarkClick(View view) {
        ClickTracker.onClick(view);
        RemarkListActivity.start(getHostActivity());
    }

    private void onStuLessonClick(View view) {
        ClickTracker.onClick(view);
        StuCourseLessonActivity.start(getHostActivity());
    }

    private void onLiveTimeClick(View view) {
        ClickTracker.onClick(view);
        querySurplusLiveTime();
    }

    /**
     * Runs the same remaining-time query as the live-time entry.
     */
    private void onLiveNowClick(View view) {
        ClickTracker.onClick(view);
        querySurplusLiveTime();
    }

    @Override
    public void closeActivity() {
        onBackPressed();
    }

    /**
     * Fetches asynchronously; the dialog is built in the callback only when ErrorHandler reports
     * success, and it handles the failure message otherwise.
     */
    private void querySurplusLiveTime() {

        SurplusLessonManager.getInstance()
                .fetchLessonInfo(CoursePortActivity.this.getHostActivity(), new ResponseCallback<SurplusCourseLessonResponse>() {

                    @Override
                    public void onResult(SurplusCourseLessonResponse response, Exception e) {
                        boolean success = ErrorHandler.handleResponse(CoursePortActivity.this.getHostActivity(),
                                response, e, SkinUtils.getString(R.string.message_tst_get_live_time_long), false, true);
                        if (success) {
                            // A negative value marks an unlimited balance. Its sign is flipped in
                            // the response so hours and minutes come from the size. For example,
                            // -135 becomes 135, giving 2 hours and 15 minutes with a "-" before
                            // them.
                            boolean isForever = response.available < 0;
                            if (isForever) {
                                response.available = -response.available;
                            }
                            // Integer division turns minutes into whole hours, and the remainder
                            // below gives the leftover minutes.
                            String hours = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), response.available / 60);
                            String minutes = String.format(SkinUtils.getString(R.string.description_surplus_live_minute), response.available % 60);
                            String message = SkinUtils.getString(R.string.description_ls_live_charge_help_no) + (isForever ? "-" : "") + hours + minutes;

                            MessageDialog surplusLiveTimeDialog = new MessageDialog(CoursePortActivity.this.getHostActivity());
                            surplusLiveTimeDialog.setTitle(SkinUtils.getString(R.string.title_live_time));
                            surplusLiveTimeDialog.setMessage(message);
                            surplusLiveTimeDialog.setSecondaryMessage(SkinUtils.getString(R.string.message_live_tip));
                            surplusLiveTimeDialog.setSecondaryGravity(Gravity.CENTER);
                            // onKnowClick has an empty body, so the confirm button adds no action
                            // of its own.
                            surplusLiveTimeDialog.addConfirmButton(SkinUtils.getString(R.string.button_wzdl_le), (view2) -> onKnowClick(view2));
                            surplusLiveTimeDialog.show();
                        }
                    }

                    private void onKnowClick(View v) {
                    }
                });
    }
}

/*
 * Hosts the course area as a split screen: a vertical column of tab buttons, each bound through
 * bindStringTagButton to a subview or fragment under a string tag. Launch extras read in onCreate
 * decide which tabs exist and which starts selected. When the default feature is allowed, a bottom
 * bar is also inflated with a charge button, a today's-course button and a remaining live-time
 * label. The remaining time is filled in by an asynchronous request. The static start helpers pick
 * the target activity class by app version and pack the same extras that onCreate reads.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.VerticalScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CourseTypeSubview;
import com.quanevan.tyty.inst.ui.course.remark.eRemarkFromType;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkFragment;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.qpinst.ui.course.CoursePortActivity;

import app.course.list.LeaveFilterFragment;
import app.course.list.LeaveListBaseFragment;

import app.permission.Permissions;

import course.arranged.CourseTabFragment;

import app.schedule.ScheduleTableFragment;

import resource.SkinUtils;

import app.lecture2.SurplusLessonManager;

import app.version.VersionSwitch;

import tracking.ClickTracker;

public class CourseActivity extends SubviewSplitActivity {
    /**
     * Stays null unless the launcher passed a "groupInfo" extra; while null, setupTabs builds the
     * full tab set, otherwise only the manage tab can appear.
     */
    private SGroupInfo groupInfo = null;
    /**
     * Read from the "fromCourse" extra, defaulting to 0. The value 1 switches which of the two
     * manage-tab helpers may add the manage tab.
     */
    private int fromCourse;
    private int keyFromType;
    private boolean hasSeriesCourses;

    /**
     * Only read in dispatchTouchEvent, where a non-null value lets it decide the final touch
     * result.
     */
    private ScheduleTableFragment touchHandler;
    private TextView surplusLiveTimeTv;

    /**
     * Adds the manage tab only when fromCourse is 1 and the core feature is allowed. It is called
     * only from the groupInfo == null branch.
     */
    private void addArrangeTabForCourse(ScrollDialogHost verticalButtons) {
        if (1 == fromCourse && Permissions.canUseCoreFeature()) {
            addCourseManageTab(verticalButtons, R.string.title_course_manage, groupInfo);
        }
    }

    /**
     * Complements addArrangeTabForCourse: it needs a different permission and adds the tab only
     * when fromCourse is not 1, so at most one of the two helpers adds a manage tab per launch.
     */
    private void addArrangeTabForOthers(ScrollDialogHost verticalButtons) {
        if (Permissions.isFeatureEligible()) {
            if (fromCourse != 1) {
                addCourseManageTab(verticalButtons, R.string.title_course_manage, groupInfo);
            }

        }
    }

    private void addCourseManageTab(ScrollDialogHost verticalButtons, int title_course, SGroupInfo groupInfo) {
        TabHolder tabHolder = (TabHolder) verticalButtons.createSpacerItem(this);
        // keyFromType must already be read from the intent when this runs, which onCreate
        // guarantees by reading it before setupTabs.
        CourseTypeSubview tab = new CourseTypeSubview(getHostActivity(), groupInfo, keyFromType);
        bindStringTagButton(tabHolder, SkinUtils.getString(title_course), tab, "arrange_course_tag");
    }

    private void addRollCallTab(ScrollDialogHost verticalButtons) {
        int stringRes = R.string.description_ktdm;

        bindStringTagButton((TabHolder) verticalButtons.createContentItem(this, SkinUtils.getString(stringRes)),
                SkinUtils.getString(stringRes), new LeaveFilterFragment(getHostActivity()), "roll_call_tag");
    }

    /**
     * Tab order follows call order here, because each create...Item call appends a button to the
     * scroll view. The index-based selection and scrolling at the end depend on that order.
     */
    private void setupTabs(final boolean showMyCourse, String showCourseTab) {
        VerticalScrollButtonsView verticalButtons = (VerticalScrollButtonsView) findViewById(R.id.scrollview);

        addArrangeTabForOthers(verticalButtons);


        if (this.groupInfo == null) {
            addArrangeTabForCourse(verticalButtons);

            TabHolder tabHolder = (TabHolder) verticalButtons.createSpacerItem(this);
            // Reads the raw intent extra rather than the showCourseTab parameter, because onCreate
            // has already rewritten "leave_tag" to "course_progress_tag". This is the only place
            // the original request to open the leave list is still visible.
            boolean showTabDirectly = "leave_tag".equals(getIntent().getStringExtra("showCourseTab"));
            // The my-course flag reaches the fragment only when main mode is allowed and the
            // caller did not pass showMyCourse=false.
            LeaveListBaseFragment tab = new LeaveListBaseFragment(getHostActivity(), (Permissions.canUseMainMode() && showMyCourse), false, showTabDirectly);

            bindStringTagButton(tabHolder, SkinUtils.getString(R.string.button_skjd), tab,
                    "course_progress_tag");

            // The lecture remark button gets a different item style when the English setting is
            // on.
            TabHolder tabHolder1 = AppBootstrap.kidsSetting.isEn() ? (TabHolder) verticalButtons.createCloseItem(this)
                    : (TabHolder) verticalButtons.createBlankItem(this);

            int stringRes1 = R.string.button_khdp;
            bindStringTagButton(tabHolder1, SkinUtils.getString(stringRes1),
                    new LectureRemarkFragment(getHostActivity(), AppBootstrap.userSession.profile.userId, "", SkinUtils.getString(stringRes1),
                            eRemarkFromType.fromClass, null, true), "lecture_remark_tag");

            addRollCallTab(verticalButtons);

            int stringRes2 = R.string.button_stu_course_lesson;
            bindStringTagButton((TabHolder) verticalButtons.createBlankItem(this), SkinUtils.getString(stringRes2),
                    new CourseTabFragment(getHostActivity()), "member_period_tag");
        }


        // With no requested tag, the first tab, index 0, is selected.
        if (TextUtils.isEmpty(showCourseTab)) {
            this.setCurrentIndex(0);
        } else {
            selectTab(showCourseTab);
            // A negative index skips the scroll step below.
            final int targetIndex = this.getHelper().indexOfTag(showCourseTab);
            // Posted so the code runs after layout, when child top positions and the measured
            // height are valid.
            verticalButtons.getLayout().post(new Runnable() {
                @Override
                public void run() {
                    int childCount = verticalButtons.getLayout().getChildCount();
                    if (childCount > 0 && targetIndex >= 0) {
                        View tabView = verticalButtons.getLayout().getChildAt(targetIndex);
                        int tabTop = tabView.getTop();
                        int verticalScroll = verticalButtons.getMeasuredHeight();
                        // Scrolls only when the tab starts below the visible height. For example,
                        // a tab at top 900 in a 600-high view scrolls to 900, while a tab at top
                        // 300 leaves the scroll position unchanged.
                        if (tabTop > verticalScroll) {
                            verticalButtons.smoothScrollTo(0, tabTop);
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LSLogUtils.point(ePreSetType.course.toString());

        // All intent extras are read before setupHeader and setupTabs, which depend on these
        // fields.
        this.groupInfo = (SGroupInfo) getIntent().getSerializableExtra("groupInfo");
        boolean showMyCourse = getIntent().getBooleanExtra("showMyCourse", true);
        fromCourse = getIntent().getIntExtra("fromCourse", 0);
        String showCourseTab = getIntent().getStringExtra("showCourseTab");
        // The leave list lives inside the course progress tab, so a "leave_tag" request selects
        // that tab. setupTabs then detects the original value to open the leave list directly.
        showCourseTab = "leave_tag".equals(showCourseTab) ? "course_progress_tag" : showCourseTab;
        // Derived once at creation from the same fromCourse == 1 test used by the manage-tab
        // helpers.
        hasSeriesCourses = 1 == fromCourse && AppBootstrap.subjectModelConfig.hasSeriesCourses();
        keyFromType = getIntent().getIntExtra("KEY_FROM_TYPE", 0);
        setupHeader();

        //功能不受限制
        if (Permissions.canUseDefaultFeature()) {
            // The bottom bar exists only on this branch, so surplusLiveTimeTv stays null and
            // loadSurplusLiveTime is never called when the default feature is not allowed.
            ViewStub viewStub = (ViewStub) findView2(R.id.bottom_layout);
            viewStub.setLayoutResource(R.layout.layout_leftview_container);
            viewStub.inflate();
            final ColorFiltButton btnChargeNote = (ColorFiltButton) findView2(R.id.charege_note_btn);
            ImageView courseWhIv = (ImageView) findView2(R.id.course_wh);
            final ColorFiltButton btnToday = (ColorFiltButton) findView2(R.id.course_today_tea);

            SkinUtils.setText(btnChargeNote, R.string.description_ls_live_charge_help_no);
            // The help icon appears only for accounts that are not limited and only when live
            // charge instructions are configured.
            if (!AppBootstrap.userSession.isLimitedAccount() && AppBootstrap.subjectModelConfig.hasLiveChargeInstruction()) {
                courseWhIv.setVisibility(View.VISIBLE);
            } else {
                courseWhIv.setVisibility(View.GONE);
            }

            SkinUtils.setText(btnToday, R.string.button_today_course);
            // The today's-course button is wired to open the timetable but starts hidden.
            this.setViewVisible(btnToday, false);
            btnToday.setOnClickListener(v -> onTimetableClick(v));

            this.setViewVisible(btnChargeNote, true);
            btnChargeNote.setOnClickListener(v -> onChargeClick(v));
            // The button stays visible either way; the live-charge-instruction config decides
            // whether it is clickable without its alpha change.
            btnChargeNote.setCanClickableWithoutAlpha(AppBootstrap.subjectModelConfig.hasLiveChargeInstruction());

            surplusLiveTimeTv = (TextView) findView2(R.id.surplus_live_time_long_tv);
            setViewVisible(surplusLiveTimeTv, true);
            surplusLiveTimeTv.setOnClickListener(v -> onSurplusTimeClick(v));
            // The remaining-time label is shown but only reacts to taps when live charge
            // instructions exist; its target is the same charge screen as btnChargeNote.
            surplusLiveTimeTv.setClickable(AppBootstrap.subjectModelConfig.hasLiveChargeInstruction());

            loadSurplusLiveTime();
        }

        // Runs after the optional bottom bar, on both permission paths.
        setupTabs(showMyCourse, showCourseTab);

    }

    /**
     * Fetches the remaining live minutes and writes them into surplusLiveTimeTv as hours plus
     * minutes. The text is only updated when ErrorHandler accepts the response.
     */
    private void loadSurplusLiveTime() {
        SurplusLessonManager.getInstance().fetchLessonInfo(getHostActivity(), new ResponseCallback<SurplusCourseLessonResponse>() {
            @Override
            public void onResult(SurplusCourseLessonResponse resp, Exception e) {
                if (ErrorHandler.handleResponse(getHostActivity(), resp, e, SkinUtils
                        .getString(R.string.message_tst_get_live_time_long), false, true)) {
                    boolean negative = false;
                    // The sign is removed before splitting, because Java's / and % keep the sign
                    // of a negative operand. For example, -135 becomes 135, giving 2 hours and 15
                    // minutes, and a single "-" is then prefixed instead of showing -2 and -15.
                    if (resp.available < 0) {
                        negative = true;
                        // This writes back into the response object itself rather than into a
                        // local copy.
                        resp.available = -resp.available;
                    }
                    // 剩余小时数
                    String surplusHour = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), resp.available / 60);
                    // 剩余分钟数
                    String surplusMinute = String.format(SkinUtils.getString(R.string.description_surplus_live_minute), resp.available % 60);

                    surplusLiveTimeTv.setText((negative ? "-" : "") + surplusHour + surplusMinute);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchHandler != null) {
            // The normal dispatch to child views still runs first; touchHandler then gets its
            // result and decides what the activity reports.
            boolean superResult = super.dispatchTouchEvent(ev);
            return touchHandler.shouldInterceptTouch(ev, superResult);
        }

        return super.dispatchTouchEvent(ev);
    }


    private void onChargeClick(View v) {
        ClickTracker.onClick(v);
        startActivity(new Intent(CourseActivity.this, CourseChargeActivity.class));
    }


    private void onTimetableClick(View v) {
        ClickTracker.onClick(v);
        MyTimetableActivity.start(getHostActivity());
    }

    //查看剩余课时
    private void onSurplusTimeClick(View v) {
        ClickTracker.onClick(v);
        // Opens the same charge screen as onChargeClick; only the tracked view differs.
        startActivity(new Intent(CourseActivity.this, CourseChargeActivity.class));
    }

    public static void start(BaseActivity context, int fromCourse) {
        // Each launcher resolves the target through VersionSwitch, so callers may open
        // CoursePortActivity rather than this class.
        Class<?> target = VersionSwitch.pickClassByVersion(CourseActivity.class, CoursePortActivity.class);
        Intent intent = new Intent(context, target);
        // Without "showCourseTab", the first tab is selected.
        intent.putExtra("fromCourse", fromCourse);
        context.startActivity(intent);
    }

    public static void startWithTab(BaseActivity context, int fromResId, int fromCourse, String showTab) {
        Class<?> target = VersionSwitch.pickClassByVersion(CourseActivity.class, CoursePortActivity.class);
        Intent intent = new Intent(context, target);
        // Ends up in keyFromType and is handed to the manage-tab subview.
        intent.putExtra("KEY_FROM_TYPE", fromResId);
        intent.putExtra("fromCourse", fromCourse);
        intent.putExtra("showCourseTab", showTab);
        context.startActivity(intent);
    }

    public static void startWithTabOnly(BaseActivity context, String showTab) {
        Class<?> target = VersionSwitch.pickClassByVersion(CourseActivity.class, CoursePortActivity.class);
        Intent intent = new Intent(context, target);
        // Forces fromCourse to 1, so the manage tab depends on canUseCoreFeature rather than
        // isFeatureEligible.
        intent.putExtra("fromCourse", 1);
        intent.putExtra("showCourseTab", showTab);
        context.startActivity(intent);
    }

    @Override
    public void closeActivity() {
        // Routes the close action through onBackPressed so the two bus events below are posted on
        // this path too.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both events are posted before super.onBackPressed, so they go out before the activity
        // starts finishing.
        AppBootstrap.appRuntime.eventBus.post(42, true);
        AppBootstrap.appRuntime.eventBus.post(137, null);
        super.onBackPressed();
    }

    public void onTabsChanged() {

    }
}

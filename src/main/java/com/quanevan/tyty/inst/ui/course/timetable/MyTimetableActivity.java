/*
 * Shows the signed-in user's timetable through a StuTimetableFragment and builds header actions
 * that depend on role and permission checks. onCreate leaves early for users who are not logged
 * in; otherwise it adds the header buttons and creates the presenter last, so the null checks in
 * the lifecycle methods cover that early exit and the release in onDestroy. The lecture-type menu
 * refreshes the presenter with a chosen type, the timetable button stops its countdown and resets
 * its date on return, and lifecycle callbacks are forwarded to presenter methods. The live button
 * either shows a guide or checks live time and opens a live-course dialog.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.helper.ViewStyleHelper;
import app.helper.NickNameDisplay;

import app.lecture.LoginRedirector;

import app.lecture2.SurplusLessonManager;

import app.dialog5.EnjoyAppGuideDialog;

import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowCourseDialog;
import com.quanevan.tyty.inst.ui.user.info.StudentInfoActivity;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import resource.SkinUtils;

import ui.subview.UISubviewBase;

import tracking.ClickTracker;

public class MyTimetableActivity extends ViewBaseActivity {
    /**
     * Always a StuTimetableFragment, created at the end of onCreate. The casts below rely on
     * that.
     */
    UISubviewBase timetablePresenter;

    /**
     * Shows a left-aligned message with a single button that only dismisses the dialog.
     */
    private void showTipDialog() {
        final MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setMessage(SkinUtils.getString(R.string.message_layout_tip_show));
        dialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
        dialog.setGravity(Gravity.LEFT);
        dialog.setConfirmListener(new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Static entry points used by the header click listeners to reach the instance methods.
     */
    static void onTipClick(MyTimetableActivity activity){
        activity.showTipDialog();
    }

    static void onStartLiveClick(MyTimetableActivity activity){
        activity.startLive();
    }

    /**
     * Used only for institutions where isQualityAdvanced is true; it shows the guide dialog
     * instead of starting a live lesson.
     */
    private void onLiveNowClick(View v){
        ClickTracker.onClick(v);
        EnjoyAppGuideDialog.showGuide(getHostActivity());
    }

    /**
     * Opens the student info screen for the current user's own id.
     */
    private void onMyCourseClick(View v){
        ClickTracker.onClick(v);
        StudentInfoActivity.start(getHostActivity(), AppBootstrap.userSession.profile.userId);
    }

    private static void onResultReturned(int resultCode, Intent data){
        
    }
    
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyTimetableActivity.class));
    }

    /**
     * The presenter may be null if onCreate returned early or onDestroy already ran; both its
     * countdown and its refresh timer are stopped.
     */
    @Override
    protected void resetState() {
        super.resetState();
        AppBootstrap.appRuntime.eventBus.dispatch(42, Boolean.TRUE);
        if (timetablePresenter != null) {
            ((StuTimetableFragment) timetablePresenter).stopCountdown();
            ((StuTimetableFragment) timetablePresenter).stopRefreshTimer();
        }
    }

    /**
     * The event is dispatched before super so that it goes out while the activity is still open.
     */
    @Override
    public void onBackPressed() {
        AppBootstrap.appRuntime.eventBus.dispatch(137, null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving before the header and presenter are built keeps timetablePresenter null, which
        // every later presenter call checks.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }

        HeaderBaseView headerBaseView = new HeaderBarTitle(SkinUtils.getString(R.string.title_jrkc));
        setHeaderWithBinder(headerBaseView);
        // Only institution users who are not privileged get the lecture-type switcher. Each of its
        // three items sets the menu text and refreshes the presenter with the matching type, and
        // the first item's label is the default title.
        if (AppBootstrap.userSession.isInstRole() && !AppBootstrap.userSession.isInstPrivileged()) {
            //右边'切换下拉
            final SheetMenuControllerView sheetMenu = headerBaseView.addRightSheetMenuPadded(false);
            // Chinese uses the t4 font size and every other language uses t5.
            sheetMenu.setTextSize(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t5);
            new SheetMenuDialog.SheetMenuBuilder()
                    .addItem(SkinUtils.getString(R.string.button_course_s_ke), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            sheetMenu.setText(SkinUtils.getString(R.string.button_course_s_ke));
                            ((StuTimetableFragment) timetablePresenter).refresh(eLiveLectureType.teacherLecture);
                        }
                    })
                    .addItem(SkinUtils.getString(R.string.button_course_x_ke), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            sheetMenu.setText(SkinUtils.getString(R.string.button_course_x_ke));
                            ((StuTimetableFragment) timetablePresenter).refresh(eLiveLectureType.patrolLecture);
                        }
                    })
                    .addItem(SkinUtils.getString(R.string.button_course_q_bu), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            sheetMenu.setText(SkinUtils.getString(R.string.button_course_q_bu));
                            ((StuTimetableFragment) timetablePresenter).refresh(eLiveLectureType.all);
                        }
                    })
                    .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                    .setTitle(SkinUtils.getString(R.string.button_course_s_ke))//默认title
                    .setKeepOpen(true)
                    .setActivityAndAnchor(getHostActivity(), sheetMenu)
                    .build();
        }

        // Institution users who can manage classes get a help button that opens the tip dialog.
        if (AppBootstrap.userSession.isInstRole() && AppBootstrap.userSession.canManageClass()) {
            headerBaseView.addStyledButton(SkinUtils.getString(R.string.description_how_jsbj), R.dimen.spinner_5_length_w).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    onTipClick(MyTimetableActivity.this);
                }
            });
        }
        // Under the same condition, a live button is added: institutions where isQualityAdvanced
        // is true get an inflated button with its tag image shown, and the rest get a plain styled
        // button that checks live time.
        if (AppBootstrap.userSession.isInstRole() && AppBootstrap.userSession.canManageClass()) {
            if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
                View itemView = headerBaseView.inflateView(R.layout.header_btn_layout);
                Button button = itemView.findViewById(R.id.header_btn);
                button.setText(SkinUtils.getString(R.string.button_live_now));
                ImageUtils.setBackgroundWithPadding(button, R.drawable.bg_button_common_white_transparent);
                button.setOnClickListener((v)->{
                    onLiveNowClick(v);
                });
                ImageView tv_enjoy_tag = itemView.findViewById(R.id.tv_enjoy_tag);
                tv_enjoy_tag.setVisibility(View.VISIBLE);
            } else {
                headerBaseView.addStyledButton(SkinUtils.getString(R.string.button_live_now), R.dimen.spinner_5_length_w)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                onStartLiveClick(MyTimetableActivity.this);
                            }
                        });
            }
        }

        // Institution users get an all-courses button only when they cannot view their own
        // courses. Other users get a my-courses button unless they are school admins, so a school
        // admin without the institution role gets neither.
        if (AppBootstrap.userSession.isInstRole()) {
            if (!AppBootstrap.userSession.canViewOwnCourses()) {
                ColorFiltButton styledButton = headerBaseView.addStyledButton(SkinUtils.getString(R.string.button_all_course),R.dimen.spinner_6_length_w);
                styledButton.setEllipsize(TextUtils.TruncateAt.END);
                styledButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        MyCourseDetailAcivity.launch(MyTimetableActivity.this);
                    }
                });
            }
        } else if (!AppBootstrap.userSession.isSchoolAdmin()) {
            ColorFiltButton styledButton = headerBaseView.addStyledButton(SkinUtils.getString(R.string.button_wdkc),R.dimen.spinner_6_length_w);
            styledButton.setEllipsize(TextUtils.TruncateAt.END);
            styledButton.setOnClickListener(v -> onMyCourseClick(v));
        }
        // Every user gets the timetable button. It stops the countdown as soon as the full
        // timetable opens, and on any result it resets the presenter's selected date to today.
        headerBaseView.addStyledButton(SkinUtils.getString(R.string.button_k_biao), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AllMyTimetableActivity.start(getHostActivity2(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (timetablePresenter != null) {
                            ((StuTimetableFragment) timetablePresenter).setSelectedDate(DateUtils.instance.getNowDateString(true));
                        }
                    }
                });
                if (timetablePresenter != null) {
                    ((StuTimetableFragment) timetablePresenter).stopCountdown();
                }
            }
        });

        // Created last, with both flags false and left and right screen margins; the result
        // callback does nothing.
        timetablePresenter = new StuTimetableFragment(getHostActivity(), false, false, MyTimetableActivity::onResultReturned);
        timetablePresenter.attachTo(createFrameContainerWithMargins(ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.full_screen_margin_left),
                0,
                ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.full_screen_margin_right),
                0));
    }

    /**
     * Uses the server clock's current text as the key.
     */
    public static String getCacheKey() {
        return AppBootstrap.appSettings.serverClock.nowText();
    }

    @Override
    protected void onDestroy() {
        // Released before super and set to null so that later callbacks skip the presenter.
        if (this.timetablePresenter != null) {
            this.timetablePresenter.release2();
            this.timetablePresenter = null;
        }
        super.onDestroy();
    }

    /**
     * onRestart calls the presenter's onPause, onResume calls its onDestroy3 and onStop calls its
     * onStart3; the pairing is kept exactly as written.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.timetablePresenter != null) {
            this.timetablePresenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.timetablePresenter != null) {
            this.timetablePresenter.onDestroy3();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.timetablePresenter != null) {
            this.timetablePresenter.onStart3();
        }
    }

    /**
     * Routes a dismiss through onBackPressed, so event 137 is also dispatched.
     */
    @Override
    public void onDismiss2() {
        onBackPressed();
    }

    /**
     * Asks the lesson manager whether a live lesson can start. When it can, it opens the live
     * dialog with the user's display name and the start time in parentheses; when it cannot,
     * nothing is shown.
     */
    private void requestLiveCourse() {
        SurplusLessonManager.getInstance().checkLiveTimeSimple(getHostActivity(), false, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean canLive) {
                if (canLive) {
                    String title = String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s),
                            NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()),
                            "(" + DateUtils.getStartTimeText(true) + ")");
                    LiveNowCourseDialog.show4(getHostActivity(), title);
                }
            }
        });
    }

    private void startLive() {
        requestLiveCourse();
    }
}

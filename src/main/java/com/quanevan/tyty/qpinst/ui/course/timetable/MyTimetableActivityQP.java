/*
 * Portrait "my timetable" screen. After a login check it builds a title header, a filter bar and a
 * StuTimetablePortView presenter, and wires each filter to a presenter call. The course-type menu
 * calls refreshList, the time menu calls setDayIndex with 0, 1 or 2, and the detail button opens
 * AllMyTimetableActivityQP for a result, resetting the presenter to today when it returns. Which
 * controls appear depends on the teacher, assistant and parent roles and on isQiPei(). The field
 * is typed UISubviewBase but cast to StuTimetablePortView at every filter call, so it must remain
 * that class.
 */
package com.quanevan.tyty.qpinst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.user.info.StudentInfoActivity;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import app.lecture.LoginRedirector;
import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;
import resource.SkinUtils;
import telvoria.TimeTableBar;
import ui.subview.UISubviewBase;
import tracking.ClickTracker;

public class MyTimetableActivityQP extends ViewBaseActivity {

    /**
     * Null until setupHeaderMenus runs. The menu handlers cast it without a null check, and they
     * can only fire from controls built in setupHeaderMenus, which also assigns it.
     */
    UISubviewBase timetablePresenter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, MyTimetableActivityQP.class);
        context.startActivity(intent);
    }

    @Override
    protected void resetState() {
        super.resetState();
        // After dispatching the event, stops the presenter's countdown and refresh timer. The null
        // check covers non-portrait builds, where no presenter is ever created.
        AppBootstrap.appRuntime.eventBus.dispatch(42, Boolean.TRUE);
        if (timetablePresenter != null) {
            ((StuTimetablePortView) timetablePresenter).stopCountDown();
            ((StuTimetablePortView) timetablePresenter).stopRefreshTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed login check finishes the activity and returns before any view is built.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }

        // Only portrait builds get the header, filters and presenter. Otherwise the presenter
        // stays null and every guarded lifecycle hook skips it.
        if (AppBootstrap.isPortraitApp()) {
            setupHeaderMenus();
        }
    }

    private void setupHeaderMenus() {
        HeaderBaseView headerBarTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_wdkb), true);
        setHeaderWithBinder(headerBarTitle);
        headerBarTitle.getRightContainer().setVisibility(View.GONE);
        headerBarTitle.centerTitleText();

        TimeTableBar filterBar = new TimeTableBar();
        setOtherHeaderWithProvider(filterBar);

        // 控制筛选按钮
        if (AppBootstrap.userSession.isTeacherRole() && !AppBootstrap.userSession.isAssistantRole()) {
            SheetMenuControllerView courseStatusView = (SheetMenuControllerView) filterBar.timeBar.findViewById(R.id.course_status_view);
            courseStatusView.setVisibility(View.VISIBLE);
            courseStatusView.setTextSize(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t5);

            SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
            // Each item relabels the control and refreshes the list with the matching lecture type
            // (all, teacher or patrol). setDefaultText shows the "all" label before any choice is
            // made.
            builder.addItem(SkinUtils.getString(R.string.button_course_q_bu), v -> selectAllLectures(courseStatusView, v))
                    .addItem(SkinUtils.getString(R.string.button_course_s_ke), v -> selectTeacherLectures(courseStatusView, v))
                    .addItem(SkinUtils.getString(R.string.button_course_x_ke), v -> selectPatrolLectures(courseStatusView, v))
                    .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(-10))
                    .setDefaultText(SkinUtils.getString(R.string.button_course_q_bu))
                    .setKeepSelection(true)
                    .setAnchorWidth(220)
                    .setMaxHeight(SizeUtils.scaleWidth(60))
                    .setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                    .setActivityAndAnchor(getHostActivity(), courseStatusView).showAtDirection(LSPopupContainerPort.eDirection.eBottomLeft);
        }

        // The time filter is shown for every user. Its items come from
        // StuTimetablePortView.sheetMenuTitles, so that array needs at least three entries, and
        // the item order maps to day index 0, 1 and 2.
        AutoLinearLayout timeFilterView = (SheetMenuControllerView) filterBar.timeBar.findViewById(R.id.time_filter_view);
        timeFilterView.setVisibility(View.VISIBLE);

        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        String[] sheetMenuTitles = StuTimetablePortView.sheetMenuTitles;
        builder.addItemWithPrefix(sheetMenuTitles[0], false, v -> onTimeFilterFirst(v))
                .addItemWithPrefix(sheetMenuTitles[1], false, v -> onTimeFilterSecond(v))
                .addItemWithPrefix(sheetMenuTitles[2], false, v -> onTimeFilterThird(v))
                .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(-10))
                .setDefaultText(sheetMenuTitles[0])
                .setKeepSelection(true)
                .setAnchorWidth(220)
                .setMaxHeight(SizeUtils.scaleWidth(50))
                .setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                .setActivityAndAnchor(getHostActivity(), timeFilterView).showAtDirection(LSPopupContainerPort.eDirection.eBottomLeft);

        // The layout-tip button is added only for teachers, and only when isQiPei() is false.
        if (AppBootstrap.userSession.isTeacherRole() && !AppBootstrap.isQiPei()) {
            View courseStyleBtn = filterBar.timeBar.findViewById(R.id.course_style_btn);
            courseStyleBtn.setVisibility(View.VISIBLE);
            courseStyleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    openTipDialog(MyTimetableActivityQP.this);
                }
            });
        }

        // Teachers who are not also parents get the all-course button in the filter bar.
        // Non-teachers instead get a my-course text button in the header that opens their own
        // student info.
        if (AppBootstrap.userSession.isTeacherRole()) {
            if (!AppBootstrap.userSession.isParentRole()) {
                View allCourseBtn = filterBar.timeBar.findViewById(R.id.all_course_btn);
                allCourseBtn.setVisibility(View.VISIBLE);
                allCourseBtn.setOnClickListener(v -> onAllCourseClick(v));
            }
        } else {
            // 我的课程
            View wdkcBtn = headerBarTitle.addTitleTextView(SkinUtils.getString(R.string.button_wdkc), 12);
            wdkcBtn.setOnClickListener(v2 -> onMyCourseClick(v2));
        }

        View detail = filterBar.timeBar.findViewById(R.id.detail);
        detail.setVisibility(View.VISIBLE);
        detail.setOnClickListener(v -> onDetailClick(v));


        // The history entry is shown only when isQiPei() is false.
        if (!AppBootstrap.isQiPei()) {
            // 历史课程入口
            View historyLectureBtn = filterBar.timeBar.findViewById(R.id.history_lecture_container);
            historyLectureBtn.setVisibility(View.VISIBLE);
            historyLectureBtn.setOnClickListener(v -> onHistoryClick(v));
        }


        // 课程表主体
        timetablePresenter = new StuTimetablePortView(getHostActivity(), false);
        // 容器
        FrameLayout cv = createFrameContainerWeighted();
        cv.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        // The presenter is created only after the filter controls that call into it, and its view
        // is placed in a weighted frame below the headers.
        timetablePresenter.createViewIn(cv);
    }

    /**
     * Each course-type handler sets the control label itself before refreshing, so the displayed
     * text matches the lecture type that was requested.
     */
    private void selectPatrolLectures(SheetMenuControllerView courseStatusView, View v) {
        ClickTracker.onClick(v);
        courseStatusView.setText(SkinUtils.getString(R.string.button_course_x_ke));
        ((StuTimetablePortView) timetablePresenter).refreshList(eLiveLectureType.patrolLecture);
    }

    private void selectTeacherLectures(SheetMenuControllerView courseStatusView, View v) {
        ClickTracker.onClick(v);
        courseStatusView.setText(SkinUtils.getString(R.string.button_course_s_ke));
        ((StuTimetablePortView) timetablePresenter).refreshList(eLiveLectureType.teacherLecture);
    }

    private void selectAllLectures(SheetMenuControllerView courseStatusView, View v) {
        ClickTracker.onClick(v);
        courseStatusView.setText(SkinUtils.getString(R.string.button_course_q_bu));
        ((StuTimetablePortView) timetablePresenter).refreshList(eLiveLectureType.all);
    }

    /**
     * The three time handlers differ only in the day index they pass, which equals the position of
     * the chosen title in sheetMenuTitles.
     */
    private void onTimeFilterFirst(View v) {
        ClickTracker.onClick(v);
        ((StuTimetablePortView) timetablePresenter).setDayIndex(0);
    }

    private void onTimeFilterSecond(View v) {
        ClickTracker.onClick(v);
        ((StuTimetablePortView) timetablePresenter).setDayIndex(1);
    }

    private void onTimeFilterThird(View v) {
        ClickTracker.onClick(v);
        ((StuTimetablePortView) timetablePresenter).setDayIndex(2);
    }

    private void onAllCourseClick(View v) {
        ClickTracker.onClick(v);
        MyCourseDetailAcivity.launch(this);
    }

    private void onMyCourseClick(View v) {
        ClickTracker.onClick(v);
        StudentInfoActivity.start(getHostActivity(), AppBootstrap.userSession.profile.userId);
    }

    private void onDetailClick(View v) {
        ClickTracker.onClick(v);

        // Opens the full timetable for a result. Whatever the result code, the return resets the
        // presenter to the current date. The countdown is stopped right after the launch, not in
        // the callback.
        AllMyTimetableActivityQP.startForResult(getHostActivity2(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (timetablePresenter != null) {
                    ((StuTimetablePortView) timetablePresenter).setCurrentDate(DateUtils.instance.getCurrentDate(true));
                }
            }
        });

        if (timetablePresenter != null) {
            ((StuTimetablePortView) timetablePresenter).stopCountDown();
        }
    }

    private void onHistoryClick(View v) {
        ClickTracker.onClick(v);
        if (timetablePresenter != null) {
            ((StuTimetablePortView) timetablePresenter).openHistoryOrRecords();
        }
    }

    /**
     * Static helper that the course-style button's listener uses to open the tip dialog on the
     * given activity.
     */
    static void openTipDialog(MyTimetableActivityQP ma) {
        ma.showTipDialog();
    }

    private void showTipDialog() {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setMessage(SkinUtils.getString(R.string.message_layout_tip_show));
        dialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
        dialog.setGravity(Gravity.LEFT);
        // The confirm button only dismisses the dialog and triggers no other action.
        dialog.setConfirmListener(new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Releasing and clearing the presenter before super.onDestroy turns the guarded lifecycle
     * hooks into no-ops afterwards.
     */
    @Override
    protected void onDestroy() {
        if (timetablePresenter != null) {
            timetablePresenter.release2();
            timetablePresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Presenter hooks follow a fixed mapping: restart calls onPause, resume calls onDestroy3 and
     * stop calls onStart3. Each is skipped when no presenter exists.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (timetablePresenter != null) {
            timetablePresenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timetablePresenter != null) {
            timetablePresenter.onDestroy3();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timetablePresenter != null) {
            timetablePresenter.onStart3();
        }
    }

    /**
     * Dismissal is handled as a back press, so it leaves the screen along the normal back path.
     */
    @Override
    public void onDismiss2() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

/*
 * Shows one lecture's detail in a LessonDetailPage and returns a result to the screen that started
 * it. Both launch methods build the intent from an SLecture and use VersionSwitch to pick either
 * this class or CourseLessonDetailActivity_V. onCreate reads every extra back before initView
 * runs. initView then passes a lecture from the intent straight to onLectureSelected, or asks
 * CourseLessonDetailPresenter to fetch it by id, and the presenter calls onLectureSelected when
 * the load succeeds. The header save button forwards to the page's saveEdits.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

import app.schedule.LessonDetailPage;
import app.version.VersionSwitch;
import app.helper.TimeUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.Arrays;
import java.util.List;

public class CourseLessonDetailActivity_H extends ViewBaseActivity<LectureView, CourseLessonDetailPresenter> implements LectureView {

    /**
     * These key strings match the ones in CourseLessonDetailActivity_V, so an intent built here is
     * read the same way by whichever class launch picks.
     */
    public static String lessonIdKey = "kLessonId";
    public static String canAskLeaveKey = "kCanAskLeave";
    public static String minLimitDurationKey = "kMinLimitDuration";
    public static String canEditKey = "kCanEdit";

    /**
     * Neither launch method here puts these two extras, so unless another caller sets them,
     * onCreate gets null ids and position 0.
     */
    public static String lectureIdsKey = "kLectureIds";
    public static String defPositionKey = "kDefPosition";

    private String lessonId;
    private boolean canAskLeave;
    private SLecture lecture;
    private SCourseArgu courseArgu;

    private LessonDetailPage lessonFragment;
    private HeaderBarTitle header;
    private ColorFiltButton saveButton;
    private String minLimitDuration;
    private boolean canEdit;
    private String[] lectureIds;
    private int defPosition;

    /**
     * canAskLeave is true only when independent leave is allowed, the student's lecture time is
     * still ahead, and the user's status is not already leave. The id is stored as a string, e.g.
     * id 812 becomes "812".
     */
    public static void launch(ActivityResultDispatcher dispatcher, SLecture lecture, boolean canEdit, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(dispatcher.getActivity(), VersionSwitch.pickClassByVersion(CourseLessonDetailActivity_H.class, CourseLessonDetailActivity_V.class));
        intent.putExtra(canEditKey, canEdit);
        AppUtils.putJsonExtra(intent, lecture);
        intent.putExtra(lessonIdKey, lecture.id + "");
        boolean canAskLeave = AppBootstrap.canLeaveIndependently() && TimeUtils.isFutureDateTime(lecture.studentLectureTime) && lecture.lectureUserStatus != eLectureStatus.leave;
        intent.putExtra(canAskLeaveKey, canAskLeave);
        intent.putExtra(minLimitDurationKey, lecture.leaveDuration);
        dispatcher.startForResult(intent, resultCallback);
    }
    /**
     * Same steps as launch, but it also stores courseArgu, which onCreate reads back and passes on
     * to the LessonDetailPage.
     */
    public static void launchWithArgu(ActivityResultDispatcher dispatcher, SLecture lecture, boolean canEdit, SCourseArgu courseArgu,ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(dispatcher.getActivity(), VersionSwitch.pickClassByVersion(CourseLessonDetailActivity_H.class, CourseLessonDetailActivity_V.class));
        intent.putExtra(canEditKey, canEdit);
        AppUtils.putJsonExtra(intent, lecture);
        AppUtils.putJsonExtra(intent, courseArgu);
        intent.putExtra(lessonIdKey, lecture.id + "");
        boolean canAskLeave = AppBootstrap.canLeaveIndependently() && TimeUtils.isFutureDateTime(lecture.studentLectureTime) && lecture.lectureUserStatus != eLectureStatus.leave;
        intent.putExtra(canAskLeaveKey, canAskLeave);
        intent.putExtra(minLimitDurationKey, lecture.leaveDuration);
        dispatcher.startForResult(intent, resultCallback);
    }

    private void initView() {
        header = new HeaderBarTitle(SkinUtils.getString(R.string.title_bjkj));
        setHeaderWithBinder(header);

        // The save button exists only for users with edit right. onSaveClick still checks
        // lessonFragment because the page may not be built yet while the lecture loads.
        if (AppBootstrap.userSession.hasEditRight()) {
            saveButton = header.addStyledButton(SkinUtils.getString(R.string.button_b_cun), R.dimen.spinner_2_length_w);
            saveButton.setOnClickListener(v -> onSaveClick(v));
        }

        // A lecture from the intent is shown at once. Without one, only lessonId is known, and the
        // page is built after the presenter's load succeeds.
        if (lecture == null) {
            presenter.loadLesson(lessonId);
        } else {
            onLectureSelected(lecture);
        }
    }

    @Override
    public void onBackPressed() {
        // Users with edit right always return RESULT_OK, so the caller's callback sees RESULT_OK
        // whether or not they saved.
        if (AppBootstrap.userSession.hasEditRight()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        if (lessonFragment != null) {
            lessonFragment.onShown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lessonId = getIntent().getStringExtra(lessonIdKey);
        canAskLeave = getIntent().getBooleanExtra(canAskLeaveKey, false);
        minLimitDuration = getIntent().getStringExtra(minLimitDurationKey);
        lecture = AppUtils.getJsonExtraByClass(getIntent(), SLecture.class);
        courseArgu = AppUtils.getJsonExtraByClass(getIntent(), SCourseArgu.class);
        // A missing canEdit extra defaults to true, while a missing canAskLeave extra defaults to
        // false.
        canEdit = getIntent().getBooleanExtra(canEditKey, true);
        lectureIds = getIntent().getStringArrayExtra(lectureIdsKey);
        defPosition = getIntent().getIntExtra(defPositionKey, 0);
        // Media setup runs before initView, which may build the page right away.
        AppInitializer.mediaInit.setup(activity, true);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is released and cleared once the activity is gone; onBackPressed and
        // onSaveClick both check it for null.
        if (lessonFragment != null) {
            lessonFragment.release2();
            lessonFragment = null;
        }
    }

    @Override
    public void onLectureSelected(SLecture lecture) {
        this.lecture = lecture;
        List<String> ids = null;
        // Arrays.asList wraps the array as a fixed-size list; with no ids the page gets null.
        if (lectureIds != null) {
            ids = Arrays.asList(lectureIds);
        }
        // Each call builds a new page in a new frame container from the current lecture,
        // defPosition, ids, canEdit and courseArgu.
        lessonFragment = new LessonDetailPage(getHostActivity(), defPosition, ids, this.lecture, canEdit,courseArgu);
        lessonFragment.createViewIn(createFrameContainer());
    }

    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        if (lessonFragment != null) {
            lessonFragment.saveEdits();
        }
    }

    @Override
    protected CourseLessonDetailPresenter createPresenter() {
        return new CourseLessonDetailPresenter();
    }

    @Override
    public void onLectureChanged(SLecture lecture) {
        // Only the stored lecture is replaced; the page that is already built is not rebuilt here.
        this.lecture = lecture;
    }
}

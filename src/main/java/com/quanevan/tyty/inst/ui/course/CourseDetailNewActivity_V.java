/*
 * Shows the details of one lecture, passed in as JSON, and keeps its action buttons in step with
 * the lecture's status. onCreate reads the extras and works out the leave flags, then binds the
 * views, wires the clicks, fills the page with refreshView and starts a one-second timer. Each
 * tick of that timer re-runs refreshLectureStatus, which picks done, not_start or doing from the
 * server clock and lets applyLectureStatus set the labels, visibility and enabled state of the
 * buttons. Clicks then lead to a leave request or a read-only view of an earlier leave, to the
 * live room or the offline teaching flow or book editor, to the remark screens, to the course page
 * and to recorded video playback.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.AskLeaveDialog;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.LeaveCommentResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.common.customView.FlowLayout;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivity;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;

import app.trtc.LiveRoomJoiner;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture2.SurplusLessonManager;

import app.helper.NickNameDisplay;
import app.helper.StringUtils2;
import app.helper.TimeUtils;

import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.device.SizeUtils;

import app.permission.Permissions;

import app.grouprole.GroupRoles;

import lecture.LessonData;

import media.listener.MediaPlayerListenerAdapter;

/**
 * Holds the lecture in the field lecture, which every handler reads. The views are bound once in
 * initView and must exist before initListener, refreshView or the timer touch them.
 */
public class CourseDetailNewActivity_V extends BaseActivity {

    /**
     * Intent key for the lecture id as text. launch writes it with String.valueOf(lecture.id), so
     * onLeaveClick can parse it back to the same number with Long.parseLong.
     */
    public static String lessonIdExtra = "kLessonId";
    /**
     * Intent key for the lecture's leave duration. onCreate reads it back with getStringExtra and
     * passes it unchanged to the leave dialog.
     */
    public static String minLimitDurationExtra = "kMinLimitDuration";
    /**
     * ANDed with a non-empty groupId to decide whether the book screen opened by
     * ShowBooksParameter.edit allows editing.
     */
    protected boolean bookEditable = true;

    private View courseEditView;
    private RoundImageView courseCover;
    private ImageView courseCoverOpw;
    private TextView courseStyle;
    private TextView lessonTitle;
    private TextView courseTitleView;
    private ImageView courseTitleArrow;
    private TextView courseTime;
    private TextView courseClass;
    private TextView teacherName;
    private TextView assistantName;
    private TextView lessonDesc;

    private TextView recordAllow;
    private TextView recordDesc;
    private TextView recordPoint;
    private TextView className;

    private TextView classColor;
    private ImageView classColorImage;

    private TextView classLayout;
    private ImageView classLayoutImage;

    private TextView courseStatus;
    private Button startClassButton;
    private TextView textBookButton;
    private Button leaveButton;

    private TextView recordLiveText;
    private TextView recordPointText;
    private View recordLiveClView;
    private TextView countDownText;

    private FlowLayout recordLiveContainer;
    private View recordLiveLayout;

    private String lessonId;
    private SLecture lecture;
    /**
     * leaveAllowed is set once in onCreate and decides whether the leave button is enabled before
     * a leave exists. lectureFinished is rewritten by each applyLectureStatus call and picks what
     * the start button opens. studentCanAttend gates whether refreshView shows the leave button at
     * all.
     */
    private boolean leaveAllowed,lectureFinished, studentCanAttend;
    private String minLimitDuration;

    /**
     * At most one timer at a time. cancelCountDown nulls it, so repeated cancels do nothing.
     */
    private CountDownTimer countDownTimer;

    /**
     * Runs when the group lookups started in refreshView finish. On success it drops the trailing
     * comma that appendGroupName adds after each title, so "A,B," becomes "A,B". On failure it
     * falls back to the single lecture.groupName.
     */
    private void updateGroupNameText(StringBuilder groupNames, boolean success) {
        if (success) {
            courseClass.setText(groupNames.substring(0, groupNames.toString().length() - 1));
        } else {
            courseClass.setText(lecture.groupName);
        }
    }

    /**
     * Receives results for request code 118, which is registered in initListener. Results that are
     * not an SLecture are ignored. The edited object replaces the field, but the old groupName is
     * copied onto it before refreshView redraws, so the class line keeps its previous text.
     */
    private void onLectureEdited(int requestCode, Object result) {
        if (result instanceof SLecture) {
            String groupName = lecture.groupName;
            lecture = (SLecture) result;
            lecture.groupName = groupName;
            refreshView();
        }
    }

    /**
     * The timer is cancelled before finishing so that no later tick runs refreshLectureStatus on a
     * closing screen.
     */
    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        cancelCountDown();
        finish();
    }

    /**
     * Opens the lesson detail screen. It passes a flag that is true only when the current user is
     * the lecture's teacher and the start is more than 10 whole minutes away.
     */
    private void onLessonDetailClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }
        long millis = DateUtils.getMillisUntilDate(lecture.startTime);
        // Integer division truncates to whole minutes. For example 659,000 ms gives 10, which is
        // not > 10, so the flag is false; 660,000 ms gives 11, so the flag is true.
        long mins = millis / (60 * 1000);
        boolean isMe = Permissions.isCurrentUser(lecture.teacher.userId);
        boolean isStartAfterAdvance = mins > 10;
        CourseLessonDetailActivity_H.launch(getHostActivity().getHostActivity2(), lecture, isMe && isStartAfterAdvance, (requestCode, data) -> {

        });
    }

    /**
     * This listener is attached only for admins; initListener hides the view for everyone else.
     */
    private void onQudmClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }
        openLectureDetail();
    }

    /**
     * Managers go straight to the course page. Others first fetch the arranged course, and the
     * student course screen opens from onArrangedCourseLoaded once the response comes back.
     */
    private void onCourseTitleClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }
        if (canManageLecture()) {
            openCourseDetail();
        } else {
            loadArrangedCourse();
        }
    }

    /**
     * Same routing as a tap on the course title, so the arrow and the title behave the same way.
     */
    private void onCourseArrowClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }
        if (canManageLecture()) {
            openCourseDetail();
        } else {
            loadArrangedCourse();
        }
    }

    private void onBookClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }
        openBookEditor();
    }

    /**
     * Picks one of four paths from canManageLecture and lectureFinished. Finished lectures open
     * RemarkActivity for managers and the web remark detail for everyone else. Unfinished lectures
     * go to enterClassroom for both.
     */
    private void onStartClassClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }
        if (canManageLecture()) {
            if (this.lectureFinished) {
                RemarkActivity.launch(getHostActivity(), lecture);
            } else {
                enterClassroom();
            }
        } else {
            if (this.lectureFinished) {
                openRemarkDetail();
            } else {
                enterClassroom();
            }
        }
    }

    private void onLeaveClick(View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }
        // A user already on leave gets a read-only view of the stored leave comment instead of a
        // new request.
        if (lecture.lectureUserStatus == eLectureStatus.leave) {
            requestLeaveComment();
        } else {
            requestLeave(Long.parseLong(lessonId), minLimitDuration);
        }
    }

    /**
     * index is the position captured when setupRecordButtons built the button, so it matches the
     * same entry in lecture.records.
     */
    private void onRecordClick(int index, View view) {
        ClickTracker.onClick(view);
        String videoUrl = lecture.records.get(index).videoUrl;
        playVideo(videoUrl);
    }

    /**
     * Opens the student course screen only when ErrorHandler reports success. Otherwise the
     * handler's message stands and nothing opens.
     */
    private void onArrangedCourseLoaded(ArrangedCourseResponse resp, Exception e) {
        getHostActivity().dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.message_tst_get_arranged_lectured_info))) {
            SArrangedCourse course = resp.course;
            CourseDetailStudentActivityV2.start(getHostActivity(), course, AppBootstrap.userSession.profile.userId);
        }
    }

    /**
     * Converts the span that DateUtils.getMillisBetween returns for server time and endTime into
     * whole minutes and tests for 30 or more. For example 1,799,999 ms gives 29 and false;
     * 1,800,000 ms gives 30 and true.
     */
    private boolean isEndedOver30Min(String endTime) {
        long millis = DateUtils.getMillisBetween(getServerTime(), endTime);
        return (millis / 60_000) >= 30;
    }

    /**
     * Managers of an offline series course fetch the lesson data first and continue in
     * onTeachFlowSelected. Every other case opens the book screen. Its first flag is true only
     * when the lecture has a group and bookEditable is set; its second flag is true for managers
     * or when the lecture has editable content.
     */
    private void openBookEditor() {
        if (canManageLecture() && lecture.isOffline() && isSeriesCourse()) {
            LectureDataManager.getInstance().fetchLessonData(getHostActivity(), lecture.courseId + "", lecture.lessonIndex + "", this::onTeachFlowSelected);
        } else {
            ShowBooksParameter.edit(getHostActivity(), lecture, !StringUtils2.isEmpty(lecture.groupId) && bookEditable, canManageLecture() || lecture.hasEditContent);
        }
    }

    /**
     * If no lesson data came back, nothing opens. The teaching flow is always opened with the
     * read-only flag set.
     */
    private void onTeachFlowSelected(LessonData lessonData) {
        if (lessonData == null) return;
        boolean bookReadOnly = true;
        TeachFlowActivity.startWithExtras(getHostActivity(), lecture.id + "", lecture.courseId + "", lecture.sourceCourseId,bookReadOnly);
    }

    /**
     * Does nothing for online lectures. For an offline lecture it repeats the manager and series
     * test; when that test fails, openBookEditor falls through to the book screen.
     */
    private void handleOfflineLecture(SLecture lecture) {
        if (lecture.isOffline()) {
            if (canManageLecture() && isSeriesCourse()) {
                LectureDataManager.getInstance().fetchLessonData(getHostActivity(), lecture.courseId + "", lecture.lessonIndex + "", lessonData -> {
                    openTeachFlowFor(lecture, lessonData);
                });
            } else {
                openBookEditor();
            }
        }
    }

    /**
     * Same as onTeachFlowSelected but for the lecture passed in, which handleOfflineLecture
     * captures in its lambda.
     */
    private void openTeachFlowFor(SLecture lecture, LessonData lessonData) {
        if (lessonData == null) return;
        boolean bookReadOnly = true;
        TeachFlowActivity.startWithExtras(getHostActivity(), lecture.id + "", lecture.courseId + "", lecture.sourceCourseId, bookReadOnly);
    }

    private void openCourseDetail() {
        CourseDetailActivity.start(getHostActivity(), lecture.courseId);
    }

    /**
     * The response is handled in onArrangedCourseLoaded.
     */
    private void loadArrangedCourse() {
        ServiceRegistry.ticketService.getArrangedCourses(lecture.courseId, this::onArrangedCourseLoaded);
    }

    private void openLectureDetail() {
        LectureDetailActivity.start(getHostActivity(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
    }

    private void openRemarkDetail() {
        if (lecture != null) {
            // The first flag passed on is true for every lecture type except offline and
            // one_to_one_live.
            boolean notOfflineNorOneToOne = lecture.lectureType != eLectureType.offline && lecture.lectureType != eLectureType.one_to_one_live;
            MyProfile profile = AppBootstrap.userSession.profile;
            RemarkDetailWebActivity.start(getHostActivity(), notOfflineNorOneToOne, profile.userId, profile.nickname, lecture.courseTitle, String.valueOf(lecture.id), lecture.lessonIndex);
        }
    }

    private void playVideo(String videoUrl) {
        TxVideoPLayerActivity.startWithUrl(getHostActivity(), videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    /**
     * Writes the time left, formatted by DateUtils.formatDuration, into the countdown text and
     * shows it. applyLectureStatus calls this on every tick while a lecture starts later the same
     * day.
     */
    private void showCountDown(long millis) {
        countDownText.setVisibility(View.VISIBLE);
        countDownText.setText(DateUtils.formatDuration(CourseDetailNewActivity_V.this, millis));
    }

    private void hideCountDown(boolean remarkEnabled) {
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Entry point for other screens. The lecture is sent as a JSON extra and its id and
     * leaveDuration as separate extras, and onResult receives the outcome. onLeaveResult sets
     * RESULT_OK after a successful leave.
     */
    public static void launch(ActivityResultDispatcher activityResultDispatcher, SLecture lecture, ActivityResultDispatcher.ResultCallback onResult) {
        Intent intent = new Intent(activityResultDispatcher.getActivity(), CourseDetailNewActivity_V.class);
        IntentUtils.putJsonExtra(intent, lecture);
        intent.putExtra(lessonIdExtra, String.valueOf(lecture.id));
        intent.putExtra(minLimitDurationExtra,lecture.leaveDuration);
        activityResultDispatcher.startForResult(intent, onResult);
    }

    /**
     * Derives the status to show. An online lecture the server marks doing becomes done once
     * isEndedOver30Min holds, and an online done stays done. Every other case, offline lectures
     * included, is decided by time alone: an endTime before server now gives done, anything else
     * gives not_start. The doing status therefore only reaches applyLectureStatus for online
     * lectures.
     */
    private void refreshLectureStatus(boolean isLectureManageable) {
        String now = getServerTime();
        boolean leave = lecture.lectureUserStatus == eLectureStatus.leave;
        // A user who may ask for leave and is already on leave sees the leave-state label on every
        // refresh.
        if (Permissions.canAskLeave(lecture.teacher.userId) && leave) {
            updateLeaveButton(true);
        }
        if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {
            boolean isFinishedByOver30Minutes = isEndedOver30Min(lecture.endTime);
            eLectureStatus status = eLectureStatus.doing;
            if (isFinishedByOver30Minutes) {
                status = eLectureStatus.done;
            }
            applyLectureStatus(status, isLectureManageable);
        } else if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
            applyLectureStatus(eLectureStatus.done, isLectureManageable);
        } else if (DateUtils.dateTimeFormatter.isBefore(lecture.endTime, now)) {
            applyLectureStatus(eLectureStatus.done, isLectureManageable);
        } else {
            applyLectureStatus(eLectureStatus.not_start, isLectureManageable);
        }

    }

    /**
     * Always shows the button when it exists. It is greyed to 60% and made unclickable only when
     * leave is not allowed and none exists yet, so an existing leave stays tappable to view its
     * comment.
     */
    private void updateLeaveButton(boolean leave) {
        if (leaveButton != null) {
            leaveButton.setVisibility(View.VISIBLE);
            if (!leaveAllowed && !leave) {
                leaveButton.setClickable(false);
                leaveButton.setAlpha(0.6f);
            } else {
                leaveButton.setClickable(true);
                leaveButton.setAlpha(1.0f);
            }
            leaveButton.setText(leave ? SkinUtils.getString(R.string.description_already_leave) : SkinUtils.getString(R.string.description_q_jia));
        }
    }

    /**
     * In the QiPei build, managers are users with manage permission or the lecture's own teacher.
     * In any other build only admins count.
     */
    private boolean canManageLecture() {
        if (AppBootstrap.isQiPei()) {
            return Permissions.hasManagePermission() || AppBootstrap.userSession.isTeacherOf(lecture.teacher.userId);
        } else {
            return AppBootstrap.userSession.isAdmin();
        }
    }

    private boolean isSeriesCourse() {
        return lecture.getOpenType() == eCourseOpenType.seriesCourses;
    }

    /**
     * Resets the book button label and shows it, then lets the status branch override labels,
     * visibility and enabled state. Afterwards it restyles the book button when it ends up shown
     * alone.
     */
    private void applyLectureStatus(eLectureStatus status, boolean isManageable) {
        textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
        textBookButton.setVisibility(View.VISIBLE);

        // refreshLectureStatus never passes null. A null status here just resets to the unfinished
        // state with no countdown.
        if (status == null) {
            cancelCountDown();
            lectureFinished = false;
            hideCountDown(false);
            startClassButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_ljsk));
        } else {
            switch (status) {
                case done:
                    // Marks the lecture finished so the start button opens the remark screens.
                    // setBookButtonState hides the start button here, but the landscape app shows
                    // it again below.
                    lectureFinished = true;
                    cancelCountDown();
                    courseStatus.setText(SkinUtils.getString(R.string.description_yjs));
                    courseStatus.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                    setBookButtonState(View.GONE);
                    if (isManageable) {
                        textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
                        startClassButton.setText(SkinUtils.getString(R.string.button_qdp));
                    } else {
                        textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
                        startClassButton.setText(SkinUtils.getString(R.string.button_ktbg));
                    }
                    startClassButton.setVisibility(AppBootstrap.isLandscapeApp() ? View.VISIBLE : View.GONE);
                    hideCountDown(true);
                    break;
                case not_start:
                    lectureFinished = false;
                    // Besides the leave-permission check, the leave button shows only while
                    // leaveAllowed still holds from onCreate.
                    if (Permissions.canAskLeave(lecture.teacher.userId) && leaveAllowed) {
                        leaveButton.setVisibility(View.VISIBLE);
                    }
                    if (isManageable) {
                        textBookButton.setText(SkinUtils.getString(R.string.button_course_b_ke));
                        startClassButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_ljsk));
                    } else {
                        textBookButton.setText(SkinUtils.getString(R.string.button_yu_x));
                        startClassButton.setText(SkinUtils.getString(R.string.button_ljsk));
                    }
                    String now = getServerTime();
                    // This block only applies before the start time and only to online lectures.
                    // Managers may start at any time on the start day. Others can tap only in the
                    // last 10 minutes (600,000 ms): 540,000 ms left enables the button, 660,000 ms
                    // leaves it greyed. The portrait app hides the button instead of greying it.
                    if (DateUtils.dateTimeFormatter.isBefore(now, lecture.startTime)) {
                        boolean isToday = LectureCardHelper.isTodayByDate(lecture.startTime);
                        long millis = DateUtils.getMillisUntilDate(lecture.startTime);
                        if (lecture.isOnline()) {
                            if (isManageable) {
                                if (isToday) {
                                    startClassButton.setClickable(true);
                                    startClassButton.setAlpha(1.0f);
                                } else {
                                    startClassButton.setClickable(false);
                                    startClassButton.setAlpha(0.6f);
                                }
                                if (AppBootstrap.isPortraitApp()) {
                                    startClassButton.setVisibility(isToday ? View.VISIBLE : View.GONE);
                                }
                            } else {
                                if (millis <= 10 * 60 * 1000) {
                                    startClassButton.setClickable(true);
                                    startClassButton.setAlpha(1.0f);
                                } else {
                                    startClassButton.setClickable(false);
                                    startClassButton.setAlpha(0.6f);
                                }
                                if (AppBootstrap.isPortraitApp()) {
                                    startClassButton.setVisibility(millis <= 10 * 60 * 1000 ? View.VISIBLE : View.GONE);
                                }
                            }
                            // Counts down only when the start is today. Later days show the
                            // not-started label with no countdown.
                            if (isToday) {
                                showCountDown(DateUtils.getMillisUntilDate(lecture.startTime));
                            } else {
                                cancelCountDown();
                                courseStatus.setText(SkinUtils.getString(R.string.description_wks));
                                courseStatus.setTextColor(SkinUtils.getColor(R.color.ls_new_color_yellow));
                                hideCountDown(true);
                            }
                        }
                    } else {
                        // Here the start time has passed and, because refreshLectureStatus
                        // returned not_start, the end time has not, so the countdown is removed.
                        cancelCountDown();
                        countDownText.setVisibility(View.GONE);
                        textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
                    }
                    // Offline lectures never count down. If the server already marks them done
                    // they get the finished label; otherwise the start button is hidden and only
                    // the book button remains.
                    if (lecture.isOffline()) {
                        cancelCountDown();
                        if (lecture.lectureStatus == eLectureStatus.done) {
                            courseStatus.setText(SkinUtils.getString(R.string.description_yjs));
                            courseStatus.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                            hideCountDown(true);
                        } else {
                            hideCountDown(false);
                            startClassButton.setVisibility(View.GONE);
                            textBookButton.setVisibility(View.VISIBLE);
                        }
                    }

                    //线下系列课程的编辑逻辑
                    if (canManageLecture() && lecture.isOffline() && isSeriesCourse()) {
                        // This runs after the offline block above and overrides it: managers get
                        // an enabled start button again. Through onStartClassClick and
                        // handleOfflineLecture, that button opens the teaching flow.
                        textBookButton.setVisibility(View.GONE);
                        startClassButton.setVisibility(View.VISIBLE);
                        startClassButton.setClickable(true);
                        startClassButton.setAlpha(1f);
                        startClassButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_ljsk));
                    }
                    break;
                case doing:
                    // A live lecture under way shows no countdown. In the QiPei build,
                    // non-managers lose the start button.
                    cancelCountDown();
                    lectureFinished = false;
                    courseStatus.setText(SkinUtils.getString(R.string.description_zzsk));
                    courseStatus.setTextColor(SkinUtils.getColor(R.color.ls_new_color_green));
                    hideCountDown(true);
                    if (isManageable) {
                        startClassButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_ljsk));
                    } else {
                        startClassButton.setText(SkinUtils.getString(R.string.button_ktbg));
                        if (AppBootstrap.isQiPei()) {
                            startClassButton.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
        // When the book button ends up alone, it gets the solid style.
        if (textBookButton.getVisibility() == View.VISIBLE && startClassButton.getVisibility() == View.GONE) {
            setBookButtonState(View.GONE);
        }
    }

    /**
     * Despite its name, the argument sets the start button's visibility. The book button is
     * outlined in the theme colour when the start button shows and solid with white text when it
     * does not.
     */
    private void setBookButtonState(int visible) {
        startClassButton.setVisibility(visible);
        if (visible == View.VISIBLE) {
            SkinUtils.setViewBackground(textBookButton, R.drawable.ls_qp_shape_stroke_radius_10px);
            textBookButton.setTextColor(SkinUtils.getColor(R.color.ls_new_color_theme));
        } else {
            SkinUtils.setViewBackground(textBookButton, R.drawable.ls_qp_shape_solid_radius_10);
            textBookButton.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        }
    }

    /**
     * Must run after initView, since it uses the bound fields. It also writes the course title
     * text it makes clickable.
     */
    private void initListener() {
        // Edited-lecture results come back under request code 118 and reach onLectureEdited.
        registerCallback(118, this::onLectureEdited);
        findView2(R.id.header_base_btn).setOnClickListener(this::onBackClick);
        courseEditView.setOnClickListener(this::onLessonDetailClick);
        if (AppBootstrap.userSession.isAdmin()) {
            findView2(R.id.tv_qudm).setOnClickListener(this::onQudmClick);
        } else {
            findView2(R.id.tv_qudm).setVisibility(View.GONE);
        }
        courseTitleView.setText(lecture.courseTitle);
        courseTitleView.setOnClickListener(this::onCourseTitleClick);
        courseTitleArrow.setOnClickListener(this::onCourseArrowClick);
        textBookButton.setOnClickListener(this::onBookClick);
        startClassButton.setOnClickListener(this::onStartClassClick);
        leaveButton.setOnClickListener(this::onLeaveClick);
    }

    /**
     * Binds every view field to the portrait layout. All later methods assume these fields are
     * set.
     */
    private void initView() {
        courseEditView = findView2(R.id.course_detail_edit);
        courseCover = (RoundImageView) findView2(R.id.course_cover);
        courseCoverOpw = (ImageView) findView2(R.id.course_cover_opw);
        courseStyle = (TextView) findView2(R.id.course_style);
        lessonTitle = (TextView) findView2(R.id.lesson_title);
        courseTitleView = (TextView) findView2(R.id.tv_course);
        courseTitleArrow = (ImageView) findView2(R.id.img_course_title_arrow);
        courseTime = (TextView) findView2(R.id.course_time);
        courseClass = (TextView) findView2(R.id.course_class);
        teacherName = (TextView) findView2(R.id.tv_teacher_name);
        assistantName = (TextView) findView2(R.id.tv_teacher_assistant_name);
        lessonDesc = (TextView) findView2(R.id.et_desc_lesson);
        recordAllow = (TextView) findView2(R.id.tv_record_allow);
        recordDesc = (TextView) findView2(R.id.tv_record_des);
        recordPoint = (TextView) findView2(R.id.record_point);
        className = (TextView) findView2(R.id.class_name_tv);

        classColor = (TextView) findView2(R.id.class_color);
        classColorImage = (ImageView) findView2(R.id.img_class_color);

        classLayout = (TextView) findView2(R.id.class_layout);
        classLayoutImage = (ImageView) findView2(R.id.img_class_layout);

        courseStatus = (TextView) findView2(R.id.course_status);
        startClassButton = (Button) findView2(R.id.button_start_class);
        textBookButton = (TextView) findView2(R.id.button_text_book);
        leaveButton = (Button) findView2(R.id.button_leave);

        recordLiveText = (TextView) findView2(R.id.tv_record_live);
        recordPointText = (TextView) findView2(R.id.record_point);
        recordLiveClView = findView2(R.id.cl_record_live);
        countDownText = (TextView) findView2(R.id.time_count_down_tv);
        className.setText(SkinUtils.getString(R.string.description_class_sub));

        recordLiveContainer = (FlowLayout) findView2(R.id.record_live_container);
        recordLiveLayout = findView2(R.id.record_live_layout);
    }

    /**
     * Offline lectures go to the teaching flow or book screen; all others go to the live room.
     */
    private void enterClassroom() {
        if (lecture.isOffline()) {
            handleOfflineLecture(lecture);
        } else {
            enterLiveRoom(lecture);
        }
    }

    /**
     * Checks run in order: device live support, whether the lecture already counts as finished,
     * the institution's live ban, and the live-time check from SurplusLessonManager. The room is
     * joined only when every check passes.
     */
    private void enterLiveRoom(SLecture lecture) {
        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastById(R.string.message_tst_current_device_not_support_live);
            return;
        }
        boolean finished = false;
        if (lecture != null) {
            // Finished means the server status is done, or it is doing and past the 30-minute
            // mark. A finished lecture opens nothing here.
            if (lecture.lectureStatus == eLectureStatus.done ||
                    (lecture.lectureStatus == eLectureStatus.doing && isEndedOver30Min(lecture.endTime))) {
                finished = true;
            }
        }
        if (!finished) {
            if (!AppBootstrap.appRuntime.liveSupported) {
                showLongToastById(R.string.message_tst_current_device_not_support_live);
                return;
            } else {
                if (AppBootstrap.userSession.institution.hasProhibitLive) {
                    showLongToastById(R.string.description_xxdzbgnygt);
                    return;
                }
                if (lecture == null)
                    return;
                //检查直播课次
                SurplusLessonManager.getInstance().checkLiveTimeSimple(getHostActivity(), false, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            //直播
                            LiveRoomJoiner.startLiveJoin(CourseDetailNewActivity_V.this.getHostActivity(), lecture, (requestCode, data) -> {

                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the page from the lecture field and is called again after an edit. The leave button
     * stays only for users who may ask for leave while studentCanAttend is true. The cover, type
     * badge, title, time, class, teachers, description and live settings follow, with public
     * courses resolving class names from their group ids.
     */
    private void refreshView() {
        setupRecordButtons();
        if (!Permissions.canAskLeave(lecture.teacher.userId)) {
            leaveButton.setVisibility(View.GONE);
        } else {
            if (studentCanAttend) {
                updateLeaveButton(false);
            } else {
                leaveButton.setVisibility(View.GONE);
            }
        }
        if (Permissions.isCurrentUser(lecture.teacher.userId)) {
            courseEditView.setVisibility(View.VISIBLE);
        }
        // Series courses use a separate cover view with its own error image and backdrop. Other
        // courses use the rounded cover cropped to fill.
        if (isSeriesCourse()) {
            courseCover.setVisibility(View.GONE);
            courseCoverOpw.setVisibility(View.VISIBLE);
            AppBootstrap.contentObserver.display(lecture.snapshotUrl, courseCoverOpw, R.drawable.img_opw_book_error);
            SkinUtils.setViewBackground(courseCoverOpw, R.drawable.ls_course_opw_course_bg_cover_phone);
        } else {
            courseCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            courseCover.setBackground(null);
            AppBootstrap.contentObserver.display(lecture.snapshotUrl, courseCover, R.drawable.ls_course_default_bg_portrait);
        }
        courseStyle.setText(IntentUtils.getLectureTypeLabel(lecture.lectureType));
        if (lecture.lectureType.isOffline()) {
            SkinUtils.setTextColor(courseStyle, R.color.ls_color_theme);
            courseStyle.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_today_offline_schedule));
        } else {
            SkinUtils.setTextColor(courseStyle, R.color.ls_orange_color_ff9c00);
            courseStyle.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_today_live_schedule));
        }
        // In the portrait app a smartClassroom lecture shows the course title in an extra view
        // above the lesson title. Elsewhere a missing lesson title falls back to the course title.
        if (AppBootstrap.isPortraitApp() && lecture.lectureType == eLectureType.smartClassroom) {
            TextView lessonTitleTv = (TextView) findView2(R.id.lesson_title_stub);
            lessonTitleTv.setVisibility(View.VISIBLE);
            lessonTitleTv.setText(lecture.courseTitle);
            lessonTitle.setText(lecture.title);
        } else {
            lessonTitle.setText(!TextUtils.isEmpty(lecture.title) ? lecture.title : lecture.courseTitle);
        }
        // Builds the date with the yyyy/MM/dd pattern, followed by the start and end times joined
        // with a hyphen.
        String time = DateUtils.dateOnlyFormatter.format(lecture.startTime, "yyyy/MM/dd") + " " + LectureCardHelper.formatDisplayTime(lecture.startTime) + "-" + LectureCardHelper.formatDisplayTime(lecture.endTime);
        courseTime.setText(time);
        //匹配公共课的string
        if (lecture.lectureType == eLectureType.public_course && lecture.groupIds != null && lecture.groupIds.size() > 0) {
            // Starts one lookup and one wait handle per group id. Titles are appended as each
            // response callback runs, and the finish callback hands the result to
            // updateGroupNameText.
            TaskWaiter taskWaiter = new TaskWaiter("groupInfo");
            StringBuilder groupNames = new StringBuilder();
            for (int i = 0; i < lecture.groupIds.size(); i++) {
                BooleanFinishListener waiter = taskWaiter.newWaitHandle("groupId:" + lecture.groupIds.get(i));
                ServiceRegistry.bannerService.getGroupByPath(lecture.groupIds.get(i), (resp, e) -> {
                    appendGroupName(groupNames, waiter, resp, e);
                });
            }
            taskWaiter.setFinishCallback(success -> {
                updateGroupNameText(groupNames, success);
            });
        } else {
            courseClass.setText(lecture.groupName);
        }
        SUser user = null;
        // The foreign teacher is shown for foreign_teacher_offline lectures when one is set;
        // otherwise the regular teacher is shown.
        if (this.lecture.lectureType == eLectureType.foreign_teacher_offline && this.lecture.foreignTeacher != null) {
            user = this.lecture.foreignTeacher;
        } else {
            user = lecture.teacher;
        }
        this.teacherName.setText(SkinUtils.getString(R.string.description_zjls_sub) + NickNameDisplay.userDisplayName(user));
        if (lecture.assistant != null) {
            assistantName.setVisibility(View.VISIBLE);
            assistantName.setText(SkinUtils.getString(R.string.description_assistteacher_sub) + NickNameDisplay.userDisplayName(lecture.assistant));
        }
        String description = TextUtils.isEmpty(lecture.description) ? SkinUtils.getString(R.string.description_zwjj) : lecture.description;
        lessonDesc.setText(description);
        // The record, colour and layout rows appear only for online lectures when the record
        // setting is enabled; otherwise all of them are hidden.
        if (lecture.isOnline() && Permissions.isRecordSettingEnabled()) {
            recordAllow.setText(SkinUtils.getString(R.string.description_lzhf_sub) +
                    SkinUtils.getString(lecture.needRecord ? R.string.description_shi : R.string.description_fou));
            recordDesc.setText(SkinUtils.getString(R.string.description_star_zhu) +
                    SkinUtils.getString(R.string.description_dkzbzbzclzxysy));
            // The record note is shown only for public courses.
            recordDesc.setVisibility(lecture.lectureType != eLectureType.public_course ? View.GONE : View.VISIBLE);
            recordPointText.setTextColor(SkinUtils.getColor(lecture.needRecord ? R.color.ls_color_theme : R.color.ls_color_light));

            classColor.setText(SkinUtils.getString(R.string.description_jsps_sub) +
                    SkinUtils.getString(LectureCardHelper.getColorTypeLabel(lecture.classColorType)));
            classColorImage.setImageDrawable(SkinUtils.getDrawable((lecture.classColorType == eClassColorType.standard) ? R.drawable.bg_img_live_phone : R.drawable.bg_live_cartoon));
            if (lecture.lectureType == eLectureType.one_to_many_live) {
                classLayout.setText(SkinUtils.getString(R.string.description_jsbj_sub) +
                        SkinUtils.getString(LectureCardHelper.getLayoutTypeLabel(lecture.classLayoutType)));
                // Kept as the image when classLayoutType matches none of the cases below.
                int imageResId = R.drawable.img_live_video_set_top;
                switch (lecture.classLayoutType) {
                    case top:
                        imageResId = R.drawable.img_live_video_set_top_qp;
                        break;
                    case list:
                        imageResId = R.drawable.img_live_multiplayer_mode_qp;
                        break;
                    case around:
                        imageResId = R.drawable.img_live_surrounded_by_video_qp;
                        break;
                    case speaker:
                        imageResId = R.drawable.img_live_master_model_qp;
                        break;
                    case video:
                        imageResId = R.drawable.img_live_all_video_qp;
                        break;
                }
                SkinUtils.setImageResource(classLayoutImage, imageResId);
            } else {
                classLayout.setVisibility(View.GONE);
                classLayoutImage.setVisibility(View.GONE);
            }
        } else {
            recordAllow.setVisibility(View.GONE);
            recordDesc.setVisibility(View.GONE);
            recordPoint.setVisibility(View.GONE);
            classColor.setVisibility(View.GONE);
            classColorImage.setVisibility(View.GONE);
            classLayout.setVisibility(View.GONE);
            classLayoutImage.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the leave dialog for this lesson; a confirmed request continues in submitLeave.
     */
    private void requestLeave(long lessonId, String minLimitDuration) {
        LectureCardHelper.showLeaveDialog(getHostActivity(), lessonId,minLimitDuration, this::submitLeave);
    }

    private void requestLeaveComment() {
        showLoadingOnUi();
        ServiceRegistry.ticketService.getLeaveComment(String.valueOf(lecture.id), AppBootstrap.userSession.profile.userId, this::onLeaveCommentLoaded);
    }

    /**
     * On success the lecture is marked as on leave locally, RESULT_OK tells the launching screen
     * that something changed, and the button switches to its leave state. On failure only the
     * loading indicator is removed.
     */
    private void onLeaveResult(boolean success){
        dismissLoading();
        if (success) {
            lecture.lectureUserStatus = eLectureStatus.leave;
            setResult(Activity.RESULT_OK);
            ToastUtils.showSuccessToast(this, R.string.description_q_jia);
            updateLeaveButton(true);
        }

    }

    private void submitLeave(SLectureLeaveArgu argu) {
        showLoadingOnUi();
        LectureCardHelper.submitLeaveWithoutHandler(argu, this::onLeaveResult);
    }

    /**
     * Opens the comment dialog only when ErrorHandler reports success.
     */
    private void onLeaveCommentLoaded(LeaveCommentResponse resp, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            showLeaveComment(resp.comment);
        }
    }

    /**
     * Shows the stored reason in a non-editable dialog. Confirm and cancel both just dismiss it.
     */
    private void showLeaveComment(String comment) {
        AskLeaveDialog dialog = new AskLeaveDialog(getHostActivity());
        dialog.setReason(comment);
        dialog.setEditable(false);
        dialog.setConfirmText(SkinUtils.getString(R.string.button_g_bi));
        dialog.setHideConfirm(false);

        dialog.setListener(new AskLeaveDialog.AskLeaveListener() {

            @Override
            public void onConfirm(String reason) {
                dialog.dismiss();
            }


            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each successful lookup appends the title plus a comma and reports true. A failed one appends
     * nothing and reports false.
     */
    private void appendGroupName(StringBuilder stringBuilder, BooleanFinishListener waiter, GetGroupResponse resp, Exception e) {
        if (ErrorHandler.handleError(getHostActivity(), resp, e)) {
            stringBuilder.append(resp.group.title);
            stringBuilder.append(",");
            waiter.onFinish(true);
        } else {
            waiter.onFinish(false);
        }
    }

    /**
     * Replaces any running timer with one lasting 24 hours that ticks every second. Each tick
     * re-checks permissions and status while the host activity is alive. After 24 hours the timer
     * ends and the status stops refreshing.
     */
    protected void startCountDown() {
        cancelCountDown();
        countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getHostActivity() != null && getHostActivity().isActivityAlive()) {
                    refreshLectureStatus(canManageLecture());
                }
            }

            @Override
            public void onFinish() {
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }

    /**
     * Public so outside callers can stop the ticks. Back navigation, onDestroy and the status
     * branches that drop the countdown also call it.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelCountDown();
    }

    /**
     * The extras must be read before initView because later steps use lecture. The view steps then
     * run in order: bind, wire, fill, start ticking.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lessonId = getIntent().getStringExtra(lessonIdExtra);
        minLimitDuration = getIntent().getStringExtra(minLimitDurationExtra);
        this.lecture = IntentUtils.getJsonExtraByClass(getIntent(), SLecture.class);
        studentCanAttend = AppBootstrap.canLeaveIndependently();
        // leaveAllowed is true only when the user may attend, studentLectureTime is still in the
        // future, and the user is not already on leave. For example, a lecture whose student time
        // has passed leaves the button greyed until a leave exists.
        leaveAllowed = studentCanAttend ? TimeUtils.isFutureDateTime(this.lecture.studentLectureTime) : false;
        leaveAllowed  = leaveAllowed && lecture.lectureUserStatus != eLectureStatus.leave;
        setContentView(R.layout.activity_course_detail_new_port);
        initView();
        initListener();
        refreshView();
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }

    /**
     * Record buttons need the lecture to count as finished (done, or any status other than
     * not_start once past the 30-minute mark), device live support and recorded video. Otherwise
     * the whole record section is hidden.
     */
    public void setupRecordButtons() {
        boolean isNew = false;
        if (lecture != null) {
            if (lecture.lectureStatus == eLectureStatus.done ||
                    (lecture.lectureStatus != eLectureStatus.not_start && isEndedOver30Min(lecture.endTime))) {
                isNew = true;
            }
        }
        if (!AppBootstrap.appRuntime.liveSupported || !isNew || !lecture.hasRecordVideo()) {
            recordLiveLayout.setVisibility(View.GONE);
            return;
        }
        // Adds one button per record, labelled with a prefix and a 1-based number. buttonIndex is
        // a per-iteration copy that the click lambda captures.
        for (int i = 0; i < lecture.records.size(); i++) {
            TextView button = new TextView(getApplicationContext());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleWidth(28));
            button.setText(SkinUtils.getString(R.string.description_hf) + (i + 1));
            button.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            button.setGravity(Gravity.CENTER);

            int buttonIndex = i;
            button.setOnClickListener(v -> {
                onRecordClick(buttonIndex, v);
            });
            SkinUtils.setViewBackground(button, R.drawable.ls_bg_today_schedule_button);
            // Width and height are scaled from fixed design sizes by SizeUtils.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(148), SizeUtils.scaleWidth(60));
            recordLiveContainer.addView(button, layoutParams);
        }
    }

    /**
     * Status and timing checks use this server clock text rather than the device clock.
     */
    public String getServerTime() {
        return AppBootstrap.appSettings.serverClock.nowText();
    }
}

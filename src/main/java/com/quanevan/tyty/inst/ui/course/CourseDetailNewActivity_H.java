/*
 * Shows one lecture's details and runs the buttons a teacher, admin or student uses on it: start
 * or join the class, open lecture books, ask for leave, play recordings and open the course, class
 * or remark pages. The SLecture arrives as a JSON intent extra and is held in the lecture field.
 * refreshView fills the static labels from it, while a one-second CountDownTimer calls
 * updateStatus, which recomputes the lecture status and relabels the action buttons until some
 * branch cancels the timer. hasEditRight decides most branches and is evaluated again on each
 * call. Presenter results come back through the ArrangedCourseView methods, and a registered
 * callback swaps in a new lecture and redraws.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.AskLeaveDialog;
import app.grouprole.GroupRoles;
import app.helper.NickNameDisplay;
import app.helper.StringUtils2;
import app.helper.TimeUtils;
import app.lecture2.SurplusLessonManager;
import app.permission.Permissions;
import app.trtc.LiveRoomJoiner;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import lecture.LessonData;
import tracking.ClickTracker;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;

import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.LectureBooksResponse;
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
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivity;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseMVPActivity with CourseDetailNewActivityPresenter and serves as its
 * ArrangedCourseView. The presenter is created in createPresenter and reached through the
 * inherited presenter field.
 */
@Deprecated
public class CourseDetailNewActivity_H extends BaseMVPActivity<ArrangedCourseView, CourseDetailNewActivityPresenter> implements ArrangedCourseView {

    /**
     * Intent extra key for the lesson id string. onLeaveClick parses it with Long.parseLong, so it
     * must hold a decimal long whenever leave is requested.
     */
    public static String lessonIdKey = "kLessonId";
    /**
     * Intent extra key for the minimum leave duration, which is passed unchanged to
     * LectureCardHelper.showLeaveDialog.
     */
    public static String minLimitDurationKey = "kMinLimitDuration";
    /**
     * Gate for the book editor. openEditBooks ANDs it with a non-empty groupId. It is protected,
     * so subclasses can set it before books open.
     */
    protected boolean editable = true;
    private String lessonId;
    private String minLimitDuration;
    private SLecture lecture;
    private TextView editView;
    private RoundImageView coverImage;
    private ImageView coverOpwImage;
    private TextView styleText;
    private TextView lessonTitleText;
    private TextView timeText;
    private TextView classText;
    private ImageView classArrow;
    private TextView teacherNameText;
    private TextView assistantNameText;
    private AutoLinearLayout assistantLayout;
    private ImageView teacherImage;
    private ImageView assistantImage;
    private TextView courseTitleText;
    private EditText descEdit;

    private TextView recordAllowText;
    private TextView recordDesText;
    private TextView recordPointText;
    private TextView classColorText;
    private ImageView classColorImage;
    private TextView classLayoutText;
    private ImageView classLayoutImage;

    private TextView statusText;
    private ImageView courseTitleArrow;
    private Button startClassButton;
    private Button enterClassButton;
    private Button textBookButton;
    private Button leaveButton;
    /**
     * Set true only by the done branch of updateStatusView and false by the other branches.
     * onStartClick reads it to choose between remarks and entering the room.
     */
    private boolean finished;
    /**
     * Read once in onCreate from AppBootstrap.canLeaveIndependently. Users without edit right see
     * the leave button only when this is true.
     */
    private boolean isStudent;
    /**
     * Computed once in onCreate and never recomputed. When false, updateLeaveButton greys the
     * button out unless the user is already on leave.
     */
    private boolean inStudentLectureTime;
    private TextView recordLiveText;
    private TextView recordLiveStatusText;
    private View recordLiveLayout;
    /**
     * One-second ticker that drives updateStatus. It is null whenever no countdown runs, so
     * cancelCountdown can be called repeatedly.
     */
    private CountDownTimer timer;

    /**
     * No-op result handler passed to launched screens whose result this activity does not use.
     */
    private static void ignoreResult(int requestCode, Intent data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before setContentView. The lecture extra must be present, because its
        // fields are read right away on the next lines.
        lessonId = getIntent().getStringExtra(lessonIdKey);
        minLimitDuration = getIntent().getStringExtra(minLimitDurationKey);
        lecture = AppUtils.getJsonExtraByClass(getIntent(), SLecture.class);
        isStudent = AppBootstrap.canLeaveIndependently();
        // True only for a student whose studentLectureTime is still in the future and who is not
        // already on leave. For example, a student with a future time but status leave gets false.
        inStudentLectureTime = isStudent && TimeUtils.isFutureDateTime(lecture.studentLectureTime) && lecture.lectureUserStatus != eLectureStatus.leave;

        setContentView(R.layout.activity_course_detail_new);
        initView();
        initListener();

        // refreshView fills the static content. The status text and the start and book buttons are
        // set by updateStatus on the ticks of the timer started next.
        refreshView();
        startCountdown();
    }

    private void initView() {
        // Looks up every view once. The listeners and refreshView use these fields, so initView
        // must run before initListener and refreshView.
        editView = (TextView) findView2(R.id.course_detail_edit);
        coverImage = (RoundImageView) findView2(R.id.course_cover);
        coverOpwImage = (ImageView) findView2(R.id.course_cover_opw);
        styleText = (TextView) findView2(R.id.course_style);
        lessonTitleText = (TextView) findView2(R.id.lesson_title);
        courseTitleText = (TextView) findView2(R.id.course_title);
        courseTitleArrow = (ImageView) findView2(R.id.img_course_title_arrow);
        timeText = (TextView) findView2(R.id.course_time);
        classText = (TextView) findView2(R.id.course_class);
        classArrow = (ImageView) findView2(R.id.img_class_arrow);
        teacherNameText = (TextView) findView2(R.id.tv_teacher_name);
        teacherImage = (ImageView) findView2(R.id.img_teacher);
        assistantNameText = (TextView) findView2(R.id.tv_teacher_assistant_name);
        assistantImage = (ImageView) findView2(R.id.img_teacher_assistant);
        assistantLayout = (AutoLinearLayout) findView2(R.id.ll_assistant_teacher);
        descEdit = (EditText) findView2(R.id.et_desc_lesson);

        recordAllowText = (TextView) findView2(R.id.tv_record_allow);
        recordDesText = (TextView) findView2(R.id.tv_record_des);
        recordPointText = (TextView) findView2(R.id.record_point);
        classColorText = (TextView) findView2(R.id.class_color);
        classColorImage = (ImageView) findView2(R.id.img_class_color);
        classLayoutText = (TextView) findView2(R.id.class_layout);
        classLayoutImage = (ImageView) findView2(R.id.img_class_layout);

        statusText = (TextView) findView2(R.id.course_status);
        startClassButton = (Button) findView2(R.id.button_start_class);
        enterClassButton = (Button) findView2(R.id.button_enter_class);
        textBookButton = (Button) findView2(R.id.button_text_book);
        leaveButton = (Button) findView2(R.id.button_leave);
        recordLiveText = (TextView) findView2(R.id.tv_record_live);
        recordLiveStatusText = (TextView) findView2(R.id.record_point);
        recordLiveLayout = findView2(R.id.cl_record_live);
    }

    private void initListener() {
        // Callback type 118 delivers a replacement lecture, which is handled in onLectureChanged.
        registerCallback(118, (callbackType, data) -> onLectureChanged(callbackType, data));

        findView2(R.id.header_base_btn).setOnClickListener(v -> onHeaderBackClick(v));
        editView.setOnClickListener(v -> onEditClick(v));

        classText.setOnClickListener(v -> onClassClick(v));
        classArrow.setOnClickListener(v -> onClassArrowClick(v));

        // Basic-role users get no click handling on the course title, and the arrow is hidden for
        // them. The course detail and arranged-course paths are therefore unreachable for them.
        if (!AppBootstrap.userSession.isBasicRole()) {
            courseTitleText.setOnClickListener(v -> onCourseTitleClick(v));
            this.courseTitleArrow.setOnClickListener(v -> onCourseTitleArrowClick(v));
        } else {
            this.courseTitleArrow.setVisibility(View.GONE);
        }

        // keep the parent from taking the touch while the description can scroll
        descEdit.setOnTouchListener((v, event) -> onDescTouch(v, event));

        textBookButton.setOnClickListener(v -> onTextBookClick(v));
        enterClassButton.setOnClickListener(v -> onEnterClick(v));
        startClassButton.setOnClickListener(v -> onStartClick(v));
        leaveButton.setOnClickListener(v -> onLeaveClick(v));
    }

    /**
     * Payloads that are not an SLecture are ignored. The new lecture replaces the old one but
     * keeps the old groupName, so the class label and the showMessage fallback still have it.
     * refreshView redraws; the status buttons change only when updateStatus runs.
     */
    private void onLectureChanged(int callbackType, Object data) {
        if (data instanceof SLecture) {
            String groupName = this.lecture.groupName;
            this.lecture = (SLecture) data;
            this.lecture.groupName = groupName;
            refreshView();
        }
    }

    /**
     * Stops the ticker before finishing, so no updateStatus runs on a closing screen.
     */
    private void onHeaderBackClick(View v) {
        ClickTracker.onClick(v);
        cancelCountdown();
        finish();
    }

    private void onEditClick(View v) {
        ClickTracker.onClick(v);
        // Each handler with this check stops here when OfficialVersionGuard.enforceOfficialOnPrint
        // returns false. onEnterClick, onRecordClick and onVideoItemSelected do not perform it.
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }

        // Milliseconds until startTime. Minutes are taken by integer division, so 659,999 ms
        // counts as 10 minutes.
        long diff = DateUtils.getMillisUntilDate(lecture.startTime);

        if (hasEditRight()) {
            if (diff / (1000 * 60) < 10) {
            } else if (diff / (1000 * 60) == 10) {
            }

        }

        // Editing needs edit right. Under AppBootstrap.isQiPei it also needs more than 10 whole
        // minutes before the start. Example: 660,000 ms gives 11 and stays editable, while 600,000
        // ms gives 10 and opens read-only.
        boolean editable = hasEditRight();
        if (AppBootstrap.isQiPei()) {
            editable = editable && diff / (1000 * 60) > 10;
        }

        CourseLessonDetailActivity_H.launch(getHostActivity().getHostActivity2(), lecture, editable, (requestCode, data) -> ignoreResult(requestCode, data));
    }

    /**
     * The class label and its arrow both open the lecture detail, but only for users with edit
     * right; other users get no reaction.
     */
    private void onClassClick(View v) {
        ClickTracker.onClick(v);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }

        if (hasEditRight()) {
            openLectureDetail();
        }
    }

    private void onClassArrowClick(View v) {
        ClickTracker.onClick(v);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }

        if (hasEditRight()) {
            openLectureDetail();
        }
    }

    /**
     * Editors open the course detail directly. Other users ask the presenter for the arranged
     * course, which arrives in showArrangedCourse and opens the student course view with the
     * current user id.
     */
    private void onCourseTitleClick(View v) {
        ClickTracker.onClick(v);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }

        if (hasEditRight()) {
            openCourseDetail();
        } else {
            presenter.loadArrangedCourse(lecture.courseId);
        }
    }

    private void onCourseTitleArrowClick(View v) {
        ClickTracker.onClick(v);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }

        if (hasEditRight()) {
            openCourseDetail();
        } else {
            presenter.loadArrangedCourse(lecture.courseId);
        }
    }

    /**
     * Returns false so the EditText still receives the event and scrolls. The parent is blocked
     * from intercepting only while the text can scroll, and is released again on ACTION_UP.
     */
    private boolean onDescTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.et_desc_lesson) {
            if (canScrollDesc(descEdit)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    private void onTextBookClick(View v) {
        ClickTracker.onClick(v);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }

        openBooks(true);
    }

    /**
     * Opens offline lecture material directly. enterOfflineLecture does nothing for online
     * lectures.
     */
    private void onEnterClick(View v) {
        ClickTracker.onClick(v);
        enterOfflineLecture(lecture);
    }

    /**
     * Four cases: an editor on a finished lecture opens remarks, a non-editor on a finished
     * lecture opens the remark detail, and anyone on an unfinished lecture enters the room,
     * whether online or offline.
     */
    private void onStartClick(View v) {
        ClickTracker.onClick(v);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }

        if (hasEditRight()) {
            if (finished) {
                RemarkActivity.launch(getHostActivity(), lecture);
            } else {
                enterLectureRoom();
            }
        } else {
            if (finished) {
                openRemarkDetail();
            } else {
                enterLectureRoom();
            }
        }
    }

    /**
     * If the user is already on leave, the presenter loads the leave comment for this lecture id.
     * Otherwise the leave dialog opens, and lessonId must parse as a long or Long.parseLong
     * throws.
     */
    private void onLeaveClick(View v) {
        ClickTracker.onClick(v);
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity())) {
            return;
        }

        if (this.lecture.lectureUserStatus == eLectureStatus.leave) {
            presenter.loadLeaveComment(String.valueOf(this.lecture.id));
        } else {
            requestLeaveLecture(Long.parseLong(lessonId), minLimitDuration);
        }
    }

    /**
     * Position i indexes lecture.records directly, in the same order as the menu built in
     * onRecordClick.
     */
    private void onVideoItemSelected(AdapterView view, View itemView, int i, long id) {
        ClickTracker.onItemClick(view, itemView, i, id);
        playVideo(this.lecture.records.get(i).videoUrl);
    }

    /**
     * With editable true, the book editor always opens in edit mode. Otherwise, editors of offline
     * lectures fetch the arranged books from the ticket service, and everyone else opens the
     * editor read-only.
     */
    private void openBooks(boolean editable) {
        if (editable) {
            openEditBooks(true);
        } else {
            if (hasEditRight() && this.lecture.isOffline()) {
                ServiceRegistry.ticketService.getArrangedLectureBooks(String.valueOf(lecture.id), (responseModel, e) -> onLectureBooksLoaded(responseModel, e));
            } else {
                openBookEditorReadOnly();
            }
        }
    }

    /**
     * A single record plays at once. Otherwise a sheet menu is built whose items are a label plus
     * a 1-based number: three records give label1, label2 and label3, each mapped back by position
     * to records.get(position). An empty list builds an empty menu.
     */
    private void onRecordClick(View v) {
        ClickTracker.onClick(v);
        if (lecture.records.size() == 1) {
            playVideo(lecture.records.get(0).videoUrl);
        } else {
            SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();

            List<String> students = new ArrayList<>();
            for (int i = 0; i < lecture.records.size(); i++) {
                students.add(SkinUtils.getString(R.string.button_s_pin) + (i + 1));
            }

            menuBuilder.addItems(students, false, (parent, view, position, id) -> onVideoItemSelected(parent, view, position, id));
            menuBuilder.setActivityAndAnchor(getHostActivity(), recordLiveText)
                    .setTitleRes(180)
                    .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                    .setStyle(LSSheetMenu.Style.itemStyle)
                    .buildAndShowAt(0, AppBootstrap.appRuntime.dimenScaler.scaleX(265));
        }
    }

    /**
     * A non-empty message becomes the class label. Null or empty falls back to lecture.groupName,
     * since TextUtils.isEmpty covers both.
     */
    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            classText.setText(message);
        } else {
            this.classText.setText(lecture.groupName);
        }
    }

    @Override
    public void showArrangedCourse(SArrangedCourse arrangedCourse) {
        CourseDetailStudentActivityV2.start(getHostActivity(), arrangedCourse, AppBootstrap.userSession.profile.userId);
    }

    /**
     * Shows the text as a read-only reason in an AskLeaveDialog. Both cancel and confirm only
     * dismiss it.
     */
    @Override
    public void showErrorMessage(String message1) {
        AskLeaveDialog dialog = new AskLeaveDialog(getHostActivity());
        dialog.setReason(message1);
        dialog.setEditable(false);
        dialog.setConfirmText(SkinUtils.getString(R.string.button_g_bi));
        dialog.setHideConfirm(false);
        dialog.setListener(new AskLeaveDialog.AskLeaveListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String reason) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected CourseDetailNewActivityPresenter createPresenter() {
        return new CourseDetailNewActivityPresenter();
    }

    /**
     * Any running timer is cancelled first, so restarting leaves only one ticker. The timer runs
     * for 86,400,000 ms (24 hours) with a tick every 1,000 ms. Each tick re-evaluates status with
     * the current edit right, and branches of updateStatusView stop it once no countdown is
     * needed.
     */
    protected void startCountdown() {
        cancelCountdown();
        timer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the host is gone or no longer alive are dropped.
                if (getHostActivity() == null || !getHostActivity().isActivityAlive()) {
                    return;
                }
                updateStatus(hasEditRight());
            }

            // Clearing the field after the full 24 hours lets a later startCountdown start fresh.
            public void onFinish() {
                CourseDetailNewActivity_H.this.cancelCountdown();
            }
        }.start();
    }

    /**
     * cancelCountdown is null-checked, so calling it here and again in onDestroy has no further
     * effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelCountdown();
    }

    /**
     * Stopping the ticker on destroy keeps any later tick from touching released views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountdown();
    }


    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The recordings row shows only when live is supported, the lecture has recorded video and
     * recordShow holds. recordShow means status done, or any status except not_start with
     * isFarFromTime true. Its click listener is attached each time it is shown.
     */
    public void updateRecordView() {
        boolean recordShow = false;
        if (this.lecture != null) {
            recordShow = this.lecture.lectureStatus == eLectureStatus.done || (this.lecture.lectureStatus != eLectureStatus.not_start && isFarFromTime(this.lecture.endTime));
        }

        if (AppBootstrap.appRuntime.liveSupported && recordShow && lecture.hasRecordVideo()) {
            recordLiveLayout.setVisibility(View.VISIBLE);
            recordLiveLayout.setOnClickListener(v -> onRecordClick(v));
        } else {
            recordLiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Server clock text. isBefore, isStartTime and isFarFromTime compare against this value rather
     * than the device clock.
     */
    public String getCurrentTime() {
        return AppBootstrap.appSettings.serverClock.nowText();
    }

    /**
     * Errors and null responses are dropped without notice. With at least one book, only the
     * papers of the first book are opened; an empty list is handed to
     * LectureDataManager.onNoBooks.
     */
    private void onLectureBooksLoaded(LectureBooksResponse responseModel, Exception e) {
        if (e != null || responseModel == null) {
            return;
        }
        LectureBookOpener bookOpener = new LectureBookOpener();
        if (responseModel.lectureBookArr.size() > 0) {
            bookOpener.openPaperInLecture(activity, responseModel.lectureBookArr.get(0).papers, lecture);
        } else {
            LectureDataManager.getInstance().onNoBooks(activity);
        }
    }

    /**
     * Shows loading before submitting. onLeaveResult dismisses it whether or not the leave
     * succeeded.
     */
    private void requestLeave(SLectureLeaveArgu leaveArgu) {
        showLoadingOnUi();
        LectureCardHelper.submitLeaveWithoutHandler(leaveArgu, (resp) -> onLeaveResult(resp));
    }

    /**
     * Under AppBootstrap.isQiPei, the main user or the teacher of lecture.teacher has rights;
     * otherwise only an admin does. The session is read on each call, so results follow session
     * changes.
     */
    private boolean hasEditRight() {
        boolean isTeacher;
        if (AppBootstrap.isQiPei()) {
            isTeacher = Permissions.isMainUser() || AppBootstrap.userSession.isTeacherOf(lecture.teacher.userId);
        } else {
            isTeacher = AppBootstrap.userSession.isAdmin();
        }
        return isTeacher;
    }

    /**
     * The scroll range is the text layout height minus the visible content height. Example: layout
     * 500, view 300 and paddings of 20 and 20 give 500 - 260 = 240, and at scrollY 0 the test 0 <
     * 239 holds. Text shorter than the box gives a negative range such as -50, where at scrollY 0
     * both tests fail and the parent keeps the touch.
     */
    private boolean canScrollDesc(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    /**
     * Runs on every tick, so it first resets the book button to its default label and makes it
     * visible, then each branch overrides buttons and status text. A null status stops the timer,
     * hides the status text and labels the start button by GroupRoles.isLectureManageable.
     */
    private void updateStatusView(eLectureStatus status, boolean isTeacher) {
        textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
        textBookButton.setVisibility(View.VISIBLE);
        if (status == null) {
            cancelCountdown();
            this.finished = false;
            this.statusText.setVisibility(View.GONE);
            startClassButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_jrjs));
        } else {
            this.statusText.setVisibility(View.VISIBLE);
            switch (status) {
                // done: sets finished and stops the timer. Landscape binds the start button
                // through LectureCardHelper.bindOnlineRoomStateDefault, portrait hides it, and
                // offline lectures show the enter button.
                case done:
                    this.finished = true;
                    cancelCountdown();
                    this.statusText.setText(SkinUtils.getString(R.string.description_yjs));
                    startClassButton.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.VISIBLE);
                    if (isTeacher) {
                        textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
                    } else {
                        this.textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
                    }
                    if (AppBootstrap.isLandscapeApp()) {
                        LectureCardHelper.bindOnlineRoomStateDefault(lecture, startClassButton);
                    } else {
                        startClassButton.setVisibility(View.GONE);
                    }
                    if (lecture.isOffline() && isTeacher) {
                        enterClassButton.setVisibility(View.VISIBLE);
                    }
                    if (lecture.isOffline()) {
                        enterClassButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case not_start:
                    this.finished = false;
                    // The leave button is forced visible for non-editors who are still inside the
                    // student lecture time.
                    if (!isTeacher && inStudentLectureTime) {
                        leaveButton.setVisibility(View.VISIBLE);
                    }
                    String now = getCurrentTime();
                    // Before the start time, online lectures relabel their buttons by role and by
                    // isStartTime with 10. Offline lectures are handled further down.
                    if (DateUtils.timeHelper.isBefore(now, lecture.startTime)) {
                        boolean todayStart = LectureCardHelper.isTodayByDate(lecture.startTime);
                        long diff = DateUtils.getMillisUntilDate(lecture.startTime);
                        if (lecture.isOnline()) {
                            if (isTeacher) {
                                if (GroupRoles.isLectureManageable(lecture)) {
                                    if (lecture.isStartTime(getCurrentTime(), 10)) {
                                        startClassButton.setText(SkinUtils.getString(R.string.button_course_x_ke));
                                    } else {
                                        startClassButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (lecture.isStartTime(getCurrentTime(), 10)) {
                                        startClassButton.setText(SkinUtils.getString(R.string.button_jrjs));
                                    } else {
                                        textBookButton.setText(SkinUtils.getString(R.string.button_course_b_ke));
                                        startClassButton.setText(SkinUtils.getString(R.string.button_jrjs));
                                    }
                                }
                                // Portrait editors see the start button only when the start falls
                                // on today.
                                if (AppBootstrap.isPortraitApp()) {
                                    startClassButton.setVisibility(todayStart ? View.VISIBLE : View.GONE);
                                }
                            } else {
                                if (lecture.isStartTime(getCurrentTime(), 10)) {
                                    startClassButton.setVisibility(View.VISIBLE);
                                    startClassButton.setText(SkinUtils.getString(R.string.button_jrjs));
                                } else {
                                    startClassButton.setVisibility(View.GONE);
                                    textBookButton.setText(SkinUtils.getString(R.string.button_yu_x));
                                    textBookButton.setVisibility(View.VISIBLE);
                                }
                                if (AppBootstrap.isPortraitApp()) {

                                    // Portrait students see the start button only within 600,000
                                    // ms (10 minutes) of the start: 540,000 ms shows it and
                                    // 660,000 ms hides it.
                                    startClassButton.setVisibility(diff <= 10 * 60 * 1000 ? View.VISIBLE : View.GONE);
                                }
                            }
                            // A start later today shows a countdown that is refreshed on every
                            // tick, so the timer keeps running. A start on a later day shows a
                            // fixed label and stops the timer.
                            if (todayStart) {
                                statusText.setText(DateUtils.formatDuration(this, DateUtils.getMillisUntilDate(lecture.startTime)));
                            } else {
                                cancelCountdown();
                                statusText.setText(SkinUtils.getString(R.string.description_wks));
                            }
                        }
                    } else {
                        // If the start time has passed while the status is still not_start, a zero
                        // duration is shown and ticking stops.
                        cancelCountdown();
                        statusText.setText(DateUtils.formatDuration(this, 0L));
                    }

                    // Offline lectures override the online handling above and stop the timer. The
                    // done check reads lecture.lectureStatus, not the computed status passed in.
                    if (lecture.isOffline()) {
                        cancelCountdown();
                        if (lecture.lectureStatus == eLectureStatus.done) {
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText(SkinUtils.getString(R.string.description_yjs));
                        } else {
                            statusText.setVisibility(View.GONE);
                            textBookButton.setVisibility(View.GONE);
                            // Editors get the start button enabled and reset to full alpha.
                            // Manageable lectures follow isStartTime for the start label, while
                            // the others switch the book button between two labels.
                            if (hasEditRight()) {
                                startClassButton.setVisibility(View.VISIBLE);
                                startClassButton.setClickable(true);
                                startClassButton.setAlpha(1f);
                                if (GroupRoles.isLectureManageable(lecture)) {
                                    if (lecture.isStartTime(getCurrentTime(), 10)) {
                                        startClassButton.setText(SkinUtils.getString(R.string.button_course_x_ke));
                                    } else {
                                        startClassButton.setVisibility(View.GONE);
                                    }
                                    textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
                                    textBookButton.setVisibility(View.VISIBLE);
                                } else {
                                    if (lecture.isStartTime(getCurrentTime(), 10)) {
                                        textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
                                        textBookButton.setVisibility(View.VISIBLE);
                                        startClassButton.setText(SkinUtils.getString(R.string.button_jrjs));
                                    } else {
                                        textBookButton.setVisibility(View.VISIBLE);
                                        textBookButton.setText(SkinUtils.getString(R.string.button_course_b_ke));
                                    }
                                }
                            } else {
                                // Users without edit right never see the start button on offline
                                // lectures; only the book button label changes with isStartTime.
                                if (lecture.isStartTime(getCurrentTime(), 10)) {
                                    textBookButton.setText(SkinUtils.getString(R.string.description_add_lecturebooks_desc));
                                    textBookButton.setVisibility(View.VISIBLE);
                                    startClassButton.setVisibility(View.GONE);
                                } else {
                                    textBookButton.setVisibility(View.VISIBLE);
                                    textBookButton.setText(SkinUtils.getString(R.string.button_yu_x));
                                    startClassButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                // doing: stops the timer. Editors get a start label chosen by manageability.
                // Students see a join label on online lectures and a hidden button on offline
                // ones, and under AppBootstrap.isQiPei the button is always hidden for them.
                case doing:
                    cancelCountdown();
                    this.finished = false;
                    this.statusText.setText(SkinUtils.getString(R.string.description_zzsk));
                    if (isTeacher) {
                        startClassButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_jrjs));
                    } else {
                        if (lecture.isOnline()) {
                            startClassButton.setText(SkinUtils.getString(R.string.button_jrjs));
                        } else {
                            startClassButton.setVisibility(View.GONE);
                        }
                        if (AppBootstrap.isQiPei()) {
                            startClassButton.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Floors DateUtils.getMillisBetween(now, endTime) to whole minutes. 1,800,000 ms gives 30 and
     * passes; 1,799,999 ms gives 29 and fails.
     */
    private boolean isFarFromTime(String endTime) {
        long diff = DateUtils.getMillisBetween(getCurrentTime(), endTime);
        return diff / (1000 * 60) >= 30;
    }

    /**
     * Fills everything that does not depend on the ticking status. It is called from onCreate and
     * onLectureChanged.
     */
    private void refreshView() {
        this.updateRecordView();

        // Editors never see the leave button. Students get it through updateLeaveButton(false),
        // greyed out unless inside the student lecture time, and all other users have it hidden.
        boolean isTeacher = hasEditRight();
        if (isTeacher) {
            this.leaveButton.setVisibility(View.GONE);
        } else {
            if (isStudent) {
                updateLeaveButton(false);
            } else {
                this.leaveButton.setVisibility(View.GONE);
            }
        }

        // The edit entry is only made visible here; nothing in this class hides it again.
        if (hasEditRight()) {
            editView.setVisibility(View.VISIBLE);
        }

        // Series courses load the snapshot into the OPW image in portrait and into the round cover
        // in landscape, with the book error placeholder. Other courses crop the round cover and
        // use the default portrait placeholder.
        if (isSeriesCourse()) {

            if (AppBootstrap.isPortraitApp()) {
                coverImage.setVisibility(View.GONE);
                coverOpwImage.setVisibility(View.VISIBLE);
                AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, coverOpwImage, R.drawable.img_opw_book_error);
                SkinUtils.setViewBackground(coverOpwImage, R.drawable.ls_course_opw_course_bg_cover_phone);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                coverOpwImage.setVisibility(View.GONE);
                AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, coverImage, R.drawable.img_opw_book_error);
                SkinUtils.setViewBackground(coverImage, R.drawable.ls_course_opw_course_bg_cover_phone);
            }
        } else {
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverImage.setBackground(null);
            AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, coverImage, R.drawable.ls_course_default_bg_portrait);
        }

        styleText.setText(AppUtils.getLectureTypeLabel(lecture.lectureType));
        styleText.setBackground(SkinUtils.getDrawable(this.lecture.isOnline() ? R.drawable.bg_course_style : R.drawable.bg_course_style_theme));
        this.classArrow.setVisibility(hasEditRight() ? View.VISIBLE : View.GONE);

        // Portrait smart-classroom lectures show the course title in the stub and the course row,
        // and the lecture title in the lesson row. Otherwise each title falls back on the other,
        // so an empty courseTitle with title X shows X in both rows.
        if (AppBootstrap.isPortraitApp() && lecture.lectureType == eLectureType.smartClassroom) {
            TextView lessonTitleStubText = (TextView) findView2(R.id.lesson_title_stub);
            lessonTitleStubText.setVisibility(View.VISIBLE);
            lessonTitleStubText.setText(lecture.courseTitle);
            courseTitleText.setText(lecture.courseTitle);
            lessonTitleText.setText(lecture.title);
        } else {
            courseTitleText.setText(!TextUtils.isEmpty(lecture.courseTitle) ? this.lecture.courseTitle : this.lecture.title);
            lessonTitleText.setText(!TextUtils.isEmpty(lecture.title) ? this.lecture.title : this.lecture.courseTitle);
        }
        String time = LectureCardHelper.formatDateAndRange(lecture.startTime, lecture.endTime);
        timeText.setText(time);
        // Public courses with group ids ask the presenter to load group titles asynchronously.
        // Otherwise groupName is written at once.
        if (this.lecture.lectureType == eLectureType.public_course && this.lecture.groupIds != null && this.lecture.groupIds.size() > 0) {
            presenter.loadGroupTitles(this.lecture.groupIds);
        } else {
            classText.setText(this.lecture.groupName);
        }

        // Offline foreign-teacher lectures show foreignTeacher when it is present, and the regular
        // teacher otherwise. The photo loads only if the image view exists in the layout.
        SUser teacher = this.lecture.lectureType == eLectureType.foreign_teacher_offline && this.lecture.foreignTeacher != null ? this.lecture.foreignTeacher : this.lecture.teacher;
        teacherNameText.setText(NickNameDisplay.userDisplayName(teacher) + "·" + SkinUtils.getString(R.string.description_zjr));
        if (teacherImage != null) {
            AppBootstrap.contentObserver.loadImage(teacher.photourl, teacherImage, R.drawable.ls_head);
        }
        // Without an assistant, the whole assistant row is hidden.
        if (this.lecture.assistant != null) {
            assistantNameText.setText(NickNameDisplay.userDisplayName(this.lecture.assistant) + "·" + SkinUtils.getString(R.string.title_assistant_teacher));
            if (assistantImage != null) {
                AppBootstrap.contentObserver.loadImage(this.lecture.assistant.photourl, assistantImage, R.drawable.ls_head);
            }
        } else {
            assistantLayout.setVisibility(View.GONE);
        }
        // An empty or null description shows a hint instead of text.
        if (TextUtils.isEmpty(this.lecture.description)) {
            descEdit.setHint(SkinUtils.getString(R.string.description_zwjj));
        } else {
            descEdit.setText(this.lecture.description);
        }
        // recording and classroom options: online lectures, shown only with edit rights
        if (this.lecture.isOnline() && hasEditRight()) {
            recordAllowText.setText(SkinUtils.getString(this.lecture.needRecord ? R.string.description_yxsplz : R.string.description_byxsplz));
            recordDesText.setText(SkinUtils.getString(R.string.description_dkzbzbzclzxysy));
            // The recording note is shown only for public courses.
            recordDesText.setVisibility(lecture.lectureType != eLectureType.public_course ? View.GONE : View.VISIBLE);
            recordLiveStatusText.setTextColor(SkinUtils.getColor(this.lecture.needRecord ? R.color.ls_color_theme : R.color.ls_color_light));

            classColorText.setText(SkinUtils.getString(R.string.description_jsps_sub) + SkinUtils.getString(LectureCardHelper.getColorTypeLabel(this.lecture.classColorType)));
            classColorImage.setImageDrawable(SkinUtils.getDrawable(this.lecture.classColorType == eClassColorType.standard ? R.drawable.bg_img_live_phone : R.drawable.bg_live_cartoon));

            if (this.lecture.lectureType == eLectureType.one_to_many_live) {
                classLayoutText.setText(SkinUtils.getString(R.string.description_jsbj_sub) + SkinUtils.getString(LectureCardHelper.getLayoutTypeLabel(this.lecture.classLayoutType)));
                // Starts from the set-top drawable, which stays in place when classLayoutType
                // matches none of the four cases.
                int res = R.drawable.img_live_video_set_top;
                switch (this.lecture.classLayoutType) {
                    case video:
                        res = R.drawable.img_live_all_video;
                        break;
                    case speaker:
                        res = R.drawable.img_live_master_model;
                        break;
                    case around:
                        res = R.drawable.img_live_surrounded_by_video;
                        break;
                    case list:
                        res = R.drawable.img_live_multiplayer_mode;
                        break;
                }
                SkinUtils.setImageResource(classLayoutImage, res);
            } else {
                classLayoutText.setVisibility(View.GONE);
                classLayoutImage.setVisibility(View.GONE);
            }
        } else {
            recordAllowText.setVisibility(View.GONE);
            recordDesText.setVisibility(View.GONE);
            recordPointText.setVisibility(View.GONE);
            classColorText.setVisibility(View.GONE);
            classColorImage.setVisibility(View.GONE);
            classLayoutText.setVisibility(View.GONE);
            classLayoutImage.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes status from the lecture through LectureCardHelper.getLectureStatus on each tick,
     * so the buttons follow the clock without reloading data.
     */
    private void updateStatus(boolean isTeacher) {
        eLectureStatus status = LectureCardHelper.getLectureStatus(this.lecture);
        this.updateStatusView(status, isTeacher);
    }

    /**
     * Plays the video with an empty title. The completion listener adds nothing beyond the adapter
     * default.
     */
    private void playVideo(String videoUrl) {
        TxVideoPLayerActivity.startWithUrl(getHostActivity(), videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    /**
     * recordShow here is narrower than in updateRecordView: done, or doing with isFarFromTime.
     * When it holds, nothing starts. Otherwise, missing live support or the institution's
     * hasProhibitLive stops with a toast, and only a successful checkLiveTimeSimple joins the
     * room.
     */
    private void startLive(SLecture lecture) {
        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastById(R.string.message_tst_current_device_not_support_live);
            return;
        }

        boolean recordShow = false;
        if (lecture != null) {
            recordShow = lecture.lectureStatus == eLectureStatus.done || (lecture.lectureStatus == eLectureStatus.doing && isFarFromTime(lecture.endTime));
        }

        if (!recordShow) {
            if (!AppBootstrap.appRuntime.liveSupported) {
                showLongToastById(R.string.message_tst_current_device_not_support_live);
                return;
            }

            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showLongToastById(R.string.description_xxdzbgnygt);
                return;
            }

            if (lecture == null) {
                return;
            }
            SurplusLessonManager.getInstance().checkLiveTimeSimple(getHostActivity(), false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                        LiveRoomJoiner.startLiveJoin(getHostActivity(), lecture, (requestCode, data) -> ignoreResult(requestCode, data));
                    }
                }
            });
        }
    }

    /**
     * Offline lectures go to their materials and online lectures to the live room.
     */
    private void enterLectureRoom() {
        if (this.lecture.isOffline()) {
            enterOfflineLecture(this.lecture);
        } else {
            this.startLive(this.lecture);
        }
    }

    /**
     * Editors of series courses load the lesson's books and open the teaching flow, while everyone
     * else goes to openBooks(false). Online lectures do nothing here.
     */
    private void enterOfflineLecture(SLecture lecture) {
        // 线下教案
        if (lecture.isOffline()) {
            if (hasEditRight() && isSeriesCourse()) {
                LectureDataManager.getInstance().loadBooks(getHostActivity(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), lessonData -> openTeachFlow(lecture, lessonData));
            } else {
                openBooks(false);
            }
        }
    }

    /**
     * A lecture counts as a series course only when its open type is seriesCourses.
     */
    private boolean isSeriesCourse() {
        return lecture.getOpenType() == eCourseOpenType.seriesCourses;
    }

    private void openBookEditorReadOnly() {
        openEditBooks(false);
    }

    /**
     * The third argument needs a non-empty groupId and the editable field. The fourth is edit
     * right or lecture.hasEditContent, and the last is the mode asked for by the caller.
     */
    private void openEditBooks(boolean editable) {
        ShowBooksParameter.edit(getHostActivity(), this.lecture, !StringUtils2.isEmpty(lecture.groupId) && this.editable, hasEditRight() || lecture.hasEditContent, editable);
    }

    /**
     * A null lessonData stops here. Otherwise the teaching flow starts from the course id and the
     * lecture, and lessonData itself is not passed on.
     */
    private void openTeachFlow(SLecture lecture, LessonData lessonData) {
        if (lessonData == null) {
            return;
        }
        TeachFlowActivity.startLecture(getHostActivity(), lecture.courseId, true, false, false, lecture);
    }

    private void openCourseDetail() {
        CourseDetailActivity.start(getHostActivity(), lecture.courseId);
    }

    private void openLectureDetail() {
        LectureDetailActivity.start(getHostActivity(), this.lecture.groupId, this.lecture.id, this.lecture.lectureType, this.lecture.assignType, this.lecture.startTime, this.lecture.endTime);
    }

    /**
     * isOnline is false for offline and one_to_one_live lectures and true for every other type.
     * The current user's id and nickname are sent along.
     */
    private void openRemarkDetail() {
        if (this.lecture != null) {
            boolean isOnline = (this.lecture.lectureType == eLectureType.offline || this.lecture.lectureType == eLectureType.one_to_one_live) ? false : true;
            RemarkDetailWebActivity.start(activity, isOnline, AppBootstrap.userSession.profile.userId, AppBootstrap.userSession.profile.nickname, this.lecture.courseTitle, String.valueOf(this.lecture.id), this.lecture.lessonIndex);
        }
    }

    /**
     * The dialog builds the leave argument and hands it to requestLeave.
     */
    private void requestLeaveLecture(long lessonId, String minLimitDuration) {
        LectureCardHelper.showLeaveDialog(getHostActivity(), lessonId, minLimitDuration, (argu) -> requestLeave(argu));
    }

    /**
     * Only on success is the lecture marked as on leave, RESULT_OK returned to the caller and the
     * button switched to its already-on-leave label. A failure only removes the loading indicator.
     */
    private void onLeaveResult(boolean isSuccess) {
        dismissLoading();
        if (isSuccess) {
            this.lecture.lectureUserStatus = eLectureStatus.leave;
            setResult(Activity.RESULT_OK);
            ToastUtils.showSuccessToast(this, R.string.description_q_jia);
            updateLeaveButton(true);
        }
    }

    /**
     * Always shows the button. It is greyed to 0.6 alpha and made unclickable only when outside
     * the student lecture time and not on leave; isLeave true keeps it clickable.
     */
    private void updateLeaveButton(boolean isLeave) {
        if (this.leaveButton != null) {
            this.leaveButton.setVisibility(View.VISIBLE);
            if (!this.inStudentLectureTime && !isLeave) {
                leaveButton.setClickable(false);
                leaveButton.setAlpha(0.6f);
            } else {
                leaveButton.setClickable(true);
                leaveButton.setAlpha(1f);
            }
            this.leaveButton.setText(SkinUtils.getString(isLeave ? R.string.description_already_leave : R.string.description_q_jia));
        }
    }

}

/*
 * Shows one lecture's details, with header actions to see its report, ask for leave and enter the
 * class, plus a footer save button when editing is allowed. onCreate reads the intent extras, and
 * initView adds the buttons. It then either shows the passed lecture or has
 * CourseLessonDetailPresenter load it, and onLectureSelected adds the enter button and builds a
 * LessonDetailPage2. Entering either plays recorded video or joins a live room. After a live join
 * returns, refreshLesson reports back through onLectureChanged. A leave request runs a dialog and
 * then a submit, and on success it removes the leave button and sets RESULT_OK.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;

import app.trtc.LiveRoomJoiner;
import callback.BooleanFinishListener;
import app.footer.FooterBar;
import ui.header.HeaderBarTitle;
import app.schedule.LessonDetailPage2;
import app.helper.TimeUtils;
import app.lecture2.SurplusLessonManager;
import app.util.ToastUtils;
import app.grouprole.GroupRoles;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;
import dialog.MessageDialog;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseLessonDetailActivity_V extends ViewBaseActivityPort<LectureView, CourseLessonDetailPresenter> implements LectureView {

    /**
     * Same key strings as CourseLessonDetailActivity_H, so intents from either launch path are
     * read the same way here.
     */
    public static String lessonIdKey = "kLessonId";
    public static String canAskLeaveKey = "kCanAskLeave";
    public static String minLimitDurationKey = "kMinLimitDuration";
    public static String canEditKey = "kCanEdit";

    public static String lectureIdsKey = "kLectureIds";
    public static String defPositionKey = "kDefPosition";

    private String lessonId;
    private boolean canAskLeave;
    private SLecture lecture;

    private LessonDetailPage2 classFragment;
    private HeaderBarTitle header;
    private ColorFiltButton saveButton;
    private TextView enterClassButton;
    private String minLimitDuration;
    private boolean canEdit;
    private String[] lectureIds;
    private int defPosition;
    private CountDownTimer countDownTimer;
    private TextView reportButton;
    private TextView askLeaveButton;

    /**
     * Unlike the H version, this always targets this class and stores no courseArgu. canAskLeave
     * follows the same three-part rule: independent leave allowed, lecture time still ahead,
     * status not already leave.
     */
    public static void launch(ActivityResultDispatcher dispatcher, SLecture lecture, boolean canEdit, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(dispatcher.getActivity(), CourseLessonDetailActivity_V.class);
        intent.putExtra(canEditKey, canEdit);
        AppUtils.putJsonExtra(intent, lecture);
        intent.putExtra(lessonIdKey, lecture.id + "");
        boolean canAskLeave = AppBootstrap.canLeaveIndependently() && TimeUtils.isFutureDateTime(lecture.studentLectureTime) && lecture.lectureUserStatus != eLectureStatus.leave;
        intent.putExtra(canAskLeaveKey, canAskLeave);
        intent.putExtra(minLimitDurationKey, lecture.leaveDuration);
        dispatcher.startForResult(intent, resultCallback);
    }

    private void initView() {
        header = new HeaderBarTitle(SkinUtils.getString(R.string.title_kjxq), true);
        setHeaderWithBinder(header);

        // The save button goes into a footer only when canEdit is true, which is also the default
        // when the extra is missing.
        if (canEdit) {
            FooterBar footerBar = new FooterBar();
            setBottomWithProvider(footerBar);
            saveButton = footerBar.addTextButton(SkinUtils.getString(R.string.button_b_cun));
            saveButton.setOnClickListener(v -> onSaveClick(v));
        }
        //课堂报告
        reportButton = header.addDefaultTitleButton(SkinUtils.getString(R.string.button_see_report));
        // The report button is added in every case but hidden outside the landscape app; its click
        // handler is attached either way.
        if (!AppBootstrap.isLandscapeApp()) {
            reportButton.setVisibility(View.GONE);
        }
        reportButton.setOnClickListener(this::onReportClick);

        //请假
        if(canAskLeave) {
            // This button exists only when launch computed canAskLeave as true, so
            // onLeaveSubmitted checks it for null before removing it.
            askLeaveButton = header.addDefaultTitleButton(SkinUtils.getString(R.string.description_q_jia));
            askLeaveButton.setOnClickListener(this::onAskLeaveClick);
        }

        // Without a lecture in the intent, the enter button and the page appear only after the
        // presenter's load succeeds.
        if (lecture == null) {
            presenter.loadLesson(lessonId);
        } else {
            onLectureSelected(lecture);
        }
    }

    @Override
    public void onBackPressed() {
        if (AppBootstrap.userSession.hasEditRight()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        // dismissAssistantMenu runs after super.onBackPressed, and only if the page was built.
        if (classFragment != null) {
            classFragment.dismissAssistantMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lessonId = getIntent().getStringExtra(lessonIdKey);
        canAskLeave = getIntent().getBooleanExtra(canAskLeaveKey, false);
        minLimitDuration = getIntent().getStringExtra(minLimitDurationKey);
        lecture = AppUtils.getJsonExtraByClass(getIntent(), SLecture.class);
        canEdit = getIntent().getBooleanExtra(canEditKey, true);
        lectureIds = getIntent().getStringArrayExtra(lectureIdsKey);
        defPosition = getIntent().getIntExtra(defPositionKey, 0);
        AppInitializer.mediaInit.setup(activity, true);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The timer and the page are released before super.onDestroy, so neither outlives the
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (classFragment != null) {
            classFragment.release2();
            classFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLectureSelected(SLecture lecture) {
        this.lecture = lecture;
        // Each call adds another header button. Its label depends on whether the lecture is
        // manageable, and it is shown.
        enterClassButton = header.addDefaultTitleButton(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_gotoclass));
        enterClassButton.setVisibility(View.VISIBLE);
        enterClassButton.setOnClickListener(v -> onEnterClick(v));
        // ids stays null when no lecture id array was passed; otherwise it is a fixed-size list
        // view of that array.
        List<String> ids = null;
        if (lectureIds != null) {
            ids = Arrays.asList(lectureIds);
        }
        // The page is built in a weighted frame container and gets canEdit, so editing there
        // follows the same flag as the footer save button.
        classFragment = new LessonDetailPage2(getHostActivity(), defPosition, ids, this.lecture, canEdit);
        classFragment.createViewIn(createFrameContainerWeighted());
    }

    private void onEnterClick(View v) {
        ClickTracker.onClick(v);
        enterLesson();
    }

    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        // Save does nothing until the page exists.
        if (classFragment != null) {
            classFragment.saveLecture();
        }
    }

    private void onReportClick(View v) {
        ClickTracker.onClick(v);
        // With web remarks off, the native RemarkActivity opens; otherwise openRemark builds the
        // web screen's arguments.
        if(!AppBootstrap.userSession.useWebRemark()) {
            RemarkActivity.launch(activity, lecture);
        }else{
            openRemark();
        }
    }

    private void onAskLeaveClick(View v) {
        ClickTracker.onClick(v);
        // lessonId holds the decimal id string written by launch, e.g. "812", so parseLong gets
        // back 812. minLimitDuration is the lecture's leaveDuration from the intent.
        requestLeave(Long.parseLong(lessonId), minLimitDuration);
    }

    private void openRemark() {
        if (lecture != null) {
            // The remark is marked available for every lecture type except offline and
            // one_to_one_live. The profile's user id and nickname go along with the course title,
            // lecture id and lesson index.
            boolean availabl = !eLectureType.offline.equals(lecture.lectureType)
                    && !eLectureType.one_to_one_live.equals(lecture.lectureType);

            MyProfile profile = AppBootstrap.userSession.profile;
            RemarkDetailWebActivity.start(activity, availabl, profile.userId, profile.nickname, lecture.courseTitle, lecture.id + "",lecture.lessonIndex);
        }
    }

    // True unless the given time passed at least 30 whole minutes before the server time.
    private boolean isStartingSoon(String endDate) {
        long timeSpan = DateUtils.getMillisBetween(getServerTime(), endDate);
        // The span is server time minus endDate, and integer division truncates. For example,
        // 29 min 59 s past it gives 29, so the method returns true; 45 min past gives 45, so it
        // returns false. A time still ahead gives a negative span, which also returns true.
        long minutes = timeSpan / (60 * 1000);
        return minutes < 30;
    }

    private void enterLesson() {
        // Devices without live support get a toast, and nothing opens, not even playback.
        if(!AppBootstrap.appRuntime.liveSupported){
            showLongToast(SkinUtils.getString(R.string.message_tst_current_device_not_support_live));
            return;
        }

        AppBootstrap.appSettings.serverClock.nowText();
        boolean isPlayback = false;
        if (lecture != null) {
            // Playback applies when the lecture is done, or has left not_start and its endTime
            // passed at least 30 whole minutes ago. Otherwise the user joins live.
            isPlayback = lecture.lectureStatus == eLectureStatus.done || (lecture.lectureStatus != eLectureStatus.not_start && !isStartingSoon(lecture.endTime));
        }
        // Example: the status is neither done nor not_start, and endTime was 45 minutes before
        // server time. isStartingSoon returns false, so this branch plays video. The same lecture
        // 10 minutes past endTime goes live instead.
        if (isPlayback) {
            // Without recorded video, a notice dialog appears, and its confirm button only closes
            // it.
            if (!lecture.hasRecordVideo()) {
                final MessageDialog dialog = new MessageDialog(getHostActivity());
                dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
                dialog.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (v) -> {
                    dialog.dismiss();
                });
                dialog.show();
            } else {
                // A single record plays at once. Otherwise a sheet menu anchored to the enter
                // button lists one item per record. Each item is the button_s_pin string plus a
                // 1-based number, e.g. three records give suffixes 1, 2 and 3.
                if (lecture.records.size() == 1) {
                    playVideo(lecture.records.get(0).videoUrl);
                } else {
                    com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper.SheetMenuPopupBuilder();
                    List<String> items = new ArrayList<>();
                    for (int i = 0; i < lecture.records.size(); i++) {
                        items.add(SkinUtils.getString(R.string.button_s_pin) + (i + 1));
                    }
                    // Menu positions are 0-based, so onRecordItemClick maps the first item, pos 0,
                    // to records.get(0).
                    builder.addItems(items, false, (adapterView, view, pos, id) -> onRecordItemClick(adapterView, view, pos, id));
                    builder.setActivityAndAnchor(getHostActivity(), enterClassButton)
                            .setAnchorWidth(180)
                            .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                            .setStyle(LSSheetMenuPort.Style.itemStyle)
                            .showAtOffset(0, AppBootstrap.appRuntime.dimenScaler.scaleX(265));
                }
            }
        } else {

            //前置条件 是否支持直播
            if (!AppBootstrap.appRuntime.liveSupported) {
                showLongToast(SkinUtils.getString(R.string.message_tst_current_device_not_support_live));
                return;
            }
            //是否被禁止直播
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showLongToastById(R.string.description_xxdzbgnygt);
                return;
            }

            // The live room is joined only when the live-time check reports valid; a false result
            // does nothing further here.
            SurplusLessonManager.getInstance().checkLiveTimeSimple(getHostActivity(), false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean valid) {
                    if (valid) {
                        // When the live room returns, the lecture is fetched again by id, so
                        // onLectureChanged gets its new state.
                        LiveRoomJoiner.startLiveJoin(getHostActivity(), lecture, (resultCode, data) -> {
                            presenter.refreshLesson(lecture.id + "");
                        });
                    }
                }
            });
        }
    }

    private void onRecordItemClick(AdapterView parent, View view, int pos, long id) {
        ClickTracker.onItemClick(parent, view, pos, id);
        playVideo(lecture.records.get(pos).videoUrl);
    }

    private void playVideo(String videoUrl) {
        TxVideoPLayerActivity.startWithUrl(activity, videoUrl, "", new MediaPlayerListenerAdapter() {

            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    /**
     * The dialog collects the leave request and passes its SLectureLeaveArgu to submitLeave.
     */
    private void requestLeave(long id, String limitDuration) {
        LectureCardHelper.showLeaveDialog(getHostActivity(), id, limitDuration, this::submitLeave);
    }

    private void submitLeave(SLectureLeaveArgu argu) {
        // The loading indicator shown here is dismissed in onLeaveSubmitted whatever the outcome.
        showLoadingOnUi();
        LectureCardHelper.submitLeaveWithoutHandler(argu, this::onLeaveSubmitted);
    }

    private void onLeaveSubmitted(boolean isSuccess) {
        dismissLoading();
        // On failure nothing else changes, so the leave button stays for another attempt.
        if (isSuccess) {
            setResult(RESULT_OK);
            ToastUtils.showSuccessToast(this,R.string.description_q_jia);
            // Removing the leave button keeps a second request from being sent from this screen.
            if(header!=null && askLeaveButton!=null) {
                header.removeRightView(askLeaveButton);
            }
        }
    }

    /**
     * Returns the server clock's current time as text, which isStartingSoon compares with the
     * lecture's endTime through DateUtils.getMillisBetween.
     */
    public String getServerTime() {
        return AppBootstrap.appSettings.serverClock.nowText();
    }

    @Override
    public void onLectureChanged(SLecture lecture) {
        this.lecture = lecture;

        // For an online lecture, any running countdown is cancelled and cleared; the lecture field
        // is updated in every case.
        if (lecture.isOnline()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }
}

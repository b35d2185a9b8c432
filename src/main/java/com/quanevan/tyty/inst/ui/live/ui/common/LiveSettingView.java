/*
 * A live-room settings panel that inflates its own layout, styles four on/off switch buttons, and
 * passes switch changes and button clicks on to listeners set by the caller. Which rows appear
 * depends on the current user's role against the lecture's teacher and assistant, and on the
 * lecture type. setLectureInfo therefore has to run before showSettingStatus, because until then
 * teacher, assistant and lectureType are null. The mic, video and mirror rows are gated by runtime
 * permission checks: asking to show a row runs a check that shows either the row or a prompt to
 * open the permission.
 */
package com.quanevan.tyty.inst.ui.live.ui.common;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LiveSwitchButtonView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.ViewStyleHelper;

import app.util.PermissionHelper;

import tracking.ClickTracker;

import resource.SkinViewHelper;

public class LiveSettingView extends AutoLinearLayout {
    /**
     * Tapping this container closes the whole panel through setVisibility(GONE).
     */
    private final AutoLinearLayout rtcSettingContainer;
    public AutoLinearLayout micContainer;
    public AutoLinearLayout videoContainer;
    public AutoLinearLayout mirrorContainer;

    public LiveSwitchButtonView micSwitchButton;
    public LiveSwitchButtonView videoSwitchButton;
    public LiveSwitchButtonView mirrorSwitchButton;
    public View frontCameraContainer;
    public LiveSwitchButtonView refractiveSwitchButton;

    private final ColorFilterTextView leaveButton;
    private final ColorFilterTextView quitButton;
    private final ColorFilterTextView refreshButton;
    private final ColorFiltImageView backButton;
    private final ColorFiltImageView seekHelpImage;

    private final AutoLinearLayout openCameraPermissionContainer;
    private final AutoLinearLayout openMicPermissionContainer;
    private final ColorFilterTextView openMicTipText;
    private final ColorFilterTextView openCameraTipText;
    private  final AutoLinearLayout playAudioVideoSettingContainer;
    /**
     * Filled from setLectureInfo and compared against the session user to decide which controls
     * and labels appear.
     */
    private SUser teacher;
    private SUser assistant;

    private LeaveListener leaveListener;
    private SwitchButtonListener switchButtonListener;
    private OpenPermissionListener openPermissionListener;
    /**
     * A null value means no end time, so the leave button is never hidden by time.
     */
    private String endTime;
    /**
     * While this is null, setShowStatus(true) falls into its last branch and shows rows for the
     * teacher or assistant.
     */
    private eLectureType lectureType;

    public LiveSettingView(Context context) {
        this(context, null);
    }

    public LiveSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view, so each child found below is one of its descendants.
     * setShowStatus(false) runs before the switches are styled, so the panel starts with the rtc
     * rows INVISIBLE, the leave button gone and quit carrying the button_t_chu label.
     */
    public LiveSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.live_main_setting_layout, this);
        rtcSettingContainer = view.findViewById(R.id.live_rtc_setting_container);
        micContainer = view.findViewById(R.id.live_mic_container);
        videoContainer = view.findViewById(R.id.live_video_container);
        mirrorContainer = view.findViewById(R.id.live_mirror_container);
        micSwitchButton = view.findViewById(R.id.live_mic_switch_button);
        videoSwitchButton = view.findViewById(R.id.live_video_switch_button);
        mirrorSwitchButton = view.findViewById(R.id.live_mirror_switch_button);
        frontCameraContainer = view.findViewById(R.id.live_front_camera_func_container);
        refractiveSwitchButton = view.findViewById(R.id.live_refractive_camera_switch_button);
        leaveButton = view.findViewById(R.id.live_leave_button);
        quitButton = view.findViewById(R.id.live_quit_button);
        refreshButton = view.findViewById(R.id.live_refresh_button);
        backButton = view.findViewById(R.id.live_setting_back);
        seekHelpImage = view.findViewById(R.id.iv_seek_help);
        openCameraPermissionContainer = view.findViewById(R.id.live_open_camera_permission);
        openMicPermissionContainer = view.findViewById(R.id.live_open_microphone_permission);
        openMicTipText = view.findViewById(R.id.tv_open_mic_permission);
        openCameraTipText = view.findViewById(R.id.tv_open_camera_permission);
        playAudioVideoSettingContainer = view.findViewById(R.id.live_play_audio_video_setting_container);
        refreshButton.setText(SkinViewHelper.getString(R.string.button_sxjs));
        leaveButton.setText(SkinViewHelper.getString(R.string.button_zslk));
        setShowStatus(false);
        initSwitchButtons();
        TextView micText = view.findViewById(R.id.live_mic_tv);
        // English text uses the t5 dimension and every other language uses t4; the value is
        // applied as raw pixels.
        micText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimension(context, AppBootstrap.kidsSetting.language == eLan.en? R.dimen.font_text_t5 : R.dimen.font_text_t4));
        leaveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimension(context, AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.font_text_t5 : R.dimen.font_text_t4));
        quitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimension(context, AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.font_text_t5 : R.dimen.font_text_t4));
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimension(context, AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.font_text_t5 : R.dimen.font_text_t4));
    }

    private boolean isAssistantPresent() {
        return AppBootstrap.userSession.isSameUser(assistant);
    }

    private boolean isTeacherPresent() {
        return AppBootstrap.userSession.isSameUser(teacher);
    }

    /**
     * True for a user who has the teacher role but is neither this lecture's teacher nor its
     * assistant.
     */
    private boolean isSingleTeacherMode() {
        return AppBootstrap.userSession.hasTeacherRole() && !isTeacherPresent() && !isAssistantPresent();
    }

    /**
     * True only when none of the three role checks hold. updateMicPermissionView uses it to keep
     * the mic row hidden even when permission is granted.
     */
    private boolean isStudentOnly() {
        return !isTeacherPresent() && !isAssistantPresent() && !isSingleTeacherMode();
    }

    /**
     * All four switches get the same style, text colors and backgrounds. Mic and video start at
     * state 0 and mirror and refractive at state 1. Callbacks only reach switchButtonListener
     * after setChooseSwitchButton has been called; changes made before that are dropped.
     */
    public void initSwitchButtons() {
        micSwitchButton.setSwitchStyle(0);
        micSwitchButton.getmOpen().setText(SkinViewHelper.getString(R.string.button_on));
        micSwitchButton.getmOff().setText(SkinViewHelper.getString(R.string.button_off));
        micSwitchButton.setTextColors(Color.WHITE, SkinViewHelper.getColor(R.color.ls_live_setting_normal_btn_color), false);
        micSwitchButton.setBackgrounds(SkinViewHelper.getDrawable(R.drawable.btn_live_on_bg), SkinViewHelper.getDrawable(R.drawable.btn_live_off_setting_bg));
        videoSwitchButton.setSwitchStyle(0);
        videoSwitchButton.getmOpen().setText(SkinViewHelper.getString(R.string.button_front));
        videoSwitchButton.getmOff().setText(SkinViewHelper.getString(R.string.button_behind));
        videoSwitchButton.setTextColors(Color.WHITE, SkinViewHelper.getColor(R.color.ls_live_setting_normal_btn_color), false);
        videoSwitchButton.setBackgrounds(SkinViewHelper.getDrawable(R.drawable.btn_live_on_bg), SkinViewHelper.getDrawable(R.drawable.btn_live_off_setting_bg));
        mirrorSwitchButton.setSwitchStyle(0);
        mirrorSwitchButton.getmOpen().setText(SkinViewHelper.getString(R.string.button_on));
        mirrorSwitchButton.getmOff().setText(SkinViewHelper.getString(R.string.button_off));
        mirrorSwitchButton.setTextColors(Color.WHITE, SkinViewHelper.getColor(R.color.ls_live_setting_normal_btn_color), false);
        mirrorSwitchButton.setBackgrounds(SkinViewHelper.getDrawable(R.drawable.btn_live_on_bg), SkinViewHelper.getDrawable(R.drawable.btn_live_off_setting_bg));
        refractiveSwitchButton.setSwitchStyle(0);
        refractiveSwitchButton.getmOpen().setText(SkinViewHelper.getString(R.string.button_on));
        refractiveSwitchButton.getmOff().setText(SkinViewHelper.getString(R.string.button_off));
        refractiveSwitchButton.setTextColors(Color.WHITE, SkinViewHelper.getColor(R.color.ls_live_setting_normal_btn_color), false);
        refractiveSwitchButton.setBackgrounds(SkinViewHelper.getDrawable(R.drawable.btn_live_on_bg), SkinViewHelper.getDrawable(R.drawable.btn_live_off_setting_bg));
        // switch state 0 is on, 1 is off
        micSwitchButton.setSwitchState(0);
        videoSwitchButton.setSwitchState(0);
        mirrorSwitchButton.setSwitchState(1);
        refractiveSwitchButton.setSwitchState(1);
        // The mic switch reports through notifyMicSwitched, which calls onVideoSwitched, while the
        // refractive switch reports through onMicSwitched. Listeners receive events under that
        // mapping.
        micSwitchButton.setOnSwitchListener(this::notifyMicSwitched);
        micSwitchButton.setOnClickEnSureListener(LiveSettingView::onSwitchConfirmed);
        videoSwitchButton.setOnSwitchListener(this::onFrontCameraSwitchChanged);
        mirrorSwitchButton.setOnSwitchListener(this::notifyMirrorSwitched);
        refractiveSwitchButton.setOnSwitchListener(this::notifyRefractiveSwitched);
        leaveButton.setOnClickListener(this::onLeaveClick);
        quitButton.setOnClickListener(this::onQuitClick);
        refreshButton.setOnClickListener(this::onRefreshClick);
        backButton.setOnClickListener(this::onBackClick);
        rtcSettingContainer.setOnClickListener(this::onRtcSettingContainerClick);
        openCameraTipText.setOnClickListener(this::onOpenCameraPermissionClick);
        openMicTipText.setOnClickListener(this::onOpenMicPermissionClick);
    }

    public void setVideoSwitchState(boolean front) {
        // true maps to state 0 and false to state 1, the same convention the other state setters
        // use.
        videoSwitchButton.setSwitchState(front ? 0 : 1);
    }

    public void setMicSwitchState(boolean on) {
        micSwitchButton.setSwitchState(on ? 0 : 1);
    }

    public void setMirrorSwitchState(boolean on) {
        mirrorSwitchButton.setSwitchState(on ? 0 : 1);
    }

    public void setRtcControlsVisible(boolean visible) {
        // Always passes GONE for the mic row and shows or hides video and mirror together; on
        // product 17 those two stay hidden whatever is passed.
        updateControlsVisibility(View.GONE, visible ? View.VISIBLE : View.GONE, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each argument is a View visibility constant, or -1 to leave that row alone. VISIBLE starts a
     * permission check rather than showing the row directly. On product 17 the video and mirror
     * arguments are ignored and both rows are set GONE.
     */
    public void updateControlsVisibility(int micVisibility, int videoVisibility, int mirrorVisibility) {
        if (micVisibility != -1) {
            setMicContainerVisibility(micVisibility);
        }

        if (AppBootstrap.isProduct17()) {
            setVideoContainerVisibility(View.GONE);
            setMirrorContainerVisibility(View.GONE);
        } else {
            if (videoVisibility != -1) {
                setVideoContainerVisibility(videoVisibility);
            }

            if (mirrorVisibility != -1) {
                setMirrorContainerVisibility(mirrorVisibility);
            }
        }
    }

    public void showSettingStatus() {
        setShowStatus(true);
    }

    /**
     * The lecture's fields are read directly, so a null lecture throws NullPointerException. This
     * call does not refresh the rows; showSettingStatus applies the new roles.
     */
    public void setLectureInfo(SLecture lecture) {
        this.teacher = lecture.teacher;
        this.assistant = lecture.assistant;
        this.lectureType = lecture.lectureType;
    }
    public void setOnPlayAudioVideoSettingListener(View.OnClickListener listener) {
        if (playAudioVideoSettingContainer != null && listener != null) {
            playAudioVideoSettingContainer.setOnClickListener(listener);
        }
    }

    public void setOnPlayAudioVideoSettingVisible(int visible) {
        if (playAudioVideoSettingContainer == null) {
            return;
        }
        playAudioVideoSettingContainer.setVisibility(visible);
    }

    public void setSeekHelpOnClickListener(View.OnClickListener listener) {
        if (seekHelpImage != null && listener != null) {
            seekHelpImage.setOnClickListener(listener);
        }
    }

    /**
     * false hides all three rows as INVISIBLE, removes leave and labels quit button_t_chu. true
     * picks rows by lecture type. One-to-one shows mic only to the teacher and hides video and
     * mirror only in single-teacher mode. A public course shows all three only to the teacher. Any
     * other type shows them to the teacher or assistant. Example: the assistant in a one-to-one
     * lecture gets mic GONE, video and mirror VISIBLE, no leave button, and quit labelled
     * button_t_chu.
     */
    public void setShowStatus(boolean showStatus) {
        if (!showStatus) {
            updateControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            leaveButton.setVisibility(GONE);
            quitButton.setText(SkinViewHelper.getString(R.string.button_t_chu));
        } else {
            if(lectureType == eLectureType.one_to_one_live){
                updateControlsVisibility(isTeacherPresent() ? VISIBLE : GONE,
                        isSingleTeacherMode() ? GONE : VISIBLE,
                        isSingleTeacherMode() ? GONE : VISIBLE);
            }else if(lectureType == eLectureType.public_course){
                updateControlsVisibility(isTeacherPresent() ? VISIBLE : GONE,
                        isTeacherPresent() ? VISIBLE : GONE,
                        isTeacherPresent() ? VISIBLE : GONE);
            } else {
                updateControlsVisibility((isTeacherPresent() || isAssistantPresent()) ? VISIBLE : GONE,
                        (isTeacherPresent() || isAssistantPresent()) ? VISIBLE : GONE,
                        (isTeacherPresent() || isAssistantPresent()) ? VISIBLE : GONE);
            }
            leaveButton.setVisibility(isTeacherPresent()? VISIBLE : GONE);
            quitButton.setText(SkinViewHelper.getString((isTeacherPresent() ? R.string.button_jskc : R.string.button_t_chu)));
        }
        // Quit stays visible in both branches; only its label changes.
        quitButton.setVisibility(VISIBLE);

        if (AppBootstrap.isProduct17()) {
            setVideoContainerVisibility(View.GONE);
            setMirrorContainerVisibility(View.GONE);
        }
    }

    public void setChooseSwitchButton(SwitchButtonListener listener) {
        this.switchButtonListener = listener;
    }

    /**
     * Showing the panel to the lecture's teacher after the end time hides the leave button. This
     * override never shows it again; only a later setShowStatus(true) does.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && isTeacherPresent() && isEndTimeReached()) {
            hideLeaveButton();
        }
    }

    public void setEndTime(String endTime) {
        // Only read when the panel becomes visible, so changing it does not hide the leave button
        // on its own.
        this.endTime = endTime;
    }

    private boolean isEndTimeReached() {
       if(this.endTime == null){
            return false;
       }
        // The arguments go endTime first and current app time second, so the result is true once
        // the end time lies in the past.
        return DateUtils.instance.isBefore(this.endTime, AppBootstrap.appSettings.timeManager.getCurrentTime());
    }

    public void setLeaveListener(LeaveListener leaveListener) {
        this.leaveListener = leaveListener;
    }

    public void setMirrorSwitchButton(boolean mirror) {
        mirrorSwitchButton.setSwitchState(mirror? 0 : 1);
    }

    public void setOpenPermissionListener(OpenPermissionListener openPermissionListener) {
        this.openPermissionListener = openPermissionListener;
    }

    private static void onSwitchConfirmed(int state, LiveSwitchButtonView.SwitchListener switchListener) {
    }

    private void notifyMicSwitched(int state) {
        if (switchButtonListener != null) {
            // State 0 is reported as true.
            switchButtonListener.onVideoSwitched(state == 0);
        }
    }

    private void onOpenMicPermissionClick(View v) {
        ClickTracker.onClick(v);
        if (openPermissionListener != null) {
            openPermissionListener.onMicPermissionClick();
        }
    }

    private void onOpenCameraPermissionClick(View v) {
        ClickTracker.onClick(v);
        if (openPermissionListener != null) {
            openPermissionListener.onCameraPermissionClick();
        }
    }

    /**
     * While no switch listener is set, this does nothing, not even the row update. Switching to
     * the rear camera forces the mirror and refractive switches off and reports both as false, the
     * refractive one through onMicSwitched. It then hides the front-camera row before calling
     * onFrontCameraSwitched(false). Switching back to the front camera only shows that row again.
     */
    private void onFrontCameraSwitchChanged(int state) {
        if (switchButtonListener != null) {
            boolean useFrontCamera = state == 0;
            if (!useFrontCamera){
                mirrorSwitchButton.setSwitchState(1);
                refractiveSwitchButton.setSwitchState(1);
                switchButtonListener.onMirrorSwitched(false);
                switchButtonListener.onMicSwitched(false);
                frontCameraContainer.setVisibility(GONE);
            }else{
                frontCameraContainer.setVisibility(VISIBLE);
            }
            switchButtonListener.onFrontCameraSwitched(useFrontCamera);
        }
    }

    private void notifyMirrorSwitched(int state) {
        if (switchButtonListener != null) {
            switchButtonListener.onMirrorSwitched(state == 0);
        }
    }

    private void notifyRefractiveSwitched(int state) {
        if (switchButtonListener != null) {
            switchButtonListener.onMicSwitched(state == 0);
        }
    }

    private void onLeaveClick(View v) {
        ClickTracker.onClick(v);
        if (leaveListener != null) {
            leaveListener.onLeave();
        }
    }

    private void onQuitClick(View v) {
        ClickTracker.onClick(v);
        if (leaveListener != null) {
            leaveListener.onQuit();
        }
    }

    private void onRefreshClick(View v) {
        ClickTracker.onClick(v);
        if (switchButtonListener != null) {
            switchButtonListener.onRefresh();
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        // This goes through the overridden setVisibility; with GONE its end-time check does not
        // apply.
        setVisibility(GONE);
    }

    private void onRtcSettingContainerClick(View v) {
        ClickTracker.onClick(v);
        setVisibility(GONE);
    }

    /**
     * VISIBLE is never applied directly, because the permission check decides the row's state; any
     * other value is applied unchanged.
     */
    private void setMicContainerVisibility(int visibility) {
        if (visibility == VISIBLE) {
            checkMicPermission();
        } else {
            micContainer.setVisibility(visibility);
        }
    }

    private void setVideoContainerVisibility(int visibility) {
        if (visibility == VISIBLE) {
            checkCameraPermission();
        } else {
            videoContainer.setVisibility(visibility);
        }
    }

    /**
     * The mirror row shares the camera check, which sets the video and mirror rows together.
     * Asking to show either one therefore shows both once permission is granted.
     */
    private void setMirrorContainerVisibility(int visibility) {
        if (visibility == VISIBLE) {
            checkCameraPermission();
        } else {
            mirrorContainer.setVisibility(visibility);
        }
    }

    /**
     * Returns whether camera permission is granted and refreshes the rows to match. Granted shows
     * video and mirror and hides the prompt; denied does the reverse.
     */
    public boolean checkCameraPermission() {
        boolean hasCameraPermission = PermissionHelper.instance.hasAllPermissions(getContext(), Manifest.permission.CAMERA);
        updateCameraPermissionView(hasCameraPermission);
        return hasCameraPermission;
    }

    public void checkMicPermission() {
        boolean hasMicPermission = PermissionHelper.instance.hasAllPermissions(getContext(), Manifest.permission.RECORD_AUDIO);
        updateMicPermissionView(hasMicPermission);
    }

    private void updateCameraPermissionView(boolean hasPermission) {
        openCameraPermissionContainer.setVisibility(hasPermission ? GONE : VISIBLE);
        videoContainer.setVisibility(hasPermission ? VISIBLE : GONE);
        mirrorContainer.setVisibility(hasPermission ? VISIBLE : GONE);
    }

    /**
     * The prompt depends only on permission, but the mic row also needs a role other than
     * student-only. A student who has permission therefore sees neither.
     */
    private void updateMicPermissionView(boolean hasPermission) {
        openMicPermissionContainer.setVisibility(hasPermission ? GONE : VISIBLE);
        boolean showMic = hasPermission && !isStudentOnly();
        micContainer.setVisibility(showMic ? VISIBLE : GONE);
    }

    public void hideLeaveButton() {
        leaveButton.setVisibility(GONE);
    }

    public interface OpenPermissionListener {
        void onMicPermissionClick();
        void onCameraPermissionClick();
    }

    public interface LeaveListener {
        void onLeave();

        void onQuit();
    }

    public interface SwitchButtonListener {
        void onMicSwitched(boolean on);

        void onFrontCameraSwitched(boolean useFrontCamera);

        void onVideoSwitched(boolean on);

        void onMirrorSwitched(boolean openLocalMirror);

        void onRefresh();
    }

    /**
     * Replaces the confirm listener that initSwitchButtons set on the mic switch.
     */
    public void setEnsureListener(LiveSwitchButtonView.OnClickEnsureListener listener) {
        micSwitchButton.setOnClickEnSureListener(listener);
    }
}

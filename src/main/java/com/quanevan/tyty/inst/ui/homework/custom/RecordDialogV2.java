/*
 * Shows a bottom dialog that records audio into a PauseablePageRecorder, plays the recorded page
 * files back through an AudioPlayHelper and reports progress to a RecordCallback. onCreate builds
 * the views and remembers the current app volume. When the open animation ends, the dialog either
 * clicks its record button (autoRecord) or, in AddAudio mode, starts a recorder on a new file at
 * once. playPage either asks for the microphone and creates a recorder, or plays one page file
 * from the recorder's first RecordingSegments item, and onPlayStop moves on page by page until the
 * last. stopRecording restores the volume and loads the recording, then handleRecordResult passes
 * the recorder's title to onSaved; setAutoRecord and setRecordModel must be called before the
 * dialog is shown.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MultScrollView.StrokeTextView;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.zhy.autolayout.AutoRelativeLayout;

import app.audio3.RecordingSegments;
import app.helper.ViewStyleHelper;
import app.playback.PlayerEventSink;
import app.util.PermissionHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

import java.util.UUID;

public class RecordDialogV2 extends AnimatedBottomDialog implements PlayAudioListener, PlayerEventSink{
    private static final int stateDescRes = R.string.description_djksly_nul;
    private static final int stateDescPortRes = R.string.description_djjsly_nul;
    private RelativeLayout recordContainer;
    private ViewGroup recordLayout;
    private ImageView spreadView;
    private AnimatorSet fadeAnimator;
    private LinearLayout controlLayout;
    private StrokeTextView stateText;
    private ColorFiltCheckBox cancelCheck;
    private ColorFiltCheckBox okCheck;
    private ColorFiltImageView recordButton;
    private AutoRelativeLayout finishRecordLayout;
    private ImageView finishRecordImage;
    private AnimationDrawable barAnimation;
    /**
     * Receives finish, cancel, pause, play and save events; every call site checks it for null, so
     * leaving it unset only silences those events.
     */
    private RecordCallback recordCallback;
    private BaseActivity activity;
    /**
     * Assigned in onAnimationFinished, startRecording and toggleRecording, each time on a fresh
     * file path; playPage with forceStop stops its playback, clears its engine and sets it back to
     * null.
     */
    private PauseablePageRecorder recorder;
    /**
     * Read when the open animation ends and in toggleRecording; when true the record button is
     * clicked automatically and toggleRecording restarts through playPage(0, true).
     */
    private boolean autoRecord = false;
    private boolean enabled = true;
    private int savedVolume = -1;
    /**
     * Defaults to AddAudio, so a dialog that never calls setRecordModel shows the recording bar
     * and starts recording as soon as it opens.
     */
    private RecordModel recordModel = RecordModel.AddAudio;
    private AudioPlayHelper audioPlayer;
    /**
     * Path of the page file most recently chosen by playPage; it is compared with the player's
     * path so the same file is not loaded twice.
     */
    private String currentPath;
    /**
     * pageIndex is the page being played; onPlayStop advances it and puts it back to 0 after the
     * last page.
     */
    private int pageIndex = 0, lastIndex = 0;

    public RecordDialogV2(BaseActivity activity) {
        super(activity, R.style.dialog_background_style);
        this.activity = activity;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public void setRecordModel(RecordModel model) {
        this.recordModel = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_record, R.layout.dialog_record_port));
        ViewStyleHelper.setupDialogWindowDefault(this);
        if (AppBootstrap.isPortraitApp()) {
            findViewById(R.id.edit_board_placeholder).setVisibility(View.GONE);
        }
        recordLayout = findViewById(R.id.record_layout);
        recordContainer = findViewById(R.id.record_container);
        spreadView = findViewById(R.id.record_spread_view);
        recordButton = findViewById(R.id.record_btn);
        recordButton.setHasAudio(false);
        controlLayout = findViewById(R.id.record_control_layout);
        cancelCheck = findViewById(R.id.record_cancel_tv);
        okCheck = findViewById(R.id.record_OK_tv);
        stateText = findViewById(R.id.record_state_tv);
        stateText.setText(SkinUtils.getString(stateDescRes));
        stateText.setVisibility(View.INVISIBLE);
        stateText.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        stateText.setTypeface(ViewStyleHelper.getTypeface(getOwnerActivity()));
        cancelCheck.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.text_normal_white_color, R.color.ls_new_color_theme)));
        cancelCheck.setTypeface(ViewStyleHelper.getTypeface(getOwnerActivity()));
        okCheck.setTextColor(SkinUtils.getColor(R.color.text_normal_white_color));
        okCheck.setTypeface(ViewStyleHelper.getTypeface(getOwnerActivity()));
        // This is the volume in effect when the dialog is built. playPage mutes to 0, and
        // stopRecording or a denied microphone permission puts this value back.
        savedVolume = AppBootstrap.soundManager.getVolume();
        SkinUtils.setImage(recordButton, VersionSwitch.pickIntByMode(R.drawable.ls_micro_btn, R.drawable.ls_micro_btn_portrait));
        ImageView framesImg = findViewById(R.id.img_add_frames);
        if (AppBootstrap.subjectModelConfig.hasPictureFrame()) {
            framesImg.setVisibility(View.INVISIBLE);
        }

        // 录音中画面
        finishRecordLayout = (AutoRelativeLayout) findView(R.id.edit_content_finish_record);
        finishRecordImage = (ImageView) findView(R.id.edit_content_finish_record_img);
        barAnimation = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_recordbar_record);
        finishRecordImage.setBackground(barAnimation);
        // recordModel is read here, so it must be set before the dialog is created: AddAudio hides
        // the record button and shows the recording bar, and OnlyAudio does the reverse.
        recordButton.setVisibility(recordModel == RecordModel.AddAudio ? View.GONE : View.VISIBLE);
        finishRecordLayout.setVisibility(recordModel == RecordModel.AddAudio ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAnimationFinished() {
        // performClick fires whatever click listener the record button has, so auto recording
        // follows the same route as a user tap.
        if (autoRecord) {
            // 自动录音
            stateText.setVisibility(View.INVISIBLE);
            recordButton.performClick();
        }
        else {
            // OnlyAudio only shows the state text and waits for the user; any other model hides
            // the button, fades the spread image, starts the bar animation and begins recording at
            // once.
            if (recordModel == RecordModel.OnlyAudio) {
                stateText.setVisibility(View.VISIBLE);
            } else {
                recordButton.setVisibility(View.GONE);
                SkinUtils.setImage(spreadView, R.drawable.ls_icon_read_speak);
                fadeOutSpread();
                finishRecordLayout.setVisibility(View.VISIBLE);
                barAnimation.start();
                // Each recording gets its own file: the record directory plus "audio_", a random
                // UUID and the recorder's suffix. This branch starts the recorder without the
                // permission request and muting that playPage performs.
                String path = AppBootstrap.appRuntime.recordDir + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.fileSuffix;
                recorder = new PauseablePageRecorder(getActivity(), path, this, false, 1);
                recorder.startRecording(0, null);
            }
        }

    }

    /**
     * This is a permission callback. On denial the saved volume is restored and recorder keeps
     * its previous value.
     */
    private void startRecording(boolean allow) {
        if (allow) {
            String path = AppBootstrap.appRuntime.recordDir + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.fileSuffix;
            recorder = new PauseablePageRecorder(getActivity(), path, this, false,1);
            recorder.startRecording(0, null);
        } else {
            AppBootstrap.soundManager.setVolume(savedVolume);
        }
    }

    /**
     * Callback from loadWithProgress in stopRecording. On success the player is reset and released
     * so the next playPage builds a new one for the fresh files, then onSaved receives the
     * recorder's title; when isSaved is false nothing happens.
     */
    private void handleRecordResult(boolean isSaved) {
        if (isSaved) {
            if (audioPlayer != null) {
                audioPlayer.resetPlayback();
            }
            releasePlayer();
            if (recordCallback != null)
                recordCallback.onSaved(recorder.getTitle());
        }
    }

    //停止播放
    public void cancelPlayback(){
        // Playback is reset only if it is running, but cancel is sent to the callback in every
        // case.
        if(audioPlayer!=null&&audioPlayer.isPlaying()){
            audioPlayer.resetPlayback();
        }
        if(recordCallback!=null){
            recordCallback.cancel();
        }
    }

    //暂停播放
    public void togglePlayback(){
        if(audioPlayer!=null){
            audioPlayer.resetPlayback();
        }
        // A recorder with content is paused; one without content is started from position 0.
        if(recorder!=null){
            if(recorder.hasContent()){
                recorder.pauseRecording();
            }else{
                if(recordModel==RecordModel.OnlyAudio)
                {
                    recorder.startRecording(0, null);
                }
                else
                {
                    recorder.startRecording(0, null);
                }
            }
        }
    }

    public int getPlayPosition(){
        // Reading the elapsed time also pauses the recorder, through pauseAndGetElapsed; with no
        // recorder or no content the result is 0 and nothing is paused.
        if(recorder==null){
            return 0;
        }else{
            if(recorder.hasContent()){
                return recorder.pauseAndGetElapsed();
            }else{
                return 0;
            }
        }
    }

    //播放对应的录音文件
    public void playPage(int pageIndex, boolean forceStop) {
        this.pageIndex = pageIndex;
        // With forceStop the current recorder is stopped, cleared and dropped, which sends the
        // call into the permission branch below and so starts a new recording.
        if(forceStop){
            if(recorder!=null) {
                recorder.stopPlayback();
                recorder.clearEngine();
                recorder=null;
            }
        }
        // No recorder means nothing to play: the volume is muted and the microphone permission is
        // requested, and startRecording then creates the recorder on a grant or restores
        // savedVolume on a denial.
        if(recorder==null){
            AppBootstrap.soundManager.setVolume(0);
            PermissionHelper.instance.requestPermissions(this.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, this::startRecording);
        }else{
            // Pages are the paths of the recorder's first item, indexed by pageIndex; with paths
            // [a, b], playPage(1, false) plays b.
            currentPath = (String) ((RecordingSegments) recorder.getItems().get(0)).getPaths().get(this.pageIndex);
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayHelper(this, currentPath);
            } else {
                if (!currentPath.equals(audioPlayer.getPath())) {
                    audioPlayer.loadAudio(currentPath);
                }
            }

            // Each call toggles: a playing file is paused and reported with pause, otherwise the
            // file is played from its start and reported with onPlay.
            if (audioPlayer.isPlaying()) {
                audioPlayer.pausePlayback();
                if (recordCallback != null) recordCallback.pause();
            }
            else{
                audioPlayer.rewind();
                if(recordCallback!= null) recordCallback.onPlay();
            }
        }
    }

    /**
     * Stops playing the recording and moves to pageIndex; with forceStop the player is released
     * too, so the next playPage builds a new one.
     */
    public void resetPlayer(int pageIndex, boolean forceStop) {
        this.pageIndex = pageIndex;
        if (audioPlayer != null) {
            audioPlayer.resetPlayback();
        }
        if (forceStop) {
            releasePlayer();
        }
    }

    /**
     * Detaches the player's views before dropping it; the next playPage then creates a new
     * AudioPlayHelper.
     */
    public void releasePlayer(){
        if(audioPlayer!=null){
            audioPlayer.detachViews();
            audioPlayer=null;
        }
    }

    //开始录音
    public void toggleRecording(){
        // With autoRecord the restart goes through playPage(0, true), which mutes and asks for the
        // microphone; without it the old recorder is stopped and cleared and a new file is started
        // directly.
        if (autoRecord) {
            playPage(0, true);
        } else {
            if (recorder != null) {
                recorder.stopPlayback();
                recorder.clearEngine();
            }
            String path = AppBootstrap.appRuntime.recordDir + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.fileSuffix;
            recorder = new PauseablePageRecorder(getActivity(), path, this, false, 1);
            recorder.startRecording(0, null);
        }
    }

    /**
     * Fades spreadView from opaque to transparent over 1000 ms on an accelerating curve; the
     * listener makes it visible when the fade starts and removes it from layout when the fade ends
     * or is cancelled.
     */
    public void fadeOutSpread() {
        if (spreadView.getAnimation() != null) {
            spreadView.getAnimation().cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(spreadView, "alpha", 1.0f, 0.0f);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                spreadView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                spreadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                spreadView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    //停止录音
    public void stopRecording() {
        // Does nothing without a recorder. Otherwise the volume saved in onCreate comes back, a
        // recorder with content is paused, and loadWithProgress reports the outcome to
        // handleRecordResult.
        if (recorder != null) {
            AppBootstrap.soundManager.setVolume(savedVolume);
            if(recorder.hasContent()) recorder.pauseRecording();
            recorder.loadWithProgress(this::handleRecordResult);
        }
    }

    //关闭对话框
    @Override
    public void dismiss() {
        // Closing is animated: a running fade is cancelled first, then animateOut receives the
        // container and the record layout.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        animateOut(recordContainer, recordLayout);
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayMessage(String msg) {

    }

    /**
     * 播放停止回调
     */
    @Override
    public void onPlayStop() {
        // Playback ends when there are no pages or the page just played was the last one; with
        // three paths, pageIndex 1 moves on to playPage(2, false), and pageIndex 2 meets 2 >= 2,
        // so finish is called and the index returns to 0.
        if (((RecordingSegments) recorder.getItems().get(0)).getPaths().isEmpty() || pageIndex >= ((RecordingSegments) recorder.getItems().get(0)).getPaths().size() - 1) {
            if(recordCallback!=null) recordCallback.finish();
            pageIndex = 0;
        } else {
            playPage(++pageIndex, false);
        }
    }

    @Override
    public void onRepeatChanged(int index) {

    }

    @Override
    public void onLoop(boolean isLoop) {

    }

    @Override
    public void onIndexChanged(int pageIndex) {

    }
    @Override
    public void onPlayEnd(ePlayAudioActionType actionType) {

    }

    @Override
    public void onAutoPlayChanged(boolean isPlaying) {

    }

    /**
     * Events the dialog sends to its owner; onSaved receives the recorder's title from
     * handleRecordResult.
     */
    public interface RecordCallback{
        void finish();
        void cancel();
        void pause();
        void onPlay();
        void onSaved(String path);
    }

    public void setRecordCallback(RecordCallback callback){
        recordCallback=callback;
    }

    /**
     * Decides what happens when the open animation ends: AddAudio starts recording at once, and
     * OnlyAudio shows the state text and waits.
     */
    public enum RecordModel {
        AddAudio,
        OnlyAudio
    }
}

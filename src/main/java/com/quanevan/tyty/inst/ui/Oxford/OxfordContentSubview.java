/*
 * Drives a one-page-at-a-time reading and recording screen: the host calls bindViews once to wire
 * the views, then setBookViewData and setRecordBarListener, after which refreshPage redraws a page
 * and onRecordStatusChanged and onRecordFinished report playback and recording progress. Button
 * clicks go out through the RecordBarListener, so navigation, original playback and recorded
 * playback are handled by the listener, not here. Recording is timed locally by a CountDownTimer
 * that also drives the circular progress bar and stops the recording when it runs out. Per-page
 * maps keyed by pageState2.currentPage record which pages have a finished recording and which have
 * already started one, and these decide when Upload appears and when recording starts on its own.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.tools.PhotoShowControl;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CircleProgressBar;
import com.quanevan.tyty.inst.ui.photoshow.RecordBarSubview;
import com.zhy.autolayout.AutoLinearLayout;

import app.bookshow.PhotoShowControls;
import app.bookshow.PointReadState;

import java.util.Map;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.pointread2.PointReadEvaluator;

public class OxfordContentSubview extends PhotoShowControls {

    private ImageView playOriginalImg;
    private TextView contentText;
    private ColorFiltImageView leftBtn;
    private ColorFiltImageView rightBtn;
    private ColorFiltImageView playRecordBtn;
    private CircleProgressBar recordProgressBar;
    private ColorFiltButton voiceBtn;
    private ImageView recordAnimationImg;
    private AutoLinearLayout uploadBtn;
    private AnimationDrawable playAnimation = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animate_audio_play_oxford_content_text);
    private AnimationDrawable recordAnimation = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animate_audio_recording_oxford_letter);

    /**
     * Minimum countdown length in 100 ms ticks, so a recording window is never shorter than 80
     * ticks, which is 8 seconds.
     */
    private final int baseProgress = 8 * 10;
    /**
     * Pages with a completed recording, keyed by page index; a missing key counts as not finished
     * in isAllFinished.
     */
    private Map<Integer, Boolean> finishedPages = new ArrayMap<>();
    /**
     * Pages where recording has already started once; shouldStartRecord checks it so the automatic
     * start happens at most once per page.
     */
    private Map<Integer, Boolean> originalPlayedPages = new ArrayMap<>();
    private RoundImageView photoImage;
    private RecordBarSubview.RecordBarListener recordBarListener;
    /**
     * Non-null only while a recording countdown runs; shouldStartRecord treats non-null as
     * "already recording".
     */
    private CountDownTimer countDownTimer;
    /**
     * Last status passed to onRecordStatusChanged.
     */
    private RecordBarSubview.eRecordBarStatus barStatus = RecordBarSubview.eRecordBarStatus.stop;
    /**
     * Remaining ticks of the current countdown; the progress bar shows this value.
     */
    private int progress = baseProgress;
    private PhotoShowBookView contentData;
    protected PointReadState pageState2;

    public OxfordContentSubview() {
    }

    @Override
    public void bindViews(BaseActivity activity, PhotoShowControl hostn) {
        this.activity = activity;
        // The activity and evaluator must be set before setBookViewData, which hands the book to
        // readController.
        this.readController = new PointReadEvaluator(activity);
        recordBar = new RecordBarSubview(activity, hostn);
        backButton = (ColorFiltImageView) findView(R.id.oxford_back);
        photoImage = (RoundImageView) findView(R.id.oxford_photo_img);
        playOriginalImg = (ImageView) findView(R.id.oxford_play_original_img);
        playOriginalImg.setOnClickListener(v -> onPlayOriginalClicked(v));
        contentText = (TextView) findView(R.id.oxford_content_text_tv);
        leftBtn = (ColorFiltImageView) findView(R.id.oxford_left_btn);
        leftBtn.setOnClickListener(v -> onLeftClicked(v));
        rightBtn = (ColorFiltImageView) findView(R.id.oxford_right_btn);
        rightBtn.setOnClickListener(v -> onRightClicked(v));
        uploadBtn = (AutoLinearLayout) findView(R.id.oxford_upload_btn);
        TextView uploadTv = (TextView) findView(R.id.oxford_upload_tv);
        float fontSize;
        // The upload label uses the t5 font size when the app language is Chinese and t6
        // otherwise; the scaled dimension is applied in pixels.
        if (AppBootstrap.kidsSetting.language == eLan.ch) {
            fontSize = ViewStyleHelper.getScaledDimen(uploadTv.getContext(), R.dimen.font_text_t5);
        } else {
            fontSize = ViewStyleHelper.getScaledDimen(uploadTv.getContext(), R.dimen.font_text_t6);
        }
        uploadTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        uploadBtn.setOnClickListener(v -> onUploadClicked(activity, v));
        playRecordBtn = (ColorFiltImageView) findView(R.id.oxford_play_record_btn);
        recordProgressBar = (CircleProgressBar) findView(R.id.record_progress_bar);
        voiceBtn = (ColorFiltButton) findView(R.id.voice_btn);
        recordAnimationImg = (ImageView) findView(R.id.record_animation_img2);

        voiceBtn.setOnClickListener(v -> onVoiceClicked(v));
        recordAnimationImg.setOnClickListener(v -> onRecordAnimationClicked(v));
        playRecordBtn.setOnClickListener(v -> onPlayRecordClicked(v));
    }

    private void onPlayOriginalClicked(View v) {
        ClickTracker.onClick(v);
        recordBarListener.onPlayOriginalClicked();
    }

    private void onLeftClicked(View v) {
        ClickTracker.onClick(v);
        recordBarListener.onPreviousClicked();
    }

    private void onRightClicked(View v) {
        ClickTracker.onClick(v);
        recordBarListener.onNextClicked();
    }

    /**
     * Assumes the host is an OxfordRecordingActivity; any other activity fails the cast. Playback
     * is stopped first so it does not run during the upload. The recorder ends the reading: the
     * pages' recordings are merged and saved into the book view, which then submits them
     * (showRecordPage, saveRecord).
     */
    private static void onUploadClicked(BaseActivity activity, View v) {
        ClickTracker.onClick(v);
        OxfordRecordingActivity oxActivity = (OxfordRecordingActivity) activity;
        if (oxActivity.playerSwitcher.isPlaying()) {
            oxActivity.playerSwitcher.stop();
        }
        oxActivity.getFollowReadRecorder().setFinishListener(null);
    }

    private void onVoiceClicked(View v) {
        ClickTracker.onClick(v);
        startRecording();
    }

    private void onRecordAnimationClicked(View v) {
        ClickTracker.onClick(v);
        stopRecording();
    }

    private void onPlayRecordClicked(View v) {
        ClickTracker.onClick(v);
        recordBarListener.onPlayRecordClicked();
    }

    @Override
    public void startPlayback() {
    }

    @Override
    public void onRecordFinished() {
        // The current page becomes finished before updateRecordControls runs, so finishing the
        // last missing page can reveal Upload at once.
        playRecordBtn.setVisibility(View.VISIBLE);

        finishedPages.put(pageState2.currentPage, true);
        updateRecordControls(true);
    }

    private void updateRecordControls(boolean b) {
        updateNavButtons();
        updatePlayRecordIcon(false);
        playRecordBtn.setVisibility(b ? View.VISIBLE : View.GONE);
        // With audioTimes 3, only currentPage 2 counts as the last page.
        boolean isLastIndex = pageState2.currentPage == pageState2.audioTimes - 1;

        // Upload is offered only on the last page once every page has a recording
        if (isLastIndex) {
            uploadBtn.setVisibility(isAllFinished() ? View.VISIBLE : View.GONE);
        } else {
            uploadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when every index from 0 to audioTimes - 1 has a true entry; with
     * audioTimes 3 and entries {0: true, 2: true}, page 1 is missing and the result is false. With
     * audioTimes 0 the loop never runs and the result is true.
     */
    private boolean isAllFinished() {
        boolean allPlayed = true;
        for (int i = 0; i < pageState2.audioTimes; i++) {
            Boolean played = finishedPages.get(i);
            if (played != null) {
                allPlayed &= played;
            } else {
                allPlayed = false;
            }
        }
        return allPlayed;
    }

    @Override
    public void stopPlayback() {

    }

    @Override
    public void restorePointReadPage() {

    }

    @Override
    public void stopBottomBarTimer() {
    }

    /**
     * Text and photo are redrawn first, then the navigation, play-record and upload controls for
     * the new page.
     */
    public void refreshPage(boolean isForward, boolean hasRecord) {
        refreshContent();
        updateRecordControls(hasRecord);
    }

    @Override
    public void setFinished(boolean finished) {

    }

    @Override
    public void refreshPauseState(boolean isPause, boolean isPlay) {
    }

    private ePhotoShowAudioType getAudioType() {
        // Casts the host to OxfordRecordingActivity, so this only works when the screen is hosted
        // there.
        return ((OxfordRecordingActivity) activity).playerSwitcher.getActiveTrack();
    }

    private void updatePlayRecordIcon(boolean playRecord) {
        SkinUtils.setImageResource(playRecordBtn, playRecord ? R.drawable.ls_oxford_audio_pause_icon : R.drawable.ls_oxford_audio_icon);
    }

    private void updateNavButtons() {
        // Left is hidden on the first page and right on the last; with audioTimes 3, page 0 shows
        // only right and page 2 only left.
        leftBtn.setVisibility(pageState2.currentPage > 0 ? View.VISIBLE : View.GONE);
        rightBtn.setVisibility(pageState2.currentPage < pageState2.audioTimes - 1 ? View.VISIBLE : View.GONE);
    }

    private boolean shouldStartRecord() {
        Boolean played = originalPlayedPages.get(pageState2.currentPage);
        // Recording starts on its own only when the original track is active, this page has never
        // started a recording, and no countdown is already running.
        return ((getAudioType() == ePhotoShowAudioType.original) && (played == null || !played)
                && (countDownTimer == null));
    }

    /**
     * Locks navigation, playback and upload while recording; voiceBtn is left out because
     * showRecordingUi hides it.
     */
    private void setControlsEnabled(boolean enabled) {
        ViewStyleHelper.setViewEnabled(leftBtn, enabled);
        ViewStyleHelper.setViewEnabled(rightBtn, enabled);
        ViewStyleHelper.setViewEnabled(playOriginalImg, enabled);
        ViewStyleHelper.setViewEnabled(playRecordBtn, enabled);
        ViewStyleHelper.setViewEnabled(uploadBtn, enabled);
    }

    private void startPlayAnimation() {
        playOriginalImg.setBackground(playAnimation);
        playAnimation.start();
    }

    private void startRecording() {
        // Marked before the timer starts so later stop events on this page no longer trigger an
        // automatic start.
        originalPlayedPages.put(pageState2.currentPage, true);
        int readScore = recordBarListener.getReadScore(pageState2.currentPage);
        // The countdown length comes from the listener's read score: a score of 10000 gives
        // ceil(130.0) = 130 ticks (13 s), while a score of 5000 gives 65, which is raised to the
        // 80-tick minimum.
        progress = (int) Math.ceil(((double) readScore) / 100 * 1.3);
        progress = Math.max(progress, baseProgress);
        recordProgressBar.setProgressMax(progress);
        // One tick every 100 ms, counting the progress bar down to zero
        countDownTimer = new CountDownTimer(progress * 100, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick lowers progress by one and redraws the bar; onFinish then stops the
                // recording when the full progress * 100 ms has passed.
                if (progress >= 0) {
                    progress--;
                    recordProgressBar.setProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                stopRecording();
            }
        };
        countDownTimer.start();
        setControlsEnabled(false);
        showRecordingUi();
        // The listener is told after the timer and the recording UI are in place.
        if (recordBarListener != null) {
            recordBarListener.onRecordClicked();
        }
    }

    private void stopPlayAnimation() {
        if (playAnimation.isRunning()) {
            playAnimation.stop();
        }
        playOriginalImg.setBackground(SkinUtils.getDrawable(R.drawable.ls_oxford_audio_paly0));
    }

    /**
     * Cancels and clears the timer first, so shouldStartRecord sees no running countdown
     * afterwards.
     */
    private void stopRecording() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (recordBarListener != null) {
            // Uses the same onRecordClicked callback as startRecording, so the listener gets one
            // call when recording begins and another when it ends.
            recordBarListener.onRecordClicked();
        }
        resetRecordUi();
        setControlsEnabled(true);
        // Runs after re-enabling controls so the left and right buttons again match the page
        // position.
        updateNavButtons();
    }

    private void resetRecordUi() {
        recordProgressBar.setVisibility(View.GONE);
        if (recordAnimation.isRunning()) {
            recordAnimation.stop();
        }
        recordAnimationImg.setVisibility(View.GONE);
        voiceBtn.setVisibility(View.VISIBLE);
    }

    private void refreshContent() {
        // When there is no book data or the page is past the last text, the previous text and
        // photo stay on screen.
        if (contentData == null) {
            return;
        }
        if (pageState2.currentPage >= contentData.getTexts().size()) {
            return;
        }
        String string = contentData.getTexts().get(pageState2.currentPage);
        // The picture is read with the same index as the text.
        String pic = contentData.getPictures().get(pageState2.currentPage);
        contentText.setText(string);
        AppBootstrap.contentObserver.loadImage(pic, photoImage);
    }

    /**
     * Unlike stopRecording, this does not notify the listener, and originalPlayedPages is left
     * unchanged, so the page will not start recording on its own again.
     */
    public void resetRecording() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        resetRecordUi();
        setControlsEnabled(true);
        updateNavButtons();
    }

    @Override
    public void setBookViewData(PhotoShowBookView data) {
        contentData = data;
        readController.loadBook(data);
    }

    public void setRecordBarListener(RecordBarSubview.RecordBarListener readListener) {
        this.recordBarListener = readListener;
    }

    public void onRecordStatusChanged(RecordBarSubview.eRecordBarStatus status) {
        barStatus = status;
        switch (status) {
            case stop:
                stopPlayAnimation();
                updatePlayRecordIcon(false);
                // callOnClick runs onVoiceClicked, which records the click and then calls
                // startRecording.
                if (shouldStartRecord()) {
                    voiceBtn.callOnClick();
                }
                break;
            case playingOriginal:
                updatePlayRecordIcon(false);
                startPlayAnimation();
                break;
            case playingRecord:
                stopPlayAnimation();
                updatePlayRecordIcon(true);
                break;
            default:
                break;
        }
    }


    public void showRecordingUi() {
        recordProgressBar.setVisibility(View.VISIBLE);
        // Shows the full countdown value set in startRecording, before the first tick.
        recordProgressBar.setProgress(progress);
        voiceBtn.setVisibility(View.GONE);
        recordAnimationImg.setVisibility(View.VISIBLE);
        recordAnimationImg.setBackground(recordAnimation);
        recordAnimation.start();
    }

    @Override
    public void setRecordBlinking(boolean blinking) {

    }

    @Override
    public void fadeRecordStartIcon() {
        try {
            // Blocks the calling thread for 100 ms; an interrupt is only printed.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

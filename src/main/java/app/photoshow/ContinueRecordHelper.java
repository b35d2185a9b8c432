/*
 * Runs continuous, multi-page recording for a photo-show book and turns the result into a playable
 * record track. startRecord works as a toggle. With no recorder content, it asks for microphone
 * permission and starts a new PageRecorder from page 0 or from the current page. With content, it
 * uses dialogs to finish the recording, mark a page done or discard it. When the recorder calls
 * onLoop (this class passes itself to the PageRecorder), finishRecordAndMerge merges the page
 * files and copies them to recordFilePath. If a BGM URL is configured, recordAndMerge then mixes
 * looped background music under the voice with ffmpeg. The result is wrapped in a
 * PhotoAudioPlayer, registered as the record track, and the record page is shown in its playback
 * state. During mixing, a cancellable loading dialog shares a one-element flag array with
 * RecordDialogRunnable and RecordCancelListener, so a cancel stops the mixed file from being
 * applied.
 */
package app.photoshow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskElement;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import callback.ChoiceCallback;
import callback.ValueCallback2;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import resource.SkinUtils;

import app.playback.AnimatedBackgroundBinder;
import app.playback.CheckBoxAnimationBinder;
import app.playback.PageRecorder;
import app.playback.PlayInfo;
import app.playback.PlayerEventSink;
import app.playback.RecordDialogs;
import app.playback.TrackPlayer;
import app.pointread2.ScoreTracker;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import evaluation.ResultCollector;

public class ContinueRecordHelper extends BaseRecordController implements PlayerEventSink {

    /**
     * Replaced by each startRecording call and null until the first one, so most methods check it;
     * package-private because RecordCancelListener stops it after a cancelled mix.
     */
    PageRecorder recorder;
    /**
     * Handed on to every showRecordPage call, including the one RecordCancelListener makes.
     */
    BooleanFinishListener callback = null;
    /**
     * Copy of the merged page recordings made by finishRecordAndMerge; it is the voice input for
     * BGM mixing, makes hasAudio true while the file exists, and onShow deletes it.
     */
    private String recordFilePath;
    private eBVShowType showType;
    /**
     * Rebuilt after each merge; null until then, so getPlayer can return null.
     */
    private PhotoAudioPlayer audioPlayer;
    /**
     * Set by markMergePending when a whole-read evaluation starts and cleared by that evaluation's
     * result callback.
     */
    private boolean mergeInProgress;
    private PhotoShowBookView bookView;

    /**
     * No recorder is created here; startRecording creates it once the user actually starts
     * recording.
     */
    public ContinueRecordHelper(PhotoShowContext config, PhotoShowBookView bookView, eBVShowType showType) {
        super(config);
        this.bookView = bookView;
        this.showType = showType;
    }

    /**
     * Replaces the recorder with a new one writing to a unique .aac file in the record directory.
     * Page durations come from the configured point ranges unless those are null or the config is
     * read-only, in which case createDurations builds them from 1000000 and the page index. The
     * last constructor argument tells the recorder whether a BGM URL is set. The blinking text and
     * the finish icon's animation are then bound to the recorder.
     */
    private void startRecording() {
        int[] durations = config.pointRanges != null && !config.readOnly ? RecordDialogs.scaleDurations(config.pointRanges) : RecordDialogs.createDurations(1000000, config.pageIndex);
        String str = AppBootstrap.appRuntime.recordDir + "book_" + UUID.randomUUID().toString() + ".aac";

        recorder = new PageRecorder(config.activity, durations, config.selectedIndexes, str, this, config.autoPlay, 400, config.photoShow.readModeListener, !TextUtils.isEmpty(AppBootstrap.appRuntime.getBgmUrl()));
        recorder.bindView(config.photoShow.recordBlinkingText, 300);
        AnimationDrawable localAnimationDrawable = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_recordbar_record);
        AnimatedBackgroundBinder binder = new AnimatedBackgroundBinder(config.photoShow.finishContinueRecordIcon, localAnimationDrawable, R.drawable.ls_bottom_record_rectangle);
        recorder.setCallback(binder);
    }

    /**
     * Builds the final playback file at a new unique .wav path and points the recorder at it. With
     * a BGM URL, it loops the music and mixes it under recordFilePath while a cancellable loading
     * dialog is shown; without one it just copies recordFilePath. Returns true only when the user
     * cancelled that dialog; every other outcome, failures included, returns false. The ffmpeg
     * calls block the calling thread, while showing and dismissing the dialog are posted to the UI
     * thread.
     */
    private boolean recordAndMerge() {
        final String recordUrl = AppBootstrap.appRuntime.recordDir + UUID.randomUUID() + ".wav";

        // Shared with RecordDialogRunnable and its RecordCancelListener, which sets element 0 to
        // true if the user cancels the loading dialog.
        final boolean[] flags = {false};


        if (!TextUtils.isEmpty(AppBootstrap.appRuntime.getBgmUrl())) {
            // Mixing needs the copy made by finishRecordAndMerge; without it no dialog is shown
            // and false is returned.
            if (recordFilePath == null){
                Log.d("zx", "tempRecordFilePath is null");
                return false;
            }
            // These existence checks only log; a missing file does not stop the mix.
            if (new File(recordFilePath).exists()) {
                Log.d("zx", "recordFilePath is exist");
            }
            if (new File(AppBootstrap.appRuntime.getBgmUrl()).exists())
                Log.d("zx", "recordFileBGM is exist");

            final DotsLoadingDialog dialog = new DotsLoadingDialog(config.activity, R.layout.dialog_login_layout);
            // Posted, not awaited: the duration reads and ffmpeg work below continue on the
            // calling thread at once.
            config.activity.runOnUiThread(new RecordDialogRunnable(this, dialog, flags));

            int recordDru = AppUtils.getMediaDurationSafe(recordFilePath);
            int bgmDru = AppUtils.getMediaDurationSafe(AppBootstrap.appRuntime.getBgmUrl());
            Log.d("zx", "bgm and record time = recordDru = " + recordDru + "  bgmDru " + bgmDru);

            String url = AppBootstrap.appRuntime.getBgmUrl();
            // repeat the BGM often enough to cover the whole recording
            int n = recordDru > bgmDru && bgmDru > 0 ? (recordDru / bgmDru) + (recordDru % bgmDru == 0 ? 0 : 1) : 0;
            // n is the ceiling of recordDru / bgmDru. For example, 25000 and 10000 give 2 + 1 = 3
            // copies, and 20000 and 10000 give exactly 2. It stays 0 when the BGM already covers
            // the recording or its duration is 0 or less, and then the single BGM file is used.
            if (n != 0) {
                String[] files = new String[n];
                Arrays.fill(files, 0, files.length, url);
                String connectUrl = AppBootstrap.appRuntime.recordDir + UUID.randomUUID() + ".wav";
                Log.d("zx", "bgm contact path = " + connectUrl);
                // Only a return code of 0 counts as success; on any other code url still names the
                // single BGM file, so the mix proceeds with one copy.
                int meger = AppBootstrap.appRuntime.ffmpegCommands.concatFiles(files, connectUrl);
                if (meger == 0) {
                    Log.d("zx", "bgm meger = " + meger);
                    Log.d("zx", "bgm meger url = " + connectUrl);
                    url = connectUrl;
                }
            }
            Log.d("zx", getClass().getSimpleName() + "  recordFilePath" + recordFilePath + "  bgmUrl = " + url);

            // Voice and possibly looped BGM are mixed into recordUrl; a result of 0 is treated as
            // success below.
            int result = AppBootstrap.appRuntime.ffmpegCommands.mixAudio(recordFilePath, url, recordUrl);
            Log.d("zx", "resultCode = " + result);


            // Dismissed from the UI thread once mixing returns, whatever the result code.
            config.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null)
                        dialog.dismiss(); // 取消对话框
                }
            });

            // The mixed file replaces the recorder's path only when mixing returned 0 and the user
            // did not cancel; otherwise the recorder keeps its earlier path.
            if (!flags[0] && result == 0) {
                recorder.setRecordPath(recordUrl);
            }
            return flags[0];
        }
        // Without BGM, the copy from finishRecordAndMerge is copied again to recordUrl; an empty
        // path or a failed copy leaves the recorder's path unchanged.
        if (TextUtils.isEmpty(recordFilePath)) {
            return false;
        }

        try {
            FileUtils.copy(recordFilePath, recordUrl);
        } catch (IOException e ) {
            e.printStackTrace();
            return false;
        }
        recorder.setRecordPath(recordUrl);
        return false;

    }


    /**
     * Stops the recorder with no follow-up action; does nothing before the first recording.
     */
    @Override
    public void cancelRecord() {
        if (recorder != null) {
            recorder.stopThenRun(null);
        }
    }

    @Override
    public void stopRecord() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    /**
     * Stores the listener for later showRecordPage calls and immediately reports false to it once.
     */
    @Override
    public void setFinishListener(BooleanFinishListener listener) {
        callback = listener;
        if (callback != null) {
            callback.onFinish(false);
        }
    }

    /**
     * Pauses read-mode playback and clears the pause state first. If a read controller exists, the
     * recording is merged and prepared for playback; otherwise the record page just returns to its
     * idle state.
     */
    @Override
    public void onLoop(boolean autoPlay) {
        if (recorder == null) {
            return;
        }


        if (config.photoShow.readModeListener != null) {
            config.photoShow.readModeListener.onPause();
        }
        config.photoShow.refreshPauseState(false, true);


        if (config.photoShow.readController != null) {
            // The evaluating display is started here only if evaluation is enabled and
            // evaluateScore is still -1.
            if (enabled && config.photoShow.evaluateScore == -1) {
                config.photoShow.showEvaluating();
                config.photoShow.enableEvaluate();
            }
            finishRecordAndMerge();
        } else {
            config.callback.showRecordPage(getRecordMode(), false, false, callback);
        }

    }

    /**
     * Runs recordAndMerge, then builds the record-track player and shows the playback record page,
     * whatever the mix returned. Returns recordAndMerge's result, true only after a cancelled mix.
     * Needs an existing recorder, since getTitle and getTimes are called on it without a check.
     */
    @Override
    public boolean isPlaybackLocked() {
        boolean success = this.recordAndMerge();
        audioPlayer = new PhotoAudioPlayer(recorder.getTitle(), recorder.getTimes(), 0);
        TrackPlayer player = audioPlayer;
        player.setStateListener(new CheckBoxAnimationBinder(config.photoShow.playCurRecordCheckBox));
        player.setAutoPlay(true);
        config.audioController.addTrack(ePhotoShowAudioType.record, player);
        config.callback.showRecordPage(getRecordMode(), true, true, callback);

        return success;
    }

    /**
     * Audio playback and image loading are stopped first in every case. A recorder with content
     * means this call ends or advances the current recording; otherwise a new recording is started
     * after the RECORD_AUDIO permission is granted.
     */
    @Override
    public void startRecord(final BaseActivity activity) {
        config.audioController.stop();
        AppBootstrap.imageLoader.stop();
        if (recorder != null && recorder.hasContent()) {
            config.photoShow.setRecordBlinking(true);
            // 判断录制时长至少当前页面音频大小
            int timeLength = recorder.getRecordedTime();
            // Shorter than config.minLength: recording pauses and the user confirms. Yes finishes
            // with what was recorded; cancel or any other choice stops the recorder and then
            // restores the idle record page and evaluation.
            if (timeLength < config.minLength) {
                recorder.pauseRecording();

                if (config.photoShow.readModeListener != null) {
                    config.photoShow.readModeListener.onStart();
                }

                RecordDialogs.showDurationConfirm(config.activity, config.fileId, timeLength, config.minLength,
                        new ChoiceCallback() {
                            // Returns the record page to its non-recording state and restores
                            // evaluation; it runs only inside stopThenRun's callback, after the
                            // stop completes.
                            private void restoreIdleState() {
                                config.callback.showRecordPage(getRecordMode(), false, false, callback);
                                config.photoShow.restoreEvaluate();
                            }

                            @Override
                            public void onChoice(eChoice choice) {
                                switch (choice) {
                                    case yes:

                                        //停止播放
                                        if (config.photoShow.readModeListener != null) {
                                            config.photoShow.readModeListener.onStop();
                                        }

                                        recorder.finishRecordingNow();
                                        config.photoShow.stopBottomBarTimer();
                                        break;
                                    case cancel:
                                    default:
                                        recorder.stopThenRun(done -> restoreIdleState());
                                        break;
                                }
                            }
                        });
            } else {
                // Not on the last page: recording pauses and the finish dialog offers yes (finish
                // now), no (mark this page done) or cancel. On the last page, the page is marked
                // done with no dialog.
                if (!recorder.isLastIndex()) {
                    recorder.pauseRecording();

                    if (config.photoShow.readModeListener != null) {
                        config.photoShow.readModeListener.onStart();
                    }

                    RecordDialogs.showFinishRecordDialog(config.activity, config.fileId, bookView, showType, recorder, new ChoiceCallback() {
                        private void restoreIdleState() {
                            config.callback.showRecordPage(getRecordMode(), false, false, callback);
                            config.photoShow.restoreEvaluate();
                        }

                        @Override
                        public void onChoice(eChoice choice) {
                            switch (choice) {
                                case yes:

                                    //停止播放
                                    if (config.photoShow.readModeListener != null) {
                                        config.photoShow.readModeListener.onStop();
                                    }

                                    recorder.finishRecordingNow();
                                    config.photoShow.stopBottomBarTimer();
                                    break;
                                case no:
                                    // For a task book shown in Record mode, when
                                    // submitRecNotFinished() is false, no leaves the recorder
                                    // paused without calling recordPageDone; in every other case
                                    // the page is marked done.
                                    boolean isInterForClass = isTaskBook() && getShowType() == eBVShowType.Record;
                                    boolean needRelaySeal = isInterForClass && !AppBootstrap.subjectModelConfig.submitRecNotFinished();

                                    if (!needRelaySeal) {
                                        recorder.recordPageDone();
                                    }
                                    break;
                                case cancel:
                                    recorder.stopThenRun(done -> restoreIdleState());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    recorder.recordPageDone();
                }
            }
        } else {
            // The permission result arrives in this callback; on denial nothing happens and no
            // recorder is created.
            PermissionHelper.instance.request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        // Passes whether the page state is in point-read mode to the read
                        // controller's mode switch.
                        config.photoShow.readController.setMode(false, config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead);
                        // Past the first page the user picks the start point: yes starts at the
                        // current page, no at page 0, and cancel returns to the idle record page.
                        // On page 0 recording starts from 0 with no dialog.
                        if (config.photoShow.getCurrentPageIndex() > 0) {
                            RecordDialogs.showStartOptionsDialog(config.activity, eEvaluateType.WholeRead, config.fileId, bookView, showType, new ChoiceCallback() {
                                @Override
                                public void onChoice(eChoice choice) {
                                    int pageIndex = 0;
                                    ScoreTracker mediaEvaluate = null;

                                    switch (choice) {
                                        case yes:
                                            config.photoShow.stopBottomBarTimer();
                                            // startRecording creates the recorder that
                                            // beginRecordingAt uses below, so it must come first.
                                            startRecording();
                                            pageIndex = config.photoShow.getCurrentPageIndex();
                                            // With evaluation enabled, a whole-read evaluation of
                                            // config.recordPath starts at the same page and its
                                            // ScoreTracker goes to the recorder; otherwise the
                                            // recorder gets null.
                                            if (enabled) {
                                                config.photoShow.showEvaluating();
                                                markMergePending();
                                                mediaEvaluate = config.photoShow.readController.evaluateAll(config.recordPath, pageIndex, new ValueCallback2<ResultCollector>() {
                                                    @Override
                                                    public void onValue(ResultCollector rc) {
                                                        mergeInProgress = false;
                                                        // In this branch a score is shown only for a
                                                        // non-null, flagged result. An unflagged result is
                                                        // still stored on the read controller while the
                                                        // collector's whole result is cleared.
                                                        if (rc != null && rc.isFlagged()) {
                                                            config.photoShow.readController.resultCollector.setWholeResult(rc);
                                                            config.photoShow.showEvaluateScore(config.photoShow.readController.resultCollector.computeScore());
                                                        } else {
                                                            config.photoShow.resetEvaluateButton();
                                                            config.photoShow.readController.setWholeResult(rc);
                                                            config.photoShow.readController.resultCollector.setWholeResult(null);
                                                        }
                                                        mergeInProgress = false;
                                                    }
                                                });
                                            }
                                            recorder.beginRecordingAt(pageIndex, mediaEvaluate);
                                            config.photoShow.refreshPauseState(recorder.hasContent(), false);
                                            config.photoShow.fadeRecordStartIcon();
                                            break;
                                        case no:
                                            config.photoShow.stopBottomBarTimer();
                                            startRecording();
                                            if (enabled) {
                                                markMergePending();
                                                config.photoShow.showEvaluating();
                                                mediaEvaluate = config.photoShow.readController.evaluateAll(config.recordPath, 0, new ValueCallback2<ResultCollector>() {
                                                    @Override
                                                    public void onValue(ResultCollector rc) {
                                                        mergeInProgress = false;
                                                        // Here any non-null result is stored on both the
                                                        // controller and the collector and then scored; null
                                                        // resets the evaluate button.
                                                        if (rc != null) {
                                                            config.photoShow.readController.setWholeResult(rc);
                                                            config.photoShow.readController.resultCollector.setWholeResult(rc);
                                                            config.photoShow.showEvaluateScore(config.photoShow.readController.resultCollector.computeScore());
                                                        } else {
                                                            config.photoShow.resetEvaluateButton();
                                                            config.photoShow.readController.setWholeResult(rc);
                                                            config.photoShow.readController.resultCollector.setWholeResult(null);
                                                        }
                                                    }
                                                });
                                            }
                                            recorder.beginRecordingAt(0, mediaEvaluate);
                                            config.photoShow.refreshPauseState(recorder.hasContent(), false);
                                            config.photoShow.fadeRecordStartIcon();
                                            break;
                                        case cancel:
                                            config.callback.showRecordPage(getRecordMode(), false, false, callback);
                                            config.photoShow.restoreEvaluate();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            return;
                        }
                        // First page: same steps as the no choice, without a dialog, and the
                        // recorder starts through startRecording rather than beginRecordingAt.
                        config.photoShow.stopBottomBarTimer();

                        startRecording();
                        ScoreTracker mediaEvaluate = null;
                        if (enabled) {

                            config.photoShow.showEvaluating();
                            markMergePending();
                            mediaEvaluate = config.photoShow.readController.evaluateAll(config.recordPath, 0, new ValueCallback2<ResultCollector>() {
                                @Override
                                public void onValue(ResultCollector rc) {
                                    mergeInProgress = false;
                                    // The result is dropped once the activity is no longer alive,
                                    // so the UI calls below do not touch a finished screen.
                                    if (config != null && config.activity != null && config.activity.isActivityAlive()) {
                                        if (rc != null) {
                                            config.photoShow.readController.setWholeResult(rc);
                                            config.photoShow.readController.resultCollector.setWholeResult(rc);
                                            config.photoShow.showEvaluateScore(config.photoShow.readController.resultCollector.computeScore());
                                        } else {
                                            config.photoShow.resetEvaluateButton();
                                            config.photoShow.readController.setWholeResult(rc);
                                            config.photoShow.readController.resultCollector.setWholeResult(null);
                                        }
                                    }
                                }
                            });
                        }
                        recorder.startRecording(0, mediaEvaluate);
                        config.photoShow.refreshPauseState(recorder.hasContent(), false);
                        config.photoShow.fadeRecordStartIcon();
                    }
                }
            });
        }
    }

    /**
     * The recorder moved to another page: the pause state is marked as having content and that
     * page is shown.
     */
    @Override
    public void onIndexChanged(int pageIndex) {
        config.photoShow.refreshPauseState(true, false);

        config.photoShow.setCurrentPage(pageIndex);
    }

    @Override
    public void onRepeatChanged(int pageIndex) {

    }

    @Override
    public void onAutoPlayChanged(boolean autoPlay) {

    }

    /**
     * Does nothing when no recorder exists.
     */
    @Override
    public void releaseRecorder() {
        if (recorder != null)
            recorder.finishRecordingNow();
    }

    private void markMergePending() {
        mergeInProgress = true;
    }

    @SuppressLint("DefaultLocale")
    private void finishRecordAndMerge() {
        recorder.mergeRecordings(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    if (new File(recorder.getTitle()).exists()) {

                        // Assigned only when the merged file exists; otherwise recordFilePath
                        // keeps its previous value, which recordAndMerge then uses.
                        recordFilePath = AppBootstrap.appRuntime.recordDir + UUID.randomUUID().toString() + ".wav";
                        try {
                            if (!TextUtils.isEmpty(AppBootstrap.appRuntime.getBgmUrl())) {
                                String path = AppBootstrap.appRuntime.recordDir + UUID.randomUUID() + ".wav";
                                AppBootstrap.appRuntime.ffmpegCommands.reset();
                                int audioVolume = AppBootstrap.appRuntime.ffmpegCommands.adjustVolume(recorder.getTitle(), "13dB", path);
                                Log.d("zx", "audioVol   ==  " + audioVolume);
                                if (audioVolume == 0)
                                    recorder.setRecordPath(path);
                            }

                            FileUtils.copy(recorder.getTitle(), recordFilePath);
                        } catch (IOException e) {
                            // A failed copy shows error code 1001 and is logged, but the mix and
                            // player setup below still run.
                            ToastUtils.showLongToast(null, String.format("%s %s%d", SkinUtils.getString(com.quanevan.tyty.common.R.string.description_record_occur_exception), SkinUtils.getString(com.quanevan.tyty.common.R.string.description_error_code_sub), 1001));
                            LSLogUtils.record("ContinueRecordHelper，mPhotoShowRecorder.mergeRecordFile failed, " + e.getMessage());
                            e.printStackTrace();
                        }
                    }


                    // The return value is not used; recordAndMerge changes the recorder's path
                    // itself when mixing succeeds.
                    if (!TextUtils.isEmpty(AppBootstrap.appRuntime.getBgmUrl())) {
                        recordAndMerge();
                    }

                    // Same player setup as isPlaybackLocked, reading the recorder's current path
                    // and times.
                    audioPlayer = new PhotoAudioPlayer(recorder.getTitle(), recorder.getTimes(), 0);
                    TrackPlayer player = audioPlayer;
                    player.setStateListener(new CheckBoxAnimationBinder(config.photoShow.playCurRecordCheckBox));
                    player.setAutoPlay(true);
                    config.audioController.addTrack(ePhotoShowAudioType.record, player);
                    config.callback.showRecordPage(getRecordMode(), true, true, callback);
                } else {
                    String msg = String.format(SkinUtils.getString(R.string.message_tst_save_fail_enq_s), config.fileId);
                    ToastUtils.makeToast(config.activity, msg, Toast.LENGTH_LONG).show();
                    config.callback.showRecordPage(getRecordMode(), false, false, callback);
                }
            }
        });
    }


    public eBVShowType getShowType() {
        return showType;
    }

    /**
     * Used with the show type to decide whether no in the finish dialog may mark a page done.
     */
    public boolean isTaskBook() {
        return bookView instanceof BookViewTaskElement;
    }


    /**
     * Deletes the local copy of the merged recording, after which hasAudio is false;
     * RecordCancelListener calls this after a cancelled mix.
     */
    @Override
    public void onShow() {
        FileUtils.deleteFile(recordFilePath);
    }

    /**
     * Reports the recorder's current index, not a duration; 0 before any recording.
     */
    @Override
    public int getRecordLength() {
        return recorder != null ? recorder.getCurrentIndex() : 0;
    }

    /**
     * True only while the copy made by finishRecordAndMerge exists.
     */
    @Override
    public boolean hasAudio() {
        return recordFilePath != null && new File(recordFilePath).exists();
    }

    @Override
    public boolean isRecording() {
        return recorder != null && recorder.hasContent();
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return ePhotoShowRecordMode.continueRecord;
    }

    @Override
    public TrackPlayer getPlayer() {
        return audioPlayer;
    }

    @Override
    public PlayInfo getRecorder() {
        return recorder;
    }

    /**
     * Unlike cancelRecord there is no null check, so a recorder must already exist.
     */
    @Override
    public void pauseRecord() {
        recorder.stopThenRun(null);
    }

    @Override
    public void onResumeRecord() {

    }
}

/*
 * Records follow-read audio on a photo-show page and feeds it to sentence evaluation. startRecord
 * acts as a toggle. When the recorder already holds content, it releases it, and a background task
 * waits for it to empty before resetting the record bar. Otherwise it asks for RECORD_AUDIO,
 * creates the recorder and its PlaybackController on first use, and starts recording, optionally
 * into a FifoBuffer that evaluateSentence consumes. The recorder reports back through the
 * PlayerEventSink methods, and onLoop merges the take and reports the outcome through
 * config.callback.showRecordPage. cancelRecord, stopRecord and releaseRecorder are synchronized on
 * this controller, the same monitor the background wait uses.
 */
package app.photoshow;

import android.Manifest;

import app.audio.FifoBuffer;
import app.bookshow.PhotoShowControls;
import app.playback.CheckBoxAnimationBinder;
import app.playback.PhotoshowFragmentRecorder;
import app.playback.PlayInfo;
import app.playback.PlaybackController;
import app.playback.PlayerCommandSink;
import app.playback.PlayerEventSink;
import app.playback.TrackPlayer;
import app.util.PermissionHelper;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.inst.ui.photoshow.RecordBarSubview;

import evaluation.EvaluateResult;

import java.util.UUID;

public class PhotoRecordController extends BaseRecordController implements PlayerEventSink {
    /**
     * Null between sessions; set by createRecorder and cleared by cancelRecord, stopRecord and
     * releaseRecorder.
     */
    private PhotoshowFragmentRecorder recorder;
    /**
     * Built over the recorder's media info. It is not cleared with the recorder, so getPlayer and
     * hasAudio still refer to the last one.
     */
    private PlaybackController player;
    private BooleanFinishListener finishListener;

    private void createRecorder() {
        // Each recorder writes to its own temp file, named from tempDir, "fr_", a random UUID and
        // the recorder's suffix.
        String path = AppBootstrap.appRuntime.tempDir + "fr_" + UUID.randomUUID().toString() + PhotoshowFragmentRecorder.fileSuffix;
        recorder = new PhotoshowFragmentRecorder(config.activity, path, this, config.autoPlay,
                config.photoShow.getPageCount(), config.pageIndex, config.selectedIndexes);

        recorder.bindView(config.photoShow.recordBlinkingText, 300);
        recorder.setCallback(config.photoShow.recordBar.getRecordAnimation());

        player = new PlaybackController(recorder.getMediaInfo());
        player.setStateListener(config.photoShow.recordBar.getPlayAnimation());
        // Each new recorder registers its playback under the pagerecord track of the shared audio
        // switcher.
        config.audioController.addTrack(ePhotoShowAudioType.pagerecord, player);
        config.photoShow.setFinished(false);
        config.photoShow.setRecordBlinking(true);
    }

    /**
     * Stops with stopRecording, pauses, and drops the reference; stopRecord differs only in
     * calling stopRecorderQuietly.
     */
    @Override
    public synchronized void cancelRecord() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder.pauseRecorder();
            recorder = null;
        }
    }

    @Override
    public synchronized void stopRecord() {
        if (recorder != null) {
            recorder.stopRecorderQuietly();
            recorder.pauseRecorder();
            recorder = null;
        }
    }

    @Override
    public int getRecordLength() {
        // Reports the recorder's current index, or 0 when no recorder exists.
        return recorder != null ? recorder.getCurrentIndex() : 0;
    }

    @Override
    public boolean hasAudio() {
        return player != null && player.hasAudio();
    }

    @Override
    public boolean isRecording() {
        // True only while a recorder holds content; startRecord uses the same test to choose
        // between stopping and starting.
        return recorder != null && recorder.hasContent();
    }

    @Override
    public boolean isPlaybackLocked() {
        return false;
    }

    @Override
    public void setFinishListener(BooleanFinishListener finishListener) {
        this.finishListener = finishListener;
        // Stores the listener and at once shows the record page with autoPlay false and permission
        // true.
        config.callback.showRecordPage(getRecordMode(), false, true, finishListener);
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return ePhotoShowRecordMode.followReadRecord;
    }

    @Override
    public TrackPlayer getPlayer() {
        return player;
    }

    @Override
    public PlayInfo getRecorder() {
        return recorder;
    }

    @Override
    public void onShow() {

    }

    /**
     * Three outcomes reach showRecordPage. continueRecord false gives false, false. A record state
     * above config.minLength merges first and passes the merge result for both flags. Any other
     * state gives false, true. With minLength 2 and state 1, nothing is merged and the page shows
     * with false, true.
     */
    @Override
    public void onLoop(boolean continueRecord) {
        if (continueRecord) {
            if (recorder.getRecordState() > config.minLength) {
                recorder.mergeRecordFile2(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // A merged take becomes a new PhotoAudioPlayer built from the
                            // recorder's title and times, starting at 0, set to auto-play and
                            // registered as the record track.
                            TrackPlayer pagePlayer = new PhotoAudioPlayer(recorder.getTitle(),
                                                                          recorder.getTimes(), 0);
                            pagePlayer.setStateListener(new CheckBoxAnimationBinder(config.photoShow.recordCheckBox));
                            pagePlayer.setAutoPlay(true);
                            config.audioController.addTrack(ePhotoShowAudioType.record, pagePlayer);
                        }
                        config.callback.showRecordPage(getRecordMode(), success, success, finishListener);
                    }
                });
            } else {
                config.callback.showRecordPage(getRecordMode(), false, true, finishListener);
            }
        } else {
            config.callback.showRecordPage(getRecordMode(), false, false, finishListener);
        }
    }

    @Override
    public void onAutoPlayChanged(boolean autoPlay) {

    }

    @Override
    public void startRecord(BaseActivity activity) {
        // All tracks and image loading stop before either branch, so nothing plays over the
        // recording.
        config.audioController.stop();
        AppBootstrap.imageLoader.stop();

        // Captured before the asynchronous permission request, so recording and evaluation use the
        // page shown at the tap.
        final int lastPage = config.photoShow.pageState.currentPage;

        if (recorder != null && recorder.hasContent()) {
            config.photoShow.restorePointReadPage();
            recorder.release();
            // wait in the background until the recorder has stopped, then reset the record bar on the UI thread
            AppBootstrap.appRuntime.executor.execute(() -> {
                // Inside the lambda, this is the controller. wait(100) releases its monitor, so
                // the synchronized stop, cancel and release methods can run meanwhile, and the
                // loop rechecks every 100 ms. If the recorder was cleared, nothing is posted.
                synchronized (this) {
                    while (recorder != null && recorder.hasContent()) {
                        try {
                            wait(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (recorder != null) {
                        AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                            @Override
                            public void run() {
                                config.photoShow.recordBar.applyStatus(RecordBarSubview.eRecordBarStatus.stop);
                                // Clears playback if it is at the current page and item, then
                                // points the player at the current item.
                                player.clearIfCurrent(config.photoShow.pageState.currentPage,
                                                      config.photoShow.pageState.currentItem);
                                player.setSubIndex(config.photoShow.pageState.currentItem);
                                config.photoShow.resetFinished();
                                config.photoShow.setRecordBlinking(true);
                            }
                        });
                    }
                }
            });

        } else {
            // If permission is denied, the callback does nothing.
            PermissionHelper.instance.request(activity,
                                        new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (isSuccess) {
                                PhotoShowControls photoShow = config.photoShow;

                                photoShow.stopBottomBarTimer();
                                // A recorder kept from an earlier session is reused; only a new
                                // one sets the read controller's mode, with the point-read flag
                                // taken from the page state.
                                if (recorder == null) {

                                    createRecorder();
                                    photoShow.readController.setMode(true, photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead);
                                }

                                // The enabled flag from the base class decides whether this take
                                // is evaluated.
                                final FifoBuffer buffer = (enabled) ? new FifoBuffer() : null;
                                final int index = photoShow.pageState.currentItem;
                                recorder.startRecord(lastPage, index, buffer);
                                photoShow.setFinished(true);
                                photoShow.recordBar.applyStatus(RecordBarSubview.eRecordBarStatus.recording);
                                photoShow.fadeRecordStartIcon();

                                if (buffer != null) {
                                    // Recorded so that the UI reset below runs only if the page
                                    // has not changed by the time the result arrives.
                                    final int evalPage = photoShow.pageState.currentPage;

                                    photoShow.recordBar.setEvaluating(true);
                                    photoShow.readController.evaluateSentence(lastPage, index, buffer, new ValueCallback2<EvaluateResult>() {
                                        @Override
                                        public void onValue(final EvaluateResult result) {
                                            photoShow.recordBar.setEvaluating(false);

                                            if (result != null) {
                                                if (evalPage == photoShow.pageState.currentPage) {
                                                    photoShow.resetIfNotFinished();
                                                    photoShow.onDestroyView();
                                                    photoShow.recordBar.setTranslated(true);
                                                    photoShow.recordBar.refreshAll();
                                                }

                                                // An error while the recorder still holds content
                                                // calls startRecord again, which takes the first
                                                // branch and stops the take. config and its activity
                                                // are checked because releaseActivity can set the
                                                // activity to null.
                                                if (result.getError() != null && recorder != null && recorder.hasContent() && config != null && config.activity != null) {
                                                    startRecord(config.activity);
                                                }

                                                photoShow.readController.addResult(result);
                                                // The result is stored under the page and item
                                                // that were evaluated, lastPage and index.
                                                photoShow.readController.setResult(lastPage, index, result);
                                            } else {
                                                if (evalPage == photoShow.pageState.currentPage) {
                                                    photoShow.resetFinished();
                                                }

                                                photoShow.readController.addResult(result);
                                                // For a null result, the stored value goes under the
                                                // page and item that are current when the callback
                                                // runs.
                                                photoShow.readController.setResult(photoShow.pageState.currentPage, photoShow.pageState.currentItem, null);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // Only at index 0, and only with a listener set, the audio session id of the underlying
        // AudioRecord is passed to onSeek; setFinished(true) runs for every index.
        PlayerCommandSink listener = config.photoShow.readModeListener;
        if (listener != null && index == 0) {
            listener.onSeek(recorder.getRecorder().getRecorder().getAudioRecord().getAudioSessionId());
        }
        config.photoShow.setFinished(true);
    }

    @Override
    public void onRepeatChanged(int timePoint) {

    }

    @Override
    public synchronized void releaseRecorder() {
        if (recorder != null) {
            // Pauses without the stop calls that cancelRecord and stopRecord make.
            recorder.pauseRecorder();
            recorder = null;
        }
    }

    /**
     * Keeps the recorder reference, so isRecording can still report true after a pause.
     */
    @Override
    public void pauseRecord() {
        if (player != null) {
            player.setSubIndex(config.photoShow.pageState.currentItem);
        }

        if (recorder != null) {
            recorder.pauseRecorder();
        }
    }

    /**
     * Only moves the player to the current item; the recorder is not restarted here.
     */
    @Override
    public void onResumeRecord() {
        if (player != null) {
            player.setSubIndex(config.photoShow.pageState.currentItem);
        }
    }

    /**
     * No recorder exists yet; the first startRecord with permission granted creates it.
     */
    public PhotoRecordController(PhotoShowContext config) {
        super(config);
    }
}

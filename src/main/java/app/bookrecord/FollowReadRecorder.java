/*
 * Drives a follow-read recording session on a photo-show page. When no recorder exists,
 * startRecord asks for the microphone permission and then builds a PhotoshowFragmentRecorder that
 * writes to a fresh file, and registers a PlaybackController over it as the page-record track. A
 * later startRecord while the recorder still holds content releases it and finishes on the
 * executor. Stop, cancel and release pause the recorder and drop it, so a null recorder means
 * there is no active session. onLoop and setFinishListener compare the recorded duration with
 * config.minLength to decide whether to merge and save, ask the user, or restart.
 */
package app.bookrecord;

import android.Manifest;
import android.view.Gravity;
import android.view.View;

import app.audio.FifoBuffer;
import app.photoshow.BaseRecordController;
import app.photoshow.PhotoShowContext;
import app.playback.CheckBoxAnimationBinder;
import app.playback.PhotoshowFragmentRecorder;
import app.playback.PlayInfo;
import app.playback.PlayerCommandSink;
import app.playback.PlayerEventSink;
import app.playback.PlaybackController;
import app.playback.RecordDialogs;
import app.playback.TrackPlayer;
import app.util.PermissionHelper;

import callback.BooleanFinishListener;
import callback.ChoiceCallback;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

import java.util.UUID;

public class FollowReadRecorder extends BaseRecordController implements PlayerEventSink {

    /**
     * Set in startRecording and cleared by releaseRecorder, cancelRecord and stopRecord, which all
     * run under the object's lock, the same lock finishRecording holds while it waits.
     */
    private PhotoshowFragmentRecorder recorder;
    /**
     * Player built over the recorder's media info and added to the audio controller as the
     * pagerecord track; it is not cleared when the recorder is dropped, so hasAudio and getPlayer
     * keep answering from it.
     */
    private PlaybackController audioSource;
    /**
     * Stored by setFinishListener and passed to showRecordPage by each branch of onLoop.
     */
    private BooleanFinishListener finishCallback;

    public FollowReadRecorder(PhotoShowContext config) {
        super(config);
    }

    @Override
    public boolean hasAudio() {
        return audioSource != null && audioSource.hasAudio();
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return ePhotoShowRecordMode.followReadRecord;
    }

    private void startRecording() {
        // The path is the record directory, an fr_ prefix, a random UUID and the recorder's
        // suffix, so each new recorder gets its own file.
        String destFile = AppBootstrap.appRuntime.recordDir + "fr_" + UUID.randomUUID().toString() + PhotoshowFragmentRecorder.fileSuffix;
        recorder = new PhotoshowFragmentRecorder(config.activity, destFile, this, config.autoPlay, config.photoShow.getPageCount(), config.pageIndex, config.selectedIndexes);
        recorder.bindView(config.photoShow.recordBlinkingText, 300);
        // Built from the recorder's media info, so it must come after the recorder is constructed.
        audioSource = new PlaybackController(recorder.getMediaInfo());
        config.audioController.addTrack(ePhotoShowAudioType.pagerecord, audioSource);
        // Cleared here; startRecord's permission callback sets it back to true once the recorder
        // has started.
        config.photoShow.setFinished(false);
    }

    /**
     * Runs on the executor from startRecord. It polls every 100 ms while the recorder still
     * reports content, holding the object lock so the synchronized stop, cancel and release
     * methods cannot clear recorder during the wait, then posts the view updates.
     */
    private void finishRecording() {
        synchronized (this) {
            // wait until the recorder has stopped
            while (recorder != null && recorder.hasContent()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on polling.
                    e.printStackTrace();
                }
            }
            if (recorder != null) {
                // The view and player updates are posted to the main handler because this method
                // runs on a background thread.
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the page and item current when the runnable executes, not when the
                        // wait ended.
                        audioSource.clearIfCurrent(config.photoShow.pageState.currentPage, config.photoShow.pageState.currentItem);
                        audioSource.setSubIndex(config.photoShow.pageState.currentItem);

                        config.photoShow.onRecordFinished();
                        config.photoShow.setRecordBlinking(true);
                    }
                });
            }
        }
    }

    @Override
    public PlayInfo getRecorder() {
        return recorder;
    }

    @Override
    public TrackPlayer getPlayer() {
        return audioSource;
    }

    /**
     * Only pauses the recorder before dropping it; cancelRecord calls stopRecording first and
     * stopRecord calls stopRecorderQuietly first.
     */
    @Override
    public synchronized void releaseRecorder() {
        if (recorder != null) {
            recorder.pauseRecorder();
            recorder = null;
        }
    }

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

    /**
     * Keeps the recorder so recording can resume, and moves the player's sub index to the item now
     * showing.
     */
    @Override
    public void pauseRecord() {
        if (audioSource != null) {
            audioSource.setSubIndex(config.photoShow.pageState.currentItem);
        }
        if (recorder != null) {
            recorder.pauseRecorder();
        }
    }

    @Override
    public void onResumeRecord() {
        if (audioSource != null) {
            audioSource.setSubIndex(config.photoShow.pageState.currentItem);
        }
    }

    @Override
    public void onRepeatChanged(int pageIndex) {
    }

    @Override
    public void onAutoPlayChanged(boolean autoPlay) {
    }

    /**
     * With no record it shows the record page with (false, false). A duration not greater than
     * minLength gives (false, true); for example, with minLength 3 a duration of 3 takes that
     * branch, since the test is strict. A longer one is merged first, and when the merge reports a
     * save, a PhotoAudioPlayer over the merged title and times is added as the record track before
     * the page is shown with (isSave, isSave).
     */
    @Override
    public void onLoop(boolean hasRecord) {
        if (hasRecord) {
            final int duration = recorder.getRecordState();
            if (duration > config.minLength) {
                recorder.mergeRecordFile2(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSave) {
                        if (isSave) {
                            final PhotoAudioPlayer photoAudioPlayer = new PhotoAudioPlayer(recorder.getTitle(), recorder.getTimes(), 0);
                            // The binder ties the new player's state to recordCheckBox, and
                            // autoplay starts it once the controller has it.
                            photoAudioPlayer.setStateListener(new CheckBoxAnimationBinder(config.photoShow.recordCheckBox));
                            photoAudioPlayer.setAutoPlay(true);
                            config.audioController.addTrack(ePhotoShowAudioType.record, photoAudioPlayer);
                        }
                        config.callback.showRecordPage(getRecordMode(), isSave, isSave, finishCallback);
                    }
                });
            } else {
                config.callback.showRecordPage(getRecordMode(), false, true, finishCallback);
            }
        } else {
            config.callback.showRecordPage(getRecordMode(), false, false, finishCallback);
        }
    }

    @Override
    public void startRecord(BaseActivity owner) {
        // All audio and image loading stop before either branch, whether this call starts or
        // finishes recording.
        config.audioController.stop();
        AppBootstrap.imageLoader.stop();
        // Captured before the permission prompt, so recording starts on the page that was current
        // when startRecord was called, while subIndex is read only once permission is granted.
        final int pageIndex = config.photoShow.pageState.currentPage;
        // A recorder with content means this call acts as the finish: the point-read page is
        // restored, the recorder released, and finishRecording runs off the main thread because it
        // waits by polling.
        if (recorder != null && recorder.hasContent()) {
            config.photoShow.restorePointReadPage();
            recorder.release();
            AppBootstrap.appRuntime.executor.execute(this::finishRecording);
        } else {
            PermissionHelper.instance.requestPermissions(owner, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isOk) {
                    if (isOk) {
                        config.photoShow.stopBottomBarTimer();
                        // A recorder left without content is reused; only a newly built one
                        // switches the read controller's mode, passing true for point-read mode.
                        if (recorder == null) {
                            startRecording();
                            config.photoShow.readController.setMode(true, (config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead));
                        }
                        // A FifoBuffer is passed only when the inherited enabled flag is set;
                        // otherwise the recorder gets null.
                        FifoBuffer buffer = enabled ? new FifoBuffer() : null;
                        int subIndex = config.photoShow.pageState.currentItem;
                        config.photoShow.fadeRecordStartIcon();
                        recorder.startRecord(pageIndex, subIndex, buffer);
                        config.photoShow.setFinished(true);
                    }
                }
            });
        }
    }

    @Override
    public void onShow() {
    }

    /**
     * At sub index 0, the read-mode listener, if one is set, gets the audio session id of the
     * underlying AudioRecord through onSeek.
     */
    @Override
    public void onIndexChanged(int subIndex) {
        PlayerCommandSink commandSink = config.photoShow.readModeListener;
        if(commandSink != null) {
            if(subIndex == 0) {
                commandSink.onSeek(recorder.getRecorder().getRecorder().getAudioRecord().getAudioSessionId());
            }
        }
        config.photoShow.setFinished(true);
    }

    @Override
    public int getRecordLength() {
        // Returns the recorder's current index, or 0 when there is no recorder.
        if (recorder != null) {
            return recorder.getCurrentIndex();
        }
        return 0;
    }

    @Override
    public boolean isPlaybackLocked() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return recorder != null && recorder.hasContent();
    }

    /**
     * Stores callback, then handles the user finishing. Both paths take the recorded state, 0 when
     * there is no recorder, and if it is below minLength they show the duration dialog. Choosing
     * yes reports onFinish(false). Any other choice stops and pauses the recorder, resets the
     * result collector's mode, stops playback and reports onFinish(true). When the recording is
     * long enough, interactionLocked decides what happens next.
     */
    @Override
    public void setFinishListener(BooleanFinishListener callback) {
        finishCallback = callback;
        if (config.photoShow.interactionLocked) {
            int recordTime = (recorder != null) ? recorder.getRecordState() : 0;
            int minLength = config.minLength;
            if (recordTime < minLength) {
                RecordDialogs.showDurationConfirm(config.activity, config.fileId, recordTime, minLength, new ChoiceCallback() {
                    @Override
                    public void onChoice(eChoice choice) {
                        switch (choice) {
                            case yes:
                                if (callback != null) {
                                    callback.onFinish(false);
                                }
                                break;
                            default:
                                if (recorder != null) {
                                    recorder.stopRecording();
                                    recorder.pauseRecorder();
                                }
                                config.photoShow.readController.resultCollector.setMode(true, (config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead));
                                config.photoShow.stopPlayback();
                                if (callback != null) {
                                    callback.onFinish(true);
                                }
                                break;
                        }
                    }
                });
            } else if (finishCallback == null) {
                // All pages count as finished only if a player exists and isSegmentEnd holds for
                // every page index from 0 to page count minus 1. With 3 pages and page 1 not
                // ended, the loop stops at i = 1 and the confirm dialog is shown.
                boolean isAllFinished = audioSource != null;
                if (audioSource != null) {
                    for (int i = 0; i < config.photoShow.getPageCount(); i++) {
                        if (!audioSource.isSegmentEnd(i)) {
                            isAllFinished = false;
                            break;
                        }
                    }
                }
                if (isAllFinished) {
                    recorder.restartRecording();
                    config.photoShow.refreshPlayerControls(false, false, true);
                } else {
                    MessageDialog confirmFinish = new MessageDialog(config.activity);
                    String message;
                    // Without config.hasPermission the dialog also gets a title; the message is
                    // the same either way.
                    if (config.hasPermission) {
                        message = SkinUtils.getString(R.string.page_preview_no_allfinsh_record_msg);
                    } else {
                        confirmFinish.setTitleText(SkinUtils.getString(R.string.page_preview_no_allfinsh_record_title));
                        message = SkinUtils.getString(R.string.page_preview_no_allfinsh_record_msg);
                    }
                    confirmFinish.setMessage(message);
                    confirmFinish.setMessageGravity(Gravity.LEFT);
                    // The first button only closes the dialog; the default button restarts
                    // recording and refreshes the player controls, the same as the all-finished
                    // case.
                    confirmFinish.addButtonNoListener(SkinUtils.getString(R.string.button_jxly));
                    confirmFinish.addDefaultButton(SkinUtils.getString(R.string.page_preview_no_allfinsh_record_sure), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View view) {
                            recorder.restartRecording();
                            config.photoShow.refreshPlayerControls(false, false, true);
                        }
                    });
                    confirmFinish.show();
                }

            } else {
                // A non-null callback with a long-enough recording restarts without any dialog.
                recorder.restartRecording();
                config.photoShow.refreshPlayerControls(false, false, true);
            }
        } else {
            int recordTime = (recorder != null) ? recorder.getRecordState() : 0;
            int minLength = config.minLength;
            if (recordTime < minLength) {
                RecordDialogs.showDurationConfirm(config.activity, config.fileId, recordTime, minLength, new ChoiceCallback() {
                    @Override
                    public void onChoice(eChoice choice) {
                        switch (choice) {
                            case yes:
                                if (callback != null) {
                                    callback.onFinish(false);
                                }
                                break;
                            default:
                                if (recorder != null) {
                                    recorder.stopRecording();
                                    recorder.pauseRecorder();
                                }
                                config.photoShow.readController.resultCollector.setMode(true, (config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead));
                                config.photoShow.stopPlayback();
                                if (callback != null) {
                                    callback.onFinish(true);
                                }
                                break;
                        }
                    }
                });
            } else {
                // Without interactionLocked, a long-enough recording is only restarted.
                // refreshPlayerControls is not called.
                recorder.restartRecording();
            }
        }
    }
}

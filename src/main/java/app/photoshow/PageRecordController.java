/*
 * Records a whole page or several pages as one take, then plays the result back. startRecord asks
 * for microphone permission and creates the recorder and its page playback track on first use.
 * When evaluation is enabled, it also sends the same audio stream to the read controller for
 * scoring. Calling startRecord while the recorder holds content stops recording instead: the
 * recorder is released, and an executor task polls until it is empty before posting a UI reset to
 * the main thread. When the recorder reports a loop, onLoop merges the pages, copies the result
 * and, while interaction is locked, mixes it with background music through ffmpeg commands before
 * registering a playback track. The recorder field is shared by the UI thread, the executor and
 * callbacks, so every method that nulls it is synchronized on this instance.
 */
package app.photoshow;

import android.Manifest;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.audio.FifoBuffer;
import app.bookshow.PhotoShowControls;
import app.bookshow.PointReadState;
import app.playback.CheckBoxAnimationBinder;
import app.playback.PhotoshowFragmentRecorder;
import app.playback.PlaybackController;
import app.playback.PlayInfo;
import app.playback.PlayerEventSink;
import app.playback.RecordDialogs;
import app.playback.TrackPlayer;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.PhotoShowControl;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.photoshow.RecordBarSubview;

import callback.BooleanFinishListener;
import callback.ChoiceCallback;
import callback.ValueCallback2;

import resource.SkinUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class PageRecordController extends BaseRecordController implements PlayerEventSink {

    private PhotoShowBookView bookViewModel;
    private eBVShowType showType;
    /**
     * Stays null until startPageRecord runs. cancelRecord, stopRecord and releaseRecorder set it
     * back to null, and the polling loop in waitAndStopRecord ends as soon as it sees that.
     */
    private PhotoshowFragmentRecorder recorder;
    /**
     * Built in startPageRecord from the recorder's media info. hasAudio dereferences it directly,
     * so hasAudio may only be called after a recording has started.
     */
    private PlaybackController pageAudio;
    private PhotoShowControl pointReadController;
    /**
     * A copy of the merged recording, made in onLoop while interaction is locked. It is the input
     * to mixBgmWithRecord, and onShow deletes it.
     */
    private String tempRecordPath;
    /**
     * Set by setFinishListener. Whether it is null decides which branch checkAndSubmit takes, and
     * onLoop passes it to showRecordPage.
     */
    private BooleanFinishListener finishCallback;

    public PageRecordController(PhotoShowContext config_, PhotoShowBookView bookViewModel_, PhotoShowControl pointReadControl, eBVShowType showType_) {
        super(config_);
        bookViewModel = bookViewModel_;
        showType = showType_;
        pointReadController = pointReadControl;
    }

    /**
     * Maps the current point-read mode to an evaluation type: pointRead gives PointRead, pageRead
     * gives PageRead, and continueRead or any other value gives WholeRead.
     */
    private eEvaluateType getEvaluateType() {
        eEvaluateType evaluateType;
        if (config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead) {
            evaluateType = eEvaluateType.PointRead;
        } else if (config.photoShow.pageState.getPointReadMode() == ePointReadMode.pageRead) {
            evaluateType = eEvaluateType.PageRead;
        } else if (config.photoShow.pageState.getPointReadMode() == ePointReadMode.continueRead) {
            evaluateType = eEvaluateType.WholeRead;
        } else {
            evaluateType = eEvaluateType.WholeRead;
        }
        return evaluateType;
    }

    /**
     * When selectedIndexes is non-empty, currentPage is a position in that array rather than a
     * real page number. For example, with selectedIndexes {2, 5, 7} and currentPage 1, the result
     * is 5. currentPage must then be smaller than the array length.
     */
    private int getPageIndex() {
        return config.selectedIndexes != null && config.selectedIndexes.length != 0 ?
                config.selectedIndexes[config.photoShow.pageState.currentPage] : config.photoShow.pageState.currentPage;
    }

    /**
     * Each session writes to a new file, named from the record directory, "page_", a random UUID
     * and the recorder's suffix, so an earlier take is never overwritten. Passing this as the
     * event sink routes the recorder's callbacks, such as onLoop and onIndexChanged, back here.
     */
    private void startPageRecord() {
        String recordFile = AppBootstrap.appRuntime.recordDir + "page_" + UUID.randomUUID().toString() + PhotoshowFragmentRecorder.fileSuffix;
        recorder = new PhotoshowFragmentRecorder(config.activity, recordFile, this,
                config.autoPlay, config.photoShow.getPageCount(), config.pageIndex, config.selectedIndexes);
        recorder.bindView(config.photoShow.recordBlinkingText, 300);
        recorder.setCallback(config.photoShow.recordBar.getRecordAnimation());
        // The playback controller has to be built after the recorder, because it takes the
        // recorder's media info. It is registered as the pagerecord track so the shared audio
        // controller can stop it together with the other tracks.
        pageAudio = new PlaybackController(recorder.getMediaInfo());
        config.audioController.addTrack(ePhotoShowAudioType.pagerecord, pageAudio);
        pageAudio.setStateListener(config.photoShow.recordBar.getPlayAnimation());
        config.photoShow.applyPlayback(false);
        config.photoShow.setRecordBlinking(true);
        // Aligns the playback sub-index with the item where recording begins. This step is skipped
        // when there is no page state.
        PointReadState state = config.photoShow.pageState;
        if (state != null) {
            pageAudio.setSubIndex(state.currentItem);
        }
    }

    //stop record in background executor
    private void waitAndStopRecord() {
        // This holds the monitor for the polling loop but gives it up while waiting, so a
        // synchronized stop, cancel or release call on another thread runs between polls.
        synchronized (this) {
            // Polls every 100 ms while the recorder still has content. wait releases the monitor,
            // so a synchronized cancel, stop or release on another thread can null the recorder
            // and end the loop early. An interrupt is only logged, and polling goes on.
            while (recorder != null && recorder.hasContent()) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The UI reset is posted only when the recorder was not nulled while waiting, and it
            // goes through the main handler because this code runs on an executor thread.
            if (recorder != null)
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        config.photoShow.recordBar.applyStatus(RecordBarSubview.eRecordBarStatus.stop);
                        // Clears the page track using the page and item that are current when the
                        // posted task runs, not those from when polling began.
                        pageAudio.clearIfCurrent(config.photoShow.pageState.currentPage, config.photoShow.pageState.currentItem);
                        config.photoShow.stopPlayback();
                        config.photoShow.setRecordBlinking(true);
                    }
                });
        }
    }

    // returns true when the user cancelled the mixing
    private boolean mixBgmWithRecord() {
        // The output path is a new wav file in the record directory. It is the mix target in the
        // background-music branch and the copy target in the other branch.
        String recordFileUUID = AppBootstrap.appRuntime.recordDir + UUID.randomUUID().toString() + ".wav";
        if (!TextUtils.isEmpty(AppBootstrap.appRuntime.getBgmUrl())) {
            final boolean[] cancel = {false};
            // Without a temp copy from onLoop, nothing is mixed and the recorder keeps its current
            // path. The result is false, meaning not cancelled.
            if (tempRecordPath == null) {
                Log.d("zx", "tempRecordFilePath is null");
                return false;
            }
            // These two existence checks only write log lines and do not change the flow.
            if (new File(tempRecordPath).exists()) {
                Log.d("zx", "recordFilePath is exist");
            }
            if (new File(AppBootstrap.appRuntime.getBgmUrl()).exists()) {
                Log.d("zx", "recordFileBGM is exist");
            }

            // The ffmpeg calls below run synchronously on the calling thread, while the progress
            // dialog is shown and later dismissed through runOnUiThread.
            final DotsLoadingDialog loadingDialog = new DotsLoadingDialog(config.activity, R.layout.dialog_login_layout);
            config.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the dialog does not interrupt ffmpeg. It stops and pauses the
                    // recorder, restores the evaluate UI, deletes the temp copy through onShow,
                    // and sets the flag in the one-element array. The array lets the anonymous
                    // class change a value the outer method reads after mixing.
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel[0] = true;
                            recorder.stopRecording();
                            recorder.pauseRecorder();
                            resetPointReadMode();
                            config.photoShow.showEvaluateButton();
                            config.photoShow.evaluateVisible = false;
                            config.photoShow.recordBar.applyStatus(RecordBarSubview.eRecordBarStatus.stop);
                            config.photoShow.readController.resultCollector.setMode(true, config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead);
                            config.photoShow.applyPlayback(false);
                            PageRecordController.this.onShow();//deletes file
                        }
                    });
                    loadingDialog.show();
                    loadingDialog.setMessage(SkinUtils.getString(R.string.description_audio_hcz_so));
                }
            });

            int recordFileDrurction = 0;
            int recordFileBGMDruction = 0;

            // Both durations come from the same helper, so the comparison below uses matching
            // units.
            recordFileDrurction = AppUtils.getMediaDurationSafe(tempRecordPath);
            recordFileBGMDruction = AppUtils.getMediaDurationSafe(AppBootstrap.appRuntime.getBgmUrl());

            Log.d("zx", "bgm and record time = recordDru = " + recordFileDrurction + "  bgmDru " + recordFileBGMDruction);

            String recordFilePathToMegerBMG = AppBootstrap.appRuntime.getBgmUrl();

            int num = 0;

            // repeat the background music until it covers the whole recording
            if (recordFileDrurction > recordFileBGMDruction) {
                // This is ceiling division, so the repeated background music is at least as long
                // as the recording. A 25000 recording with a 10000 track gives 2 + 1 = 3 copies,
                // and 20000 with 10000 gives exactly 2.
                num = (recordFileDrurction / recordFileBGMDruction) + (recordFileDrurction % recordFileBGMDruction == 0 ? 0 : 1);
            }

            // num stays 0 when the recording is not longer than the background music, and the
            // original music file is then used as it is.
            if (num != 0) {
                String[] bgms = new String[num];
                Arrays.fill(bgms, AppBootstrap.appRuntime.getBgmUrl());

                recordFilePathToMegerBMG = AppBootstrap.appRuntime.recordDir + UUID.randomUUID().toString() + ".wav";
                Log.d("zx", "bgm contact path = " + recordFilePathToMegerBMG);

                // Concatenates num copies of the music into a new wav. Any nonzero result code
                // falls back to the single original file, so mixing still goes ahead.
                int mergeCode = AppBootstrap.appRuntime.ffmpegCommands.concatFiles(bgms, recordFilePathToMegerBMG);

                if (mergeCode == 0) {
                    Log.d("zx", "bgm meger = " + mergeCode);
                    Log.d("zx", "bgm meger url = " + recordFilePathToMegerBMG);
                } else {
                    recordFilePathToMegerBMG = AppBootstrap.appRuntime.getBgmUrl();
                }
            }

            Log.d("zx", this.getClass().getSimpleName() + "  recordFilePath" + tempRecordPath + "  bgmUrl = " + AppBootstrap.appRuntime.getBgmUrl());

            // Mixes the recording with the chosen music file into the output path. The result code
            // is checked only after the dialog has been dismissed.
            int mixCode = AppBootstrap.appRuntime.ffmpegCommands.mixAudio(tempRecordPath, recordFilePathToMegerBMG, recordFileUUID);
            Log.d("zx", "resultCode = " + mixCode);

            config.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });

            // The recorder is pointed at the mixed file only when the user did not cancel and
            // ffmpeg returned 0. Otherwise it keeps its earlier path.
            if (!cancel[0]) {
                if (mixCode == 0) {
                    recorder.setRecordPath(recordFileUUID);
                }
            }
            return cancel[0];
        } else {//copy
            try {
                FileUtils.copyFile(tempRecordPath, recordFileUUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            recorder.setRecordPath(recordFileUUID);
        }
        return false;
    }

    /**
     * recordState is 0 when there is no recorder, so a missing recorder always counts as too
     * short. The parameter shadows the field of the same name, and the field itself is read at the
     * this.finishCallback check below.
     */
    public void checkAndSubmit(BooleanFinishListener finishCallback) {
        final int recordState = recorder != null ? recorder.getRecordState() : 0;
        if (recordState < config.minLength) {
            // yes reports onFinish(false) to the caller. no, and any other choice, stops and
            // pauses the recorder, stops playback and reports onFinish(true).
            RecordDialogs.showDurationConfirm(config.activity, config.fileId, recordState, config.minLength, new ChoiceCallback() {
                @Override
                public void onChoice(eChoice choice) {
                    switch (choice) {
                        case yes:
                            finishCallback.onFinish(false);
                            break;
                        case no:
                        default:
                            recorder.stopRecording();
                            recorder.pauseRecorder();
                            config.photoShow.stopPlayback();
                            if (finishCallback != null) {
                                finishCallback.onFinish(true);
                            }
                            break;
                    }
                }
            });
            return;
        }

        // With no stored listener, the confirmation dialog wording depends on whether
        // pageAudio.isSegmentEnd holds for every page from 0 to getPageCount() - 1. A missing
        // pageAudio counts as not all ended.
        if (this.finishCallback == null) {
            boolean hasAudioEverylastPage = pageAudio != null;
            if (hasAudioEverylastPage) {
                for (int i = 0; i < config.photoShow.getPageCount(); i++) {
                    if (!pageAudio.isSegmentEnd(i)) {
                        hasAudioEverylastPage = false;
                        break;
                    }
                }
            }
            if(hasAudioEverylastPage) {
                MessageDialog dialog = new MessageDialog(config.activity);
                dialog.setTitleText(SkinUtils.getString(R.string.title_qrtj));
                // The message shows the score only with permission, a read controller, auto-play
                // and a score above 30. For example, a score of 45 formats the score tip with 45,
                // while 30 gives the no-score message. Without permission, the fileId-formatted
                // message is used instead.
                String msgQrTjHasEvaluate = config.hasPermission ? (config.photoShow.readController != null && config.autoPlay ?
                        (config.photoShow.readController.resultCollector != null && config.photoShow.readController.resultCollector.computeScore() > 30 ?
                                String.format(SkinUtils.getString(R.string.message_dig_submit_assignment_have_score_tip_s), config.photoShow.readController.resultCollector.computeScore()) :
                                SkinUtils.getString(R.string.message_dig_submit_assignment_no_score_page_tip)) :
                        SkinUtils.getString(R.string.message_dig_submit_assignment_no_score_page_tip)) : String.format(SkinUtils.getString(R.string.message_dig_jyypjcyzgh_enq_2s), config.fileId, config.fileId);
                dialog.setMessageText(msgQrTjHasEvaluate);
                dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming restarts the recorder and turns blinking back on. Cancel just
                        // closes the dialog.
                        recorder.restartRecording();
                        config.photoShow.setRecordBlinking(true);
                    }
                });
                dialog.show();
            }
            else {
                MessageDialog dialog = new MessageDialog(config.activity);
                // This follows the same score rule as the other branch, but with the
                // incomplete-page wording, left-aligned text and no title.
                String msgQrTjHasEvaluate = config.hasPermission ? (config.photoShow.readController != null && config.autoPlay) ?
                        (config.photoShow.readController.resultCollector != null && config.photoShow.readController.resultCollector.computeScore() > 30 ?
                                String.format(SkinUtils.getString(R.string.message_dig_submit_assignment_have_score_tip_s), config.photoShow.readController.resultCollector.computeScore()) :
                                SkinUtils.getString(R.string.message_dig_submit_assignment_no_score_incomplete_page_tip)) :
                        SkinUtils.getString(R.string.message_dig_submit_assignment_no_score_incomplete_page_tip) : String.format(SkinUtils.getString(R.string.message_dig_confirm_already_joint_save_turn_continue), config.fileId, config.fileId, config.fileId);
                dialog.setMessageText(msgQrTjHasEvaluate);
                dialog.setMessageGravity(Gravity.LEFT);
                dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        recorder.restartRecording();
                        config.photoShow.setRecordBlinking(true);
                    }
                });
                dialog.show();
            }
        } else {
            // When a listener was already stored, the dialogs are skipped and recording restarts
            // at once.
            recorder.restartRecording();
            config.photoShow.setRecordBlinking(true);
        }
    }

    /**
     * Point-read mode is reapplied first. From page index 1 onward, the user picks from the start
     * options, and the callback gets the choice before it is acted on. On the first page, the
     * callback gets null and recording goes ahead with no dialog.
     */
    public void evaluatePage(final BaseActivity activity, final ValueCallback2<eChoice> callback) {
        resetPointReadMode();
        if (config.photoShow.getCurrentPageIndex() > 0) {
            RecordDialogs.showStartOptionsDialog(config.activity, eEvaluateType.PageRead, config.fileId, bookViewModel, showType, new ChoiceCallback() {
                                                     @Override
                                                     public void onChoice(eChoice choice) {
                                                         if (callback != null) {
                                                             callback.onValue(choice);
                                                         }
                                                         switch (choice) {
                                                             case yes:
                                                                 // yes and no both pause the current take and then
                                                                 // call startRecord. startRecord stops the recording
                                                                 // instead when the recorder still has content.
                                                                 finishPageRecord();
                                                                 startRecord(activity);
                                                                 break;
                                                             case no:
                                                                 finishPageRecord();
                                                                 startRecord(activity);
                                                                 break;
                                                             case cancel:
                                                                 config.photoShow.resetToEvaluate();
                                                                 break;
                                                         }
                                                     }
                                                 }
            );
        } else {
            if (callback != null) {
                callback.onValue(null);
            }
            finishPageRecord();
            startRecord(activity);
        }
    }

    /**
     * Only pointRead mode is reapplied, with the flag set to true. Other modes are left as they
     * are.
     */
    public void resetPointReadMode() {
        if (config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead) {
            pointReadController.setPointReadMode(ePointReadMode.pointRead, true);
        }
    }

    /**
     * Pauses the recorder, switches the result collector's mode to match point-read, and shows the
     * evaluate button again with its visible flag cleared.
     */
    public void finishPageRecord() {
        pauseRecord();
        PhotoShowControls photoUI = config.photoShow;
        photoUI.readController.resultCollector.setMode(true, photoUI.pageState.getPointReadMode() == ePointReadMode.pointRead ? true : false);
        photoUI.evaluateVisible = false;
        photoUI.showEvaluateButton();
    }

    @Override
    public synchronized void cancelRecord() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
    }

    @Override
    public synchronized void stopRecord() {
        if (recorder != null) {
            recorder.stopRecorderQuietly();
            recorder = null;
        }
    }

    @Override
    public void setFinishListener(final BooleanFinishListener finishCallback) {
        this.finishCallback = finishCallback;
        if (config.photoShow.interactionLocked) {
            int recordState = recorder != null ? recorder.getRecordState() : 0;
            if (recordState < config.minLength) {
                // Same short-recording rule as checkAndSubmit: recordState is 0 without a
                // recorder. The no choice also switches the result collector's mode before
                // stopping playback.
                RecordDialogs.showDurationConfirm(config.activity, config.fileId, recordState, config.minLength, new ChoiceCallback() {
                    @Override
                    public void onChoice(eChoice choice) {
                        switch (choice) {
                            case yes:
                                if (finishCallback != null) {
                                    finishCallback.onFinish(false);
                                }
                                break;
                            case no:
                            default:
                                recorder.stopRecording();
                                recorder.pauseRecorder();
                                config.photoShow.readController.resultCollector.setMode(true, config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead ? true : false);
                                config.photoShow.stopPlayback();
                                if (finishCallback != null) {
                                    finishCallback.onFinish(true);
                                }
                                break;
                        }
                    }
                });
                return;
            }

            // With a null listener, recording restarts directly only when every page's segment has
            // ended. Otherwise a dialog offers to keep recording (dismiss only) or to confirm,
            // which restarts.
            if (this.finishCallback == null) {
                boolean hasAudioEverylastPage = pageAudio != null;
                if (hasAudioEverylastPage) {
                    for (int i = 0; i < config.photoShow.getPageCount(); i++) {
                        if (!pageAudio.isSegmentEnd(i)) {
                            hasAudioEverylastPage = false;
                            break;
                        }
                    }
                }
                if (hasAudioEverylastPage) {
                    recorder.restartRecording();
                    config.photoShow.refreshPlayerControls(false, false, true);
                } else {
                    MessageDialog dialog = new MessageDialog(config.activity);
                    String messge = "";
                    // Both branches use the same message text. Only the case without permission
                    // adds a title.
                    if (config.hasPermission) {
                        messge = SkinUtils.getString(R.string.page_preview_no_allfinsh_record_msg);
                    } else {
                        dialog.setTitleText(SkinUtils.getString(R.string.page_preview_no_allfinsh_record_title));
                        messge = SkinUtils.getString(R.string.page_preview_no_allfinsh_record_msg);
                    }
                    dialog.setMessageText(messge);
                    dialog.setMessageGravity(Gravity.LEFT);
                    dialog.addButtonNoListener(SkinUtils.getString(R.string.button_jxly));
                    dialog.addDefaultButton(SkinUtils.getString(R.string.page_preview_no_allfinsh_record_sure), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {

                            recorder.restartRecording();
                            config.photoShow.refreshPlayerControls(false, false, true);
                        }
                    });
                    dialog.show();

                }
            } else {
                // A non-null listener skips the page check and restarts immediately.
                recorder.restartRecording();
                config.photoShow.refreshPlayerControls(false, false, true);
            }
        } else {
            int recordState = recorder != null ? recorder.getRecordState() : 0;
            if (recordState < config.minLength) {
                // When unlocked, recordings that are too short get the same confirmation as in the
                // locked case.
                RecordDialogs.showDurationConfirm(config.activity, config.fileId, recordState, config.minLength, new ChoiceCallback() {
                    @Override
                    public void onChoice(eChoice choice) {
                        switch (choice) {
                            case yes:
                                if (finishCallback != null) {
                                    finishCallback.onFinish(false);
                                }
                                break;
                            case no:
                            default:
                                recorder.stopRecording();
                                recorder.pauseRecorder();
                                config.photoShow.readController.resultCollector.setMode(true, config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead ? true : false);
                                config.photoShow.stopPlayback();
                                if (finishCallback != null) {
                                    finishCallback.onFinish(true);
                                }
                                break;
                        }
                    }
                });
            } else {
                // For a teacher, checkAndSubmit runs with the same listener that was just stored
                // in the field. A non-null listener therefore restarts at once, and null leads to
                // its page-completion dialogs.
                if (AppBootstrap.userSession.isTeacherRole()) {
                    checkAndSubmit(finishCallback);
                } else if(this.config.hasPermission){
                    MessageDialog dialog = new MessageDialog(config.activity);
                    dialog.setTitleText(SkinUtils.getString(R.string.title_qrtj));
                    // With permission, the message shows the score only when the read controller
                    // exists, auto-play is on and the score is above 30.
                    String msgQrTjNoEvaluate = config.photoShow.readController != null && config.autoPlay ?
                            (config.photoShow.readController.resultCollector != null && config.photoShow.readController.resultCollector.computeScore() > 30 ?
                                    String.format(SkinUtils.getString(R.string.message_dig_submit_assignment_have_score_tip_s), config.photoShow.readController.resultCollector.computeScore()) :
                                    SkinUtils.getString(R.string.message_dig_submit_assignment_no_score_tip)) :
                            SkinUtils.getString(R.string.message_dig_submit_assignment_no_score_tip);
                    dialog.setMessageText(msgQrTjNoEvaluate);
                    dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                    dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            recorder.restartRecording();
                            config.photoShow.refreshPlayerControls(false, false, true);
                        }
                    });
                    dialog.show();
                }
                else {
                    // Without permission, no dialog is shown and recording restarts directly.
                    recorder.restartRecording();
                    config.photoShow.refreshPlayerControls(false, false, true);
                }
            }
        }
    }

    @Override
    public void onLoop(boolean success) {
        // only for success, merge page(s) voice
        if (success && recorder != null) {
            recorder.mergeRecordFile2(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                    if (success) {
                        // While locked, the merged file is copied to a new temp wav before mixing.
                        // The mix then reads that copy, and onShow can delete it without touching
                        // the merged file.
                        if (config.photoShow.interactionLocked && (new File(recorder.getTitle())).exists()) {
                            tempRecordPath = AppBootstrap.appRuntime.recordDir + UUID.randomUUID().toString() + ".wav";
                            try {
                                FileUtils.copyFile(recorder.getTitle(), tempRecordPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (config.photoShow.interactionLocked && !TextUtils.isEmpty(AppBootstrap.appRuntime.getBgmUrl())) {
                            // The cancel flag returned by the mix is ignored here.
                            mixBgmWithRecord();
                        }
                        // The record track is built from the recorder's title path, its times and
                        // the selected page indexes, and plays automatically once registered.
                        PhotoAudioPlayer player = new PhotoAudioPlayer(recorder.getTitle(), recorder.getTimes(), config.selectedIndexes, 0);

                        player.setStateListener(new CheckBoxAnimationBinder(config.photoShow.playCurRecordCheckBox));
                        player.setAutoPlay(true);
                        config.audioController.addTrack(ePhotoShowAudioType.record, player);
                        if (!config.photoShow.interactionLocked) {
                            config.callback.showRecordPage(getRecordMode(), true, true, finishCallback);
                        } else {
                            config.photoShow.refreshPlayerControls(false, false, true);
                            config.callback.showRecordPage(getRecordMode(), true, true, finishCallback);
                            // In point-read mode, the page state is archived and point reading is
                            // turned off in the pager before interaction is unlocked.
                            if (config.photoShow.pageState.getPointReadMode() == ePointReadMode.pointRead) {
                                config.photoShow.pageState.archiveMode();
                                config.photoShow.imagePagerAdapter.setPointReadEnabled(false, true);
                            }
                            config.photoShow.setInteractionLocked(false);
                        }
                    } else {
                        // A failed merge shows a long toast and reports the record page as
                        // unavailable.
                        Toast toast = ToastUtils.makeToast(config.activity, String.format(SkinUtils.getString(R.string.message_tst_combine_fail_phone_not_support_multi_page), config.fileId, config.fileId), Toast.LENGTH_LONG);
                        toast.show();
                        config.callback.showRecordPage(getRecordMode(), false, false, finishCallback);
                    }
                }
            });
        } else {
            config.callback.showRecordPage(getRecordMode(), false, false, finishCallback);
        }
    }

    @Override
    public boolean isPlaybackLocked() {
        boolean suc = mixBgmWithRecord();
        PhotoAudioPlayer player = new PhotoAudioPlayer(recorder.getTitle(), recorder.getTimes(), 0);
        player.setStateListener(new CheckBoxAnimationBinder(config.photoShow.playCurRecordCheckBox));
        player.setAutoPlay(true);
        config.audioController.addTrack(ePhotoShowAudioType.record, player);

        return suc;
    }

    @Override
    public void startRecord(final BaseActivity activity) {
        // All tracks and image loading are stopped before recording starts or stops, so no other
        // audio is playing during the take.
        config.audioController.stop();
        AppBootstrap.imageLoader.stop();
        // When the recorder holds content, this call stops recording. The recorder is released,
        // and the executor waits for it to empty before the UI is reset.
        if (recorder != null && recorder.hasContent()) {
            config.photoShow.restorePointReadPage();
            recorder.release();
            AppBootstrap.appRuntime.executor.execute(() -> waitAndStopRecord());
        } else {
            // Recording begins only after RECORD_AUDIO is granted. A denial leaves everything
            // unchanged.
            PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        config.photoShow.stopBottomBarTimer();
                        // An existing recorder is reused, so a paused take continues into the same
                        // recorder instead of starting a new file.
                        if (recorder == null) {
                            startPageRecord();
                            PhotoShowControls photoUI = config.photoShow;
                            photoUI.readController.setMode(true, photoUI.pageState.getPointReadMode() == ePointReadMode.pointRead ? true : false);
                        }
                        // The buffer exists only when evaluation is enabled. The same buffer goes
                        // to both the recorder and the evaluator, which then scores the live
                        // audio.
                        FifoBuffer stream = enabled ? new FifoBuffer() : null;
                        recorder.startRecord(config.photoShow.pageState.currentPage, config.photoShow.pageState.currentItem, stream);
                        config.photoShow.applyPlayback(true);
                        config.photoShow.recordBar.applyStatus(RecordBarSubview.eRecordBarStatus.recording);
                        config.photoShow.fadeRecordStartIcon();
                        if (stream != null) {
                            config.photoShow.recordBar.setEvaluating(true);
                            // page and item at the time the evaluation starts
                            final int recordPage = config.photoShow.pageState.currentPage;
                            final int recordItem = config.photoShow.pageState.currentItem;
                            config.photoShow.readController.evaluateWithType(getEvaluateType(), getPageIndex(), config.photoShow.pageState.currentPage, config.photoShow.pageState.currentItem, stream,
                                    evaluateResult -> {
                                        config.photoShow.recordBar.setEvaluating(false);
                                        if (evaluateResult != null) {
                                            PhotoShowControls photoUI = config.photoShow;
                                            // The page's view is updated only when it is still the
                                            // current page. The result is always added to the
                                            // collector.
                                            if (recordPage == photoUI.pageState.currentPage) {
                                                photoUI.stopPlayback();
                                                photoUI.recordBar.setTranslated(true);
                                                photoUI.setReadResult(recordPage, recordItem, evaluateResult);
                                            }
                                            photoUI.readController.addResult(evaluateResult);
                                            photoUI.readController.resultCollector.setPageResult(recordPage, recordItem, evaluateResult);
                                        } else {
                                            PhotoShowControls photoUI = config.photoShow;
                                            if (recordPage == photoUI.pageState.currentPage) {
                                                photoUI.stopPlayback();
                                            }
                                            // A null result is still added, and the page and item
                                            // are marked with no result.
                                            photoUI.readController.addResult(evaluateResult);
                                            photoUI.readController.resultCollector.setPageResult(recordPage, recordItem, null);
                                        }
                                    }, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            // Clears the evaluating indicator however the
                                            // evaluation ends.
                                            config.photoShow.recordBar.setEvaluating(false);
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    @Override
    public synchronized void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void pauseRecord() {
        // Syncs the page track to the current item before pausing, so playback lines up with where
        // the take stopped.
        if (pageAudio != null) {
            pageAudio.setSubIndex(config.photoShow.pageState.currentItem);
        }
        if (recorder != null) {
            recorder.pauseRecorder();
        }
    }

    @Override
    public void onResumeRecord() {
        // Keeps the page track on the current item when recording resumes.
        if (pageAudio != null) {
            pageAudio.setSubIndex(config.photoShow.pageState.currentItem);
        }
    }

    @Override
    public void onRepeatChanged(int duration_ms) {

    }

    @Override
    public void onAutoPlayChanged(boolean autoPlay) {

    }

    @Override
    public void onIndexChanged(int infoIndex) {
        // The recorder moving to a new index switches the photo show back to the recording
        // playback state.
        config.photoShow.applyPlayback(true);
    }

    @Override
    public int getRecordLength() {
        // Returns 0 when no recorder exists.
        return recorder != null ? recorder.getCurrentIndex() : 0;
    }

    @Override
    public boolean hasAudio() {
        return pageAudio.hasAudio();
    }

    @Override
    public boolean isRecording() {
        // Recording is considered active only while a recorder exists and holds content, which is
        // the same test startRecord uses to decide to stop.
        return recorder != null && recorder.hasContent();
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return ePhotoShowRecordMode.pageRecord;
    }

    @Override
    public TrackPlayer getPlayer() {
        return pageAudio;
    }

    @Override
    public PlayInfo getRecorder() {
        // The recorder is itself a PlayInfo, so it is returned as it is, or null before recording
        // starts.
        return recorder;
    }

    @Override
    public void onShow() {
        // Deletes the temp copy made in onLoop. The background-music cancel handler also calls
        // this.
        FileUtils.deleteFile(tempRecordPath);
    }

    public PlaybackController getPageAudio() {
        return pageAudio;
    }
}

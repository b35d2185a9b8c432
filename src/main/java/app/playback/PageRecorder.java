/*
 * Records one continuous audio take across a run of pages, timing how long each page stays
 * current, and afterwards cuts the take into one file per page. beginRecordingAt checks
 * permission, builds an AudioRecorder2 that writes to two fresh wav paths, and starts the
 * inherited timer. onTimerTick and setIndex then move currentIndex forward and store each page's
 * elapsed milliseconds in recordedDurations, with startTime marking when the current page began.
 * stopThenRun is the shared stop path: it pauses the controller, stops the timer, and waits off
 * the main thread for writing to end before running its continuation. mergeRecordings must follow
 * a recording, since it turns the stored per-page times into running totals, splits the wav at
 * tempPath and converts the one at recordPath2 to AAC.
 */
package app.playback;

import android.annotation.SuppressLint;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;

import app.audio3.AudioRecorder2;
import app.audio3.ItemSource;
import app.audio3.RecordStateListener;
import app.audio5.AudioFileConverter;
import app.audio5.WavFileUtils;
import app.handler.Callback;
import app.pointread2.ScoreTracker;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import task.progress.ItemCallback;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PageRecorder extends PhotoshowFragmentBase implements PlayInfo {

    // region record相关
    private boolean vadEnabled;
    /**
     * Milliseconds that mergeRecordings adds only to the first non-zero page when it builds its
     * running totals.
     */
    private final int startOffset;

    /**
     * Per-page time limits in milliseconds; beginRecordingAt clones them into recordedDurations,
     * and onTimerTick moves to the next page once the elapsed time exceeds the current page's
     * limit.
     */
    private int[] defaultDurations;
    /**
     * Holds each page's limit until that page ends, then its measured time; pages skipped by
     * setIndex or beginRecordingAt are set to 0.
     */
    private int[] recordedDurations;

    private int totalDuration;      // 整个录制的时间

    /**
     * Wall-clock milliseconds at which the current page began; it is reset at every page change.
     */
    private long startTime;
    private long pausedTime;

    /**
     * Replaced under the PageRecorder lock in prepareRecording, and cleared by finishRecording
     * only if it still holds the instance that was stopped.
     */
    private AudioRecorder2 recorder;

    /**
     * Per-page wav paths produced by mergeRecordings; while it is null, getUrlAt, getTextAt and
     * getTexts have nothing to return.
     */
    private List<String> pageNames;
    /**
     * Two fresh paths per recording: tempPath goes to setOutput and is later split per page, while
     * recordPath2 goes to prepare and is later converted to AAC.
     */
    private String tempPath, recordPath2;
    // endregion

    private ScoreTracker workTask;
    private PlayerEventSink eventSink;
    /**
     * When null, every page in defaultDurations counts and computeTimes returns without changing
     * anything.
     */
    private int[] validPages;
    private PlayerCommandSink pageController;

    public PageRecorder(BaseActivity activity, int[] durations, int[] validPages, String recordPath, PlayerEventSink eventSink, boolean autoStart, int startOffset, PlayerCommandSink pageController, boolean vadEnabled) {
        // The page count for the base is validPages.length when given, otherwise durations.length,
        // so durations must not be null when validPages is null.
        super(activity, recordPath, autoStart, validPages == null ? durations.length : validPages.length);
        defaultDurations = durations;
        this.validPages = validPages;
        this.eventSink = eventSink;
        this.startOffset = startOffset;
        this.pageController = pageController;
        this.vadEnabled = vadEnabled;

        // Message 81 from the activity shows the stop-record dialog, but only while the activity is
        // still alive.
        this.activity.registerCallback(81, new Callback(){
            @Override
            public void onMessage(int what, Object extra) {
                if (PageRecorder.this.activity != null && PageRecorder.this.activity.isActivityAlive()) {
                    PageRecorder.this.showStopRecordDialog();
                }
            }
        });
    }

    /**
     * Rewrites the inherited times array through SElmTask.fillTotalTimes using validPages and the
     * full page count; a failure is logged with all three arrays and leaves times as
     * mergeRecordings set it.
     */
    private void computeTimes() {
        if (validPages == null) {
            return;
        }

        try {
            times = SElmTask.fillTotalTimes(false, times, validPages, defaultDurations.length);
        } catch (Exception e) {
            LSLogUtils.record("SElmTask.fillTotalTimes mTimes异常" + (times==null?"mTimes=null":Arrays.toString(times)) + (validPages==null?"mValidPages=null":Arrays.toString(validPages)) + (defaultDurations==null?"mDefaultDurationTimes=null":Arrays.toString(defaultDurations)) + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Creates a new recorder, wires its start and stop callbacks, and returns true only if both
     * prepare and startRecording succeed; the caller resets the page timing only after that.
     */
    private boolean prepareRecording() {
        synchronized (this) {
            recorder = new AudioRecorder2();
        }

        recorder.setUseVoiceSource(vadEnabled);
        recorder.setListener(new RecordStateListener() {
            @Override
            public void onStart(boolean success) {
                if (success && !activity.isForeground()) {
                    AppBootstrap.isReleaseBuild = true;
                }
            }

            @Override
            public void onStop(boolean success) {
                // A failed stop runs the whole stop path, which then reports onLoop(false), and
                // shows the permission dialog with a click handler that does nothing.
                if (!success) {
                    stopThenRun(done -> stopLoop());
                    showPermissionDialog(new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }

            private void stopLoop() {
                eventSink.onLoop(false);
            }
        });
        // Both names use a new random UUID under recordDir, so each call writes to files no
        // earlier recording used.
        recordPath2 = AppBootstrap.appRuntime.recordDir + "book_" + UUID.randomUUID().toString() + ".wav";
        tempPath = AppBootstrap.appRuntime.recordDir + "book_" + UUID.randomUUID().toString() + ".wav";

        recorder.setOutput(tempPath, workTask);
        return recorder.prepare(recordPath2) && recorder.startRecording();
    }

    private void notifyRecordDone() {
        eventSink.onLoop(true);
    }

    // region public方法
    public void stopRecording() {
        stopRecordingWith(null);
    }

    /**
     * Marks the work task as loading before stopping; finishRunner receives true only after the
     * recorder has finished writing.
     */
    public void stopRecordingWith(BooleanFinishListener finishRunner) {
        if (workTask != null) {
            workTask.setLoading(true);
        }

        stopThenRun(finishRunner);
    }

    public void finishRecordingNow() {
        finishRecording(null);
    }

    /**
     * Stops the current recorder, then on the executor polls every 100 ms until it has finished
     * writing, and back on the main handler clears the field and calls finishRunner with true.
     * With no recorder, finishRunner is called at once on the calling thread.
     */
    public void finishRecording(BooleanFinishListener finishRunner) {
        if (recorder != null) {
            final AudioRecorder2 stopping = recorder;
            stopping.stopRecording();

            AppBootstrap.appRuntime.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // this here is the Runnable, not PageRecorder, so the polling loop does not
                    // hold the lock taken by prepareRecording and the main-thread block below.
                    synchronized (this) {
                        while (stopping.isWriting()) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (PageRecorder.this) {
                                // A new recording may have been started while this one was
                                // draining; the field is cleared only if it still holds the
                                // recorder stopped here.
                                if (recorder == stopping) {
                                    recorder = null;
                                }
                            }

                            if (finishRunner != null) {
                                finishRunner.onFinish(true);
                            }
                        }
                    });
                }
            });
        } else {
            if (finishRunner != null) {
                finishRunner.onFinish(true);
            }
        }
    }

    /**
     * Clamps currentIndex to the last page, stores its elapsed time, then calls setIndex with the
     * page count to move past the end and stops, finally reporting onLoop(true). Example: 3 pages
     * and currentIndex 1 give page 1 its time, page 2 a 0, and currentIndex 3.
     */
    public void recordPageDone() {
        long now = new Date().getTime();
        if (currentIndex >= defaultDurations.length) {
            currentIndex = defaultDurations.length - 1;
        }
        recordedDurations[currentIndex] = (int) (now - startTime);

        setIndex(recordedDurations.length);
        stopThenRun(done -> notifyRecordDone());
    }

    public void pauseRecording() {
        // Only the inherited timer stops; the recorder itself keeps running.
        stopTimer();
    }

    public void resumeRecording() {
        startTimer();
    }

    /**
     * Sums the stored times of the pages before currentIndex plus the live time of the current
     * page, which is 0 once currentIndex has reached the end. Example: stored 3000 and 4000,
     * currentIndex 2 of 3, 1500 ms since startTime give 8500.
     */
    public int getRecordedTime() {
        int duration = 0;
        if (recordedDurations != null && recordedDurations.length > 0) {
            long now = new Date().getTime();
            int currentDuration = currentIndex < recordedDurations.length ? (int) (now - startTime) : 0;

            for (int i = 0; i < currentIndex; i++) {
                duration += recordedDurations[i];
            }
            duration += currentDuration;
        }

        return duration;
    }

    /**
     * Needs recordedDurations from a recording; with none it clears times and totalDuration and
     * reports false straight away.
     */
    public void mergeRecordings(final BooleanFinishListener listener) {
        if (recordedDurations != null && recordedDurations.length > 0) {
            int totalDuration = 0, totalRealDuration = 0;
            int[] durations = new int[recordedDurations.length];
            int[] realDurations = new int[recordedDurations.length];
            int duration, realDuration;
            for (int i = 0; i < recordedDurations.length; i++) {
                duration = recordedDurations[i];
                realDuration = duration;
                // Builds running totals, adding startOffset only to the first non-zero page.
                // Example: {0, 2000, 3000} with startOffset 500 give durations {0, 2500, 5500} and
                // realDurations {0, 2000, 5000}.
                totalDuration += (duration != 0 && totalDuration == 0) ? startOffset + duration : duration;
                totalRealDuration += realDuration;
                durations[i] = totalDuration;
                realDurations[i] = totalRealDuration;
            }

            // This offset-including total is what getCount returns.
            this.totalDuration = totalDuration;
            this.times = durations;
            // Must run after times is assigned, because computeTimes reads that array and rewrites
            // it.
            computeTimes();

            if (activity != null) {
                activity.showLoadingOnUi();
            }

            // Splitting and conversion run on the executor; the results go back to the UI through
            // mainHandler or eventBus.
            AppBootstrap.appRuntime.executor.execute(new Runnable() {
                @Override
                @SuppressLint("DefaultLocale")
                public void run() {
                    // With the activity gone, shows error code 1000 on the main thread and reports
                    // false from this worker thread.
                    if (activity == null || !activity.isActivityAlive()) {
                        AppBootstrap.appRuntime.mainHandler.post(() -> showErrorCode1000());
                        LSLogUtils.record("merge record failed, mActivity destroyed");
                        listener.onFinish(false);
                        return;
                    }

                    // A missing temp file is only logged; splitting still goes ahead.
                    if (!new File(tempPath).exists())
                    {
                        AppBootstrap.appRuntime.mainHandler.post(() -> logMissingFile());
                    }

                    // Split points are the running totals without startOffset, so page files
                    // follow the measured times only.
                    pageNames = WavFileUtils.splitWavFile(tempPath, realDurations, AppBootstrap.appRuntime.recordDir);
                    AudioFileConverter converter = new AudioFileConverter();
                    converter.addInputFile(recordPath2);
                    try {
                        // A conversion failure posts error code 1001, which also dismisses loading
                        // and reports false.
                        converter.convertToAac(recordPath, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        LSLogUtils.record("merge record failed, " + e.getMessage());
                        AppBootstrap.appRuntime.mainHandler.post(() -> showErrorCode1001(listener));
                        return;
                    }

                    // The success path is posted through eventBus, where loading is dismissed
                    // before the listener gets true.
                    AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissLoading();
                            listener.onFinish(true);
                        }
                    });
                }

                private void logMissingFile() {
                    LSLogUtils.record("merge _evaluateFileAll文件不存在，路径=" + tempPath);
                }

                private void showErrorCode1000() {
                    String message = String.format("%s %s%d", SkinUtils.getString(R.string.description_record_occur_exception), SkinUtils.getString(R.string.description_error_code_sub), 1000);
                    ToastUtils.showLongToast(activity, message);
                }

                private void showErrorCode1001(BooleanFinishListener listener) {
                    String message = String.format("%s %s%d", SkinUtils.getString(R.string.description_record_occur_exception), SkinUtils.getString(R.string.description_error_code_sub), 1001);
                    ToastUtils.showLongToast(activity, message);

                    activity.dismissLoading();
                    listener.onFinish(false);
                }
            });
        } else {
            times = null;
            totalDuration = 0;
            listener.onFinish(false);
        }
    }
    // endregion

    // region PlayInfo
    @Override
    public String getUrlAt(int index) {
        // Both this and getTextAt return the split file for the page at index, and getTextAt
        // ignores time.
        if (index < 0 || pageNames == null || index >= pageNames.size()) {
            return null;
        }

        return pageNames.get(index);
    }

    @Override
    public String getTextAt(int index, int time) {
        if (index < 0 || pageNames == null || index >= pageNames.size()) {
            return null;
        }

        return pageNames.get(index);
    }

    @Override
    public void setIndex(int index) {
        // 录制不能后退
        if ((index <= currentIndex) || (currentIndex >= recordedDurations.length)) {
            return;
        }

        if (workTask != null) {
            workTask.seekTo(index);
        }

        long now = new Date().getTime();
        recordedDurations[currentIndex] = (int) (now - startTime);

        // An index beyond the page count only stores the current page's time and leaves
        // currentIndex unchanged.
        if (index <= recordedDurations.length) {
            for (int i = currentIndex + 1; i < index; i++) {
                recordedDurations[i] = 0;
            }

            currentIndex = index;
        }

        // An index equal to the page count moves currentIndex past the end without restarting the
        // clock or announcing a page.
        if (index < recordedDurations.length) {
            // 对于最后一页，不重新设置准
            startTime = now;
            eventSink.onIndexChanged(index);
        }
    }

    @Override
    public int getCount() {
        // The total in milliseconds from the last mergeRecordings, including startOffset, and 0
        // after a merge with no data.
        return totalDuration;
    }

    public void clearHook() {

    }

    @Override
    public ItemSource getMediaInfo() {
        return null;
    }
    // endregion

    // region IRecord
    @Override
    public boolean hasContent() {
        // True only while a recorder exists and is still writing.
        return recorder != null && recorder.isWriting();
    }

    @Override
    public List<String> getTexts() {
        return pageNames;
    }

    /**
     * Stops any earlier recorder without waiting for it, checks record and storage permission,
     * then starts a new recording at index. invokeCallback gets true on success, and false if
     * permission is denied or if prepare fails and the user dismisses the dialog.
     */
    public void beginRecordingAt(int index, ItemCallback workTask) {
        finishRecordingNow();

        this.workTask = (ScoreTracker) workTask;
        // 检查权限
        IntentUtils.checkRecordStorage(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    if (prepareRecording()) {
                        pausedTime = 0;
                        startTime = new Date().getTime();
                        // Cloned so the limits in defaultDurations survive being overwritten with
                        // measured times.
                        recordedDurations = defaultDurations.clone();

                        startTimer();

                        currentIndex = 0;
                        // Pages before index are zeroed, so mergeRecordings treats them as empty
                        // and the audio begins at index.
                        if (index > 0) {
                            for (int i = 0; i < index; i++) {
                                recordedDurations[i] = 0;
                            }

                            currentIndex = index;
                        }

                        if (PageRecorder.this.workTask != null) {
                            PageRecorder.this.workTask.seekTo(index);
                        }

                        // Only a start at the first page passes the recorder's audio session id to
                        // pageController.onSeek.
                        if ((index == 0) && (pageController != null)) {
                            final int sessionId = recorder.getAudioRecord().getAudioSessionId();
                            pageController.onSeek(sessionId);
                        }

                        eventSink.onIndexChanged(index);
                        invokeCallback(true);
                    } else {
                        // When prepare or start fails, everything stops first, then auto-play is
                        // turned on and the permission dialog appears.
                        stopThenRun(done -> showPermissionPrompt());
                    }
                } else {
                    PageRecorder.this.invokeCallback(false);
                }
            }

            private void showPermissionPrompt() {
                eventSink.onAutoPlayChanged(true);
                showPermissionDialog(new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        invokeCallback(false);
                    }
                });
            }
        });
    }

    public void startRecording(int index, ItemCallback workTask) {
        beginRecordingAt(index, workTask);
    }

    @Override
    protected void onTimerTick() {
        if (recorder == null)
            return;

        if (currentIndex >= recordedDurations.length) {
            stopThenRun(done -> notifyPagesExhausted());
            return;
        }

        long now = new Date().getTime();
        int percent = this.percent;
        if (percent > 0 && (((now - startTime) / 100) % percent == 0)) {
            toggleVisibility();
        }

        long currentDuration = (now - startTime);
        // The page's limit is replaced by its measured time and the clock restarts; reaching the
        // end stops and reports onLoop(true), otherwise the new index is announced.
        if (currentDuration > recordedDurations[currentIndex]) {
            eventSink.onRepeatChanged(currentIndex);

            recordedDurations[currentIndex] = (int) (now - startTime);
            startTime = now;

            currentIndex++;
            if (currentIndex == recordedDurations.length) {
                stopThenRun(done -> notifyAllPagesDone());
                return;
            }

            eventSink.onIndexChanged(currentIndex);
        }
    }

    private void notifyAllPagesDone() {
        eventSink.onLoop(true);
    }

    private void notifyPagesExhausted() {
        eventSink.onLoop(true);
    }
    // endregion

    // region recordhelper
    public void stopThenRun(BooleanFinishListener finishRunner) {
        if (pageController != null) {
            pageController.onPause();
        }

        stopTimer();
        invokeCallback(false);
        finishRecording(done -> invokeFinish(finishRunner));
    }

    private static void invokeFinish(BooleanFinishListener finishRunner) {
        if (finishRunner != null) {
            finishRunner.onFinish(true);
        }
    }
    // endregion

}

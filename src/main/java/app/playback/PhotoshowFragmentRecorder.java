/*
 * Drives a RecordingSession across a sequence of items and reports progress to a PlayerEventSink
 * host and a LoadingListener. startRecord checks storage, attaches a state listener, starts a
 * segment and starts the blink timer. Each tick blinks the view until currentIndex reaches
 * totalCount; the recorder then stops and asks the host to loop. mergeRecordFile2 runs on the
 * shared executor while holding the global openLock. It turns the session's positions into a
 * per-frame times array and posts the result back through the main handler. The read-side
 * interfaces serve segments and paths from the live session, and fall back to names saved at merge
 * time once the session is cleared.
 */
package app.playback;

import android.view.View;

import app.audio3.ItemSource;
import app.audio3.RecordStateListener;
import app.audio3.RecordingSegments;
import app.audio3.RecordingSession;
import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import app.handler.Callback;
import app.pointread3.PointReadItemFilter;
import task.progress.ItemCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoshowFragmentRecorder extends PhotoshowFragmentBase implements PlayInfo, PointReadItemFilter, ItemSource {
    /**
     * Created by startRecord if absent and dropped by clearRecorder; most getters return null or 0
     * while it is null.
     */
    private RecordingSession recorder;
    private PlayerEventSink host;

    /**
     * Length of the times array built by a merge.
     */
    private int frameCount;
    /**
     * Saved during a merge; getTexts returns it only after the session has been cleared.
     */
    private List<String> sentenceNames;

    /**
     * Wall-clock milliseconds at the last successful segment start; onTimerTick measures elapsed
     * tenths of a second from it.
     */
    private long startTime;
    private int recordIndex = 0;
    /**
     * Last merged position, exposed through getCount; 0 before any merge.
     */
    private int totalDuration;
    /**
     * Frame boundaries that rebuildTimes uses to spread per-content times over frames.
     */
    private int[] contentIndexes;

    public static String fileSuffix = ".aac";

    public PhotoshowFragmentRecorder(BaseActivity activity, String recordPath, PlayerEventSink host, boolean recording, int totalCount, int frameCount, int[] contentIndexes) {
        super(activity, recordPath, recording, totalCount);
        this.host = host;
        this.frameCount = frameCount;
        // Message 81 shows the stop dialog, but only while the activity is still alive.
        activity.registerCallback(81, new Callback() {
            @Override
            public void onMessage(int message, Object obj) {
                if (activity != null && activity.isActivityAlive()) {
                    showStopRecordDialog();
                }
            }
        });
        this.contentIndexes = contentIndexes;
    }

    private void rebuildTimes() { // 重新统计index时间
        // Runs only when boundaries exist and their count differs from times.length. Frames before
        // contentIndexes[0] get 0, and frames in [contentIndexes[j-1], contentIndexes[j]) get
        // times[j-1]. Example: frameCount 5, times {100,200,300,300,300}, contentIndexes {2,4}
        // gives {0,0,100,100,200}.
        if (contentIndexes != null && contentIndexes.length != times.length) {
            int duration = 0;
            int[] newIndexs = new int[frameCount];
            for (int j = 0; j <= contentIndexes.length; j++) {
                if (j == 0) {
                    int cnt = contentIndexes[j];
                    for (int c = 0; c < cnt; c++) {
                        // The frameCount check keeps writes inside newIndexs when a boundary goes
                        // past the frame count.
                        if (c < frameCount)
                            newIndexs[c] = 0;
                    }
                } else if (j == contentIndexes.length) {
                    int cnt = times.length;
                    for (int c = contentIndexes[j - 1]; c < cnt; c++) {
                        if (c < frameCount)
                            newIndexs[c] = duration;
                    }
                } else {
                    int cnt = contentIndexes[j];
                    for (int c = contentIndexes[j - 1]; c < cnt; c++) {
                        if (c < frameCount)
                            newIndexs[c] = duration;
                    }
                }
                // The time for the next range is times[j]; past the end of times, 18000000 is used
                // instead and the lengths are logged.
                if (j < times.length)
                    duration = times[j];
                else {
                    LSLogUtils.dAli("PhotoshowFragmentRecorder --> mergeRecordFile() --> mTimes.length=：%d，mContentIndexs.length=： %d", times.length, contentIndexes.length);
                    duration = 18000000;
                }
            }
            times = newIndexs;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // The release path uses stopRecording, while stopRecorder below uses cancelRecording.
            recorder.stopRecording();
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            recorder.cancelRecording();
        }
    }

    @Override
    public boolean isItemLong(int index, int maxDuration) {
        // Gives false when there is no session or the index is out of range; otherwise the segment
        // decides via isValid.
        RecordingSegments segments = getItem(index);
        return segments != null && segments.isValid(maxDuration);
    }

    public void restartRecording() {
        new Date().getTime();
        stopRecording();
        // Stops everything and then asks the host to loop with true.
        host.onLoop(true);
    }

    public int getRecordState() {
        return recorder != null ? recorder.getTotalDuration() : 0;
    }

    public void mergeRecordFile2(final BooleanFinishListener callback) {
        // The lock is owned by this instance. If it is already held the method returns without
        // ever calling the callback. Every later path unlocks through notifyMergeResult.
        if (!AppBootstrap.appSettings.openLock.tryLock(this)) {
            return;
        }

        activity.showLoadingOnUi();

        BaseActivity topActivity = AppBootstrap.appSettings.activityManager.getTopActivity();
        // A progress dialog exists only when a top activity exists, and its downloader is handed
        // to connect.
        final ShowPercentProgress waitProgress = topActivity != null ? new ShowPercentProgress(topActivity) : null;
        if (waitProgress != null) {
            waitProgress.setDescriptionIds(R.string.message_hbz, 0);
            waitProgress.showDelayed();
        }

        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getRecorder() != null) {
                        RecordingSession recorder = getRecorder();
                        // The connect result becomes the reported success, but positions are still
                        // read when it is false.
                        boolean isOk2 = recorder.connect(waitProgress != null ? waitProgress.getDownloader() : null);

                        int[] offsets = recorder.getPositions();
                        // If the session returns more positions than frameCount, the write throws
                        // and the catch reports false.
                        times = new int[frameCount];
                        int i;
                        int offset2 = 0;
                        if (offsets != null) {
                            for (i = 0; i < offsets.length; i++) {
                                offset2 = offsets[i];
                                times[i] = offset2;
                            }

                            // Pads the remaining frames with the last position. Example: positions
                            // {0,1200,2500} with frameCount 5 give {0,1200,2500,2500,2500} and
                            // totalDuration 2500. Null positions leave all zeros.
                            for (i = offsets.length; i < times.length; ++i) {
                                times[i] = offset2;
                            }
                        }

                        // Must run after times is filled, since it rewrites that array.
                        rebuildTimes();
                        totalDuration = offset2;
                        // Saved so that getTexts still works after clearRecorder.
                        sentenceNames = getRecorder().getFirstPaths();
                        notifyMergeResult(isOk2, callback, waitProgress);
                    } else {
                        notifyMergeResult(false, callback, waitProgress);
                    }
                } catch (Exception e) {
                    LSLogUtils.dAli("mergeRecordFile function fail exception = " + e.getMessage());
                    notifyMergeResult(false, callback, waitProgress);
                }
            }
        });
    }

    public void release() {
        // The timer is stopped but not nulled, and the listener is told false.
        if (timer != null) {
            timer.stop();
        }

        releaseRecorder();

        invokeCallback(false);
    }

    public void stopRecorderQuietly() {
        stopRecorder();
    }

    public void startRecord(int startIndex, final int position, final ItemCallback itemCallback) {
        if (recorder == null) {
            // The session is created once with the recording flag and reused by later calls.
            recorder = new RecordingSession(recording);
        }

        // The storage check answers asynchronously, so everything below runs inside its callback.
        AppUtils.checkRecordStorage(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    recorder.setOutputPath(recordPath);
                    recorder.setListener(new RecordStateListener() {
                        @Override
                        public void onStart(boolean started) {
                            if (started) {
                                // A recording that starts while the activity is not in the
                                // foreground sets the global flag.
                                if (!activity.isForeground()) {
                                    AppBootstrap.isReleaseBuild = true;
                                }
                            }
                        }

                        @Override
                        public void onStop(boolean success) {
                            // A failed stop means the recording ended unexpectedly: recording is
                            // stopped, and the permission dialog's button asks the host to loop
                            // with false.
                            if (!success) {
                                // 表示意外停止
                                stopRecording();
                                showPermissionDialog(new MessageDialog.ClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        host.onLoop(false);
                                    }
                                });
                            }
                        }
                    });
                    if (recorder.startSegment(startIndex, position, itemCallback)) {
                        // startTime is set before the timer starts, so the first tick measures
                        // from this moment.
                        startTime = new Date().getTime();
                        startTimer();

                        currentIndex = startIndex;
                        // The position is kept for getUrlAt.
                        recordIndex = position;

                        host.onIndexChanged(startIndex);
                        invokeCallback(true);
                    } else {
                        // When the segment cannot start, the listener hears false only after the
                        // user presses the dialog button.
                        showPermissionDialog(new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View view) {
                                invokeCallback(false);
                            }
                        });
                    }
                } else {
                    invokeCallback(false);
                }
            }
        });
    }

    public void pauseRecorder() {
        if (recorder != null) {
            // Clears the session's segments rather than pausing the capture itself.
            recorder.resetSegments();
        }
    }

    public void stopRecording() {
        // Unlike stopTimer, the runner reference is kept after it is stopped.
        if (timer != null) {
            timer.stop();
        }

        stopRecorder();
        setViewVisible(false);

        invokeCallback(false);
    }

    @Override
    public String getTextAt(int index, int position) {
        return recorder != null ? recorder.getPath(index, position) : null;
    }

    @Override
    public List<String> getTexts() {
        return recorder != null ? recorder.getFirstPaths() : sentenceNames;
    }

    @Override
    public String getUrlAt(int index) {
        // Uses the position from the most recent successful startRecord.
        return recorder != null ? recorder.getPath(index, recordIndex) : null;
    }

    @Override
    protected void onTimerTick() {
        if (recorder == null) {
            return;
        }

        // 未录满
        if (currentIndex < totalCount) {
            long now = new Date().getTime();
            // Dividing milliseconds by 100 gives tenths of a second. With percent 5, the view
            // toggles on ticks where the elapsed tenths are a multiple of 5.
            long duration = (now - startTime) / 100;

            if (percent > 0 && (duration % percent) == 0) {
                toggleVisibility();
            }
            return;
        }

        stopRecording();
        host.onLoop(true);
    }

    public RecordingSession getRecorder() {
        return recorder;
    }

    public void clearRecorder() {
        recorder = null;
    }

    @Override
    public void setIndex(int value) {    }

    @Override
    public boolean hasContent() {
        // True only while the session reports it is recording.
        return recorder != null && recorder.isRecording();
    }

    @Override
    public ItemSource getMediaInfo() {
        return this;
    }

    @Override
    public ArrayList<RecordingSegments> getItems() {
        return recorder != null ? recorder.getSegments() : null;
    }

    @Override
    public RecordingSegments getItem(int index) {
        // Null unless 0 <= index < number of segments.
        return (recorder != null && recorder.getSegments().size() > index && index >= 0) ? recorder.getSegments().get(index) : null;
    }

    @Override
    public int getCount() {
        // Returns the merged total duration, not the number of segments.
        return totalDuration;
    }

    private void notifyMergeResult(final boolean result, final BooleanFinishListener listener, final ShowPercentProgress waitProgress) {
        // Everything runs on the main thread: the loading UI is dismissed, the listener is told
        // the result, the lock is released, then the progress dialog is hidden. The listener must
        // not be null.
        AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoading();
                listener.onFinish(result);
                AppBootstrap.appSettings.openLock.unlock(PhotoshowFragmentRecorder.this);

                if (waitProgress != null) {
                    waitProgress.hide();
                }
            }
        });
    }
}

/*
 * Records audio page by page over a paged show and times how long each page stays current, so
 * pages can later follow the audio. startPage checks storage, sets up the RecordingSession, starts
 * a segment for the page, stamps startTime and starts the timer. setIndex, pauseRecording,
 * pauseAndGetElapsed and finishRecording add now minus startTime to the current page's slot in
 * pageDurations. loadWithProgress connects the engine on a background executor, runs
 * recalcPageTimes to turn the durations into cumulative end times, and posts the outcome back
 * through the event bus; status moves between eAvailable, eRecording and ePause.
 */
package com.quanevan.tyty.inst.customView.review;

import android.util.Log;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;

import app.audio3.ItemSource;
import app.audio3.RecordStateListener;
import app.audio3.RecordingSegments;
import app.audio3.RecordingSession;
import app.download.ProgressUpdater;
import app.handler.Callback;
import app.playback.PhotoshowFragmentBase;
import app.playback.PlayInfo;
import app.playback.PlayerEventSink;
import callback.BooleanFinishListener;
import task.progress.ItemCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PauseablePageRecorder extends PhotoshowFragmentBase implements PlayInfo, ItemSource {
    private boolean showProgress;
    /**
     * Gets onIndexChanged when recording starts or moves to a page, and onLoop(true) when
     * recording finishes or the timer runs past the last page.
     */
    private PlayerEventSink pageListener;    //当前页改变监听
    private RecordingSession recordEngine;  //录音引擎
    /**
     * Wall-clock millis at which the current stretch began; startPage and setIndex reset it, and
     * finishRecording moves it up to the moment it adds the last stretch.
     */
    private long startTime;   //start recording time
    private long elapsedTime;  //elapsed time
    /**
     * Milliseconds gathered per page, one slot per page from pageCount; pages skipped by setIndex
     * are set to 0.
     */
    private int[] pageDurations;
    /**
     * Cumulative total from recalcPageTimes, start padding included; getCount returns it.
     */
    private int totalTime;  //总的整体
    private List<String> pageNames;
    /**
     * Milliseconds added once, just before the first page that has a nonzero duration.
     */
    private int startPadding = 400;
    private eStatus status = eStatus.eAvailable;
    public static String fileSuffix = ".aac";
    public enum eStatus {
        eAvailable,
        eRecording,
        ePause
    }

    /**
     * Stops recording but keeps the engine object, so a later startPage reuses it and its
     * segments.
     */
    private void pauseEngine() {
        if (recordEngine != null) {
            recordEngine.stopRecording();
        }
    }

    /**
     * Cancels the engine; the stop paths and a failed onStop use this.
     */
    private void releaseEngine() {
        if (recordEngine != null) {
            recordEngine.cancelRecording();
        }
    }

    public eStatus getStatus() {
        return this.status;
    }

    public PauseablePageRecorder(BaseActivity activity, String dataPath, PlayerEventSink changeListener, boolean showProgress, int pageCount) {
        super(activity, dataPath, showProgress, pageCount);
        this.pageListener = changeListener;
        this.showProgress = showProgress;
        pageDurations = new int[pageCount];

        // Handler for message 81; the stop-record dialog shows only while the activity is alive.
        this.activity.registerCallback(81, new Callback() {
            @Override
            public void onMessage(int i, Object data) {
                if (PauseablePageRecorder.this.activity != null && PauseablePageRecorder.this.activity.isActivityAlive()) {
                    showStopRecordDialog();
                }
            }
        });
    }

    /**
     * 累加每页时长，得到各页的结束时间
     */
    private void recalcPageTimes() {
        // Example: durations [0, 1000, 2000] give times [0, 1400, 3400] and totalTime 3400. Page 0
        // adds nothing, page 1 adds the 400 ms padding and then 1000, and page 2 adds 2000. If
        // every slot is 0, no padding is added and the total stays 0.
        if (pageDurations != null && pageDurations.length > 0) {
            int[] index = new int[pageDurations.length];
            int sum = 0;
            for (int i = 0; i < pageDurations.length; i++) {
                if (pageDurations[i] != 0 && sum == 0) {
                    sum = startPadding;
                }
                sum += pageDurations[i];
                index[i] = sum;
            }
            totalTime = sum;
            times = index;
        } else {
            times = null;
            totalTime = 0;
        }
    }

    /**
     * Stops the timer, cancels the engine and hides the view, then passes false to invokeCallback,
     * as the pause paths do.
     */
    public void stopPlayback() {
        if (timer != null) {
            timer.stop();
        }
        releaseEngine();
        setViewVisible(false);
        invokeCallback(false);
    }

    @Override
    public void setIndex(int newIdx) {
        // Only forward moves count; a move to the same or an earlier page, or a call after the
        // index has passed the last page, changes nothing.
        if (newIdx <= currentIndex || currentIndex >= pageDurations.length) {
            return;
        }

        long now = new Date().getTime();
        // The time on the page being left is added before the index moves; the (int) cast caps one
        // stretch at the int range of milliseconds.
        pageDurations[currentIndex] += (int) (now - startTime);
        if (newIdx <= pageDurations.length) {
            int j = currentIndex;
            // Pages jumped over get 0. Example: currentIndex 1, newIdx 4 and 5 pages zero pages 2
            // and 3, set currentIndex to 4, reset startTime and notify page 4.
            while (++j < newIdx) {
                pageDurations[j] = 0;
            }
            currentIndex = newIdx;
        }

        // With newIdx equal to the page count, which finishRecording passes, currentIndex moves
        // past the end but startTime and the listener are left alone.
        if (newIdx < pageDurations.length) {
            startTime = now;
            pageListener.onIndexChanged(newIdx);
        }
    }

    public void loadWithProgress(final BooleanFinishListener finishListener) {
        activity.showLoadingOnUi();

        // Returns at once if another holder has the open lock; each posted result further down
        // unlocks it.
        if (!AppBootstrap.appSettings.openLock.tryLock(this)) {
            return;
        }

        BaseActivity baseActivity = AppBootstrap.appSettings.activityManager.getTopActivity();
        final ShowPercentProgress shower =
                (baseActivity != null && showProgress)
                        ? new ShowPercentProgress(baseActivity)
                        : null;

        if (shower != null) {
            shower.setMessageProgress(R.string.message_hbz, 0);
            shower.display();
        }

        final ShowPercentProgress loadingProgress = shower;
        long sleepTime = 0;
        // Waits on the calling thread while the engine is still recording, sleeping 100, 200, and
        // so on up to 5000 ms. The longest total wait is 127.5 s, and the loop stops early once
        // hasContent turns false. An interrupt still moves on, because sleepTime has already
        // grown.
        while (hasContent()) {
            //循环等待
            sleepTime += 100;
            try {
                Thread.sleep(sleepTime);
                if (sleepTime < 5000) {
                    continue;
                } else {
                    break;
                }
            } catch (InterruptedException e) {
                continue;
            }
        }
        //开始加载
        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Without an engine, nothing is loaded and the listener gets false.
                if (recordEngine != null) {
                    // When no percent dialog is shown, progress goes to a logging updater instead.
                    final boolean bSuccess = recordEngine.connect(loadingProgress != null ? loadingProgress.getUpdater() : new ProgressUpdater() {
                        @Override
                        public void update(String partId, long cur, long total) {
                            Log.d("PauseablePageRecorder", "onProgress: " + partId + "\t" + cur + "\t" + total);
                        }
                    });
                    // Page end times are built only after connect, so times and totalTime match
                    // the loaded data.
                    recalcPageTimes();
                    // Kept so that getTexts still returns page names after clearEngine drops the
                    // engine.
                    pageNames = recordEngine.getFirstPaths();
                    // Dismissing, reporting and unlocking happen through the event bus, not on the
                    // executor thread.
                    AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissLoading();
                            finishListener.onFinish(bSuccess);
                            AppBootstrap.appSettings.openLock.unlock(PauseablePageRecorder.this);
                            if (loadingProgress != null) {
                                loadingProgress.hideProgress();
                            }
                        }
                    });
                } else {
                    AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissLoading();
                            finishListener.onFinish(false);
                            AppBootstrap.appSettings.openLock.unlock(PauseablePageRecorder.this);
                            if (loadingProgress != null) {
                                loadingProgress.hideProgress();
                            }
                        }
                    });
                }
            }
        });
    }

    public void pauseRecording() {
        if (timer != null) {
            timer.stop();
        }

        long curTime = new Date().getTime();
        // Adds the time since startTime; only startPage and setIndex reset startTime, so a
        // startPage is expected between two pauses.
        elapsedTime = curTime - startTime;
        pageDurations[currentIndex] += (int) elapsedTime;

        pauseEngine();

        invokeCallback(false);
        status = eStatus.ePause;
    }

    public int pauseAndGetElapsed() {
        if (timer != null) {
            timer.stop();
        }

        long curTime = new Date().getTime();
        elapsedTime = curTime - startTime;
        pageDurations[currentIndex] += (int) elapsedTime;

        pauseEngine();

        invokeCallback(false);
        status = eStatus.ePause;

        // Returns the page's whole accumulated time, not just the stretch that ended now.
        return pageDurations[currentIndex];
    }

    public void startRecording(final int page, final ItemCallback callback) {
        startPage(page, callback);
    }

    /**
     * 开始当前页录音
     */
    public void startPage(final int pageIndex, final ItemCallback callback) {
        // The engine is made lazily from the inherited recording and then reused across pages.
        // Setup waits for the asynchronous storage check, and a failed check only passes false to
        // invokeCallback.
        if (recordEngine == null) {
            recordEngine = new RecordingSession(recording);
        }
        IntentUtils.checkRecordStorage(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    recordEngine.setOutputPath(recordPath);
                    recordEngine.setListener(new RecordStateListener() {
                        @Override
                        public void onStart(boolean success) {
                            if (success) {
                                if (!PauseablePageRecorder.this.activity.isForeground()) {
                                    AppBootstrap.isReleaseBuild = true;
                                }
                            }
                        }

                        @Override
                        public void onStop(boolean success) {
                            // A failed stop cancels the engine and shows the permission dialog,
                            // whose button does nothing.
                            if (!success) {
                                releaseEngine();
                                showPermissionDialog(new MessageDialog.ClickListener() {
                                    @Override
                                    public void onClick(View button) {
                                    }
                                });
                            }
                        }
                    });
                    status = eStatus.eRecording;

                    int total = 0;
                    // total is the number of segments this page already has, or 0 when the page
                    // has no list yet, and it is passed to startSegment as the new segment's
                    // place.
                    if (recordEngine.getSegments() != null && recordEngine.getSegments().size() - 1 >= pageIndex && recordEngine.getSegments().get(pageIndex) != null) {
                        total = recordEngine.getSegments().get(pageIndex).size();
                    }

                    // Timing, the page index and the listener are set only once the segment really
                    // starts; otherwise the permission dialog's button passes false to
                    // invokeCallback.
                    if (recordEngine.startSegment(pageIndex, total, callback)) {
                        startTime = new Date().getTime();
                        startTimer();
                        currentIndex = pageIndex;
                        pageListener.onIndexChanged(pageIndex);
                        invokeCallback(true);
                    } else {
                        showPermissionDialog(new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View button) {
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

    /**
     * Path of segment index on page s, or null without an engine.
     */
    @Override
    public String getTextAt(int s, int index) {
        return recordEngine != null ? recordEngine.getPath(s, index) : null;
    }

    @Override
    public List<String> getTexts() {
        // Without an engine, falls back to the names cached by loadWithProgress, which may still
        // be null.
        return recordEngine != null ? recordEngine.getFirstPaths() : pageNames;
    }

    @Override
    public String getUrlAt(int index) {
        // First segment path of the page.
        return recordEngine != null ? recordEngine.getPath(index, 0) : null;
    }

    @Override
    protected void onTimerTick() {
        if (recordEngine != null) {
            // Toggles visibility on ticks where the time since startTime, in 100 ms units, is a
            // multiple of percent; with percent at 0 or less nothing toggles. Example: percent 5
            // toggles on ticks at 0, 500, 1000 ms and so on.
            if (currentIndex < totalCount) {
                long now = new Date().getTime();
                if (percent > 0 && ((now - startTime) / 100) % percent == 0) {
                    toggleVisibility();
                }
            } else {
                // Once the index reaches totalCount, playback stops and the listener gets
                // onLoop(true).
                stopPlayback();
                pageListener.onLoop(true);
            }
        }
    }

    public void stopEngine() {
        releaseEngine();
    }

    public void finishRecording() {
        long curTime = new Date().getTime();
        // The last stretch goes to the current page, and startTime moves to now so setIndex below
        // adds about nothing more.
        pageDurations[currentIndex] += (int) (curTime - startTime);
        startTime = curTime;

        // Moves past the last page, zeroing pages in between. Example: at page 2 of 5, pages 3 and
        // 4 become 0 and currentIndex becomes 5.
        setIndex(pageDurations.length);

        stopPlayback();
        status = eStatus.eAvailable;
        pageListener.onLoop(true);
    }

    @Override
    public ArrayList<RecordingSegments> getItems() {
        return recordEngine != null ? recordEngine.getSegments() : null;
    }

    @Override
    public RecordingSegments getItem(int itemIndex) {
        // Out-of-range or negative indexes and a missing engine give null.
        if (recordEngine != null && recordEngine.getSegments() != null && recordEngine.getSegments().size() > itemIndex && itemIndex >= 0) {
            return recordEngine.getSegments().get(itemIndex);
        } else {
            return null;
        }


    }

    @Override
    public ItemSource getMediaInfo() {
        return this;
    }

    public void clearEngine() {
        // Drops the engine without cancelling it; afterwards the getters return null, except
        // getTexts, which uses pageNames.
        this.recordEngine = null;
    }

    @Override
    public int getCount() {
        // Total time in milliseconds from recalcPageTimes, not a page count.
        return totalTime;
    }

    @Override
    public boolean hasContent() {
        // True only while an engine exists and is recording; loadWithProgress waits on this.
        return this.recordEngine != null && recordEngine.isRecording();
    }


}

/*
 * Stores the arguments of a download requested before FileCache finished loading, so loadEntries
 * can replay it later. The callback field holds the dispatcher already built for that request, and
 * threadFactory holds the timing tracker source.
 */
package app.download3;

import com.quanevan.common.downloader.eDownloadQuene;

import app.timing.TrackerSource;
import download2.ProgressResultCallback;

class DownloadTask {
    public String url;
    public ProgressResultCallback<DownloadResult> callback;

    boolean forceRefresh;
    boolean mainThreadCallback;
    eDownloadQuene queue;
    TrackerSource threadFactory;

    DownloadTask(String url, boolean forceDownload, boolean mainThreadCallback, eDownloadQuene aliQueue, TrackerSource timingTrackerSource, ProgressResultCallback<DownloadResult> callback) {
        this.url = url;
        this.callback = callback;
        this.forceRefresh = forceDownload;
        this.mainThreadCallback = mainThreadCallback;
        this.queue = aliQueue;
        this.threadFactory = timingTrackerSource;
    }
}

/*
 * Runs downloads with one task per source URL. enqueue builds the task, points it at a CDN host
 * and calls probeAndStart, which probes size and date before submitTask runs the transfer on the
 * priority pool or the normal pool. submitTask checks the finished file by size or MD5. On
 * failure, resolveUrls moves the task to main-host URLs once, and the task retries with a doubled
 * timeout. Byte totals and success/fail counts are guarded by lock, and the task map by its own
 * monitor. When the map empties, notifyIdle answers every waiter.
 */
package download2;

import android.content.Context;

import app.download.ProgressCallback;
import app.util.EventLogger;
import app.util.FileUtils;
import callback.ValueCallback2;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.log.model.LogUtils;
import com.quanevan.thread.ApiThreadPool;
import com.quanevan.thread.DownloadThreadPool;
import com.quanevan.thread.PriorityThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载器，负责探测待下载的文件目标并提交到线程池中，统一执行
 */
public class DownloadManager {

    private static final int poolSize = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * Transfers queued as eDownloadQuene.priority run here and all others on executor, while
     * probes use probeExecutor.
     */
    public static PriorityThreadPool priorityExecutor = DownloadThreadPool.getInstance();
    public static PriorityThreadPool executor = ApiThreadPool.getInstance();
    public static PriorityThreadPool probeExecutor = ApiThreadPool.getInstance();

    private String name;
    private ArrayList<ResultCallback<Object>> waiters = new ArrayList<ResultCallback<Object>>();
    private Object lock = new Object();
    /**
     * Starts at 1 and grows by each successful probe's length; it is passed with downloadedBytes
     * to progressListener.
     */
    private long totalBytes = 1;
    private long downloadedBytes = 0;
    private int successCount = 0;
    private int failCount = 0;
    private int pendingCount = 0;
    /**
     * Active tasks keyed by the URL given to enqueue. An entry stays until the task succeeds, runs
     * out of retries, or is skipped as fresh.
     */
    private Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private ProgressCallback progressListener;
    private EventLogger cacheStore;

    public DownloadManager(String _name) {
        cacheStore = new EventLogger(AppRuntime.instance.context, "download");
        this.name = _name;
    }

    public DownloadManager(Context context, String _name) {
        cacheStore = new EventLogger(context, "download");
        this.name = _name;
    }

    private void submitTask(DownloadTask task, eDownloadQuene quene) {
        // Set again on every attempt, so failure logs measure time from the latest attempt; the
        // same task object is reused by each new runnable.
        task.createdTime = AppRuntime.instance.clock.now();
        DownloadRunnable r = new DownloadRunnable(task, new DownloadListener<Throwable>() {
            @Override
            public void onBytes(long size) {
                addDownloadedBytes(size);
            }

            @Override
            public void onProgress(long current, long total) {
                task.listeners.notifyProgress(task.name, current, total);
            }

            @Override
            public void onResult(boolean ok, Throwable error) {
                boolean md5Error = false;
                // A URL that had a query string is checked by size against the probed length, and
                // any other URL by the probe's MD5 held in mimeType; a null mimeType skips the
                // check. From priority 4 on, a mismatch keeps the file and the download counts as
                // successful.
                if (ok && task.restart) {
                    long size = new File(task.savePath).length();
                    if (size != task.totalSize) {
                        if (task.priority < 4) {
                            FileUtils.deleteFile(task.savePath);
                            ok = false;
                        }
                    }
                } else if (ok && task.mimeType != null) {
                    try {
                        String md5 = BinaryUtil.calculateBase64Md5(task.savePath);
                        md5Error = !task.mimeType.equals(md5);
                        if (md5Error && task.priority < 4) {
                            FileUtils.deleteFile(task.savePath);
                            ok = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ok) {
                    onTaskFinished(task, true);
                    task.listeners.notifyFinished(ok, task.name, task.savePath, true);
                    notifyIdle();
                    // Rounds bytes to the nearest KB: 1536 gives (1536 + 512) / 1024 = 2, while
                    // 511 gives 0, so nothing is reported.
                    int kb = (int) (task.downloadedSize + 512) / 1024;
                    if (kb > 0) {
                        cacheStore.reportMapValue(name, "下载成功", kb);
                        if (task.verbose) {
                            // The label depends on whether resolveUrls has already set
                            // smallFileUrl for this task.
                            String desc = (task.smallFileUrl != null ? "OSS" : "CDN") + " orgUrl:" + task.name + " dlUrl:" + task.largeFallbackUrl;
                            AppRuntime.instance.logger.report("file_download_cdn", desc);
                        }
                    }
                } else {
                    if (md5Error) {
                        LogUtils.logDownloadWrongMd5(task.name);
                    } else {
                        LogUtils.logDownloadFail(task.name, task.createdTime, false, error, task.priority);
                    }
                    resolveUrls(task);
                    if (md5Error) {
                        // Clearing the error makes a checksum mismatch retryable, so only a
                        // FileNotFoundException stops retries early.
                        error = null;
                    }
                    boolean retry = error == null || !(error instanceof FileNotFoundException);
                    if (task.restart) {
                        FileUtils.deleteFile(task.tempPath);
                    }
                    // priority doubles as the attempt counter, and the post-increment allows
                    // retries at values 0 through 3. Starting from 0, a task therefore runs at
                    // most five times, with timeouts of 2000, 4000, 8000, 16000 and 32000 ms.
                    if (retry && task.priority++ < 4) {
                        task.timeout *= 2;
                        submitTask(task, quene);
                    } else {
                        int kb = (int) (task.downloadedSize + 512) / 1024;
                        if (kb > 0) {
                            cacheStore.reportMapValue(name, "下载失败", kb);
                        }
                        onTaskFinished(task, false);
                        task.listeners.notifyFinished(false, task.name, null, true);
                        notifyIdle();
                    }
                }
            }
        });
        if (quene == eDownloadQuene.priority) {
            priorityExecutor.execute(r);
        } else {
            executor.execute(r);
        }
    }

    private void probeAndStart(final DownloadTask task, final boolean updateOnly, final eDownloadQuene quene) {
        task.createdTime = AppRuntime.instance.clock.now();
        // The first probe targets the CDN form of the query-free URL. After a failure, resolveUrls
        // sets largeFileUrl, so later probes go to the main host.
        String url = task.largeFileUrl != null ? task.largeFileUrl : (task.largeFallbackUrl != null ? task.largeFallbackUrl : task.hash);
        probeExecutor.execute(new UrlHeadTask(url, new ResultCallback<ProbeResult>() {
            @Override
            public void onResult(boolean ok, ProbeResult result) {
                if (ok) {
                    task.totalSize = result.contentLength;
                    task.mimeType = result.md5;
                    synchronized (lock) {
                        totalBytes = totalBytes + result.contentLength;
                    }
                    task.listeners.notifyProgress(task.name, 0, task.totalSize);
                    boolean noDownload = false;
                    // With updateOnly set, an existing file that isStale calls fresh is kept;
                    // listeners then get true with a final flag of false, which marks a skipped
                    // transfer.
                    if (updateOnly) {
                        if (!isStale(result.lastModified, task.savePath)) {
                            noDownload = true;
                        }
                    }
                    if (noDownload) {
                        removeTask(task);
                        task.listeners.notifyFinished(true, task.name, task.savePath, false);
                    } else {
                        submitTask(task, quene);
                    }
                } else {
                    if (result != null && result.error != null) {
                        LogUtils.logDownloadFail(task.name, task.createdTime, true, result.error, task.priority);
                    }
                    resolveUrls(task);
                    // Probing gets the same number of tries as the transfer. Once they run out,
                    // the counters reset and the download starts anyway, without a probed size or
                    // MD5.
                    if (task.priority++ < 4) {
                        probeAndStart(task, updateOnly, quene);
                    } else {
                        task.priority = 0;
                        task.timeout = 2000;
                        submitTask(task, quene);
                    }
                }
            }
        }));
    }

    /**
     * Switches the task to main-host URLs: smallFileUrl comes from task.url, and largeFileUrl
     * comes from the query-free hash when the URL had a query. Setting paused turns later calls
     * into no-ops, so the switch happens once per task.
     */
    private void resolveUrls(DownloadTask task) {
        if (!task.paused) {
            task.smallFileUrl = AppRuntime.instance.cdnHostMapper.toMainUrl(task.url);
            if (task.restart) {
                task.largeFileUrl = AppRuntime.instance.cdnHostMapper.toMainUrl(task.hash);
            } else {
                task.largeFileUrl = task.smallFileUrl;
            }
            task.paused = true;
        }
    }

    public void removeTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task.name);
        }
        notifyIdle();
    }

    /**
     * Reads the map size and notifies under separate locks. Each waiter gets true only if no task
     * has failed since this manager was created.
     */
    public void notifyIdle() {
        boolean idle = false;
        synchronized (tasks) {
            idle = tasks.size() == 0;
        }
        synchronized (lock) {
            if (waiters.size() > 0 && idle) {
                for (ResultCallback<Object> listener : waiters) {
                    listener.onResult(failCount == 0, null);
                }
                waiters.clear();
            }
        }
    }

    public void enqueue(final DownloadConfig config, final String url, final String toPath, final boolean isCacheable, final eDownloadQuene quene, final ProgressResultCallback<DownloadResult> callback) {
        // Anything other than an http or https URL fails at once without creating a task.
        if (url == null || url.isEmpty() || !url.startsWith("http://") && !url.startsWith("https://")) {
            callback.onResult(false, null);
        } else {
            synchronized (tasks) {
                // Holding tasks across the lookup and the put means two calls for one URL share a
                // single task, and the later call only adds a listener.
                DownloadTask task = tasks.get(url);
                File dir = new File(toPath).getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (task == null) {
                    pendingCount++;
                    task = new DownloadTask();
                    task.listeners = new ListenerDispatcher(config);
                    task.listeners.addListener(new ListenerAdapter(callback));
                    task.savePath = toPath;
                    task.priority = 0;
                    task.timeout = 2000;
                    task.name = url;
                    int qPos = url.indexOf('?');
                    if (qPos > 0 && qPos < url.length()) {
                        task.hash = url.substring(0, qPos);
                        task.restart = true;
                    } else {
                        task.restart = false;
                        task.hash = url;
                    }
                    // Splash URLs under this exact prefix keep their original host. Every other
                    // URL moves to its CDN host, and verbose is set when that changed the host,
                    // which enables the success report.
                    if (url.contains("https://res.vendor.example/download/splash/common/splash_")) {
                        task.url = url;
                        task.largeFallbackUrl = task.hash;
                    } else {
                        task.url = AppRuntime.instance.cdnHostMapper.toCdnUrl(url);
                        task.largeFallbackUrl = AppRuntime.instance.cdnHostMapper.toCdnUrl(task.hash);
                        String orgHost = AppRuntime.instance.cdnHostMapper.extractHost(url);
                        String dlHost = AppRuntime.instance.cdnHostMapper.extractHost(task.largeFallbackUrl);
                        if (orgHost != null && dlHost != null && !orgHost.equals(dlHost)) {
                            task.verbose = true;
                        }
                    }
                    tasks.put(url, task);
                    probeAndStart(task, isCacheable, quene);
                } else if (!toPath.equals(task.savePath)) {
                    // A second caller wanting a different path gets its listener placed at the
                    // front of the dispatcher instead of starting another transfer.
                    FileMoveListener listener = new FileMoveListener(toPath, callback);
                    task.listeners.addListenerFirst(listener);
                } else {
                    ListenerAdapter listener = new ListenerAdapter(callback, true);
                    task.listeners.addListener(listener);
                }
            }
        }
    }

    /**
     * Returns false, meaning keep the file, when the file exists and was modified within the last
     * 20 minutes or is no older than the server's lastModified. A missing file or a null path is
     * always stale, and a lastModified of 0 never makes an existing file stale.
     */
    boolean isStale(long lastModified, String path) {
        if (path != null && FileUtils.exists(path)) {
            File file = new File(path);
            long ts0 = file.lastModified();
            long ts1 = new Date().getTime();
            if (ts1 - ts0 <= 20 * 60 * 1000 || lastModified <= ts0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes lock and then tasks, so any code needing both must take them in the same order.
     */
    public void onTaskFinished(DownloadTask task, boolean ok) {
        synchronized (lock) {
            if (ok) {
                successCount++;
            } else {
                failCount++;
            }
            synchronized (tasks) {
                tasks.remove(task.name);
            }
        }
    }

    /**
     * Called from transfer threads with each chunk's size; the listener runs while lock is held.
     */
    public void addDownloadedBytes(long v) {
        synchronized (lock) {
            downloadedBytes += v;
            ProgressCallback p = progressListener;
            if (p != null) {
                p.onProgress(downloadedBytes, totalBytes);
            }
        }
    }

    public void enqueueWithoutCache(String url, String destPath, eDownloadQuene headDownloadQuene, ProgressResultCallback<DownloadResult> callback) {
        // Passes updateOnly as false, so a probed file is always downloaded again.
        enqueue(null, url, destPath, false, headDownloadQuene, callback);
    }

    public void probeUrlAsync(final String url, ResultCallback<ProbeResult> callback) {
        probeExecutor.execute(new UrlHeadTask(url, callback));
    }

    /**
     * Probes on probeExecutor and passes on the result, or null on failure; progress updates are
     * ignored.
     */
    public static void probeUrl(final String url, final ValueCallback2<ProbeResult> callback) {
        UrlHeadTask task = new UrlHeadTask(url, new ProgressResultCallback<ProbeResult>() {
            @Override
            public void update(String path, long offset, long total) {
            }

            @Override
            public void onResult(boolean ok, ProbeResult result) {
                if (ok) {
                    callback.onValue(result);
                } else {
                    callback.onValue(null);
                }
            }
        });
        probeExecutor.execute(task);
    }
}

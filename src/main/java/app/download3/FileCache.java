/*
 * Keeps a map from remote URLs to downloaded local files, backed by DownloadedFileRow database
 * rows and registered with a CacheManager for cleanup. init starts a thread that runs loadEntries;
 * until it finishes, downloadFile queues requests in pendingTasks, and loadEntries replays them. A
 * download first checks the map through getEntry, reserves a target path in pendingPaths and hands
 * the work to the download store. On success it records the row, map entry and asset, then calls
 * back through CallbackDispatcher. Every change to the map, the queue and the reserved paths is
 * made while holding the instance lock.
 */
package app.download3;

import android.content.Context;
import android.text.TextUtils;

import app.download.ProgressUpdater;
import app.eldalin.EldaLin;
import app.selrotro.AssetCacheCleaner;
import app.timing.Tracker;
import app.timing.TrackerSource;
import app.util.FileUtils;

import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.manager.CacheManager;
import com.quanevan.tyty.common.provider.table.DownloadedFileRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.common.tools.AppUtils;

import download2.DownloadManager;
import download2.ProbeResult;
import download2.ProgressResultCallback;
import download2.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FileCache implements AssetCacheCleaner {

    public String tag = this.getClass().getSimpleName();
    private CacheManager cacheManager;
    private Context context;
    /**
     * URL to cache record, guarded by the instance lock; loadEntries and migrateOldEntries replace
     * the whole map rather than editing it.
     */
    private HashMap<String, CacheEntry> entriesByUrl = new HashMap<>();
    /** Set under the lock once loadEntries has swapped in the stored entries. */
    private boolean loaded;
    /**
     * URL to the target path of a download in flight, so a repeated request for the same URL
     * writes to the same file; an entry is removed only when that download succeeds.
     */
    private HashMap<String, String> pendingPaths = new HashMap<>();
    /**
     * Requests made before loading finished; loadEntries replays and then clears them.
     */
    private ArrayList<DownloadTask> pendingTasks = new ArrayList<>();
    private Thread loadThread;
    private DownloadManager downloadStore;
    private DownloadManager videoStore;

    /**
     * Builds downloadDir + bucket + separator + random UUID, creating the bucket directory first.
     * The bucket is url.hashCode() % 1024, which keeps the sign of the hash, so it runs from -1023
     * to 1023: a hash of -2049 gives "-1" and one of 3000 gives "952". A null URL yields an empty
     * string.
     */
    private String newLocalPath(String url) {
        if (url == null) {
            return "";
        }

        String key = String.format("%d", url.hashCode() % 1024);
        String path = AppBootstrap.appRuntime.downloadDir + key;
        FileUtils.createDirectory(path);

        String uuid = UUID.randomUUID().toString();
        return path + File.separator + uuid;
    }

    /**
     * Removes every stored row, queued request and map entry, then deletes the download directory
     * recursively, all while holding the instance lock.
     */
    @Override
    public void clear() {
        synchronized (this) {
            // 删除本地文件
            DownloadedFileRow.deleteAll();
            pendingTasks.clear();
            synchronized (this) {
                entriesByUrl.clear();
            }
            FileUtils.deleteFile(new File(AppBootstrap.appRuntime.downloadDir), true);
        }
    }

    /**
     * True only when getEntry finds a record whose file exists; getEntry also touches the asset,
     * or drops a stale record, as a side effect.
     */
    public boolean isCached(String url) {
        DownloadResult r = this.getEntry(url);
        return r != null && FileUtils.exists(r.path);
    }

    /**
     * Reached through AssetCacheCleaner with a row id, and only File assets are handled. Deletes
     * the local file, then the map entry keyed by the row's URL, then the row; an unknown id does
     * nothing.
     */
    @Override
    public void clearAsset(eCacheAssetType type, String id) {
        if (type == eCacheAssetType.File) {
            DownloadedFileRow f = DownloadedFileRow.queryById(id);
            if (f != null) {
                FileUtils.deleteFile(f.file_local);
                synchronized (this) {
                    this.entriesByUrl.remove(f.file_url);
                }
                DownloadedFileRow.deleteById(id);
            }
        }
    }

    /**
     * Moves an existing file into a fresh cache path and records it under url, replacing any
     * earlier record and deleting that record's old file. Returns the new path, or null when url
     * is null, the file is missing or the rename fails; in those cases nothing is recorded.
     */
    public String addFile(String url, String path, boolean encrypted) {
        if (url != null && FileUtils.exists(path)) {
            String next = newLocalPath(url);
            if (this.renameFile(path, next)) {
                DownloadedFileRow r = new DownloadedFileRow(url, next, encrypted);
                // The saved row's database id becomes both the cache record id and the
                // CacheManager asset id.
                String id = String.valueOf(r.saveToDB());

                synchronized (this) {
                    // 删除老的本地文件
                    CacheEntry old = this.entriesByUrl.get(url);
                    if (old != null) {
                        FileUtils.deleteFile(old.localPath);
                    }
                    // 添加新的映射
                    this.entriesByUrl.put(url, new CacheEntry(id, next, encrypted));
                }

                this.cacheManager.addAsset(this.getAssetType(), id, next);

                return next;
            }
        }

        return null;
    }

    /** Whether the file at this path is a download that the cache keeps encrypted (a picture). */
    public synchronized boolean isEncryptedFile(String path) {
        if (this.entriesByUrl == null) {
            return false;
        }
        // Scans every record and compares localPath exactly, so the same file reached by a
        // differently written path is not reported.
        for (CacheEntry e : this.entriesByUrl.values()) {
            if (e.encrypted && e.localPath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public String getLocalPath(String url) {
        DownloadResult e = getEntry(url);
        if (e != null) {
            return e.path;
        }
        return null;
    }

    /**
     * Looks up url under the lock but checks the file outside it. A record whose file still exists
     * is touched in the CacheManager and returned as a new DownloadResult. A record whose file is
     * gone is purged from the map, the database and the CacheManager, and null is returned; null
     * or empty URLs also return null.
     */
    public DownloadResult getEntry(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }

        CacheEntry e;
        synchronized (this) {
            if (this.entriesByUrl == null) {
                return null;
            }

            e = this.entriesByUrl.get(url);
        }

        if (e != null) {
            if (e.isLocalFileValid()) {
                this.cacheManager.touchAsset(getAssetType(), e.id);
                return new DownloadResult(e.localPath, e.encrypted);
            } else {
                // 文件已被删除
                synchronized (this) {
                    this.entriesByUrl.remove(url);
                }
                DownloadedFileRow.deleteById(e.id);
                this.cacheManager.removeAsset(getAssetType(), e.id);
            }
        }

        return null;
    }

    /**
     * Reads all rows into a new map without the lock, so other callers are not blocked during the
     * read, then merges that map and swaps it in under the lock.
     */
    public void loadEntries() {
        // 根据 文件地址 读取本地文件
        List<DownloadedFileRow> downloadedFiles = DownloadedFileRow.getAll();

        HashMap<String, CacheEntry> map = new HashMap<>();

        if (downloadedFiles != null) {
            for (DownloadedFileRow row : downloadedFiles) {
                map.put(row.file_url, new CacheEntry(row.id(), row.file_local, row.file_encrypt_version != 0));
            }
        }

        synchronized (this) {
            // Entries added while the rows were read are newer than the stored ones.
            map.putAll(this.entriesByUrl);
            this.entriesByUrl = map;
            // loaded must be true before the replay below, because downloadFile checks it; if it
            // were still false, each replayed request would add itself back to pendingTasks while
            // that list is being iterated.
            this.loaded = true;
            // 处理所有当初还没有初始化时先加入到了pendingTasks队列里的下载任务
            for (DownloadTask task : this.pendingTasks) {
                // task.callback is the dispatcher built for the original request, so it serves as
                // both the progress and the result callback. The replay wraps it in one more
                // dispatcher with the same main-thread flag.
                this.downloadUrl(task.url, task.forceRefresh, task.mainThreadCallback,
                        task.queue, task.threadFactory, task.callback, task.callback);
            }
            this.pendingTasks.clear();
        }
    }

    /**
     * Must run before any download. It creates the download stores, sets the CacheManager used by
     * getEntry and the download callbacks, and registers this object as a cleaner. It then starts
     * loadEntries on a new thread, so init returns without waiting for the database read.
     */
    public void init(Context context, CacheManager cacheManager) {
        this.context = context;
        this.downloadStore = new DownloadManager(this.context, "downloadfile");
        this.videoStore = new DownloadManager(this.context, "video");
        this.cacheManager = cacheManager;
        this.cacheManager.registerCleaner(this);

        // 创建线程，读取本地文件
        this.loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadEntries();
            }
        });
        this.loadThread.start();
    }

    /**
     * Wraps the caller's callbacks, either of which may be null. Progress goes to the
     * ProgressUpdater on the reporting thread, with any exception printed and swallowed. Results
     * go to the ResultCallback, which is either posted to the main handler or run inline.
     */
    private static class CallbackDispatcher implements ProgressResultCallback<DownloadResult> {
        private ProgressUpdater listener;
        private ResultCallback<DownloadResult> callback;
        private boolean postToMain;

        public CallbackDispatcher(boolean postToMain, ProgressUpdater progressUpdater, ResultCallback<DownloadResult> callback) {
            this.listener = progressUpdater;
            this.callback = callback;
            this.postToMain = postToMain;
        }

        @Override
        public void update(String url, long completed, long total) {
            if (this.listener != null) {
                try {
                    this.listener.update(url, completed, total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResult(boolean success, DownloadResult result) {
            if (this.callback != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onResult(success, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // The result is posted only when main-thread delivery was asked for and the caller
                // is off the main thread. Otherwise it runs inline: for example, a cache hit on
                // the UI thread delivers its result before downloadFile returns.
                if (this.postToMain && !AppUtils.isMainThread()) {
                    AppBootstrap.appRuntime.mainHandler.post(runnable);
                } else {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Asks the download store about url without downloading it; the callback receives the
     * ProbeResult.
     */
    public void queryDownloadInfo(String url, ResultCallback<ProbeResult> callback) {
        this.downloadStore.probeUrlAsync(url, callback);
    }

    /**
     * downloadFile with no fixed target path, so a new download gets its path from newLocalPath.
     */
    public boolean downloadUrl(
            String url,
            boolean forceDownload,
            boolean mainThreadCallback,
            eDownloadQuene aliQueue,
            TrackerSource timingTrackerSource,
            ProgressUpdater progressUpdater,
            ResultCallback<DownloadResult> resultCallback) {
        return this.downloadFile(
                url,
                forceDownload,
                mainThreadCallback,
                aliQueue,
                null,
                timingTrackerSource,
                progressUpdater,
                resultCallback
        );
    }

    /**
     * Uses an existing record when there is one (no forced refresh) and delivers the result on the
     * main thread.
     */
    public boolean download(String url, eDownloadQuene aliQueue, TrackerSource timingTrackerSource, ProgressUpdater progressUpdater, ResultCallback<DownloadResult> resultCallback) {
        return this.downloadUrl(url, false, true, aliQueue, timingTrackerSource, progressUpdater, resultCallback);
    }

    public boolean downloadToPath(
            String url,
            boolean forceDownload,
            boolean mainThreadCallback,
            eDownloadQuene aliQueue,
            TrackerSource timingTrackerSource,
            ProgressUpdater progressUpdater,
            ResultCallback<DownloadResult> resultCallback,
            String localPath) {
        return this.downloadFile(
                url,
                forceDownload,
                mainThreadCallback,
                aliQueue,
                localPath,
                timingTrackerSource,
                progressUpdater,
                resultCallback
        );
    }

    /**
     * Always delivers on the main thread. localPath is used only when url has no record and no
     * download in flight.
     */
    public boolean downloadToFile(
            String url,
            boolean forceDownload,
            String localPath,
            eDownloadQuene aliQueue,
            TrackerSource timingTrackerSource,
            ProgressUpdater progressUpdater,
            ResultCallback<DownloadResult> resultCallback) {
        return this.downloadFile(
                url, forceDownload,
                true,
                aliQueue,
                localPath,
                timingTrackerSource,
                progressUpdater,
                resultCallback
        );
    }

    /**
     * Downloads into the cache on the priority queue, then copies the cached file to localPath on
     * the thread that delivers the result. Encrypted records are read through
     * EldaLin.readFileDecoded before writing; others are copied as they are. The callback always
     * receives localPath, with success false on download failure, on copy failure, or when the
     * cached path already equals localPath.
     */
    public boolean downloadAndCopy(String url, String localPath, ResultCallback<String> callback) {
        return this.downloadUrl(
                url,
                false,
                false,
                eDownloadQuene.priority,
                null,
                null,
                new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult o) {
                        // success is tested first, so the null result passed on a failed download
                        // is never dereferenced.
                        if (success && o.path != null && !o.path.equals(localPath)) {
                            if (o.encrypted) {
                                byte[] buffer = EldaLin.readFileDecoded(o.path);
                                FileUtils.writeBytes(localPath, buffer);
                            } else {
                                try {
                                    FileUtils.copyFile(o.path, localPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    success = false;
                                }
                            }
                        } else {
                            success = false;
                        }

                        callback.onResult(success, localPath);
                    }
                }
        );
    }

    /**
     * Like download, but lets the caller force a refresh of a recorded URL.
     */
    public boolean downloadWithRefresh(
            String url,
            boolean forceDownload,
            eDownloadQuene aliQueue,
            TrackerSource timingTrackerSource,
            ProgressUpdater progressUpdater,
            ResultCallback<DownloadResult> resultCallback) {
        return this.downloadUrl(
                url,
                forceDownload,
                true,
                aliQueue,
                timingTrackerSource,
                progressUpdater,
                resultCallback
        );
    }

    /**
     * Returns false when the request was queued because loading is unfinished, or when url had no
     * record. Returns true for a cache hit or a forced refresh of a recorded URL. A cache hit
     * calls back before returning; every other case calls back later from the download store.
     */
    public boolean downloadFile(
            String url,
            boolean forceDownload,
            boolean mainThreadCallback,
            eDownloadQuene aliQueue,
            String localPath,
            TrackerSource timingTrackerSource,
            ProgressUpdater progressUpdater,
            ResultCallback<DownloadResult> resultCallback) {
        // 结果回调
        CallbackDispatcher dispatcher = new CallbackDispatcher(
                mainThreadCallback,
                progressUpdater,
                resultCallback
        );

        synchronized (this) {
            // Checked under the same lock that loadEntries holds while setting loaded and draining
            // the queue, so a request is either queued before the drain or sees loaded as true.
            if (!this.loaded) {
                // 如果还没有初始化就先加入到等待队列
                this.pendingTasks.add(new DownloadTask(
                        url,
                        forceDownload,
                        mainThreadCallback,
                        aliQueue,
                        timingTrackerSource,
                        dispatcher)
                );
                return false;
            }
        }
        // 根据 url 获取 资源所在本地文件
        DownloadResult entry = this.getEntry(url);

        // With forceDownload false, a valid record ends the request here.
        if (!forceDownload && entry != null) {
            // 已经下载过了
            dispatcher.onResult(true, entry);
            return true;
        }

        String filePath;

        synchronized (this) {
            // A download already in flight for url keeps its reserved path, so a second request
            // writes to the same file; the second request is still enqueued with the store.
            if (this.pendingPaths.containsKey(url)) {
                filePath = this.pendingPaths.get(url);
            } else {
                if (entry == null) {
                    // A caller-supplied path has any existing file deleted before it is reserved;
                    // without one, newLocalPath picks a path. A forced refresh of a recorded URL
                    // reuses the recorded path.
                    if (!TextUtils.isEmpty(localPath)) {
                        FileUtils.deleteFile(localPath);
                        filePath = localPath;
                    } else {
                        // 创建新的本地文件路径
                        filePath = this.newLocalPath(url);
                    }
                } else {
                    // 刷新下载
                    filePath = entry.path;
                }
                this.pendingPaths.put(url, filePath);
            }
        }

        Tracker tracker = null;
        // When a source is given, the tracker measures from just before enqueue until the store
        // reports a result, whether success or failure.
        if (timingTrackerSource != null) {
            tracker = timingTrackerSource.createTracker(url);
        }

        if (tracker != null) {
            tracker.start();
        }

        final Tracker finishTracker = tracker;
        // 调用基本功能运行下载
        this.downloadStore.enqueue(
                null,
                url,
                filePath,
                forceDownload,
                aliQueue,

                new ProgressResultCallback<download2.DownloadResult>() {
                    @Override
                    public void update(String url, long completed, long total) {
                        dispatcher.update(url, completed, total);
                    }

                    // 下载完成后，将文件信息写入数据库
                    @Override
                    public void onResult(boolean success, download2.DownloadResult r) {
                        if (finishTracker != null) {
                            finishTracker.finish();
                        }

                        boolean encrypted = false;

                        // Image URLs (isImageFile) that succeed are always recorded as encrypted;
                        // when the store's result has cached set, EldaLin.reverseFileInPlace is
                        // applied to the file first.
                        if (success) {
                            if (isImageFile(url)) {
                                if (r.cached) {
                                    EldaLin.reverseFileInPlace(r.path);
                                }
                                encrypted = true;
                            }
                        }

                        // On success, the new row id keys both the map entry and the CacheManager
                        // asset, and the reserved path is released. On failure nothing is recorded
                        // and pendingPaths keeps url, so a later request reuses that path.
                        if (success && r != null) {
                            DownloadedFileRow row = new DownloadedFileRow(url, r.path, encrypted);
                            String id = String.valueOf(row.saveToDB());

                            synchronized (FileCache.this) {
                                // The static accessors reach the outer fields from this anonymous
                                // class; put replaces any earlier record for url.
                                entriesOf(FileCache.this).put(url, new CacheEntry(id, r.path, encrypted));
                                pendingPathsOf(FileCache.this).remove(url);
                            }

                            cacheManagerOf(FileCache.this).addAsset(getAssetType(), id, r.path);
                            dispatcher.onResult(success, new DownloadResult(r.path, encrypted));
                        } else {
                            dispatcher.onResult(false, null);
                        }
                    }
                }
        );

        return entry != null;
    }

    /**
     * Downloads into tempDir under a random UUID plus the URL's extension, bypassing the record
     * map, the database and pendingPaths. The result is always reported as unencrypted, and
     * progress is reported under the original url.
     */
    public void downloadToTemp(String url, eDownloadQuene poolQueue, ProgressUpdater progressUpdater, ResultCallback<DownloadResult> callback) {
        // 本地缓存地址
        String filePath = AppBootstrap.appRuntime.tempDir + UUID.randomUUID().toString() + FileUtils.getFileExtension(url);
        this.downloadStore.enqueueWithoutCache(
                url,
                filePath,
                poolQueue,
                new ProgressResultCallback<download2.DownloadResult>() {
                    @Override
                    public void onResult(boolean result, download2.DownloadResult downloadResult) {
                        callback.onResult(result, new DownloadResult(downloadResult.path, false));
                    }

                    @Override
                    public void update(String key, long completed, long total) {
                        if (progressUpdater != null) {
                            progressUpdater.update(url, completed, total);
                        }
                    }
                }
        );
    }

    public eCacheAssetType getAssetType() {
        return eCacheAssetType.File;
    }

    /**
     * Deletes the file, row, asset and map entry for url, all under the lock; an unknown URL does
     * nothing.
     */
    public void removeEntry(String url) {
        synchronized (this) {
            CacheEntry e = entriesByUrl.get(url);
            if (e != null) {
                FileUtils.deleteFile(e.localPath);
                DownloadedFileRow.deleteById(e.id);
                cacheManager.removeAsset(getAssetType(), e.id);
                entriesByUrl.remove(url);
            }
        }
    }

    /**
     * Deletes any file already at newPath, then returns File.renameTo's result.
     */
    public boolean renameFile(String prePath, String newPath) {
        File preFile = new File(prePath);
        File f = new File(newPath);
        if (f.exists()) {
            f.delete();
        }
        return preFile.renameTo(f);
    }

    // 迁移到指定位置
    public void migrateOldEntries() {
        // Every occurrence of externalRootDir in a row path is replaced with rootDir, so
        // externalRootDir + "/a/1" becomes rootDir + "/a/1". The rebuilt map replaces entriesByUrl
        // only when some row changed, and only changed rows are saved. The setting flag is cleared
        // whether or not anything changed.
        List<DownloadedFileRow> downloadedFiles = DownloadedFileRow.getAll();
        List<DownloadedFileRow> changedFiles = new ArrayList<>();
        //2.检查本地文件地址是否存储扩展存储，替换地址
        HashMap<String, CacheEntry> map = new HashMap<>();

        if (downloadedFiles != null) {
            for (DownloadedFileRow row : downloadedFiles) {
                if (row.file_local.contains(AppBootstrap.appRuntime.externalRootDir)) {
                    row.file_local = row.file_local.replace(AppBootstrap.appRuntime.externalRootDir, AppBootstrap.appRuntime.rootDir);
                    changedFiles.add(row);
                    LSLogUtils.d("[存储迁移]: initFilesMap: 替换内存老数据下载地址" + row.file_local);
                }
                map.put(row.file_url, new CacheEntry(row.id(), row.file_local, row.file_encrypt_version != 0));
            }
        }
        //3.数据落库
        if (changedFiles.size() > 0) {
            synchronized (this) {
                this.entriesByUrl = map;
            }
            for (DownloadedFileRow row : changedFiles) {
                row.saveToDB();
                LSLogUtils.d("[存储迁移]: initFilesMap: 数据库保存" + row.file_local);
            }
        }

        //4.更新置位替换标志标志位，下次启动不再迁移
        AppBootstrap.kidsSetting.needReplaceDownLoadFileDB = false;
        AppBootstrap.kidsSetting.save();
    }



    /**
     * Matches the extension without regard to case against .png, .jpg and .jpeg, so ".JPG"
     * matches; a null extension gives false.
     */
    public static boolean isImageFile(String url) {
        String extension = FileUtils.getFileExtension(url);
        String[] extensions = {".png", ".jpg", ".jpeg"};
        if (extension != null) {
            for (String ext : extensions) {
                if (extension.toLowerCase().equals(ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static accessors used by the download callback; callers of entriesOf and pendingPathsOf must
     * hold the instance lock, as that callback does.
     */
    static CacheManager cacheManagerOf(FileCache fileCache) {
        return fileCache.cacheManager;
    }

    static HashMap entriesOf(FileCache fileCache) {
        return fileCache.entriesByUrl;
    }

    static HashMap pendingPathsOf(FileCache fileCache) {
        return fileCache.pendingPaths;
    }

    // The names the players, loaders and screens call, each on the cache work above.

    public DownloadResult getLocalFile(String url) {
        return getEntry(url);
    }

    public DownloadResult getDownloaded(String url) {
        return getEntry(url);
    }

    public DownloadResult findDownload(String url) {
        return getEntry(url);
    }

    public DownloadResult getDownloadedFile(String url) {
        return getEntry(url);
    }

    public boolean existsLocally(String url) {
        return isCached(url);
    }

    public String getCachePath(String url) {
        return getLocalPath(url);
    }

    public String getFilePath(String url) {
        return getLocalPath(url);
    }

    public String resolveLocalPath(String url) {
        return getLocalPath(url);
    }

    /** The cached file's path when the URL was downloaded, else the URL itself. */
    public String resolveUrl(String url) {
        String localPath = getLocalPath(url);
        return localPath != null ? localPath : url;
    }

    /** Files a recorded local file under its remote URL; see {@link #addFile}. */
    public String resolveStoragePath(String url, String path, boolean encrypted) {
        return addFile(url, path, encrypted);
    }

    public void removeRecord(String url) {
        removeEntry(url);
    }

    public void removeLocal(String url) {
        removeEntry(url);
    }

    public void probeUrl(String url, ResultCallback<ProbeResult> callback) {
        queryDownloadInfo(url, callback);
    }

    public void probeVideo(String url, ResultCallback<ProbeResult> callback) {
        queryDownloadInfo(url, callback);
    }

    public boolean o(String url, eDownloadQuene aliQueue, TrackerSource timingTrackerSource, ProgressUpdater progressUpdater, ResultCallback<DownloadResult> resultCallback) {
        return download(url, aliQueue, timingTrackerSource, progressUpdater, resultCallback);
    }

    public boolean downloadAudio(String url, eDownloadQuene aliQueue, TrackerSource timingTrackerSource, ProgressUpdater progressUpdater, ResultCallback<DownloadResult> resultCallback) {
        return download(url, aliQueue, timingTrackerSource, progressUpdater, resultCallback);
    }

    public boolean downloadByKey(String url, boolean forceDownload, String localPath, eDownloadQuene aliQueue, TrackerSource timingTrackerSource, ProgressUpdater progressUpdater, ResultCallback<DownloadResult> resultCallback) {
        return downloadToFile(url, forceDownload, localPath, aliQueue, timingTrackerSource, progressUpdater, resultCallback);
    }
}

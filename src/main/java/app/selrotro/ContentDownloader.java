/*
 * Downloads content by key and merges duplicate requests. The first caller for a key starts a
 * single download and marks the key as processing; later callers for that key are queued in
 * waiting, and on completion every caller gets the same success flag and path. clear deletes the
 * lesson directory and does not touch these lists.
 */
package app.selrotro;

import android.content.Context;

import app.download3.DownloadResult;
import app.util.FileUtils;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppBootstrap;

import download2.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentDownloader implements ClearableCache {
    private Context context;

    private final List<String> processing = new ArrayList<String>();

    private final Map<String, List<ResultCallback<String>>> waiting = new HashMap<String, List<ResultCallback<String>>>();

    /**
     * The key is unmarked before anyone is notified, so a callback that asks for the same key
     * again starts a new download. The first caller is told before the queued ones.
     */
    private void afterDownloaded(String key, ResultCallback<String> callback, boolean success, DownloadResult result) {
        processing.remove(key);
        List<ResultCallback<String>> others = waiting.remove(key);
        callback.onResult(success, result.path);
        if (others != null) {
            for (ResultCallback<String> other : others) {
                other.onResult(success, result.path);
            }
        }
    }

    public void download(String key, String url, ResultCallback<String> callback) {
        if (processing.contains(key)) {
            List<ResultCallback<String>> others = waiting.get(key);
            if (others == null) {
                others = new ArrayList<ResultCallback<String>>();
                waiting.put(key, others);
            }
            // Queued callers are never passed to the storage manager; they get their result only
            // through afterDownloaded.
            others.add(callback);
            return;
        }

        processing.add(key);
        AppBootstrap.storageManager.downloadByKey(
                key,
                true,
                url,
                eDownloadQuene.normal,
                null,
                null, (boolean success, DownloadResult result) -> {
                    afterDownloaded(key, callback, success, result);
                });
    }

    @Override
    public void clear() {
        FileUtils.deleteFile(new File(AppBootstrap.appRuntime.lessonDir), true);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}

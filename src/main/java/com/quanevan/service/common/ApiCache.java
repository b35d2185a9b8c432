/*
 * Stores API responses as JSON files and reads them back, one file per request URL and user.
 * cacheKey hashes the built URL together with the institution code and user id, and saveCache,
 * hasCache and the background read in loadAsync each turn that hash into the same path under
 * AppGlobals.getToken(). A saved response is therefore found again only for the same URL,
 * institution and user.
 */
package com.quanevan.service.common;

import android.text.TextUtils;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.utils.LSLogUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.quanevan.tyty.common.tools.AppUtils;
import app.util.FileUtils;

public class ApiCache {
    private ScheduledExecutorService executor;

    interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Only the first call on an instance schedules anything, because later calls find executor
     * already set. The read runs 500 ms later on that single thread, and an empty key means the
     * callback never fires.
     */
    public void loadAsync(final UrlBuilder builder, final ResultCallback callback) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    String cacheKey = cacheKey(builder);
                    if (TextUtils.isEmpty(cacheKey)) {
                        return;
                    }
                    String file = AppGlobals.getToken() + File.separator + cacheKey + ".json";
                    String s = FileUtils.readText(file);
                    if (callback != null) {
                        callback.onResult(s);
                    }
                }
            }, 500, TimeUnit.MILLISECONDS);

        }
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor.shutdown();
        }
    }

    public String cacheKey(UrlBuilder builder) {
        if (builder != null) {
            // Example: URL u, institution i and user 7 give "u-i-7", whose MD5 hex string becomes
            // the file name.
            String key = builder.buildUrl() + "-" + AppGlobals.app.userConfig.institutionCode + "-" + AppGlobals.app.userConfig.userId;
            String md5 = AppUtils.md5Hex(key);
            LSLogUtils.d("API缓存", "URLKey:=" + key + ",md5:" + md5);
            return md5;
        } else {
            return null;
        }
    }


    /**
     * -1 until hasCache first runs, then 1 if the file existed and 0 if not; it is never reset, so
     * later calls with another builder, or a save, do not change the answer.
     */
    private int cacheState = -1;

    public boolean hasCache(UrlBuilder builder) {
        if (cacheState == -1) {
            String key = cacheKey(builder);
            String file = AppGlobals.getToken() + File.separator + key + ".json";
            File f = new File(file);
            cacheState = f.exists() ? 1 : 0;
        }
        return cacheState > 0;
    }

    public void saveCache(String json, UrlBuilder builder) {
        String key = cacheKey(builder);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String file = AppGlobals.getToken() + File.separator + key + ".json";
        File f = new File(file);
        if (f.exists()) {
            FileUtils.deleteFile(f.getPath());
        }
        FileUtils.writeBytes(f.getPath(), json.getBytes(StandardCharsets.UTF_8));
        if (f.exists()) {
            LSLogUtils.d("API缓存", "文件缓存成功：" + f.getPath());
        }
    }
}

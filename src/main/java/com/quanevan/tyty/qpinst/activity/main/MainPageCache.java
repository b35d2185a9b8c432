/*
 * Loads three JSON page layouts: a common one, a manager one and a work table. Each is either read
 * from a file in the cache directory or downloaded and then copied into that file. Each request
 * wraps the caller's callback in one that removes entries failing a visibility check and drops
 * areas left with no items. That wrapper reports success only when the parsed response is
 * non-null. A single eagerly created instance is shared through getInstance.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.apppages.model.MainAreasBean;
import com.quanevan.service.apppages.model.MainBannerBean;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainManagerResponse;
import com.quanevan.service.apppages.model.MainWorkTableResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.MainDataHelper;

import download2.ResultCallback;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import app.download3.DownloadResult;
import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.version.MainItemVisibility;

public class MainPageCache {

    private static MainPageCache instance = new MainPageCache();

    private  String rootDir = AppBootstrap.appRuntime.rootDir;

    /**
     * Cache file names under the cache directory; the Manager and WorkTable names are also
     * appended to their download URLs.
     */
    private final String managerFileName = "Manager.json";

    private final String workTableFileName = "WorkTable.json";

    private final String mainCommonFileName = "MainCommon.json";

    /**
     * When true and a cache file exists, requests read that file instead of downloading. When
     * false, downloads get a timestamp fragment appended to their URL.
     */
    private boolean refresh;

    /**
     * A parse error is caught and printed, so the method returns null instead of throwing; Gson
     * also returns null for empty input.
     */
    private MainWorkTableResponse readWorkTable(Context context, String path, Class<MainWorkTableResponse> cls) {
        String json = "";
        Gson gson = new Gson();
        json = JsonFileUtils.readAssetOrFile(context.getApplicationContext(), path, false);
        MainWorkTableResponse response = null;
        try {
            response = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Same parse as readWorkTable, for the manager response type.
     */
    private MainManagerResponse readManager(Context context, String path, Class<MainManagerResponse> cls) {
        String json = "";
        Gson gson = new Gson();
        json = JsonFileUtils.readAssetOrFile(context.getApplicationContext(), path, false);
        MainManagerResponse response = null;
        try {
            response = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The caller always receives either true with a pruned, non-null response, or false with null,
     * whichever branch runs.
     */
    public void requestMainCommon(final Context context, final ResultCallback<MainWorkTableResponse> callback) {

        ResultCallback<MainWorkTableResponse> innerCallback = new ResultCallback<MainWorkTableResponse>() {
            @Override
            public void onResult(boolean success, MainWorkTableResponse response) {
                // A parse that produced null is reported as failure, even though the file was
                // found or downloaded.
                success = success && response != null;
                if (success) {
                    List<MainAreasBean> areasBeanList = response.areasBeanList;
                    if (areasBeanList != null) {
                        Iterator<MainAreasBean> areaIt = areasBeanList.iterator();
                        while (areaIt.hasNext()) {
                            MainAreasBean areasBean = areaIt.next();
                            List<MainDataBean> items = areasBean.items;
                            if (items != null) {
                                Iterator<MainDataBean> itemIt = items.iterator();
                                while (itemIt.hasNext()) {
                                    MainDataBean item = itemIt.next();
                                    // Removal goes through the iterator so the list can shrink
                                    // while being walked. The common layout uses MainDataHelper's
                                    // apply-to-all check rather than MainItemVisibility.
                                    if (!MainDataHelper.checkApplyToAllItemVisible(item)) {
                                        itemIt.remove();
                                    }
                                }
                                // An area emptied by filtering is dropped, while an area whose
                                // items list is null is kept unchanged.
                                if (areasBean.items.size() == 0) {
                                    areaIt.remove();
                                }
                            }
                        }
                    }
                }
                callback.onResult(success, response);
            }
        };
        final ResultCallback<MainWorkTableResponse> callback2 = innerCallback;

        final String path = AppBootstrap.appRuntime.cacheDir + mainCommonFileName;
        // The cached read happens only when refresh is set; otherwise a download runs even if the
        // file already exists.
        if (FileUtils.exists(path) && refresh) {
            callback2.onResult(true, readWorkTable(context, path, MainWorkTableResponse.class));
        } else {

            String url;
            // Fragments are not part of the HTTP request, but appending the current time makes the
            // URL string differ on every call.
            if (refresh) {
                url = "https://content.example/appui/homepage/response/horizontal/MainCommon4.json";
            } else {
                url = "https://content.example/appui/homepage/response/horizontal/MainCommon4.json#" + System.currentTimeMillis();
            }

            AppBootstrap.storageManager.downloadUrl(url, true, true, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult downloadResult) {
                    if (success) {
                        try {
                            // Updates the cache file that the refresh branch reads. An IOException
                            // is only printed and does not stop this response.
                            FileUtils.copyFile(downloadResult.path, path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainWorkTableResponse response = readWorkTable(context, downloadResult.path, MainWorkTableResponse.class);
                        callback2.onResult(success, response);
                    } else {
                        // On failure a debug build shows a short toast, the result is logged, and
                        // the caller gets false with null.
                        if (AppBootstrap.appSettings.isDebugMode()) {
                            Toast.makeText(context.getApplicationContext(), "文件不存在，请检查路径", Toast.LENGTH_SHORT).show();
                        }
                        LSLogUtils.d(downloadResult);
                        callback2.onResult(false, null);
                    }
                }
            });
        }
    }

    /**
     * Fetches the manager layout with the same cache-or-download flow as requestMainCommon, but
     * filters both areas and banners.
     */
    public void requestManager(final Context context, final ResultCallback<MainManagerResponse> callback) {

        ResultCallback<MainManagerResponse> innerCallback = new ResultCallback<MainManagerResponse>() {
            @Override
            public void onResult(boolean success, MainManagerResponse response) {
                success = success && response != null;
                if (success) {
                    List<MainAreasBean> areasBeanList = response.areasBeanList;
                    if (areasBeanList != null) {
                        Iterator<MainAreasBean> areaIt = areasBeanList.iterator();
                        while (areaIt.hasNext()) {
                            MainAreasBean areasBean = areaIt.next();
                            List<MainDataBean> items = areasBean.items;
                            if (items != null) {
                                Iterator<MainDataBean> itemIt = items.iterator();
                                while (itemIt.hasNext()) {
                                    MainDataBean item = itemIt.next();
                                    // Items here are checked with MainItemVisibility, unlike the
                                    // common layout.
                                    if (!MainItemVisibility.isMainItemVisible(item)) {
                                        itemIt.remove();
                                    }
                                }
                                if (areasBean.items.size() == 0) {
                                    areaIt.remove();
                                }
                            }
                        }
                    }
                    // Banners get the same visibility filter but no emptiness rule, so an empty
                    // banner list is passed on unchanged.
                    List<MainBannerBean> bannerBeanList = response.bannerBeanList;
                    if (bannerBeanList != null) {
                        Iterator<MainBannerBean> bannerIt = bannerBeanList.iterator();
                        while (bannerIt.hasNext()) {
                            MainBannerBean item = bannerIt.next();
                            if (!MainItemVisibility.isMainItemVisible(item)) {
                                bannerIt.remove();
                            }
                        }
                    }
                }
                callback.onResult(success, response);
            }
        };
        final ResultCallback<MainManagerResponse> callback2 = innerCallback;

        final String path = AppBootstrap.appRuntime.cacheDir + managerFileName;

        // When isQiPei is true, an admin gets the plain manager file and anyone else the
        // Teacher-prefixed one; otherwise the edu path is used.
        String url;
        if (AppBootstrap.isQiPei()) {
            if (AppBootstrap.userSession.isAdmin()) {
                url = "https://content.example/appui/qp/response/3/" + managerFileName;
            } else {
                url = "https://content.example/appui/qp/response/3/Teacher" + managerFileName;
            }
        } else {
            url = "https://content.example/appui/edu/response/" + managerFileName;
        }


        // Unlike requestMainCommon, the URL is built before the cache check, and the fragment is
        // added only on the download path.
        if (FileUtils.exists(path) && refresh) {
            callback2.onResult(true, readManager(context, path, MainManagerResponse.class));
        } else {
            if (!refresh) {
                url += "#" + System.currentTimeMillis();
            }
            AppBootstrap.storageManager.downloadUrl(url, true, true, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult downloadResult) {

                    if (success) {
                        try {
                            FileUtils.copyFile(downloadResult.path, path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Like the other two requests, this parses downloadResult.path, so a failed
                        // copy above only affects a later cached read.
                        MainManagerResponse response = readManager(context, downloadResult.path, MainManagerResponse.class);
                        callback2.onResult(success, response);
                    } else {
                        if (AppBootstrap.appSettings.isDebugMode()) {
                            Toast.makeText(context.getApplicationContext(), "文件不存在，请检查路径", Toast.LENGTH_SHORT).show();
                        }
                        LSLogUtils.d(downloadResult);
                        callback2.onResult(false, null);
                    }
                }
            });
        }
    }

    /**
     * Fetches the work table with the same URL rules as requestManager under a different
     * directory, and filters areas only, with no banners.
     */
    public void requestWorkTable(final Context context, final ResultCallback<MainWorkTableResponse> callback) {

        ResultCallback<MainWorkTableResponse> innerCallback = new ResultCallback<MainWorkTableResponse>() {
            @Override
            public void onResult(boolean success, MainWorkTableResponse response) {
                success = success && response != null;
                if (success) {
                    List<MainAreasBean> areasBeanList = response.areasBeanList;
                    if (areasBeanList != null) {
                        Iterator<MainAreasBean> areaIt = areasBeanList.iterator();
                        while (areaIt.hasNext()) {
                            MainAreasBean areasBean = areaIt.next();
                            List<MainDataBean> items = areasBean.items;
                            if (items != null) {
                                Iterator<MainDataBean> itemIt = items.iterator();
                                while (itemIt.hasNext()) {
                                    MainDataBean item = itemIt.next();
                                    if (!MainItemVisibility.isMainItemVisible(item)) {
                                        itemIt.remove();
                                    }
                                }
                                if (areasBean.items.size() == 0) {
                                    areaIt.remove();
                                }
                            }
                        }
                    }
                }
                callback.onResult(success, response);
            }
        };
        final ResultCallback<MainWorkTableResponse> callback2 = innerCallback;

        final String path = AppBootstrap.appRuntime.cacheDir + workTableFileName;

        String url;
        if (AppBootstrap.isQiPei()) {
            if (AppBootstrap.userSession.isAdmin()) {
                url = "https://content.example/appui/qp/response/10/" + workTableFileName;
            } else {
                url = "https://content.example/appui/qp/response/10/Teacher" + workTableFileName;
            }
        } else {
            url = "https://content.example/appui/edu/response/" + workTableFileName;
        }


        if (FileUtils.exists(path) && refresh) {
            callback2.onResult(true, readWorkTable(context, path, MainWorkTableResponse.class));
        } else {
            if (!refresh) {
                url += "#" + System.currentTimeMillis();
            }
            AppBootstrap.storageManager.downloadUrl(url, true, true, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult downloadResult) {

                    if (success) {
                        try {
                            FileUtils.copyFile(downloadResult.path, path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainWorkTableResponse response = readWorkTable(context, downloadResult.path, MainWorkTableResponse.class);
                        callback2.onResult(success, response);
                    } else {
                        if (AppBootstrap.appSettings.isDebugMode()) {
                            Toast.makeText(context.getApplicationContext(), "文件不存在，请检查路径", Toast.LENGTH_SHORT).show();
                        }
                        LSLogUtils.d(downloadResult);
                        callback2.onResult(false, null);
                    }
                }
            });
        }
    }

    /**
     * Returns the instance created once when the class loads; the private constructor prevents any
     * other instance.
     */
    public static MainPageCache getInstance() {
        return instance;
    }

    private MainPageCache() {
    }
}

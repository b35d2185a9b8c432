/*
 * Background service that downloads an app update file. onStartCommand reads the URL, target path
 * and version from the intent and builds the DownloadRequest once. Unless the shared AppRuntime
 * download state says an app download is already running, it then creates the holder and notifier,
 * shows a foreground notification, posts a toast that depends on the network state and starts the
 * download. Through the DownloadControl callbacks, resumeDownload restarts after a failure up to
 * three times and pause resets that count. Toasts go through the main handler so they can be
 * posted from any thread.
 */
package com.quanevan.tyty.common.update;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.easemob.util.NetUtils;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import update.download.DownloadControl;
import update.download.DownloadRequest;
import update.download.DownloadTaskHolder;
import update.download.UpdateNotifier;

import java.io.File;

import resource.SkinUtils;

import logging.Logger2;

import app.util.ToastUtils;
import app.util.Version;

public class UpdateAppService extends Service implements DownloadControl {
    public static String logTag = "UpdateAppService";
    public static String fileUrlKey = "file_url_key";
    public static String targetKey = "target_key";
    public static String versionKey = "version_key";
    /**
     * Created from the first start intent and reused by later starts of this service instance.
     */
    DownloadRequest downloadTask;
    UpdateNotifier downloader;
    DownloadTaskHolder downloadManager;

    private String fileUrl;
    private String targetPath;
    private String version;


    /**
     * Retries used since the last fresh start or pause; resumeDownload stops retrying once this
     * reaches 3.
     */
    int retryCount = 0;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void startDownload() {
        AppBootstrap.appSettings.logger.log("updateAppLog","开始下载"+fileUrl);
        // Marks an app download as running in the shared state, which makes later start intents
        // show a toast instead of starting another download.
        AppRuntime.instance.downloadState.setRunningDownloadApp(true);
        downloadManager.startDownload(downloadTask, downloader);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(logTag, "服务停止");
    }

    @SuppressLint("ForegroundServiceType")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            fileUrl = intent.getStringExtra(fileUrlKey);
            targetPath = intent.getStringExtra(targetKey);
            version = intent.getStringExtra(versionKey);
            if (downloadTask==null){
                // targetPath must be present, because new File(null) throws NullPointerException;
                // extras from later intents do not replace this request.
                downloadTask = new DownloadRequest(fileUrl, new File(targetPath), new Version(version));
            }
            if (!AppRuntime.instance.downloadState.isRunningDownloadApp()){
                downloadManager = new DownloadTaskHolder();
                downloader = new UpdateNotifier(downloadTask,this, this);
                downloader.showForegroundNotification();
                Logger2.info(logTag, "执行下载");
                // The download starts whichever toast is shown; the network check only picks the
                // message.
                if (NetUtils.hasNetwork(this)) {
                    postToast(SkinUtils.getString(R.string.description_zzxzz));
                } else {
                    postToast(SkinUtils.getString(R.string.description_wlyc));
                }
                retryCount = 0;
                startDownload();
            }else {
                postToast(SkinUtils.getString(R.string.description_yjzgxyy_qwcfcz));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void resumeDownload() {
        // Counts 0, 1 and 2 pass, so up to three retries follow the first attempt. The count is
        // raised after each restart, so the logs show 1 to 3.
        if (retryCount <3){
            startDownload();
            retryCount++;
            Logger2.info(logTag, "下载异常后，重新执行下载,重试次数"+retryCount);
            AppBootstrap.appSettings.logger.log("updateAppLog","下载重试"+retryCount);
        }else {
            Logger2.info(logTag, "下载异常后，重新执行下载,超过"+retryCount+"次重复");
            AppBootstrap.appSettings.logger.log("updateAppLog","下载失败 重试次数"+retryCount);
        }

    }
    private void showToast(String message) {
        ToastUtils.makeToast(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }
    private void postToast(String message){
        // Posted to the main handler so the toast is made on the main thread even when this is
        // called from another thread.
        AppBootstrap.appRuntime.mainHandler.post(()->{
            showToast(message);
        });
    }

    @Override
    public void pause() {
        // A pause resets the retry budget, so a later resume gets three fresh tries.
        retryCount = 0;
    }

}

/*
 * Drives the download and install of an update package with bounded retries, and re-exposes some
 * AppUtils helpers under other names. ApkDownloadCallback receives the probe result for the
 * package URL and, on the main thread, shows the update dialog with the probed size. When an
 * install attempt reports false, InstallCheckCallback inspects the file on disk. If the file is
 * not a valid zip and retries remain, it deletes the file and downloads again with one retry
 * fewer, first probing the URL when the size is unknown. showUpdateDialog, downloadAndInstall and
 * the delegated helpers are inherited from AppUtils.
 */
package com.quanevan.tyty.common.tools;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.File;

import callback.BooleanFinishListener;
import callback.ValueCallback2;
import download2.DownloadManager;
import download2.ProbeResult;
import app.util.FileUtils;
import app.util.Version;

/**
 * Retry and update-dialog steps for downloading and installing an update package. The app
 * helpers of AppUtils are reached under this name too.
 */
public class IntentUtils extends AppUtils {

    /**
     * Completion listener for one install attempt. It carries every argument needed to start the
     * next attempt, so a retry can be built without going back to the caller.
     */
    static class InstallCheckCallback implements BooleanFinishListener {

        final BooleanFinishListener callback;
        final String filePath;
        final int retryCount;
        final String version;
        final String fileUrl;
        final long knownSize;
        final BaseActivity activity;

        InstallCheckCallback(BooleanFinishListener callback, String filePath, int retryCount,
                             String version, String fileUrl, long knownSize, BaseActivity activity) {
            this.callback = callback;
            this.filePath = filePath;
            this.retryCount = retryCount;
            this.version = version;
            this.fileUrl = fileUrl;
            this.knownSize = knownSize;
            this.activity = activity;
        }

        @Override
        public void onFinish(boolean result) {
            // Success is passed straight through; the retry logic applies only to failures.
            if (result) {
                callback.onFinish(true);
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    // A retry happens only when the file exists, fails the zip check and
                    // retryCount is above 0. A valid file, a missing file or exhausted retries
                    // report false. Example: starting from 2 allows two more downloads, passing 1
                    // and then 0.
                    if (!ZipVerifier.isZipValid(filePath) && retryCount > 0) {
                        // 安装包损坏，重试
                        LSLogUtils.dAli("当前安装包损坏，版本：" + version + " |fileUrl：" + fileUrl + " |重试次数：" + retryCount);

                        // 删除文件
                        FileUtils.deleteFile(filePath);

                        // A knownSize of -1 sends the URL back through DownloadManager.probeUrl,
                        // and the retry then uses the probed length; any other size is reused
                        // directly.
                        if (knownSize == -1L) {
                            // 重新获取安装包信息
                            DownloadManager.probeUrl(fileUrl, new RedownloadCallback(this));
                        } else {
                            downloadAndInstall(activity, version, fileUrl, filePath, knownSize, retryCount - 1, callback);
                        }
                    } else {
                        callback.onFinish(false);
                    }
                } else {
                    callback.onFinish(false);
                }
            }
        }
    }

    /**
     * Handles the probe made for a retry. A null result still retries, with a length of 0.
     */
    static class RedownloadCallback implements ValueCallback2<ProbeResult> {

        final InstallCheckCallback installCheck;

        RedownloadCallback(InstallCheckCallback installCheck) {
            this.installCheck = installCheck;
        }

        @Override
        public void onValue(ProbeResult probeResult) {
            long length = probeResult != null ? probeResult.contentLength : 0;
            if (probeResult != null) {
                LSLogUtils.dAli("当前安装包md5_64：" + probeResult.md5 + " fileUrl " + installCheck.fileUrl);
            }

            // 重新执行更新流程
            AppBootstrap.appRuntime.mainHandler.post(new RetryInstallRunnable(this, length));
        }
    }

    static class RetryInstallRunnable implements Runnable {

        final RedownloadCallback redownload;
        final long contentLength;

        RetryInstallRunnable(RedownloadCallback redownload, long contentLength) {
            this.redownload = redownload;
            this.contentLength = contentLength;
        }

        @Override
        public void run() {
            InstallCheckCallback check = redownload.installCheck;
            // The retry count is reduced from the InstallCheckCallback that started the probe, so
            // the probe path spends one retry, just as the direct path does.
            downloadAndInstall(check.activity, check.version, check.fileUrl, check.filePath,
                    contentLength, check.retryCount - 1, check.callback);
        }
    }

    /**
     * Probe handler for the first download: it logs the md5 when present and shows the update
     * dialog with the probed length, or 0 when the probe returned null.
     */
    static class ApkDownloadCallback implements ValueCallback2<ProbeResult> {

        final String fileUrl;
        final BaseActivity activity;
        final boolean forced;
        final Version version;
        final String title;
        final String notes;
        final BooleanFinishListener callback;

        ApkDownloadCallback(String fileUrl, BaseActivity activity, boolean forced,
                            Version version, String title, String notes, BooleanFinishListener callback) {
            this.fileUrl = fileUrl;
            this.activity = activity;
            this.forced = forced;
            this.version = version;
            this.title = title;
            this.notes = notes;
            this.callback = callback;
        }

        @Override
        public void onValue(ProbeResult probeResult) {
            long length = probeResult != null ? probeResult.contentLength : 0;
            if (probeResult != null) {
                LSLogUtils.dAli("当前安装包md5_64：" + probeResult.md5 + " fileUrl " + fileUrl);
            }

            // 回到主线程显示更新对话框
            AppBootstrap.appRuntime.mainHandler.post(new ApkDownloadPostRunnable(this, length));
        }
    }

    /**
     * Runs on the main handler and turns the Version into the string the dialog expects.
     */
    static class ApkDownloadPostRunnable implements Runnable {

        final ApkDownloadCallback download;
        final long contentLength;

        ApkDownloadPostRunnable(ApkDownloadCallback download, long contentLength) {
            this.download = download;
            this.contentLength = contentLength;
        }

        @Override
        public void run() {
            // 弹出安装确认框
            String versionString = download.version.toVersionString();
            showUpdateDialog(download.activity, download.forced, versionString, download.title,
                    download.fileUrl, download.notes, contentLength, download.callback);
        }
    }

    /*
     * The helpers below are AppUtils' under the names some screens use, and small text helpers.
     */
    public static <T> T getExtraObject(android.content.Intent intent, Class<T> type) {
        // Both this method and getJsonExtrasByClass forward to the same AppUtils method, so they
        // behave identically.
        return getJsonExtraByClass(intent, type);
    }

    public static <T> T getJsonExtrasByClass(android.content.Intent intent, Class<T> type) {
        return getJsonExtraByClass(intent, type);
    }

    public static int getAudioDuration(String filePath) {
        return getMediaDurationSafe(filePath);
    }

    public static boolean isNotEmpty(String text) {
        return !android.text.TextUtils.isEmpty(text);
    }

    /** Whole years from a "yyyy-MM-dd" birthday to today; 0 if it can't be read. */
    public static int getAge(String birthday) {
        // Only the character positions are checked: 0 to 3, 5 to 6 and 8 to 9 are parsed, and the
        // separators are never inspected.
        if (birthday == null || birthday.length() < 10) {
            return 0;
        }
        try {
            int year = Integer.parseInt(birthday.substring(0, 4));
            int month = Integer.parseInt(birthday.substring(5, 7));
            int day = Integer.parseInt(birthday.substring(8, 10));
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - year;
            // Calendar.MONTH is 0-based, so 1 is added to compare it with the 1-based month from
            // the string.
            int nowMonth = now.get(java.util.Calendar.MONTH) + 1;
            // Example: birth month 8 on day 20, checked in month 8 on day 19, takes one off the
            // plain year difference because the birthday has not yet come this year.
            if (nowMonth < month || (nowMonth == month && now.get(java.util.Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            // A birth year in the future would give a negative age; it is clamped to 0.
            return Math.max(0, age);
        } catch (NumberFormatException e) {
            // Non-numeric fields give 0 instead of throwing.
            return 0;
        }
    }

    public static int[] parseBreakpoints(String text) {
        // Delegates to AppUtils.parseIntArray; formatBreakpoints is its counterpart and delegates
        // to joinIntArray.
        return parseIntArray(text);
    }

    public static String formatBreakpoints(int[] values) {
        return joinIntArray(values);
    }
}

/*
 * Static helpers for the app's course, user and update screens: they turn status codes and enums
 * into labels and back, check phone numbers, passwords and recordings, hash files, and pass
 * objects between screens as JSON extras. The largest flow starts in loadStartup, which stores the
 * server's version numbers, download URL and release notes in appRuntime and arms the useHttp
 * flag. From there checkUpdate and checkAndShowUpdate lead to the update dialogs, then on to
 * downloadAndInstall, startApkUpdate and installApk. initAllConfigs loads the home page
 * configuration through a TaskWaiter, caching each good reply in kidsSetting under keys that
 * refreshCacheKeys must build first, and falls back to that cache when a reply fails. Logout,
 * server switching and restarts clear the shared stores in AppBootstrap before relaunching.
 */
package com.quanevan.tyty.common.tools;

import static com.quanevan.service.common.ServiceRegistry.socialService;
import static com.quanevan.service.common.ServiceRegistry.userService;
import static com.quanevan.service.common.ServiceRegistry.videoService;
import static com.quanevan.tyty.common.app.AppBootstrap.accountManager;
import static com.quanevan.tyty.common.app.AppBootstrap.appRuntime;
import static com.quanevan.tyty.common.app.AppBootstrap.appSettings;
import static com.quanevan.tyty.common.app.AppBootstrap.cloudSync;
import static com.quanevan.tyty.common.app.AppBootstrap.dataManager;
import static com.quanevan.tyty.common.app.AppBootstrap.database;
import static com.quanevan.tyty.common.app.AppBootstrap.kidsSetting;
import static com.quanevan.tyty.common.app.AppBootstrap.serverConfig;
import static com.quanevan.tyty.common.app.AppBootstrap.subjectModelConfig;
import static com.quanevan.tyty.common.app.AppBootstrap.userManager;
import static com.quanevan.tyty.common.app.AppBootstrap.userSession;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.CheckActiveCourseResponse;
import com.quanevan.service.social.model.UserBean;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eIntentionUserType;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SServer;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DownloadHelper;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.common.update.UpdateAppService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import app.dialog3.UpdateAppDialog;
import download2.DownloadManager;
import download2.ProbeResult;
import app.flag.FeatureFlags;
import logging.Logger2;
import resource.SkinUtils;
import review.ReviewIds;
import app.util2.ScreenUtils;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.util.Version;

import com.quanevan.service.user.model.eTraceState;

public class AppUtils {
    /**
     * Tag for the Logger2 entries written along the update path, from checkForceUpdate through
     * showUpdateDialog and its button handlers.
     */
    public static String logTag = "r0";


    /**
     * String codes shared by the option mappers below. mapOptionToValue turns a list position into
     * one of these codes and toUpdateTypeIndex turns it back, so changing a value here changes
     * what both sides store and read.
     */
    public static String valueMinusOne = "-1";
    public static String valueMinusTwo = "-2";
    public static String valueZero = "0";
    public static String valueOne = "1";
    public static String valueTen = "10";
    public static String valueFour = "4";

    /**
     * A clue student's trace type as the lists colour it: converted (10), tracing (1), waiting
     * for a trace (0) and unassigned (-1); the other types keep the plain text colour.
     */
    public static String traceTypeComplete = valueTen;
    public static String traceTypeBlue = valueOne;
    public static String traceTypeOrange = valueZero;
    public static String traceTypeRed = valueMinusOne;

    /** The trace type a booked trial lesson is recorded with: the clue is appointed. */
    public static String appointmentTraceType = eTraceState.APPOINTED.mState;


    /**
     * Subject chosen ahead of the next startup. loadStartup applies it in place of the server's
     * subject and then sets it back to null, so it is used once.
     */
    public static eSubjectType pendingSubjectType; // pending for next time use
    /**
     * Key of the cached home page configuration in kidsSetting. It stays null until
     * refreshCacheKeys runs, which must happen before either config loader saves or reads the
     * cache.
     */
    public static String configCacheKey;
    /**
     * Keys for the start page image URLs, formed from configCacheKey plus a suffix; only the
     * novelty config loader writes the portrait one.
     */
    public static String startPageCacheKey;
    public static String startPagePortCacheKey;

    /**
     * Clock time of the last click that isRepeatClick let through; being static, it is shared by
     * every caller.
     */
    private static long lastClickTime;

    /**
     * Free bytes at the given path, computed as block size times available blocks: 4096-byte
     * blocks with 10,000 free give 40,960,000. Any failure, such as a path StatFs cannot read,
     * yields -1. The update download paths treat -1 as unknown and skip their space check.
     */
    public static long getAvailableStorage(String cacheRoot) {
        try {
            File cacheDir = new File(cacheRoot);
            StatFs statfs = new StatFs(cacheDir.getPath());
            long blockSize = statfs.getBlockSize();
            long blocks = statfs.getAvailableBlocks();
            // Both values are held in long before multiplying, so large volumes do not overflow an
            // int.
            long remaining = blockSize * blocks;

            return remaining;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Duration in milliseconds, read by preparing a MediaPlayer on the file synchronously, so the
     * call blocks its thread. An empty path gives 0 without touching the player. Errors from
     * setDataSource or prepare propagate to the caller.
     */
    public static int readMediaDuration(String filePath) throws Exception {
        if (TextUtils.isEmpty(filePath))
            return 0;

        Integer retDur = appRuntime.paramMap.get(filePath);

        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } finally {
            // The player is released in finally, so a failing setDataSource or prepare does not
            // keep its native resources held.
            mediaPlayer.release();
        }

        // Only durations above 1 are stored in appRuntime.paramMap under the path; results of 1 or
        // less are returned but not kept.
        if (duration > 1)
            appRuntime.paramMap.put(filePath, duration);

        retDur = duration;

        return retDur;
    }

    /**
     * Same as readMediaDuration but never throws: on a failure it prints the trace and returns 1.
     * An empty path still returns 0.
     */
    public static int getMediaDurationSafe(String filePath) {
        int audioLength = 1;

        try {
            audioLength = readMediaDuration(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audioLength;
    }

    /**
     * Delivers the duration without blocking the main thread. Called from the main thread, it
     * reads on appRuntime.threadPool and posts the result back through mainHandler. Called from
     * any other thread, it reads and calls back on that same thread.
     */
    public static void getMediaDuration(String filePath, ValueCallback2<Integer> callback) {
        if (isMainThread()) {

            appRuntime.threadPool.execute(() -> {
                int dur = getMediaDurationSafe(filePath);

                appRuntime.mainHandler.post(() -> {
                            callback.onValue((Integer) dur);
                        }
                );
            });
        } else {
            int dur = getMediaDurationSafe(filePath);
            callback.onValue((Integer) dur);
        }
    }

    /**
     * Display label for a content type. The two book types share one label, as do the two show
     * types; null and any type not listed give an empty string.
     */
    public static String getContentTypeLabel(eContentType lessonContentType) {
        if (null == lessonContentType) {
            return "";
        }
        String contentTypeLabel = "";
        if (lessonContentType == eContentType.EduBookURL || lessonContentType == eContentType.EduBook) {
            contentTypeLabel = SkinUtils.getString(R.string.description_k_ben);
        } else if (lessonContentType == eContentType.EduLesson) {
            contentTypeLabel = SkinUtils.getString(R.string.description_k_wen);
        } else if (lessonContentType == eContentType.EduShow || lessonContentType == eContentType.AgcShow) {
            contentTypeLabel = SkinUtils.getString(R.string.description_j_jie);
        } else if (lessonContentType == eContentType.ExaminationPaper) {
            contentTypeLabel = SkinUtils.getString(R.string.description_exampaper);
        } else if (lessonContentType == eContentType.Agc) {
            contentTypeLabel = SkinUtils.getString(R.string.description_k_jian);
        }

        return contentTypeLabel;

    }

    /**
     * List position for a stored status code, the inverse of mapOptionToValue. "" and unknown
     * codes give 0, "-1" gives 1, "-2" 2, "0" 3, "1" 4 and "10" 5. The value must not be null,
     * since isEmpty is called on it first.
     */
    public static int toUpdateTypeIndex(String value) {
        if (value.isEmpty()) {
            return 0;
        } else if (AppUtils.valueMinusOne.equals(value)) {
            return 1;
        } else if (AppUtils.valueMinusTwo.equals(value)) {
            return 2;
        } else if (AppUtils.valueZero.equals(value)) {
            return 3;
        } else if (AppUtils.valueOne.equals(value)) {
            return 4;
        } else if (AppUtils.valueTen.equals(value)) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * True only when both the institution and the subject model enable level tests and a grade
     * title is present.
     */
    public static boolean canTakeLevelTest(String gradeTitle) {
        boolean canTakeLevelTest = userSession.institution.hasLevelTest && subjectModelConfig.hasLevelTest;
        return canTakeLevelTest && !TextUtils.isEmpty(gradeTitle);
    }

    // 1: apk is not older than the installed app and the server version, 0: older, -1: apk can not be read
    public static int checkApkVersion(Context context, String apkPath, Version serverVersion) {
        // The apk passes when its versionCode is at least the installed one and its versionName is
        // not below serverVersion. An archive the PackageManager cannot parse gives null info;
        // using that info throws inside the try and the method returns -1.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo apkInfo = packageManager.getPackageArchiveInfo(apkPath, 0); // 得到安装包信息

            String currentPackageName = context.getApplicationInfo().packageName;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(currentPackageName, 0);

            Version apkVersion = new Version(apkInfo.versionName);
            boolean check = (apkInfo.versionCode >= packageInfo.versionCode && apkVersion.compareVersion(serverVersion) >= 0);
            return (check) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            LSLogUtils.dAli("当前安装包损坏，checkApkVersion：" + e.getMessage());
            return -1;
        }
    }

    // use apk with higher version code for auto update
    public static boolean isApkNewerThanInstalled(Context context, String filePath) {
        // The apk counts as newer only when its versionCode is not lower and its versionName
        // compares strictly above the installed one, so the same name with a higher code gives
        // false. Either package info being null, from a bad path or context, also gives false.
        PackageInfo pkgInfoApk = AppUtils.getApkPackageInfo(context, filePath);
        PackageInfo pkgInfoCurrent = AppUtils.getInstalledPackageInfo(context);

        if (null == pkgInfoApk || null == pkgInfoCurrent)
            return false;

        Version apkVersion = new Version(pkgInfoApk.versionName);
        Version currentVersion = new Version(pkgInfoCurrent.versionName);

        return (pkgInfoApk.versionCode >= pkgInfoCurrent.versionCode && apkVersion.compareVersion(currentVersion) > 0);

    }

    /**
     * Scans from the last character backwards and stops at the first non-digit. An empty string
     * has nothing to reject and returns true. Character.isDigit also accepts digits from other
     * scripts.
     */
    public static boolean isAllDigits(String text) {
        int index = text.length();
        while (--index >= 0) {
            if (!Character.isDigit(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the archive's package info with its activities listed. Returns null for a null path or
     * context, a missing PackageManager, or an exception while parsing.
     */
    public static PackageInfo getApkPackageInfo(Context context, String filePath) {
        if (null != filePath && null != context) {
            try {
                PackageManager pm = context.getPackageManager();

                if (null != pm) {
                    return pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Info about this app's own installed package, looked up by the package name from its
     * ApplicationInfo; null for a null context or a failed lookup.
     */
    public static PackageInfo getInstalledPackageInfo(Context context) {
        if (null != context) {
            try {
                String currentPackageName = context.getApplicationInfo().packageName;
                PackageManager packageManager = context.getPackageManager();
                PackageInfo pkgInfoCurrent = packageManager.getPackageInfo(currentPackageName, 0);

                return pkgInfoCurrent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Puts the text on the system clipboard under the label "url" and then shows the copied
     * message, whatever the text holds.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData mClipData = ClipData.newPlainText("url", text);
        cm.setPrimaryClip(mClipData);

        ToastUtils.show(context, SkinUtils.getString(R.string.message_pc_live_url_copy_suc));
    }

    /**
     * Inverse of mapOptionToValueAlt: "" gives 0, "0" gives 1, "1" gives 2 and "10" gives 3. Any
     * other code falls back to 0, the same as empty.
     */
    public static int mapValueToIndex(String value) {
        if (value.isEmpty()) {
            return 0;
        } else if (valueZero.equals(value)) {
            return 1;
        } else if (valueOne.equals(value)) {
            return 2;
        } else if (valueTen.equals(value)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Code for the option's position in optionArray: position 0 gives "", 1 gives "-1", 2 "-2", 3
     * "0", 4 "1" and 5 "10". Positions are compared in order and checking stops at the first equal
     * one, so the array needs an entry at every position reached. An option matching none gives
     * "".
     */
    public static String mapOptionToValue(String option, String[] optionArray) {
        String status = "";

        if (option.equals(optionArray[0])) {
            status = "";
        } else if (option.equals(optionArray[1])) {
            status = valueMinusOne;
        } else if (option.equals(optionArray[2])) {
            status = valueMinusTwo;
        } else if (option.equals(optionArray[3])) {
            status = valueZero;
        } else if (option.equals(optionArray[4])) {
            status = valueOne;
        } else if (option.equals(optionArray[5])) {
            status = valueTen;
        }

        return status;
    }


    // maps the selected option to its position "0", "1" or "2"
    public static String mapOptionToIndex(String option, String[] optionArray) {
        // Checking stops at the first equal entry, so a repeated label maps to its earlier
        // position; no match gives an empty string.
        String status = "";

        if (option.equals(optionArray[0])) {
            status = "0";
        } else if (option.equals(optionArray[1])) {
            status = "1";
        } else if (option.equals(optionArray[2])) {
            status = "2";
        }

        return status;
    }

    /**
     * Codes run backwards from position: position 1 gives "3", 2 gives "2", 3 gives "1" and 4
     * gives "0". Position 0 and no match give "".
     */
    public static String mapOptionToCode(String option, String[] optionArray) {
        String status = "";

        if (option.equals(optionArray[0])) {
            status = "";
        } else if (option.equals(optionArray[1])) {
            status = "3";
        } else if (option.equals(optionArray[2])) {
            status = "2";
        } else if (option.equals(optionArray[3])) {
            status = "1";
        } else if (option.equals(optionArray[4])) {
            status = "0";
        }

        return status;
    }

    /**
     * Four-option version of mapOptionToValue without the negative codes: positions 0 to 3 give
     * "", "0", "1" and "10". mapValueToIndex reverses it.
     */
    public static String mapOptionToValueAlt(String option, String[] optionArray) {
        String status = "";

        if (option.equals(optionArray[0])) {
            status = "";
        } else if (option.equals(optionArray[1])) {
            status = valueZero;
        } else if (option.equals(optionArray[2])) {
            status = valueOne;
        } else if (option.equals(optionArray[3])) {
            status = valueTen;
        }

        return status;
    }

    /**
     * Short label for list rows. Public courses and live lectures share one label, and every type
     * not named, offline ones included, falls to the default. getLectureTypeName gives the fuller
     * names.
     */
    public static String getLectureTypeLabel(eLectureType lectureType) {
        if (null == lectureType) {
            return "";
        }
        switch (lectureType) {
            case one_to_one_live:
                return SkinUtils.getString(R.string.description_online_one_to_one);
            case one_to_many_live:
                return SkinUtils.getString(R.string.description_online_one_to_many);
            case public_course:
            case live:
                return SkinUtils.getString(R.string.description_xsbj);
            case foreign_teacher_offline:
                return SkinUtils.getString(R.string.title_dual_teacher);
            default:
                return SkinUtils.getString(R.string.description_x_xia);
        }
    }

    /**
     * Short code of a known base server URL, matched exactly, trailing slash included. The codes
     * are the ones showServerSwitchDialog accepts after its prefix. Any other URL is returned
     * unchanged.
     */
    public static String serverUrlToCode(String serverUrl) {
        if (serverUrl.equals("https://s2.edu-app.example/")) {
            return "240";
        } else if (serverUrl.equals("https://gs.edu-app.example/")) {
            return "gs";
        } else if (serverUrl.equals("https://192.168.10.167/")) {
            return "167";
        } else if (serverUrl.equals("https://portal.partner-school.example/")) {
            return "4";
        } else if (serverUrl.equals("https://203.0.113.45/")) {
            return "45";
        } else if (serverUrl.equals("https://203.0.113.161/")) {
            return "161";
        }

        return serverUrl;
    }

    public static void logoutAndRelaunch(Context context) {
        logoutUser(context, true);
    }

    /**
     * Clears the login and all local session stores, then optionally relaunches. The server logout
     * call is made only for a logged-in user whose account is not a password-less login, and the
     * method does not wait for it. AppGlobals.reset runs later, and only if that reply succeeds
     * and restart was asked for.
     */
    public static void logoutUser(Context context, boolean restart) {
        if (appSettings.isLoggedIn()) {
            UserBean ub = accountManager.getUser(userSession.profile.username);
            if (ub == null || !ub.isNoPassWordLogin()) {
                userService.logout(new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse data, Exception e) {
                        if (null == e && data.isSucess()) {
                            if (restart) {
                                AppGlobals.reset();
                            }
                        }
                    }
                });
            }
        }

        // Local state is dropped whatever the server answers, so the user is logged out here even
        // without a connection.
        AppBootstrap.logout();

        dataManager.reset();
        dataManager.clear();
        userManager.clear();
        appRuntime.reset();

        if (restart) {
            restartApp(context);
        }
    }


    /**
     * Works like logoutUser without the server call or AppBootstrap.logout. udpateStats chooses
     * whether the shared stores are reset, and restart chooses whether the app relaunches.
     */
    public static void cleanupSession(Context context, boolean udpateStats, boolean restart) {

        if (udpateStats) {
            dataManager.reset();
            dataManager.clear();
            userManager.clear();
            appRuntime.reset();
        }

        if (restart)
            restartApp(context);
    }

    /**
     * Relaunches the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP and then finishes every
     * tracked activity. The new launch is started before the old screens are finished.
     */
    public static void restartApp(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
        appSettings.activityManager.finishAll();
    }

    /**
     * Decides whether an apk already downloaded can be reused before showing the update dialog.
     * For a forced update, a stored apk that fails checkApkVersion is deleted. One that passes is
     * offered with fileSize -1, which later makes downloadAndInstall install it without
     * downloading. In every other case the URL is probed first, so the dialog can pass the
     * download size on to the space check.
     */
    public static void checkAndShowUpdate(BaseActivity activity, boolean forceUpdate, Version ver, String versionDesc, String url, BooleanFinishListener callback) {
        if (null == ver)
            return;

        // The path is autoUpdateDir, channel, a dash, the version name and ".apk", joined
        // directly: a directory "/x/", channel "store" and version 5.3.0 give
        // "/x/store-5.3.0.apk". autoUpdateDir must therefore end with a separator.
        String targetFolder = String.format("%s%s-%s.apk", appRuntime.autoUpdateDir, appRuntime.channel, ver.versionName);
        File file = new File(targetFolder);

        if (file.exists()) {
            try {
                boolean check = (1 == checkApkVersion(activity, targetFolder, ver));
                // Only a forced update deletes a stale file. An optional one keeps it, and
                // startApkUpdate checks it again against the installed app.
                if (!check && forceUpdate) {
                    file.delete();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        if (file.exists() && forceUpdate) {
            showUpdateDialog(activity, forceUpdate, ver.toVersionString(), versionDesc, url, targetFolder, -1, callback);
            return;
        } else {
            DownloadManager.probeUrl(url, new ValueCallback2<ProbeResult>() {
                @Override
                public void onValue(ProbeResult result) {
                    // A null probe result leaves the size unknown at -1.
                    long fileSize = result != null ? result.contentLength : -1;
                    // the probe answers on its worker thread; the dialog is shown on the screen's thread
                    activity.runOnUiThread(() -> showUpdateDialog(activity, forceUpdate, ver.toVersionString(), versionDesc, url, targetFolder, fileSize, callback));
                }
            });
        }
    }

    /**
     * Reached from checkUpdate when the server has a newer version but the forced branch was not
     * taken. If appRuntime reports no newer minimum version, the caller continues at once.
     * Otherwise an optional dialog is shown for the maximum version, with appRuntime.deviceToken
     * as the release notes and appRuntime.sdkToken as the download URL; loadStartup fills both.
     */
    public static void checkForceUpdate(BaseActivity activity, BooleanFinishListener callback) {
        if (!appRuntime.hasNewerMinVersion()) {
            callback.onFinish(true);
            return;
        }
        Version hv = appRuntime.getMaxVersion();
        checkAndShowUpdate(activity, false, hv, appRuntime.deviceToken, appRuntime.sdkToken, callback);
        Logger2.log(logTag, "CheckUpadateDialog_forceUpdate:false");
    }

    /** {@link #checkUpdate} under the name the phone main screens call it by. */
    public static void startupWithDialog(BaseActivity activity, boolean forceUpdate, BooleanFinishListener callback) {
        checkUpdate(activity, forceUpdate, callback);
    }

    /**
     * Compares the versions loadStartup stored and routes to the update dialogs. Every path that
     * shows no dialog reports true, so startup goes on. Accounts with advanced access skip the
     * check entirely.
     */
    public static void checkUpdate(BaseActivity activity, boolean forceUpdate, BooleanFinishListener callback) {
        if (AppBootstrap.isAdvancedAccess()) {
            callback.onFinish(true);
            return;
        }

        // loadStartup arms useHttp, and it is cleared here before anything else. Only the first
        // call after each startup can therefore show a dialog; later calls finish with true.
        if (appRuntime.useHttp) {
            appRuntime.useHttp = false;

            try {
                String url = appRuntime.sdkToken;
                Version serverVersion = appRuntime.maxVersion;
                Version minVersion = appRuntime.versionHolder;
                Version localVersion = appRuntime.currentVersion;

                // The local minVersion holds appRuntime.versionHolder, which loadStartup sets from
                // the server's appVersion. Example: local 5.1, maximum 5.3 and versionHolder 5.2
                // put the app below both, so the dialog runs with the caller's forceUpdate flag.
                // With versionHolder 5.0 the flow goes to checkForceUpdate instead.
                if (serverVersion.compareVersion(localVersion) > 0) {// 当前版本小于服务器版本
                    if (minVersion.compareVersion(localVersion) > 0 && url != null) { // forcebly update , 低版本限制更新
                        checkAndShowUpdate(activity, forceUpdate, appRuntime.getMaxVersion(), appRuntime.deviceToken, url, callback);

                        Logger2.log(logTag, "checkUpadateDialog_forceUpdate:" + forceUpdate);
                    } else {
                        checkForceUpdate(activity, callback);
                        Logger2.log(logTag, "checkUpadate_forceUpdate" + forceUpdate);
                    }
                } else {
                    callback.onFinish(true);
                }

            } catch (Exception e) {
                // Any exception lets startup continue as if no update were pending.
                e.printStackTrace();
                callback.onFinish(true);
            }
        } else {
            callback.onFinish(true);
        }
    }

    /**
     * Opens an input dialog for switching servers. It appears only when one of the listed role,
     * product, test-institution, tablet or institution-code conditions holds. The message shows
     * the current server's short code from serverUrlToCode and the app version name. Only input
     * that starts with "ls", after lowering its case and trimming, has an effect, and every
     * accepted choice ends in switchServer, which logs out and relaunches.
     */
    public static void showServerSwitchDialog(BaseActivity activity) {

        if (AppBootstrap.checkRoles() || AppBootstrap.isProduct11() || AppBootstrap.isProduct17() || appSettings.serverSetting.isTestInstition() || AppBootstrap.isTablet || !AppBootstrap.hasInstitutionCode()) {
            String current_version = appRuntime.currentVersion.versionName;
            String sn = AppUtils.serverUrlToCode(AppGlobals.serviceUrls.BaseUrl);
            String msg = String.format(SkinUtils.getString(R.string.description_dqzdbbh), sn, current_version);
            new InputDialog(activity, SkinUtils.getString(R.string.title_t_shi), "", msg, new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    input = input.toLowerCase().trim();
                    if (input.startsWith("ls")) {
                        // The text after the prefix picks the server: empty selects
                        // serverConfig.website, the known short codes select fixed servers, and
                        // anything else is built into a URL.
                        String sn = input.substring(2);
                        if (TextUtils.isEmpty(sn)) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, com.quanevan.tyty.common.app.AppBootstrap.serverConfig.website);
                        } else if (sn.equals("ws") || sn.equals("240")) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, "https://s2.edu-app.example/");
                        } else if (sn.equals("167")) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, "https://192.168.10.167/");
                        } else if (sn.equalsIgnoreCase("gs") || sn.equals("155")) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, "https://gs.edu-app.example/");
                        } else if (sn.equalsIgnoreCase("4")) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, "https://portal.partner-school.example/");
                        } else if (sn.equalsIgnoreCase("21")) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, "https://ts.edu-app.example/");
                        } else if (sn.equals("45")) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, "https://203.0.113.45/");
                        } else if (sn.equals("161")) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, "https://203.0.113.161/");
                        } else if (sn.equalsIgnoreCase("vs")) {
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, "https://vs.edu-app.example/");
                        } else {
                            // Up to eight characters are taken as a subdomain in the fixed
                            // template, so "lsabc" uses the subdomain abc. Longer text becomes the
                            // whole host between the https scheme and a trailing slash.
                            if (sn.length() <= 8)
                                sn = String.format("https://%s.edu-app.example/", sn);
                            else
                                sn = "https://" + sn + "/";
                            com.quanevan.tyty.common.tools.AppUtils.switchServer(activity, sn);
                        }


                    }
                }
            })
                    // 切换服务器弹出框
                    .setMaxLength(100)
                    .setRequireInput(true).show();
        }
    }

    /**
     * Asks for storage permission and, once granted, warns when the app root directory has less
     * than 30 MiB (31,457,280 bytes) free. A failed measurement returns -1, which is also under
     * the limit and shows the warning. Nothing is reported back, a refused permission shows
     * nothing, and the dialog's only button has an empty listener.
     */
    public static void checkStorageCapacity(BaseActivity activity) {
        PermissionHelper.instance.requestStoragePermissions(activity, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) { // permission granted

                    long availableSize = com.quanevan.tyty.common.tools.AppUtils.getAvailableStorage(appRuntime.rootDir);
                    LSLogUtils.d("checkStorageCapacity cacheRoot " + appRuntime.rootDir + "  可用空间 " + availableSize);
                    if (availableSize < 30 * 1024 * 1024) {
                        MessageDialog dlg = new MessageDialog(activity);
                        dlg.setTitleText(SkinUtils.getString(R.string.title_cckjbz));
                        dlg.setMessageText(SkinUtils.getString(R.string.message_dig_check_storage_lack_release_space_restart));
                        dlg.addDefaultButton(SkinUtils.getString(R.string.button_wzdl_le), new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        dlg.show();
                    }
                }
            }
        });
    }

    /** {@link #checkActiveCourse} under the name the log-in screens call it by. */
    public static void refreshActiveCourse(BooleanFinishListener callback) {
        checkActiveCourse(callback);
    }

    /**
     * Refreshes the profile's active course data only when subjectModelConfig.isWaterMelonStyle()
     * holds. A good reply is stored in the profile and saved. The callback receives true in every
     * case, including a failed request.
     */
    public static void checkActiveCourse(BooleanFinishListener callback) {
        if (subjectModelConfig.isWaterMelonStyle()) {
            socialService.checkActiveCourse(new ResponseCallback<CheckActiveCourseResponse>() {
                @Override
                public void onResult(CheckActiveCourseResponse response, Exception e) {
                    if (ErrorHandler.handleResponseInActivity(response, e, "", false, false)) {
                        userSession.profile.updateActiveCourseInfo(response);
                        userSession.profile.save();
                    }
                    callback.onFinish(true);
                }
            });
        } else {
            callback.onFinish(true);
        }
    }

    /**
     * Sets the fourth feature flag, portrait mode and orientation for a subject. A QP subject
     * forces the flag on and passes landscape as true on anything but a phone. Any other non-null
     * subject turns the flag on only for a portal user who may see the portal, resets that user's
     * language, and passes landscape as false. A null subject that is not a QP subject changes
     * nothing.
     */
    public static void applySubjectType(BaseActivity activity, eSubjectType subject) {
        boolean landScale = false;

        if (subjectModelConfig.isQPSubject(subject)) {
            FeatureFlags.setFourthFlag(true);
            AppBootstrap.setPortraitApp(FeatureFlags.getFourthFlag());
            AppBootstrap.appRuntime.onOrientationChanged(activity, !ScreenUtils.isPhone(activity));

        } else if (subject != null) {
            if (userSession != null && userSession.isUserAvailable()) {
                if (com.quanevan.tyty.common.app.AppBootstrap.userSession.isPortalUser() && com.quanevan.tyty.common.app.AppBootstrap.userSession.canShowPortal(activity)) {
                    FeatureFlags.setFourthFlag(true);
                    kidsSetting.resetLanguage();

                } else {
                    FeatureFlags.setFourthFlag(false);
                }
            } else {
                FeatureFlags.setFourthFlag(false);
            }
            AppBootstrap.appRuntime.onOrientationChanged(activity, landScale);

            // In this branch the portrait setting is applied after the orientation change, the
            // reverse order of the QP branch.
            AppBootstrap.setPortraitApp(FeatureFlags.getFourthFlag());
        }

    }

    /**
     * Formats a millisecond timestamp and drops the year when it falls in the current year. A time
     * this year gives month/day hour:minute; another year puts a two-digit year in front. The
     * years are compared as text in the default time zone, and one Date is reused for both
     * readings. Any exception gives "--".
     */
    public static String formatTimeLabel(long timestamp) {
        try {
            Date now = new Date();
            DateFormat df = new SimpleDateFormat("yyyy", Locale.getDefault());
            String nowYear = df.format(now);
            now.setTime(timestamp);
            String timeLabelYear = df.format(now);

            if (nowYear.equals(timeLabelYear)) {
                df = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
            } else {
                df = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault());
            }


            return df.format(now);
        } catch (Exception e) {
            e.printStackTrace();
            return "--";
        }
    }

    /**
     * Relies on appRuntime.mainThreadId holding the main thread's id.
     */
    public static boolean isMainThread() {
        return appRuntime.mainThreadId == Thread.currentThread().getId();
    }

    /**
     * Shows the toast at once on the main thread. From any other thread the toast is built and
     * shown inside a Runnable posted to appRuntime.mainHandler.
     */
    public static void showToast(final Context context, final String message, final int duration) {
        if (isMainThread()) {
            ToastUtils.makeToast(context, message, duration).show();
        } else {
            appRuntime.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeToast(context, message, duration).show();
                }
            });
        }
    }

    /**
     * True for a click less than 500 ms after the last accepted one; a rejected click does not
     * move the window. Example: after a click accepted at 1000 ms, a click at 1300 is a repeat,
     * and one at 1600 is accepted and becomes the new base.
     */
    public static boolean isRepeatClick() {
        long time;
        time = appSettings.clock.now();

        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }

        lastClickTime = time;
        return false;
    }

    /**
     * Matches the whole string. By default that means eleven digits, starting with 1 and then a
     * digit from 1 to 9. Under product 11 it is either exactly ten digits or eleven starting with
     * 1. Null or empty input is rejected before matching.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        String patternNum = "[1][1-9]\\d{9}";
        if (AppBootstrap.isProduct11()) {
            patternNum = "\\d{10}|[1]\\d{10}";
        }
        if (TextUtils.isEmpty(phoneNumber))
            return false;

        return phoneNumber.matches(patternNum);
    }

    /**
     * Validates the number locally first, so an invalid one gets a toast and false without any
     * request. Otherwise the server is asked for a bind-type SMS code, and the callback gets
     * whatever ErrorHandler reports after showing its own message.
     */
    public static void sendBindSms(Context context, String phoneNum, BooleanFinishListener callback) {
        if (!AppUtils.isValidPhoneNumber(phoneNum)) {
            ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_input_correct_phone_num),
                    Toast.LENGTH_SHORT).show();
            callback.onFinish(false);
            return;
        }

        userService.sendSms(phoneNum, null, UserService.eSMSType.bind, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse data, Exception e) {
                boolean success = ErrorHandler.handleErrorAndShow(context, data, e, SkinUtils.getString(R.string.message_tst_send_verify_code), true);
                callback.onFinish(success);
            }
        });
    }

    /**
     * Builds the update prompt; screens that disallow loading get the legacy UpdateAppDialog with
     * the same choices. A forced update has no close button and swallows the back key, leaving
     * only update or exit. Exit reports false, clears useCdn and tears down the session through
     * clearSessionCaches. For an optional update, updating goes to startApkUpdate, while "later"
     * or back both report true so startup continues.
     */
    static void showUpdateDialog(BaseActivity activity, boolean forceUpdate, String mV, String verMsg,
                                         String url, String targetPath, long fileSize, final BooleanFinishListener callback) {

        // useCdn is set whenever the dialog opens; within this class it is cleared only by the
        // forced-update exit handlers.
        appRuntime.useCdn = true;
        Logger2.log(logTag, "showUpdateDialog_执行显示更新弹窗");
        if (!activity.isLoadingAllowed()) {
            showUpdateDialogLegacy(activity, forceUpdate, mV, verMsg, url, targetPath, fileSize, callback);
            return;
        }

        MessageDialog dlg = new MessageDialog(activity);
        dlg.setContentScrollable(true);
        dlg.setTitleText(SkinUtils.getString(R.string.title_bbgx));

        // Format arguments: the current version name, the target version name, then the release
        // notes.
        String contentString = String.format(
                SkinUtils.getString(R.string.message_dig_version_info), appRuntime.currentVersion.versionName, mV, verMsg);

        dlg.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        dlg.setMessageText(contentString);


        if (forceUpdate) {
            dlg.setHideCloseBtn(true);
            dlg.addDefaultButton(SkinUtils.getString(R.string.button_xzsj), new MessageDialog.ClickListener() {

                @Override
                public void onClick(View v) {
                    Logger2.log(logTag, "showUpdateDialog_强制更新、点击确认");

                    appSettings.logger.record("updateAppLog", "点击更新 强制更新");

                    startForceUpdate(activity, mV, url, targetPath, fileSize, callback);
                }
            });
            dlg.addButton(SkinUtils.getString(R.string.button_tccx), new MessageDialog.ClickListener() {

                @Override
                public void onClick(View v) {
                    appRuntime.useCdn = false;
                    Logger2.log(logTag, "showUpdateDialog_强制更新、点击取消");
                    callback.onFinish(false);
                    clearSessionCaches();
                }
            });

            // Returning true for back consumes the key, so the forced dialog stays open.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {

                    if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

        } else {
            dlg.addDefaultButton(SkinUtils.getString(R.string.button_xzsj), new MessageDialog.ClickListener() {

                @Override
                public void onClick(View v) {

                    Logger2.log(logTag, "showUpdateDialog_非强制更新、点击确认");

                    appSettings.logger.record("updateAppLog", "点击更新 非强制更新");

                    startApkUpdate(activity, mV, url, targetPath, fileSize, callback);
                }
            });
            dlg.addButton(SkinUtils.getString(R.string.button_xcsj), new MessageDialog.ClickListener() {

                @Override
                public void onClick(View v) {

                    Logger2.log(logTag, "showUpdateDialog_非强制更新、点击取消");

                    callback.onFinish(true);
                }
            });

            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {

                    if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        callback.onFinish(true);
                        return true;
                    }
                    return false;
                }
            });

        }

        dlg.show();
    }

    /**
     * Offers the same choices as showUpdateDialog on the older UpdateAppDialog. The right button
     * updates and the left one cancels. The private handlers below add click tracking and then run
     * the same actions as the newer dialog.
     */
    public static void showUpdateDialogLegacy(BaseActivity activity, boolean forceUpdate, String mV,
                                              String verMsg,
                                              String url, String targetPath, long fileSize,
                                              final BooleanFinishListener callback) {
        UpdateAppDialog dlg = new UpdateAppDialog(activity);

        dlg.setCurrentVersion(String.format("%s%s", SkinUtils.getString(R.string.description_dqbb_sub), appRuntime.currentVersion.versionName));
        dlg.setLatestVersion(String.format("%s%s", SkinUtils.getString(R.string.description_zxbb), mV));
        dlg.setContent(verMsg);

        if (forceUpdate) {
            dlg.setRightButton(SkinUtils.getString(R.string.button_xzsj), v -> {
                onUpdateConfirmNewStyle(activity, mV, url, targetPath, fileSize, callback, v);
            });
            dlg.setLeftButton(SkinUtils.getString(R.string.button_tccx), v -> {
                onUpdateCancelNewStyle(callback, v);

            });

            dlg.setOnKeyListener((arg0, arg1, arg2) -> onKeyBackPressedAlt(arg0, arg1, arg2));

        } else {
            dlg.setRightButton(SkinUtils.getString(R.string.button_xzsj), view -> {
                onOptionalUpdateConfirmNew(activity, mV, url, targetPath, fileSize, callback, view);
            });
            dlg.setLeftButton(SkinUtils.getString(R.string.button_xcsj), v -> {
                onUpdateLaterNewStyle(callback, v);
            });

            dlg.setOnKeyListener((DialogInterface arg0, int arg1, KeyEvent arg2) -> onKeyDismiss(callback, arg0, arg1, arg2));

        }

        dlg.show();
    }

    /**
     * Forced update confirmed: tracks the click, logs it and starts the download with retries.
     */
    private static void onUpdateConfirmNewStyle(BaseActivity activity, String mV, String url, String targetPath, long fileSize, BooleanFinishListener callback, View v) {
        ClickTracker.onClick(v);
        Logger2.log(logTag, "showUpdateDialogNewStyle_强制更新、点击确认");
        appSettings.logger.record("updateAppLog", "点击更新 强制更新");
        startForceUpdate(activity, mV, url, targetPath, fileSize, callback);
    }

    /**
     * Forced update refused: the caller gets false, and the activity stack and session stores are
     * cleared.
     */
    private static void onUpdateCancelNewStyle(BooleanFinishListener callback, View v) {
        ClickTracker.onClick(v);
        appRuntime.useCdn = false;
        Logger2.log(logTag, "showUpdateDialogNewStyle_强制更新、点击取消");
        callback.onFinish(false);
        clearSessionCaches();
    }

    /**
     * Consumes the back key without reporting anything, so back cannot dismiss a forced dialog.
     */
    private static boolean onKeyBackPressedAlt(DialogInterface dialog, int keyCode, KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Optional update confirmed: tracks and logs the click, then hands over to startApkUpdate.
     */
    private static void onOptionalUpdateConfirmNew(BaseActivity activity, String mV, String url, String targetPath, long fileSize, BooleanFinishListener callback, View v) {
        ClickTracker.onClick(v);
        Logger2.log(logTag, "showUpdateDialogNewStyle_非强制更新、点击确认");
        appSettings.logger.record("updateAppLog", "点击更新 非强制更新");
        startApkUpdate(activity, mV, url, targetPath, fileSize, callback);
    }

    /**
     * Optional update postponed: the caller continues with true.
     */
    private static void onUpdateLaterNewStyle(BooleanFinishListener callback, View v) {
        ClickTracker.onClick(v);
        Logger2.log(logTag, "showUpdateDialogNewStyle_非强制更新、点击取消");
        callback.onFinish(true);
    }

    /**
     * Back on an optional dialog counts as postponing: it reports true and consumes the key, while
     * other keys pass through.
     */
    private static boolean onKeyDismiss(BooleanFinishListener callback, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            callback.onFinish(true);
            return true;
        }
        return false;
    }

    /**
     * Joins the subject model's text (or "default" when none is set), the given infix and the
     * institution code, so caches stay apart per subject and institution. Example: no subject,
     * infix "_new_" and code 123 give "default_new_123".
     */
    public static String buildCacheKey(String key) {
        String userType = null == kidsSetting.subjectModel ? "default" : kidsSetting.subjectModel.toString();
        String institCode = appSettings.serverSetting.institutionCode;
        return userType + key + institCode;
    }

    /**
     * Chooses the infix by access mode: "_new_v4_" for full access, "_new_" for the common main
     * UI, "_" otherwise. The start page keys then follow from the result, so "default_new_123"
     * gives "default_new_123_startPage" and "default_new_123_startPage_port".
     */
    public static void refreshCacheKeys() {

        if (AppBootstrap.isFullAccess()) {
            configCacheKey = buildCacheKey("_new_v4_");
        } else if (AppBootstrap.isCommonMainUIEnabled()) {
            configCacheKey = buildCacheKey("_new_");
        } else {
            configCacheKey = buildCacheKey("_");
        }
        startPageCacheKey = configCacheKey + "_startPage";
        startPagePortCacheKey = configCacheKey + "_startPage_port";
    }

    // appends the current config cache key to the list of cached keys
    public static void recordCachedKey() {
        StringBuilder sb = new StringBuilder();
        // The list is one comma-separated string under "cached_keys" in kidsSetting. The current
        // key is appended only when the text does not already contain it, and the first key is
        // stored on its own.
        String cachedKeys = kidsSetting.getStringValueByKey("cached_keys");
        if (!TextUtils.isEmpty(cachedKeys)) {
            LSLogUtils.d("Key cached : " + cachedKeys);
            if (!cachedKeys.contains(configCacheKey)) {
                sb.append(cachedKeys).append(",").append(configCacheKey);
                kidsSetting.saveByKey("cached_keys", sb.toString());
                LSLogUtils.d("Key new : " + configCacheKey);
            }
        } else {
            sb.append(configCacheKey);
            kidsSetting.saveByKey("cached_keys", sb.toString());
            LSLogUtils.d("Key new : " + configCacheKey);
        }
    }

    /**
     * Finishes every tracked activity and drops dataManager and userManager state; the
     * forced-update exit handlers call it.
     */
    public static void clearSessionCaches() {
        appSettings.activityManager.finishAll();
        dataManager.reset();
        userManager.clear();
    }

    /**
     * Handles the plain custom config reply. A good reply with at least one item and a modules
     * list is cached as JSON under configCacheKey, along with its start page URL, and becomes
     * appRuntime.userInfo. Otherwise the cached JSON is used, and the callback gets false when
     * neither source gives a config with modules. refreshCacheKeys must have built configCacheKey
     * beforehand.
     */
    public static void onCustomConfigLoaded(Activity activity, BooleanFinishListener callback, CustomConfigResponse response, Exception e) {

        MainDataHelper.clearCache();
        Gson gson = new Gson();

        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqzsxx))
                && response.items != null &&
                response.items.size() > 0 && response.modules != null) {
            kidsSetting.saveByKey(configCacheKey, gson.toJson(response));
            kidsSetting.saveByKey(startPageCacheKey, response.startPageUrl);
            recordCachedKey();

            appRuntime.userInfo = new UserConfig2(response);
        } else {
            String json = kidsSetting.getStringValueByKey(configCacheKey);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A corrupt cached JSON is only printed and leaves userInfo as it was.
                    // initAllConfigs sets userInfo to null beforehand, so that case ends with
                    // false below.
                    appRuntime.userInfo = new UserConfig2(gson.fromJson(
                            json, CustomConfigResponse.class));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // The callback may be null and is only called when present.
            if (appRuntime.userInfo == null) {
                if (callback != null) {
                    callback.onFinish(false);
                }
                return;
            }

            if (appRuntime.userInfo.modules == null) {
                if (callback != null) {
                    callback.onFinish(false);
                }
                return;
            }


        }

        if (callback != null) {
            callback.onFinish(true);
        }


    }

    /**
     * Handles template replies for the newer home pages. A reply whose template holds at least one
     * area is cached with both start page URLs. It is stored as noveltyConfig when useUI3 is 3, or
     * as customNoveltyConfig when it is 4. Otherwise the v4 cache is tried, then the "_new_" one,
     * each setting isTablet to match and stamping the institution title on the template. The
     * callback always gets true, even when nothing could be loaded.
     */
    private static void onNoveltyConfigLoaded(Activity activity, int useUI3, BooleanFinishListener callback, CustomNoveltyConfigResponse response, Exception e) {

        MainDataHelper.clearCache();

        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqzsxx)) && response.template != null && response.template.areas != null && response.template.areas.size() != 0) {
            kidsSetting.saveByKey(configCacheKey, JsonFileUtils.toJson(response));
            kidsSetting.saveByKey(startPageCacheKey, response.startImageUrl);
            kidsSetting.saveByKey(startPagePortCacheKey, response.verticalUrl);
            recordCachedKey();

            // Any other useUI3 value caches the reply but leaves both runtime configs untouched.
            if (useUI3 == 3) {
                appRuntime.noveltyConfig = response;
            } else if (useUI3 == 4) {
                appRuntime.customNoveltyConfig = response;
            }

        } else {
            LSLogUtils.dTagAli("customNoveltyConfig", JsonFileUtils.toJson(response));
            // The fallback builds its own keys instead of using configCacheKey, so it reads the v4
            // cache first whatever the access mode.
            String newKey = buildCacheKey("_new_v4_");
            try {
                String json = kidsSetting.getStringValueByKey(newKey);
                if (!TextUtils.isEmpty(json)) {
                    appRuntime.customNoveltyConfig = JsonFileUtils.fromJson(json,
                            CustomNoveltyConfigResponse.class);

                    if (appRuntime.customNoveltyConfig != null
                            && appRuntime.customNoveltyConfig.template != null) {
                        appRuntime.customNoveltyConfig.template.setInstName(userSession.institution.title);
                    }
                    // A config found in the v4 cache sets isTablet; one found only in the "_new_"
                    // cache clears it.
                    com.quanevan.tyty.common.app.AppBootstrap.isTablet = true;

                } else {
                    newKey = buildCacheKey("_new_");
                    json = kidsSetting.getStringValueByKey(newKey);
                    if (!TextUtils.isEmpty(json)) {
                        appRuntime.noveltyConfig = JsonFileUtils.fromJson(json,
                                CustomNoveltyConfigResponse.class);

                        if (appRuntime.noveltyConfig != null && appRuntime.noveltyConfig.template != null) {
                            appRuntime.noveltyConfig.template.setInstName(userSession.institution.title);
                        }
                        com.quanevan.tyty.common.app.AppBootstrap.isTablet = false;
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }

        if (callback != null) {
            callback.onFinish(true);
        }


    }

    /**
     * True for empty text and for text made only of whitespace, since the second test trims.
     */
    public static boolean isTextEmpty(EditText mEditText) {
        return TextUtils.isEmpty(mEditText.getText()) ||
                TextUtils.isEmpty(mEditText.getText().toString().trim());
    }

    /**
     * Text of the field as a String, or null when the field holds no Editable.
     */
    public static String getTextOrNull(EditText input) {
        return input.getText() == null ? null : input.getText().toString();
    }

    public static String getInputText(EditText input) {
        return getTextOrNull(input);
    }

    /** The query key for a filter label; the same as queryActiveTypeValue. */
    public static String toQueryActiveType(String label) {
        return queryActiveTypeValue(label);
    }

    /**
     * Reads an object that putJsonExtra stored, looked up under the class's full name.
     */
    public static <T> T readExtra(Intent intent, Class<T> type) {
        return getJsonExtraByClass(intent, type);
    }

    public static boolean isNumeric(String text) {
        return ValidationUtils.isNumeric(text);
    }

    /** "12,30,45" as {12, 30, 45}; null for an empty or unreadable text. */
    public static int[] parseIntArray(String text) {
        // Each part is trimmed before parsing, so "12, 30" works. A single bad part, such as the
        // empty one in "12,,30", makes the whole result null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /** {12, 30, 45} as "12,30,45". */
    public static String joinIntArray(int[] values) {
        // Null stays null and an empty array gives an empty string. parseIntArray reads the result
        // back, though it turns that empty string into null.
        if (values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** Closes every screen of the app. */
    public static void exitApp() {
        appSettings.activityManager.finishAll();
    }

    /**
     * Empty input reads as "0". Whitespace is kept as typed, so a field holding only spaces
     * returns the spaces.
     */
    public static String getTextOrZero(EditText input) {
        return input.getText() == null || TextUtils.isEmpty(input.getText())
                ? "0"
                : input.getText().toString();
    }

    /**
     * Full name for each lecture type. Unlike getLectureTypeLabel, public courses and live
     * lectures get separate names. Null gives an empty string, and every type not named gets the
     * offline name.
     */
    public static String getLectureTypeName(eLectureType lectureType) {
        if (null == lectureType) {
            return "";
        }
        switch (lectureType) {
            case one_to_one_live:
                return SkinUtils.getString(R.string.enum_type_electuretype_one_to_one);
            case one_to_many_live:
                return SkinUtils.getString(R.string.enum_type_electuretype_one_to_many);
            case public_course:
                return SkinUtils.getString(R.string.enum_type_electuretype_interact);
            case live:
                return SkinUtils.getString(R.string.enum_type_electuretype_online);
            case foreign_teacher_offline:
                return SkinUtils.getString(R.string.title_dual_teacher);
            default:
                return SkinUtils.getString(R.string.enum_type_electuretype_offline);
        }
    }

    /**
     * Reverse of getGroupRoleLabel, matching the label against each role's current text. The "all"
     * label gives null, and any label not recognised falls back to groupMember. The label must not
     * be null.
     */
    public static eGroupRole getRoleByLabel(String label) {
        if (label.equals(SkinUtils.getString(R.string.description_gly))) {
            return eGroupRole.groupAdmin;
        } else if (label.equals(SkinUtils.getString(R.string.description_role_jiaowu))) {
            return eGroupRole.groupEducator;
        } else if (label.equals(SkinUtils.getString(R.string.description_l_shi))) {
            return eGroupRole.groupTeacher;
        } else if (label.equals(SkinUtils.getString(R.string.description_fgly))) {
            return eGroupRole.groupHeadTeacher;
        } else if (label.equals(SkinUtils.getString(R.string.description_x_yuan))) {
            return eGroupRole.groupMember;
        } else if (label.equals(SkinUtils.getString(R.string.description_syyh))) {
            return eGroupRole.groupTrial;
        } else if (label.equals(SkinUtils.getString(R.string.description_x_shou))) {
            return eGroupRole.saler;
        } else if (label.equals(SkinUtils.getString(R.string.description_q_bu))) {
            return null;
        }
        return eGroupRole.groupMember;
    }

    /** {@link #getRoleByLabel} under the names the user lists call it by. */
    public static eGroupRole parseGroupRole(String label) {
        return getRoleByLabel(label);
    }

    public static eGroupRole roleFromName(String label) {
        return getRoleByLabel(label);
    }

    /** {@link #getGroupRoleLabel} under the names the user lists call it by. */
    public static String getGroupRoleName(eGroupRole groupRole) {
        return getGroupRoleLabel(groupRole);
    }

    public static String nameOfRole(eGroupRole groupRole) {
        return getGroupRoleLabel(groupRole);
    }

    /**
     * Display text for a role; groupMember, null and any role not listed all get the member text.
     */
    public static String getGroupRoleLabel(eGroupRole groupRole) {
        if (groupRole == eGroupRole.groupAdmin) {
            return SkinUtils.getString(R.string.description_gly);
        } else if (groupRole == eGroupRole.groupEducator) {
            return SkinUtils.getString(R.string.description_role_jiaowu);
        } else if (groupRole == eGroupRole.groupTeacher) {
            return SkinUtils.getString(R.string.description_l_shi);
        } else if (groupRole == eGroupRole.groupHeadTeacher) {
            return SkinUtils.getString(R.string.description_fgly);
        } else if (groupRole == eGroupRole.groupTrial) {
            return SkinUtils.getString(R.string.description_syyh);
        } else if (groupRole == eGroupRole.saler) {
            return SkinUtils.getString(R.string.description_x_shou);
        }
        return SkinUtils.getString(R.string.description_x_yuan);
    }

    /**
     * Age in whole years from a yyyy-MM-dd birthday. It is the year difference, less one when
     * today's day of the year comes before the birthday's. Example: a birthday on day 200 and
     * today on day 150, eleven calendar years later, gives 10. Null, empty or unparsable text, and
     * any result below 1, give 1.
     */
    public static int calculateAge(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return 1;
        }
        try {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
            Calendar birthDay = new GregorianCalendar();
            birthDay.setTime(dfs.parse(birthday));
            Calendar today = new GregorianCalendar();
            int age = today.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < birthDay.get(Calendar.DAY_OF_YEAR)) {
                age -= 1;
            }
            return age < 1 ? 1 : age;
        } catch (ParseException e) {
        }
        return 1;
    }

    /**
     * Check to run before recording: it needs storage permission and strictly more than 30 MiB
     * free under appRuntime.rootDir. Too little space, including a failed measurement of -1, shows
     * a dialog whose button reports false. A refused permission reports false at once.
     */
    public static void checkRecordStorage(BaseActivity activity, BooleanFinishListener callback) {
        PermissionHelper pm = PermissionHelper.instance;

        pm.requestStoragePermissions(activity, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) { // permission granted

                    long availableSize = AppUtils.getAvailableStorage(appRuntime.rootDir);
                    LSLogUtils.d("checkRecordStorageCapacity cacheRoot " + appRuntime.rootDir + "  可用空间 " + availableSize);
                    if (availableSize > 30 * 1024 * 1024) {
                        callback.onFinish(true);
                    } else {
                        MessageDialog dlg = new MessageDialog(activity);
                        dlg.setTitleText(SkinUtils.getString(R.string.title_kjbz));
                        dlg.setMessageText(SkinUtils.getString(R.string.message_dig_release_space_record_again));
                        dlg.addDefaultButton(SkinUtils.getString(R.string.button_wzdl_le), new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onFinish(false);
                            }
                        });
                        dlg.show();
                    }

                } else {
                    callback.onFinish(false); // no permission granted
                }
            }
        });
    }

    /**
     * Checks a finished recording and explains any problem in a dialog. A length of 0, which
     * File.length also gives for a missing file, points at the microphone permission. At least
     * 10,000 bytes with enough recorded time passes. Anything else counts as too short and is
     * logged with its numbers. Each failure kind is reported to EventLogger, and only a valid
     * result returns true and skips the dialog.
     */
    public static boolean checkRecordResult(BaseActivity activity, String recordFile, int[] recordTimes, int totalTime, int minTime) {
        EventLogger eventLogger = new EventLogger(activity, RecordCheckEvents.recordCheck);
        boolean valid = false;
        String message;
        try {
            long length = new File(recordFile).length();
            if (length == 0) {
                message = String.format(SkinUtils.getString(R.string.message_dig_no_start_microphone_try_get_record_permission),
                        appRuntime.appName);
                eventLogger.reportLabel(RecordCheckEvents.emptyRecord);
            } else if (length >= 10000 && isRecordTimeEnough(recordTimes, totalTime, minTime)) {
                message = "";
                valid = true;
            } else {
                try {
                    // The log line reads the last entry of recordTimes, which throws for a null or
                    // empty array. The throw is caught here so the message below is still set.
                    LSLogUtils.dAli("录音检测 ：文件地址recordFile-" + recordFile
                            + ", 文件长度len-" + length + ", totalTime-" + totalTime + ", minTime-" + minTime
                            + ", recordTimes-" + new Gson().toJson(recordTimes) + ", 录音时长"
                            + recordTimes[recordTimes.length - 1]);
                } catch (Exception ignored) {
                }
                message = SkinUtils.getString(R.string.message_dig_record_time_short_unfinish);
                eventLogger.reportLabel(RecordCheckEvents.shortRecord);
            }
        } catch (Exception e) {
            message = SkinUtils.getString(R.string.message_dig_invalid_record_file_confirm_microphone_storage_space);
            eventLogger.reportLabel(RecordCheckEvents.invalidRecord);
            e.printStackTrace();
        }
        if (!valid) {
            MessageDialog dlg = new MessageDialog(activity);
            dlg.setMessageText(message);
            dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), null);
            dlg.show();
        }
        return valid;
    }

    /**
     * Uses the last entry of recordTimes as the recorded length, or 0 when there is none. With
     * minLength 0 the recording must reach maxLength. Otherwise it fails only when it is below
     * maxLength and also below half of minLength. With minLength 10000 and maxLength 8000, 4000
     * fails, while 6000 passes because it is not under 5000.
     */
    public static boolean isRecordTimeEnough(int[] recordTimes, int minLength, int maxLength) {
        int len = 0;
        if (recordTimes != null && recordTimes.length > 0)
            len = recordTimes[recordTimes.length - 1];

        if (minLength == 0) {
            return !(len < maxLength);
        } else {
            if (len < maxLength && len < minLength / 2) {//本地的录音时间<题目规定的时间，并且小于题目规定时间的一半，则显示录音不足的错误框
                return false;
            }
            return true;
        }
    }

    /**
     * Reads comma-separated seconds, with or without surrounding square brackets or braces, into
     * milliseconds. Each value is raised to at least the one before, so the array never decreases:
     * "[1.2,0.9,2.5]" gives {1200, 1200, 2500}. Empty text and any unparsable part give null.
     */
    public static int[] parseRecordTimes(String strRecordTimes) {
        try {
            if (TextUtils.isEmpty(strRecordTimes)) {
                return null;
            }
            //兼容
            if (strRecordTimes.contains("[")) {
                strRecordTimes = strRecordTimes.replace("[", "");
            }
            if (strRecordTimes.contains("]")) {
                strRecordTimes = strRecordTimes.replace("]", "");
            }

            //原数据
            if (strRecordTimes.contains("{")) {
                strRecordTimes = strRecordTimes.replace("{", "");
            }
            if (strRecordTimes.contains("}")) {
                strRecordTimes = strRecordTimes.replace("}", "");
            }

            String[] strarray = strRecordTimes.split(",");
            int recordTimes[] = new int[strarray.length];
            int prev = 0;
            for (int i = 0; i < strarray.length; ++i) {
                recordTimes[i] = (int) (Float.parseFloat(strarray[i]) * 1000);

                if (recordTimes[i] < prev) {
                    recordTimes[i] = prev;
                } else {
                    prev = recordTimes[i];
                }
            }

            return recordTimes;
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Inverse of parseRecordTimes: turns milliseconds back into seconds with three decimals and a
     * dot as the decimal point whatever the locale, so {1200, 2500} gives "1.200,2.500". Null
     * gives null and an empty array gives an empty string.
     */
    public static String formatRecordTimes(int[] recordTimes) {
        if (recordTimes != null) {
            StringBuilder sb = new StringBuilder();
            if (recordTimes.length >= 1) {
                sb.append((String.format(Locale.US, "%.3f", recordTimes[0] * 0.001)));
            }
            for (int i = 1; i < recordTimes.length; ++i) {
                sb.append(',');
                sb.append(String.format(Locale.US, "%.3f", recordTimes[i] * 0.001));
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Runs loadStartup and lets it go straight on to checkUpdate.
     */
    public static void startStartupV2(BaseActivity activity, boolean forceUpdate, BooleanFinishListener callback) {
        loadStartup(activity, forceUpdate, false, callback);
    }

    /**
     * Starts the forced download-and-install with three retries, so the install can be attempted
     * up to four times.
     */
    private static void startForceUpdate(BaseActivity activity, String mV, String url, String targetPath, long fileSize, BooleanFinishListener callback) {
        downloadAndInstall(activity, mV, url, targetPath, fileSize, 3, callback);
    }

    /**
     * With a known fileSize, the apk is downloaded afresh to targetPath; with -1, the file already
     * at targetPath is installed. Only a failed install is retried, through installCallback with
     * one fewer retry left. A refused permission, too little space, a failed download or an
     * unreadable apk report false to callback directly.
     */
    static void downloadAndInstall(BaseActivity activity, String mV, String url, String targetPath, long fileSize, int retryTimes, BooleanFinishListener callback) {
        // retries the download and install while attempts remain
        BooleanFinishListener installCallback = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success && retryTimes > 0) {
                    downloadAndInstall(activity, mV, url, targetPath, fileSize, retryTimes - 1, callback);
                } else {
                    // callback sees the final outcome once: on success, or when no retries remain.
                    callback.onFinish(success);
                }
            }
        };

        if (fileSize != -1) {
            PermissionHelper.instance.requestStoragePermissions(activity, true, granted -> {
                if (!granted) {
                    callback.onFinish(false);
                    return;
                }

                long availableSize = AppUtils.getAvailableStorage(appRuntime.autoUpdateDir);
                // The free space must be at least one and a half times the download size, so a 40
                // MB apk needs 60 MB. An unknown free size of -1 skips the check.
                if (availableSize != -1 && availableSize < fileSize * 1.5) {
                    MessageDialog dlg = new MessageDialog(activity);
                    dlg.setMessageText(SkinUtils.getString(R.string.message_dig_storage_space_lack_releasse_install_again));
                    dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> callback.onFinish(false));
                    dlg.show();
                    return;
                }

                appSettings.logger.record("updateAppLog", "开始下载 强制更新" + url);
                new DownloadManager(activity, "update").enqueueWithoutCache(url, targetPath, eDownloadQuene.priority,
                        DownloadHelper.wrap(activity, (success, result) -> {
                            if (success) {
                                appSettings.logger.record("updateAppLog", "下载完成 强制更新" + url);
                                // Only an unreadable apk (-1) is rejected and deleted here; a
                                // readable one is installed even when its version check gives 0.
                                if (checkApkVersion(activity, result.path, new Version(mV)) == -1) {
                                    FileUtils.deleteFile(result.path);
                                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_apk_download_fail_confirm_network_restart_update),
                                            Toast.LENGTH_SHORT).show();
                                    callback.onFinish(false);
                                } else {
                                    appSettings.logger.record("updateAppLog", "拉起安装 强制更新" + result.path);
                                    installApk(activity, result.path, installCallback);
                                }
                            } else {
                                appSettings.logger.record("updateAppLog", "下载失败 强制更新" + url);
                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_install_fail_confirm_network_restart_update),
                                        Toast.LENGTH_SHORT).show();
                                callback.onFinish(false);
                            }
                        }));
            });
        } else {
            appSettings.logger.record("updateAppLog", "拉起安装 强制更新" + targetPath);
            installApk(activity, targetPath, installCallback);
        }
    }

    /**
     * Fetches the server's startup data and spreads it over AppGlobals, appRuntime, appSettings
     * and the local database, then hands over to the update check. On success the raw JSON is
     * cached under "h5_startup"; a network exception or a plain failure removes it.
     * cloudSync.complete runs on every path. An offline-mode reply still reports true, so the app
     * continues without the server. With mainAndLoginShowDialog true the update check is left for
     * later, with useHttp armed.
     */
    public static void loadStartup(BaseActivity activity, boolean forceUpdate, boolean mainAndLoginShowDialog, BooleanFinishListener callback) {

        userService.startup(new ResponseCallback<StartupResponse>() {
            @Override
            public void onResult(StartupResponse response, Exception e) {
                if (e != null) {
                    cloudSync.complete();
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_current_network_not_steady), Toast.LENGTH_LONG).show();
                    kidsSetting.removeByKey("h5_startup");
                    callback.onFinish(false);

                } else {
                    if (response.isSucess()) {

                        kidsSetting.saveByKey("h5_startup", response.json);

                        StartupReader startupReader = new StartupReader(response);
                        AppGlobals.initUrlsFromStartup(startupReader, false);
                        appRuntime.localDbHelper.applyStartup(startupReader);
                        appRuntime.localDbHelper.applyUrls(response.cdnUrls, response.dlUrls, response.logConfig);

                        appRuntime.pendingSync = response.enableGotoSchool == 1;
                        appRuntime.maxRetryCount2 = response.liveTaskMaxUserId;
                        appRuntime.defaultRetryCount2 = response.assessType;
                        appRuntime.emptyText = response.courseTypes;
                        appRuntime.adminLevel = response.isLiving;

                        AppBootstrap.currentDepartment = null;

                        // A subject set aside in pendingSubjectType wins over the server's and is
                        // used once. Only the server's subject goes through applySubjectType.
                        if (null != pendingSubjectType) {
                            AppBootstrap.setSubjectModel(pendingSubjectType);
                            pendingSubjectType = null;
                        } else {
                            applySubjectType(activity, response.subject);
                            AppBootstrap.setSubjectModel(response.subject);
                        }

                        appSettings.serverSetting.useNewHomepage = response.useNewHomepage;

                        if (!TextUtils.isEmpty(response.serverId)) {
                            // When no server id was stored yet, database.requireServerIdForAll is
                            // called with the new one before it is saved.
                            if (TextUtils.isEmpty(appSettings.serverSetting.serverIdUser)) {
                                database.requireServerIdForAll(response.serverId);
                            }
                            appSettings.serverSetting.serverIdUser = response.serverId;
                        }

                        // A missing time zone defaults to GMT+08, and the choice becomes the
                        // process-wide default, so later date formatting uses the server's zone.
                        appSettings.serverSetting.timeZone = TextUtils.isEmpty(response.timeZone) ? "GMT+08" : response.timeZone;
                        TimeZone.setDefault(TimeZone.getTimeZone(appSettings.serverSetting.timeZone));

                        appSettings.serverSetting.save();
                        cloudSync.complete();

                        Version serverVersion = new Version(startupReader.response.appVersion);
                        Version versionOption = new Version(response.appVersionOption);
                        Version versionFinal = new Version(response.androidInsideRealVersion);

                        // These are the fields checkUpdate reads: maxVersion comes from
                        // androidInsideRealVersion, minVersion from appVersionOption, and
                        // versionHolder from appVersion.
                        appRuntime.maxVersion = versionFinal;
                        appRuntime.minVersion = versionOption;
                        appRuntime.versionHolder = serverVersion;

                        Version localVersion = appRuntime.currentVersion;

                        String templateUrl = appRuntime.backupDir;

                        // When backupDir is set, it is a format string for the download URL,
                        // filled with the higher of appVersion and appVersionOption, so 5.3
                        // against 5.2 uses 5.3. Without it the server's downloadUrl is used. The
                        // result goes into appRuntime.sdkToken, which the update paths use as the
                        // URL.
                        if (templateUrl != null) {
                            String targetVersion = serverVersion.compareVersion(versionOption) > 0 ? startupReader.response.appVersion : response.appVersionOption;

                            appRuntime.sdkToken = String.format(templateUrl, targetVersion);
                        } else {
                            appRuntime.sdkToken = response.downloadUrl;
                        }

                        if (versionOption.compareVersion(versionFinal) > 0) {
                            appSettings.logger.record("update_logic_check", "versionOption大于androidInsideRealVersion，需要进行检查版本号");
                        }
                        if (serverVersion.compareVersion(versionFinal) > 0) {
                            appSettings.logger.record("update_logic_check", "serverVersion大于androidInsideRealVersion，需要进行检查版本号");
                        }

                        // The release notes come from appVersionOptionDesc only when
                        // appVersionOption is strictly higher, and from appVersionDesc otherwise.
                        // They are stored in appRuntime.deviceToken.
                        if (versionOption.compareVersion(serverVersion) > 0)
                            appRuntime.deviceToken = response.appVersionOptionDesc;
                        else
                            appRuntime.deviceToken = response.appVersionDesc;

                        Log.i("startup", String.format("appversion: %s server version: %s apptype : {%s}", appRuntime.currentVersion.versionName, startupReader.response.appVersion, com.quanevan.tyty.common.app.AppBootstrap.getProductType()));
                        Logger2.log("startUp", String.format("appVersion: %s, appVersionOption: %s, androidInsideRealVersion: %s, mainAndLoginShowDialog: %s", startupReader.response.appVersion, response.appVersionOption, response.androidInsideRealVersion, mainAndLoginShowDialog));
                        // Arms the one-shot flag that checkUpdate consumes.
                        appRuntime.useHttp = true;

                        if (!mainAndLoginShowDialog) {

                            // checkUpdate reports to callback itself on each of its paths.
                            checkUpdate(activity, forceUpdate, callback);
                        } else {
                            callback.onFinish(true);
                        }

                    } else {
                        if (response.isOfflineMode()) {
                            cloudSync.complete();
                            String message = SkinUtils.getString(R.string.message_tst_current_network_not_available_and_goes_offline);
                            ToastUtils.makeToast(activity, message, Toast.LENGTH_LONG).show();
                            callback.onFinish(true);
                        } else {
                            kidsSetting.removeByKey("h5_startup");
                            cloudSync.complete();
                            String message = SkinUtils.getString(R.string.message_tst_connect_server_fail_check_network_restart);
                            ToastUtils.makeToast(activity, message, Toast.LENGTH_LONG).show();
                            callback.onFinish(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the auth reply, then runs startup with forceUpdate true but without the immediate
     * update check. AppBootstrap.onLoginSuccess runs only when startup succeeded, and the caller
     * gets the startup result either way.
     */
    public static void onAuthLogin(BaseActivity activity, AuthResponse auth, BooleanFinishListener callback) {
        AppBootstrap.saveAuthResponse(auth);

        loadStartup(activity, true, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean startUpSucessed) {
                if (startUpSucessed)
                    AppBootstrap.onLoginSuccess(auth);
                callback.onFinish(startUpSucessed);
            }
        });
    }

    /**
     * Optional update path. It first needs one and a half times the download size free in
     * autoUpdateDir; with less it shows a dialog and reports false. Otherwise the caller gets true
     * at once and the update continues on its own. An apk already at targetPath that is newer than
     * the installed app is installed directly. If there is none, UpdateAppService is started with
     * the URL, target path and version.
     */
    private static void startApkUpdate(BaseActivity activity, String mV, String url, String targetPath, long fileSize, BooleanFinishListener callback) {
        long availableSize = AppUtils.getAvailableStorage(appRuntime.autoUpdateDir);

        // With fileSize -1 the threshold is -1.5, which no measured size is below, so the check
        // passes.
        if (availableSize != -1 && availableSize < fileSize * 1.5) {
            MessageDialog dlg = new MessageDialog(activity);
            dlg.setMessageText(SkinUtils.getString(R.string.message_dig_storage_space_lack_releasse_install_again));
            dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> callback.onFinish(false));
            dlg.show();
            return;
        } else {
            callback.onFinish(true);
        }
        if (TextUtils.isEmpty(url)) {
            Logger2.log(logTag, "点击更新：APK下载地址为空" + ",fileUrl=" + url + ",target=" + targetPath);
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.description_apk_xzdzwk), Toast.LENGTH_SHORT).show();
        } else {
            File fileSdCard = new File(targetPath);

            if (fileSdCard.exists() && isApkNewerThanInstalled(activity, targetPath)) {// 如果文件已存在，直接唤起安装
                Logger2.log(logTag, "点击更新：文件已存在、且安装包完整、直接拉起安装" + ",fileUrl=" + url + ",target=" + targetPath);

                appSettings.logger.record("updateAppLog", "拉起安装 文件已存在、且安装包完整" + targetPath);


                AppUtils.installApk(activity, targetPath, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
            } else {
                Logger2.log(logTag, "点击更新：启动下载服务" + ",fileUrl=" + url + ",target=" + targetPath);
                Intent intent = new Intent(activity.getApplicationContext(), UpdateAppService.class);
                intent.putExtra(UpdateAppService.fileUrlKey, url);
                intent.putExtra(UpdateAppService.targetKey, targetPath);
                intent.putExtra(UpdateAppService.versionKey, mV);

                // From Android O on, the service is started with startForegroundService, which
                // requires the service to call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.getApplicationContext().startForegroundService(intent);
                } else {
                    activity.getApplicationContext().startService(intent);
                }
            }
        }
    }

    /**
     * Points every service URL at the new base, then saves serverConfig's server id and the
     * institution code before the relaunch. After that, all saved accounts are cleared and the
     * user is logged out with a relaunch.
     */
    public static void switchServer(Context context, String serverUrl) {
        AppGlobals.initUrlsWithBaseUrl(serverUrl);
        appSettings.serverSetting.serverIdUser = serverConfig.serverId;
        appSettings.serverSetting.institutionCode = AppBootstrap.getInstitutionCode();
        appSettings.serverSetting.save();

        accountManager.clearAll();

        AppUtils.logoutAndRelaunch(context);
    }

    /**
     * Moves startup requests to another server's domain and runs startup there while a loading
     * indicator shows. Choosing the server already in use reports true at once. On success the
     * URLs are rebuilt from the reply, and its server id, if present, replaces the chosen one. A
     * failure reports false, with a toast only when the request threw.
     */
    public static void switchStartupServer(BaseActivity activity, SServer serverItem, BooleanFinishListener callback) {

        if (serverItem != null && appSettings.serverSetting.isSameServer(serverItem.id)) {
            callback.onFinish(true);
            return;
        }
        appSettings.serverSetting.serverIdUser = serverItem.id;
        AppGlobals.serviceUrls.updateUserStartupServer(serverItem.domain);

        activity.showLoadingOnUi();
        userService.startup(new ResponseCallback<StartupResponse>() {
            @Override
            public void onResult(StartupResponse response, Exception e) {
                activity.dismissLoading();
                if (response != null && response.isSucess()) {
                    StartupReader startupReader = new StartupReader(response);
                    AppGlobals.initUrlsFromStartup(startupReader, true);

                    if (!TextUtils.isEmpty(response.serverId)) {
                        appSettings.serverSetting.serverIdUser = response.serverId;
                    }
                    callback.onFinish(true);
                } else {
                    if (e != null) {
                        String message = SkinUtils.getString(R.string.message_tst_current_network_not_steady);
                        ToastUtils.makeToast(activity, message, Toast.LENGTH_LONG).show();
                    }
                    callback.onFinish(false);
                }
            }
        });
    }

    /** {@link #initAllConfigs} under the name the phone main screen calls it by. */
    public static void loadInitialData(BaseActivity activity, BooleanFinishListener callback) {
        initAllConfigs(activity, callback);
    }

    /**
     * Clears the three config fields and loads the home page configuration, passing the
     * TaskWaiter's result to callback. The hide-mode check decides the source. Accounts that can
     * show the main UI load a template page, V3 for salers and V4 for everyone else. The rest load
     * all custom pages through onCustomConfigLoaded.
     */
    public static void initAllConfigs(BaseActivity activity, BooleanFinishListener callback) {
        appRuntime.userInfo = null;
        appRuntime.noveltyConfig = null;
        appRuntime.customNoveltyConfig = null;
        TaskWaiter waiter = new TaskWaiter("WaitAll_UpdateCustomConfig");

        // This handle is taken before the asynchronous check and finished only after the page
        // load's handle has been taken inside the callback. The page load is therefore registered
        // while the waiter still has an open handle.
        BooleanFinishListener hideModeHandle = waiter.newWaitHandle("wait_checkStudentHideModeType");

        PermissionManager.getInstance().checkStudentHideModeType(new PairCallback<Boolean, PermissionManager.PermissionResult>() {
            @Override
            public void onResult(Boolean isSucessed, PermissionManager.PermissionResult result) {
                if (!isSucessed)
                    LSLogUtils.d("checkStudentHideModeType 初始化未完成");

                if (AppBootstrap.canShowMainUI()) {
                    if (userSession.isSaler()) {
                        loadMainPageV3(activity, waiter.newWaitHandle("wait_getMainPageConfig_V3"));
                    } else {
                        loadMainPageV4(activity, waiter.newWaitHandle("wait_getMainPageConfig_V4"));
                    }
                } else {
                    BooleanFinishListener configHandle = waiter.newWaitHandle("wait_getCustomConfig");
                    videoService.getAllPages(new ResponseCallback<CustomConfigResponse>() {
                        @Override
                        public void onResult(CustomConfigResponse response, Exception e) {
                            // Cache keys are rebuilt just before onCustomConfigLoaded needs
                            // configCacheKey.
                            refreshCacheKeys();
                            onCustomConfigLoaded(activity, configHandle, response, e);
                        }
                    });
                }

                hideModeHandle.onFinish(true);
            }
        });

        waiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onFinish(success);
            }
        });
    }

    /**
     * Shows loading and requests the template for the user's role. onNoveltyConfigForMain handles
     * the reply, hides the loading and reports to callback.
     */
    public static void loadMainPageV3(BaseActivity activity, BooleanFinishListener callback) {
        activity.showLoadingOnUi();

        videoService.getUsingTemplateInfo(userSession.profile.role.toString(),
                (CustomNoveltyConfigResponse response, Exception e) -> {
                    onNoveltyConfigForMain(activity, callback, response, e);
                });
    }

    /**
     * Tries the V4 template first. A missing or failed reply sets isTablet false and falls back to
     * loadMainPageV3. A reply asking for UI 4 sets isTablet true, is stored as
     * customNoveltyConfig, and the V3 template is also fetched into noveltyConfig. Any other reply
     * is stored as noveltyConfig.
     */
    public static void loadMainPageV4(BaseActivity activity, BooleanFinishListener callback) {
        activity.showLoadingOnUi();
        videoService.getUsingTemplateInfoV2(userSession.profile.role.toString(), (CustomNoveltyConfigResponse v4Data, Exception e) -> {
            if (null == v4Data || !v4Data.isSucess()) {
                LSLogUtils.dAli("getMainPageConfig_V4  resp == null");
                AppBootstrap.isTablet = false;
                loadMainPageV3(activity, callback);
                return;
            }

            AppBootstrap.isTablet = v4Data.useUI4();
            if (v4Data.useUI4())
            {
                refreshCacheKeys();
                onNoveltyConfigLoaded(activity, 4, new BooleanFinishListener() {

                            @Override
                            public void onFinish(boolean success) {
                                activity.dismissLoading();
                                if (callback != null)
                                    callback.onFinish(success);
                            }
                        }, v4Data, e
                );

                // This second request does not hold up callback, which onNoveltyConfigLoaded has
                // already called. Its result replaces noveltyConfig whenever it arrives, even when
                // it is null.
                videoService.getUsingTemplateInfo(AppBootstrap.userSession.profile.role.toString(), (v3Data, _e) -> {
                    appRuntime.noveltyConfig = v3Data;
                    MainDataHelper.ensureDataLoaded(null);
                });
            }
            else {
                refreshCacheKeys();
                onNoveltyConfigLoaded(activity, 3, new BooleanFinishListener() {

                            @Override
                            public void onFinish(boolean success) {
                                activity.dismissLoading();
                                MainDataHelper.ensureDataLoaded(null);
                                if (callback != null)
                                    callback.onFinish(success);
                            }
                        }, v4Data, e
                );
            }
        });
    }

    /**
     * Rebuilds the cache keys and stores the reply as the UI 3 config, then hides loading and
     * calls MainDataHelper.ensureDataLoaded before reporting.
     */
    private static void onNoveltyConfigForMain(BaseActivity activity, BooleanFinishListener callback, CustomNoveltyConfigResponse response, Exception e) {
        refreshCacheKeys();
        onNoveltyConfigLoaded(activity, 3, new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                activity.dismissLoading();
                MainDataHelper.ensureDataLoaded(null);

                if (callback != null)
                    callback.onFinish(success);

            }
        }, response, e);

    }

    /**
     * Last six characters, or the whole text when it has six or fewer: "ABCDEFGH" gives "CDEFGH"
     * and null gives null.
     */
    public static String lastSixChars(String text) {
        int start = text == null ? 0 : text.length();
        if (start <= 6) {
            return text;
        }
        return text.substring(start - 6, start);
    }

    /** {@link #getOrderStatusByLabel} under the name the order lists call it by. */
    public static eOrderStatus parseOrderStatus(String label) {
        return getOrderStatusByLabel(label);
    }

    /** {@link #getIntentionUserByType} under the name the user filter calls it by. */
    public static eIntentionUserType parseIntentionUserType(String label) {
        return getIntentionUserByType(label);
    }

    /**
     * Order status for a filter label, matched against the current label texts; unrecognised
     * labels map to all.
     */
    public static eOrderStatus getOrderStatusByLabel(String label) {
        if (label.equals(SkinUtils.getString(R.string.description_q_bu))) {
            return eOrderStatus.all;
        } else if (label.equals(SkinUtils.getString(R.string.description_wwc))) {
            return eOrderStatus.created;
        } else if (label.equals(SkinUtils.getString(R.string.description_ywc))) {
            return eOrderStatus.done;
        } else if (label.equals(SkinUtils.getString(R.string.description_yqx))) {
            return eOrderStatus.cancel;
        }

        return eOrderStatus.all;
    }

    /**
     * Intention user type for a filter label; unrecognised labels map to all.
     */
    public static eIntentionUserType getIntentionUserByType(String type) {
        if (type.equals(SkinUtils.getString(R.string.button_q_bu))) {
            return eIntentionUserType.all;
        } else if (type.equals(SkinUtils.getString(R.string.flag_formal_user))) {
            return eIntentionUserType.formal;
        } else if (type.equals(SkinUtils.getString(R.string.button_s_tin))) {
            return eIntentionUserType.audition;
        }

        return eIntentionUserType.all;
    }

    /**
     * Label for a query key, matched on eQueryActiveType's text. queryActiveTypeValue reverses it,
     * and unknown input maps to the "all" entry in both directions.
     */
    public static String queryActiveTypeLabel(String eActiveType) {
        if (eActiveType.equals(eQueryActiveType.all.toString())) {
            return SkinUtils.getString(R.string.button_q_bu);
        } else if (eActiveType.equals(eQueryActiveType.inUse.toString())) {
            return SkinUtils.getString(R.string.button_syz_shi);
        } else if (eActiveType.equals(eQueryActiveType.inWeek.toString())) {
            return SkinUtils.getString(R.string.button_yzndq);
        } else if (eActiveType.equals(eQueryActiveType.notActive.toString())) {
            return SkinUtils.getString(R.string.button_wjh);
        } else if (eActiveType.equals(eQueryActiveType.overdue.toString())) {
            return SkinUtils.getString(R.string.button_ygq);
        }

        return SkinUtils.getString(R.string.button_q_bu);
    }

    public static String queryActiveTypeValue(String label) {
        if (label.equals(SkinUtils.getString(R.string.button_q_bu))) {
            return eQueryActiveType.all.toString();
        } else if (label.equals(SkinUtils.getString(R.string.button_syz_shi))) {
            return eQueryActiveType.inUse.toString();
        } else if (label.equals(SkinUtils.getString(R.string.button_yzndq))) {
            return eQueryActiveType.inWeek.toString();
        } else if (label.equals(SkinUtils.getString(R.string.button_wjh))) {
            return eQueryActiveType.notActive.toString();
        } else if (label.equals(SkinUtils.getString(R.string.button_ygq))) {
            return eQueryActiveType.overdue.toString();
        }

        return eQueryActiveType.all.toString();
    }

    /**
     * True when opusType.applyToOpus accepts any opus in the list. False for a null list, a null
     * opusType or one without contentId, and for an empty list.
     */
    public static boolean containsMatchingOpus(List<SOpus> opusList, ReviewIds opusType) {
        if (opusType == null || opusType.contentId == null)
            return false;

        if (opusList == null)
            return false;

        for (int i = 0; i < opusList.size(); i++) {
            SOpus opus = opusList.get(i);
            if (opusType.applyToOpus(opus))
                return true;
        }

        return false;
    }

    @NonNull
    public static <T> T requireNotNull(@Nullable T object) {
        if (object == null && appRuntime.debuggable) {
            throw new NullPointerException();
        }
        return object;// forcibly not null
    }

    /**
     * Label for a book type; null and unlisted types give an empty string.
     */
    public static String getBookTypeLabel(eBookType bookType) {
        if (null == bookType) {
            return "";
        }

        String label = "";

        if (eBookType.book == bookType) {
            label = SkinUtils.getString(R.string.title_k_ben);
        } else if (eBookType.audio == bookType) {
            label = SkinUtils.getString(R.string.title_y_pin);
        } else if (eBookType.slide == bookType) {
            label = SkinUtils.getString(R.string.title_ppt);
        } else if (eBookType.video == bookType) {
            label = SkinUtils.getString(R.string.title_s_pin);
        } else if (eBookType.all == bookType) {
            label = SkinUtils.getString(R.string.message_dig_book_content);
        }

        return label;
    }

    /**
     * For an empty password, or one ValidationUtils rejects, shows a toast naming the problem and
     * returns false.
     */
    public static boolean checkPasswordValid(Context context, String password) {
        if (password == null || password.isEmpty()) {
            ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_password_can_not_null), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!ValidationUtils.isValidPassword(password)) {
            ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_password_input_limit), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Account names must be at least six characters of ASCII letters, digits or underscores.
     * Failures show a toast and return false.
     */
    public static boolean checkLoginName(Context context, String strAccount) {
        if (TextUtils.isEmpty(strAccount)) {
            ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_phone_can_not_null), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            String reg = "[A-Za-z0-9_]{6,}";
            if (!strAccount.matches(reg)) {
                ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_can_only_contain_letters_numbers_and_underscores), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Offers to install a downloaded apk now. The install result goes to an empty listener, and
     * the cancel button has no listener.
     */
    public static void showInstallDialog(BaseActivity activity, final String path) {

        MessageDialog dlg = new MessageDialog(activity);

        dlg.setTitleText(SkinUtils.getString(R.string.title_bbgx));

        dlg.setMessageText(SkinUtils.getString(R.string.description_xbbazbxzwc_ljgx));

        dlg.addDefaultButton(SkinUtils.getString(R.string.button_ljgx), v -> {

            appSettings.logger.record("updateAppLog", "拉起安装 下载完成提示安装弹窗" + path);
            AppUtils.installApk(activity, path, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                }
            });


        });
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.show();
    }

    /**
     * Shows showInstallDialog for kidsSetting.appDownloadPath at most once. The file must exist
     * and be newer than the installed app, and firstShowInstallDialog must still be set; the flag
     * is cleared and saved right after showing.
     */
    public static void showPendingInstallDialog(BaseActivity activity) {
        final String path = kidsSetting.appDownloadPath;

        if (!TextUtils.isEmpty(path)) {
            boolean fileExist = new File(path).exists();
            if (fileExist && isApkNewerThanInstalled(activity, path) && kidsSetting.firstShowInstallDialog) {

                showInstallDialog(activity, path);

                kidsSetting.firstShowInstallDialog = false;
                kidsSetting.save();
            }
        }
    }

    /**
     * Hands the apk to the system installer and reports true only for RESULT_OK. The Base64 MD5 is
     * logged first, and an IO failure there is only logged. From Android N on, the file goes out
     * through this app's FileProvider with a read grant, because plain file URIs can no longer be
     * shared there. Earlier versions use a file URI.
     */
    public static void installApk(BaseActivity activity, final String path, final BooleanFinishListener callback) {

        try {
            String calBased64Md5 = BinaryUtil.calculateBase64Md5(path);
            LSLogUtils.dAli("当前安装包 计算的md5_64：" + calBased64Md5 + " fileUrl " + path);
        } catch (IOException ignored) {
            LSLogUtils.dAli("calculateBase64Md5 IOException：" + ignored.getMessage());
        }


        Intent install = new Intent("android.intent.action.INSTALL_PACKAGE");
        File file = new File(path);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        install.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivityWithCallback(install, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {

                // A user cancel gets its own toast and keeps the file.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_installer_is_cancel_by_user), Toast.LENGTH_LONG).show();
                } else if (resultCode != Activity.RESULT_OK) {
                    // Other results carry the installer's error code in EXTRA_INSTALL_RESULT, and
                    // the cases below choose the message and whether the apk is deleted.
                    // Invalid-apk, low-storage and version-conflict failures delete the file so a
                    // later attempt cannot reuse it; other failures keep it.
                    Bundle theData = data.getExtras();
                    int errorCode = theData.getInt(Intent.EXTRA_INSTALL_RESULT);
                    String tip;
                    final int INSTALL_FAILED_INVALID_APK = -2;
                    final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;
                    final int INSTALL_FAILED_NEED_RUNTIME_PERMISSIONS = -12;
                    final int INSTALL_FAILED_USER_RESTRICTED = -111;
                    final int INSTALL_FAILED_VERSION_CONFLICT = -7;
                    boolean deleteApk = false;
                    switch (errorCode) {
                        case INSTALL_FAILED_INVALID_APK:
                            tip = SkinUtils.getString(R.string.message_tst_installer_fail_invalid_apk);
                            deleteApk = true;
                            break;

                        case INSTALL_FAILED_INSUFFICIENT_STORAGE:
                            tip = SkinUtils.getString(R.string.message_tst_storage_lack_release_install_again);
                            deleteApk = true;
                            break;

                        case INSTALL_FAILED_NEED_RUNTIME_PERMISSIONS:
                            tip = SkinUtils.getString(R.string.message_tst_install_fail_system_version_low);
                            deleteApk = false;
                            break;

                        case INSTALL_FAILED_USER_RESTRICTED:
                            tip = SkinUtils.getString(R.string.message_tst_install_fail_user_cancel);
                            deleteApk = false;
                            break;

                        case INSTALL_FAILED_VERSION_CONFLICT:
                            tip = SkinUtils.getString(R.string.message_tst_install_fail_version_conflict_delete_install_again);
                            deleteApk = true;
                            break;

                        default:
                            tip = SkinUtils.getString(R.string.message_tst_installer_fail);
                            break;
                    }

                    LSLogUtils.dAli("installApk fail resultCode ："+ resultCode);
                    ToastUtils.makeToast(activity, tip, Toast.LENGTH_LONG).show();

                    if (deleteApk) {
                        FileUtils.deleteFile(path);
                    }
                }

                callback.onFinish(resultCode == Activity.RESULT_OK);
            }
        });

    }

    /**
     * MD5 of the whole file as 32 lowercase hex digits, read through a read-only memory map. The
     * %032x format keeps leading zeros that the BigInteger would drop. Any failure gives null, and
     * the stream is closed in every case.
     */
    public static String md5File(File file) {
        String result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileChannel channel = fis.getChannel();
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(byteBuffer);
            result = String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * MD5 of the string's UTF-8 bytes as lowercase hex, two digits per byte, so a byte 0x0A is
     * written as "0a", not "a". Returns null when MD5 or UTF-8 is unavailable.
     */
    public static String md5Hex(String s) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        byte[] digest = m.digest();

        StringBuffer strDigest = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {

            //转16进制的时候，如果前面有0的话回省略掉，需要判断，如果是1位就加0；

            if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                strDigest.append("0").append(Integer.toHexString(0xFF & digest[i]));
            } else {
                strDigest.append(Integer.toHexString(0xFF & digest[i]));
            }
        }
        return strDigest.toString();
    }

    /**
     * Stores the object as JSON under its runtime class's full name, the key getJsonExtraByClass
     * looks up, so a subclass instance is filed under the subclass's name. The object must not be
     * null.
     */
    public static void putJsonExtra(Intent intent, Object object) {
        putJsonExtraWithKey(intent, object, object.getClass().getName());
    }

    /**
     * Parses the JSON stored under type back into clazz; null for a null intent or a missing
     * extra.
     */
    public static <T> T getJsonExtra(Intent intent, Class<T> clazz, String type) {
        T value = null;

        if (intent != null) {
            String json = intent.getStringExtra(type);
            if (json != null) {
                Gson gson = new Gson();

                value = gson.fromJson(json, clazz);
            }
        }

        return value;
    }

    public static void putJsonExtraWithKey(Intent intent, Object object, String key) {
        // A null object stores nothing, so a later read gets null.
        if (object != null) {
            Gson gson = new Gson();
            String j = gson.toJson(object);
            intent.putExtra(key, j);
        }
    }


    /**
     * Reads the extra putJsonExtra stored, using the class's full name as the key.
     */
    public static <T> T getJsonExtraByClass(Intent intent, Class<T> clazz) {
        T data = null;

        String type = clazz.getName();

        data = getJsonExtra(intent, clazz, type);

        return data;
    }

    // 去掉class文件路径中的文件域
    public static String getSimpleClassName(Class<?> clazz) {
        String str = clazz.getSimpleName();
        return str;
    }

    /**
     * Text up to and including the first match of the regex, or all of it when nothing matches:
     * "a.b.c" with the pattern \. gives "a.". The pattern is compiled again on each call.
     */
    public static String substringBeforeMatch(String text, String searchPattern) {
        Pattern pattern = Pattern.compile(searchPattern);
        Matcher matcher = pattern.matcher(text);

        int end = matcher.find() ? matcher.end() : text.length();
        String result = text.substring(0, end);

        return result;
    }





}

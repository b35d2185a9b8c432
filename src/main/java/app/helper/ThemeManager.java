package app.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.SkinColor;
import com.quanevan.common.app.eLan;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.LanguagePackResponse;
import com.quanevan.service.user.model.LanguagePackge;
import com.quanevan.service.user.model.SUserThemeColorResponse;
import com.quanevan.service.user.model.ePackageType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.ThemeVersion;
import com.quanevan.tyty.common.customView.CustomDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.tools.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.skin.loader.ResourceLookup;
import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import download2.DownloadManager;
import download2.DownloadResult;
import download2.ProgressResultCallback;
import loader.LoadCallback;
import resource.SkinUtils;
import solid.ren.skinlibrary.loader.eTheme;

/**
 * Obtained through getInstance; the static dialog and language helpers also go through
 * getInstance, so they share its fileByType map, progress flag and dialog.
 */
public class ThemeManager {

    /**
     * Listener notified as a switch moves on; loadTheme skips null entries when it walks the list.
     */
    public interface ThemeStateListener{

        /**
         * Called with false before loadTheme falls back to local packages, and with true once
         * server packages are fetched.
         */
        void setLoading(boolean loading);

        /**
         * Called by applyRemoteTheme as soon as downloads finish, whether they succeeded or
         * failed.
         */
        void onBeforeApply();

        /**
         * Receives the local fallback result in loadTheme, and false from downloadPackages when
         * the server listed no package for the language.
         */
        void onApplied(boolean success);
    }

    /**
     * Walked by loadTheme, downloadPackages and applyRemoteTheme.
     */
    private List<ThemeStateListener> stateListeners = new ArrayList<>();

    /**
     * Exactly one of these methods is called per fetchLanguagePackages response.
     */
    public static interface ThemeLoadCallback {

        /**
         * Chosen when the package list is missing, when no entry has a package type, or when the
         * last typed entry has no theme color.
         */
        void onNoPackages();

        /**
         * Chosen when the query reports an exception or returns no response.
         */
        void onFetchError();

        /**
         * Any of the three packages may be null when the server lists no package of that type for
         * the requested language.
         */
        void onPackagesFetched(String themeColor, LanguagePackge mainPkgInfo
                , LanguagePackge picPkgInfo, LanguagePackge textPkgInfo);
    }

    /**
     * Created lazily by the first download of a batch when showProgress is set, reused by the
     * later downloads of that batch, and dismissed and cleared from the work handler once
     * downloadPackages finishes.
     */
    private ShowPercentProgress progressDialog;
    /**
     * Set per run by prepareAndLoad: true from changeLanguage, false from loadThemeWhenReady. It
     * controls both the progress dialog and the toast shown when no packages exist.
     */
    private boolean showProgress = true;
    //当setFallbackEnabled设置为true，并且本地无可用主题包并且当前选择的语言为默认语言时，加载系统默认资源
    private boolean fallbackEnabled = true;

    /**
     * Set to true when a server fetch starts and back to false just before loadTheme reports its
     * result.
     */
    private static volatile boolean themeSwitching;

    /**
     * Returns the first matching index, or 0 when the item is absent, so the dialog then checks
     * its first option. For items [简体中文, 繁体中文, English], "English" gives 2 and "日本語" gives 0. item
     * must be non-null because equals is called on it.
     */
    public static int indexOf(String[] array, String item) {
        for (int i = 0; i < array.length; i++) {
            if (item.equals(array[i])) {
                return i;
            }
        }

        return 0;
    }

    private static volatile ThemeManager instance;
    /**
     * Double-checked locking on the class with a volatile field. Every call resets fallbackEnabled
     * to true, so setFallbackEnabled(false) only holds when chained after the getInstance call
     * that precedes the load.
     */
    public static ThemeManager getInstance() {

        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }

        instance.setFallbackEnabled(true);
        return instance;
    }

    /**
     * Created on first use in downloadFile with the tag "skinDownload" and then kept for later
     * downloads.
     */
    DownloadManager downloader = null;

    /**
     * Type to local file for the switch in progress: ensurePackage adds entries, updatePackages
     * drops pic and text, and applyLocalTheme removes each entry as it loads it. resetFileMap
     * swaps in a new map, so a map already handed to applyLocalTheme is left untouched.
     */
    private Map<ePackageType, File> fileByType = new HashMap<>(3);

    /**
     * Directory for one package type, with no version level; the enums contribute their string
     * form. For coreVersion 5 and color blue the result is <files>/theme/5/blue/<language>/<type>.
     */
    private String buildPackageRoot(long coreVersion,
                                    String themeColor, eLan language, ePackageType packageType) {

        return getThemeRootDir() + File.separator + coreVersion + File.separator
                + themeColor + File.separator + language + File.separator
                + packageType;
    }

    /**
     * The version directory already ends with a separator, so the file name taken from the package
     * URL is appended directly; ensurePackage downloads to this path and isPackageValid checks it.
     */
    private String buildPackageFilePath(String themeColor, eLan language,
                                        @androidx.annotation.NonNull LanguagePackge p) {

        return getPackageDirFor(themeColor, language, p) + FileUtils.getFileName(p.packageUrl);
    }

    /**
     * With showProgress set, the caller's callback is wrapped so each progress update goes to both
     * the caller and the shared dialog. Otherwise the callback is queued as is. Either way the
     * download bypasses the cache at priority eDownloadQuene.priority.
     */
    private void downloadFile(Context context, String url, String filePath, ProgressResultCallback<DownloadResult> callback) {

        if (downloader == null) {
            downloader = new DownloadManager("skinDownload");
        }


        if (showProgress) {
            // Only the first download of a batch creates and shows the dialog; the next ones reuse
            // it.
            if (progressDialog == null){
                progressDialog = new ShowPercentProgress(context);
                progressDialog.show();
            }

            downloader.enqueueWithoutCache(url, filePath, eDownloadQuene.priority, new ProgressResultCallback<DownloadResult>() {
                @Override
                public void update(String callbackTag, long current, long total) {
                    callback.update(callbackTag, current, total);
                    progressDialog.getUpdater().update(callbackTag, current, total);
                }

                @Override
                public void onResult(boolean success, DownloadResult result) {
                    callback.onResult(success, result);
                }
            });
        }else {
            downloader.enqueueWithoutCache(url, filePath, eDownloadQuene.priority, callback);
        }

    }

    /**
     * A null language is treated as the default ch.
     */
    private boolean isDefaultLanguage(eLan language) {
        return language == null || language == eLan.ch;
    }

    /**
     * Replaces the map rather than clearing it; see fileByType.
     */
    private void resetFileMap() {
        fileByType = new HashMap<>(3);
    }

    /**
     * Decides whether ensurePackage should download a package. It rejects null packages, versions
     * below mainPkgVersion and packages for another core version. If the stored color for the
     * package language differs from color, any version is accepted. Otherwise the stored version
     * for that type must not exceed the package version, so an equal version is fetched again when
     * its file is missing. Languages other than en and jp are compared with chVar.
     */
    private boolean isPackageUsable(String color, LanguagePackge p, int mainPkgVersion) {
        if (p == null) {
            return false;
        }
        // downloadPackages passes the main package version here, so with main at 9, pic at 8 is
        // refused while pic at 9 or 10 passes; with no main package it passes Integer.MAX_VALUE
        // and every package is refused.
        if(p.version < mainPkgVersion) return false;

        if(p.coreVersion != AppBootstrap.appConfig.coreVersion) return false;

        if(p.lan == eLan.en){
            if(!color.equals(AppBootstrap.themeLocalVar.enVar.color)){
                return true;
            }
            switch (p.packageType){
                case main:
                    return AppBootstrap.themeLocalVar.enVar.mainVersion <= p.version;
                case pic:
                    return AppBootstrap.themeLocalVar.enVar.pictureVersion <= p.version;
                case text:
                    return AppBootstrap.themeLocalVar.enVar.textVersion <= p.version;
            }
        }else if(p.lan == eLan.jp){
            if(!color.equals(AppBootstrap.themeLocalVar.jpVar.color)){
                return true;
            }
            switch (p.packageType){
                case main:
                    return AppBootstrap.themeLocalVar.jpVar.mainVersion <= p.version;
                case pic:
                    return AppBootstrap.themeLocalVar.jpVar.pictureVersion <= p.version;
                case text:
                    return AppBootstrap.themeLocalVar.jpVar.textVersion <= p.version;
            }
        }else {
            // All other languages also require the package version to reach
            // appConfig.uiSkinCoreVersion.
            if(!color.equals(AppBootstrap.themeLocalVar.chVar.color)){
                return true;
            }
            switch (p.packageType){
                case main:
                    // For example, stored mainVersion 3 and uiSkinCoreVersion 4 give max 4, so a
                    // main package at version 3 is refused and one at 4 is accepted.
                    return Math.max(AppBootstrap.themeLocalVar.chVar.mainVersion,AppBootstrap.appConfig.uiSkinCoreVersion) <= p.version;
                case pic:
                    return AppBootstrap.themeLocalVar.chVar.pictureVersion <= p.version && AppBootstrap.appConfig.uiSkinCoreVersion <= p.version;
                case text:
                    return AppBootstrap.themeLocalVar.chVar.textVersion <= p.version && AppBootstrap.appConfig.uiSkinCoreVersion <= p.version;
            }
        }

        return false;
    }

    /**
     * Root of all stored packages, inside the app's internal files directory.
     */
    private String getThemeRootDir() {
        return AppBootstrap.appContext.getFilesDir().getAbsolutePath() + File.separator + "theme";
    }

    /**
     * Ends with a separator so a file name can be appended directly; this is also the directory
     * whose first entry loadLocalTheme loads.
     */
    private String getPackageVersionDir(long coreVersion, String themeColor, eLan language, ePackageType packageType, int versionNum) {
        return buildPackageRoot(coreVersion, themeColor, language, packageType) + File.separator + versionNum + File.separator;
    }
    /**
     * Always uses the app's current core version, never the stored kidsSetting one.
     */
    private String getPackageDirFor(String themeColor, eLan language, @androidx.annotation.NonNull LanguagePackge p) {
        return getPackageVersionDir(AppBootstrap.appConfig.coreVersion, themeColor, language, p.packageType, p.version);
    }

    /**
     * Runs after a successful language change: reloads all configs, dismisses the loading UI that
     * changeLanguage showed, then forwards the config result.
     */
    private static void checkResources(BaseActivity activity, BooleanFinishListener callback) {
        AppUtils.initAllConfigs(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                activity.dismissLoading();
                callback.onFinish(success);
            }
        });
    }

    /**
     * A later file for the same type replaces the earlier one.
     */
    private void putPackageFile(ePackageType packageType, File file) {

        fileByType.put(packageType, file);
    }

    //*********************************本地资源加载******************************************//
    private void applyLocalTheme(final Map<ePackageType, File> fileMap, final BooleanFinishListener callback) {

        // Loads one package per call, text first, then pic, then main, removing it from fileMap,
        // and calls itself from onSuccess until the map has none of the three types; then it
        // reports true. The first load error reports false and leaves the later entries in the
        // map. For {main, text} it loads text as eTextTheme, then main as eBase, then finishes
        // true. An empty map finishes true at once.
        eTheme theme = null;
        String fileName = null;
        if(fileMap.get(ePackageType.text) != null){
            theme = eTheme.eTextTheme;
            fileName = fileMap.get(ePackageType.text).getAbsolutePath();
            fileMap.remove(ePackageType.text);
        }else if(fileMap.get(ePackageType.pic) != null){
            theme = eTheme.eImageTheme;
            fileName = fileMap.get(ePackageType.pic).getAbsolutePath();
            fileMap.remove(ePackageType.pic);
        }else if(fileMap.get(ePackageType.main) != null){
            theme = eTheme.eBase;
            fileName = fileMap.get(ePackageType.main).getAbsolutePath();
            fileMap.remove(ePackageType.main);
        }

        // Only true when the map holds none of the three types, which ends the chain.
        if (fileName == null && theme == null) {
            callback.onFinish(true);
            return;
        }


        // The next load starts only from onSuccess, so the loads never overlap, and the chain has
        // at most three steps.
        ResourceLookup.getInstance().loadSkin(theme, fileName, new LoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                applyLocalTheme(fileMap, callback);
            }

            @Override
            public void onError(String errMsg) {
                callback.onFinish(false);
            }
        });
    }

    /**
     * Applies packages already on disk for the language. loadLocalTheme is called with
     * verifyBuildNo true, so it fails whenever the stored core version differs from the app's.
     * Settings are saved with null packages, which keeps stored versions and updates only color,
     * language and font.
     */
    private void applyLanguage(Context context, eLan language, boolean isComplexFont, BooleanFinishListener callback) {

        AppBootstrap.applyLogSettings(isComplexFont);

        loadLocalTheme(language, isComplexFont, true, new BooleanFinishListener() {
            public void onFinish(boolean success) {

                if (success) {
                    // 切换完成后设置项
                    applyThemeSettings(AppBootstrap.appConfig.themeColor, language, isComplexFont, null, null, null);

                    // 发出语言变更事件
                    AppBootstrap.appRuntime.eventBus.sendEvent(47, null);

                    // The caller is told before AppBootstrap.setLanguage runs on this path, but
                    // after it on the fallback path below.
                    callback.onFinish(true);

                    AppBootstrap.setLanguage(language, isComplexFont);
                }else {

                    // 当选择默认语言时, 即使loadLocalTheme()失败，也要恢复默认皮肤.
                    if (isDefaultLanguage(language)) {
                        // Falls back to the built-in resources, so choosing the default language
                        // always reports success.
                        ResourceLookup.getInstance().clearSkin();

                        applyThemeSettings(AppBootstrap.appConfig.themeColor, language, isComplexFont, null, null, null);

                        // 发出语言变更事件
                        AppBootstrap.appRuntime.eventBus.sendEvent(47, null);

                        AppBootstrap.setLanguage(language, isComplexFont);
                        callback.onFinish(true);
                    }else {
                        callback.onFinish(false);
                    }
                }
            }
        });
    }

    /**
     * localFile is null when the package or its URL is missing, and that counts as success. An
     * existing file is registered only when it passes isPackageValid; otherwise it is deleted. A
     * package that isPackageUsable rejects also reports success but registers no file.
     */
    private void ensurePackage(final Context context, String themeColor, eLan language, final LanguagePackge p, int skipVersion, File localFile, final BooleanFinishListener callback) {

        // getPackageFile returns null for a missing package or URL; downloadPackages passes every
        // package through this method, so absent packages still complete their wait handle.
        if (localFile == null) {
            callback.onFinish(true);
            return;
        }

        // A file on disk whose MD5 does not match the server value is removed so it is downloaded
        // again below; a package without an MD5 keeps its file.
        if (localFile.exists() && !isPackageValid(themeColor, language, p)) {
            localFile.delete();
        }

        //如果存在文件,直接return
        if (localFile.exists()) {

            // A file that survived the check is used as is, whatever isPackageUsable would say.
            putPackageFile(p.packageType, localFile);
            callback.onFinish(true);
            return;
        }

        //如果文件目录不存在,就创建文件目录
        if(!new File(getPackageDirFor(themeColor,language,p)).exists()){
            // Creates the version directory so the download has a place to write.
            new File(getPackageDirFor(themeColor, language, p)).mkdirs();
        }

        // 只下载缺失包,以及版本比对物理文件存在的文件进行比对.
        if (isPackageUsable(themeColor,p, skipVersion)) {
            // Same path as localFile, so the check after the download reads the file just written.
            String downFilePath = buildPackageFilePath(themeColor, language, p);
            downloadFile(context,p.packageUrl, downFilePath, new ProgressResultCallback<DownloadResult>() {
                @Override
                public void update(String callbackTag, long current, long total) {

                }

                @Override
                public void onResult(boolean success, DownloadResult result) {

                    // isPackageValid reads the computed path while the recorded file is
                    // result.path.
                    if (success && isPackageValid(themeColor,language,p)) {
                        //如果文件校验成功
                        putPackageFile(p.packageType, new File(result.path));
                        callback.onFinish(true);
                    } else {
                        callback.onFinish(false);
                        // The caller is told of the failure first; the log entry carries the
                        // package URL.
                        ServiceRegistry.logService.log(eLogTopic.error, "download", "threme_download_fail", "下载链接：" + p.packageUrl);
                    }

                }
            });

        } else {
            callback.onFinish(true);
        }
    }

    /**
     * Returns true when there is nothing to check: no package, no MD5 or no file. Otherwise it
     * compares the file's MD5 with packageMD5 using String.equals, so the letter case of the two
     * strings must match.
     */
    private boolean isPackageValid(String themeColor, eLan language, LanguagePackge p) {
        if (p != null && !TextUtils.isEmpty(p.packageMD5)) {
            File f = new File(buildPackageFilePath(themeColor,language, p));
            if (!f.exists() || (AppUtils.md5File(f).equals(p.packageMD5))) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * The path is built even when the file does not exist; ensurePackage decides what to do with
     * it.
     */
    private File getPackageFile(String themeColor,eLan language, LanguagePackge p) {

        if (p != null && p.packageUrl != null) {
            return new File(buildPackageFilePath(themeColor, language, p));
        }

        return null;
    }

    /**
     * Works on the stored kidsSetting core version and does nothing when that value is 0. A
     * missing package or empty URL deletes the whole type directory for this color and language;
     * otherwise FileUtils.moveFile is given that type directory and its version subdirectory path.
     */
    private void moveOrDeletePackage(String themeColor,eLan language,ePackageType packageType, LanguagePackge p) {

        if(AppBootstrap.kidsSetting.coreVersion == 0L){
            return;
        }

        if(p == null||TextUtils.isEmpty(p.packageUrl)){
            FileUtils.deleteFile(buildPackageRoot(AppBootstrap.kidsSetting.coreVersion,themeColor, language, packageType));
            return;
        }
        String currentPackFilePath = buildPackageRoot(AppBootstrap.kidsSetting.coreVersion,themeColor, language, p.packageType);
        File f = new File(currentPackFilePath);

        FileUtils.moveFile(f, new File(currentPackFilePath+File.separator+p.version));
    }

    /**
     * Every non-null package overwrites coreVersion, and main is handled last, so its core version
     * wins. Text at core 5 version 7 plus main at core 6 version 9 leaves coreVersion 6,
     * textVersion 7 and mainVersion 9. All language entries are saved even when every package is
     * null.
     */
    private void saveVersions(ThemeVersion themeVersion,LanguagePackge mainPkg, LanguagePackge picPkg, LanguagePackge textPkg) {
        if(textPkg != null){
            themeVersion.coreVersion = textPkg.coreVersion;
            themeVersion.textVersion = textPkg.version;
        }
        if(picPkg != null){
            themeVersion.coreVersion = picPkg.coreVersion;
            themeVersion.pictureVersion = picPkg.version;
        }

        if (mainPkg != null) {

            themeVersion.coreVersion = mainPkg.coreVersion;

            //更新主包版本号
            themeVersion.mainVersion = mainPkg.version;

        }

        AppBootstrap.themeLocalVar.save();
    }

    /**
     * When the stored core version differs from the app's, deletes the whole tree of that core
     * version, for every color and language.
     */
    private void clearOldVersion() {

        if(AppBootstrap.appConfig.coreVersion != AppBootstrap.kidsSetting.coreVersion){
            String versionPath = getThemeRootDir()+ File.separator+ AppBootstrap.kidsSetting.coreVersion;
            FileUtils.deleteFile(versionPath);
        }
    }

    /**
     * Order matters: old core trees go first, then main is moved or deleted. If main is newer than
     * the stored main version for its language and color, pic and text are dropped from fileByType
     * and their stored version directories are deleted, so they are not loaded over the new main.
     * Pic and text are then moved or deleted.
     */
    private void updatePackages(String themeColor,eLan language,LanguagePackge mainPkg, LanguagePackge picPkg, LanguagePackge textPkg) {

        clearOldVersion();

        moveOrDeletePackage(themeColor,language, ePackageType.main, mainPkg);

        if(mainPkg != null){
            if(AppBootstrap.themeLocalVar.getMainVersion(mainPkg.lan,themeColor) < mainPkg.version){
                fileByType.remove(ePackageType.pic);
                FileUtils.deleteFile(getPackageVersionDir(AppBootstrap.themeLocalVar.getLocalVar(mainPkg.lan).coreVersion,themeColor, mainPkg.lan, ePackageType.pic,AppBootstrap.themeLocalVar.getLocalVar(mainPkg.lan).pictureVersion));
                fileByType.remove(ePackageType.text);
                FileUtils.deleteFile(getPackageVersionDir(AppBootstrap.themeLocalVar.getLocalVar(mainPkg.lan).coreVersion,themeColor, mainPkg.lan, ePackageType.text,AppBootstrap.themeLocalVar.getLocalVar(mainPkg.lan).textVersion));
            }
        }

        moveOrDeletePackage(themeColor,language,ePackageType.pic, picPkg);
        moveOrDeletePackage(themeColor,language,ePackageType.text, textPkg);
    }

    /**
     * Saves color, language and font in kidsSetting and copies language and font into
     * appSettings.appInfo. It creates the language's ThemeVersion when missing, sets its color,
     * then records the versions of the given packages through saveVersions.
     */
    private void applyThemeSettings(String themeColor, eLan language, boolean isComplexFont, LanguagePackge mainPkg, LanguagePackge picPkg, LanguagePackge textPkg) {

        AppBootstrap.kidsSetting.themeColor = themeColor;
        AppBootstrap.kidsSetting.language = language;
        AppBootstrap.kidsSetting.isComplexFont = isComplexFont;
        AppBootstrap.kidsSetting.save();

        AppBootstrap.appSettings.appInfo.language = language;
        AppBootstrap.appSettings.appInfo.isComplexFont = isComplexFont;

        switch (language) {

            case ch:
                if(AppBootstrap.themeLocalVar.chVar == null){
                    AppBootstrap.themeLocalVar.chVar = new ThemeVersion(themeColor, eLan.ch);
                }
                //更新主题颜色
                AppBootstrap.themeLocalVar.chVar.color = themeColor;

                saveVersions(AppBootstrap.themeLocalVar.chVar, mainPkg, picPkg, textPkg);

                break;
            case jp:
                if(AppBootstrap.themeLocalVar.jpVar == null){
                    AppBootstrap.themeLocalVar.jpVar = new ThemeVersion(themeColor, eLan.jp);
                }
                //更新主题颜色
                AppBootstrap.themeLocalVar.jpVar.color = themeColor;

                saveVersions(AppBootstrap.themeLocalVar.jpVar, mainPkg, picPkg, textPkg);
                break;
            case en:
                if(AppBootstrap.themeLocalVar.enVar == null){
                    AppBootstrap.themeLocalVar.enVar = new ThemeVersion(themeColor, eLan.en);
                }
                //更新主题颜色
                AppBootstrap.themeLocalVar.enVar.color = themeColor;

                saveVersions(AppBootstrap.themeLocalVar.enVar, mainPkg, picPkg, textPkg);
                break;
        }
    }

    //*********************************UI******************************************//

    private void saveSkinColor(SkinColor color) {
        // Replaces and saves the runtime skin color and stores its theme color on the institution.
        AppRuntime.instance.skinColor = color;
        AppRuntime.instance.skinColor.save();
        AppBootstrap.userSession.institution.saveThemeColor(color.themeColor);
    }

    /**
     * Shows loading and runs a load with progress. On success checkResources dismisses the
     * loading; on failure it is dismissed here. Either way it is dismissed once before the caller
     * hears the result.
     */
    private static void changeLanguage(BaseActivity activity, eLan language, boolean isComplexFont, BooleanFinishListener callback){

        activity.showLoadingOnUi();

        ThemeManager.getInstance().prepareAndLoad(activity,true, language, isComplexFont, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success){
                    checkResources(activity, callback);
                }else {
                    activity.dismissLoading();
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Resets the files and sets showProgress for this run before loadTheme, which resets the files
     * again.
     */
    private void prepareAndLoad(Context context,boolean showProgress, @androidx.annotation.NonNull eLan language, boolean isComplexFont, BooleanFinishListener callback) {
        //资源加载状态
        resetFileMap();
        this.showProgress = showProgress;
        loadTheme(context,language, isComplexFont, callback);
    }

    /**
     * Lists one option per institution language, two for ch (simplified and traditional), checks
     * the current setting and starts changeLanguage when confirmed.
     */
    public static void showLanguageDialog(BaseActivity activity, BooleanFinishListener callback){

        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(SkinUtils.getString(R.string.title_s_zhi));

        // 若institution没有配置语言,新建默认语言定制
        MyInstitution inst = AppBootstrap.userSession.institution;
        // An institution with no languages gets one default written into it: en when isProduct11,
        // else ch.
        if (inst.lans == null || inst.lans.length == 0) {
            inst.lans = new eLan[] {AppBootstrap.isProduct11() ? eLan.en : eLan.ch};
        }
        List<eLan> arr = Arrays.asList(AppBootstrap.userSession.institution.lans);

        List<String> options = new ArrayList<>();

        for (eLan lan : AppBootstrap.userSession.institution.lans)
        {
            switch (lan){
                case ch:
                    options.add("简体中文");
                    options.add("繁体中文");
                    break;
                case en:
                    options.add("English");
                    break;
                case jp:
                    options.add("日本語");
                    break;
            }
        }


        String[] items = new String[options.size()];
        options.toArray(items);

        dialog.setRadioOptions(items);

        // A label missing from the options gives index 0 through indexOf.
        int checkedIndex = 0;
        if(AppBootstrap.kidsSetting.language == eLan.en) {
            checkedIndex = indexOf(items, "English");
        }else if(AppBootstrap.kidsSetting.language == eLan.jp) {
            checkedIndex = indexOf(items, "日本語");
        }else if(AppBootstrap.kidsSetting.isComplexFont){
            checkedIndex = indexOf(items, "繁体中文");
        }else{
            checkedIndex = indexOf(items, "简体中文");
        }
        dialog.setRadioChecked(checkedIndex);

        dialog.addTextButton(SkinUtils.getString(R.string.button_q_xiao));

        dialog.addDefaultColorButton(SkinUtils.getString(R.string.button_q_ding), new CustomDialog.OnDialogClickListener(){

            @Override
            public void onClick(View sender) {

                // The chosen label is compared with string resources; a label matching none of
                // them selects ch with isComplexFont false.
                int checkedItem = dialog.getRadioChecked();
                String lanStr = options.get(checkedItem);

                eLan language = eLan.ch;
                boolean isComplexFont = false;

                if (SkinUtils.getString(R.string.button_y_wen).equals(lanStr)) {
                    language = eLan.en;
                }else if (SkinUtils.getString(R.string.button_r_wen).equals(lanStr)) {
                    language = eLan.jp;
                } else if (SkinUtils.getString(R.string.button_ft_z_wen).equals(lanStr)) {
                    isComplexFont = true;
                }

                ThemeManager.changeLanguage(activity, language, isComplexFont, callback);
            }
        });

        dialog.show();
    }

    // 从服务器获取对应语言皮肤包信息
    public void fetchLanguagePackages(Context context, final eLan language, final boolean isComplexFont, final ThemeLoadCallback callback) {

        // Marks a switch in progress and clears recorded files before asking for the language's
        // packages at the app's core version.
        themeSwitching = true;
        resetFileMap();

        ServiceRegistry.centerService.queryLanguagePackages(language, AppBootstrap.appConfig.coreVersion, new ResponseCallback<LanguagePackResponse>() {

            @Override
            public void onResult(LanguagePackResponse resp, Exception e) {
                if (e != null || resp == null) {
                    callback.onFetchError();
                    return;
                }

                List<LanguagePackge> packages = resp.packages;
                if (packages == null) {
                    callback.onNoPackages();
                    return;
                }

                String themeColor = null;
                LanguagePackge mainPkg = null;
                LanguagePackge picPkg = null;
                LanguagePackge textPkg = null;
                // Untyped entries are skipped. For the requested language the last package of each
                // type wins, while themeColor comes from every typed entry, so the last typed
                // entry in the list decides it. For [main(en, blue), text(jp, red)] with en
                // requested: mainPkg is set, textPkg stays null and themeColor is red.
                for (LanguagePackge p : packages) {
                    if (p.packageType == null){
                        continue;
                    }

                    if (language == p.lan) {
                        switch (p.packageType) {
                            case main: mainPkg = p; break;
                            case pic: picPkg = p; break;
                            case text: textPkg = p; break;
                        }
                    }

                    themeColor = p.themeColor;
                }

                // An empty package list leaves themeColor null and is handled like a missing list.
                if (themeColor == null)
                {
                    Log.e("ThemeUtils", "没有themeColor");
                    callback.onNoPackages();
                    return;
                }

                callback.onPackagesFetched(themeColor, mainPkg, picPkg, textPkg);
            }
        });
    }

    /**
     * Loads the stored packages of a language; callback may be null. With verifyBuildNo set it
     * fails at once when the app and stored core versions differ.
     */
    public void loadLocalTheme(final eLan language, boolean isComplexFont, boolean verifyBuildNo, final BooleanFinishListener callback) {

        if (verifyBuildNo){
            if (AppBootstrap.appConfig.coreVersion != AppBootstrap.kidsSetting.coreVersion){
                if (callback != null) {
                    callback.onFinish(false);
                }
                return;
            }
        }

        // Directories use kidsSetting.themeColor, while the version numbers are looked up with the
        // color stored for this language.
        String mainFilePath = getPackageVersionDir(AppBootstrap.appConfig.coreVersion,AppBootstrap.kidsSetting.themeColor, language, ePackageType.main,
                AppBootstrap.themeLocalVar.getMainVersion(language,AppBootstrap.themeLocalVar.getLocalVar(language).color));
        String picFilePath = getPackageVersionDir(AppBootstrap.appConfig.coreVersion,AppBootstrap.kidsSetting.themeColor, language, ePackageType.pic,
                AppBootstrap.themeLocalVar.getPicVersion(language,AppBootstrap.themeLocalVar.getLocalVar(language).color));
        String textFilePath = getPackageVersionDir(AppBootstrap.appConfig.coreVersion,AppBootstrap.kidsSetting.themeColor, language, ePackageType.text,
                AppBootstrap.themeLocalVar.getTextVersion(language,AppBootstrap.themeLocalVar.getLocalVar(language).color));
        Map<ePackageType, File> fileMap = new HashMap<>();
        File mainFile = new File(mainFilePath);
        File picFile = new File(picFilePath);
        File textFile = new File(textFilePath);

        // Takes the first entry of each version directory; listFiles gives no ordering, so each
        // directory is expected to hold a single file.
        if(mainFile.exists() && mainFile.listFiles() != null
                && mainFile.listFiles().length >0&& mainFile.listFiles()[0].exists()){

            fileMap.put(ePackageType.main,mainFile.listFiles()[0]);
        }
        if(picFile.exists() && picFile.listFiles()!=null
                && picFile.listFiles().length >0&& picFile.listFiles()[0].exists()){
            fileMap.put(ePackageType.pic,picFile.listFiles()[0]);
        }
        if(textFile.exists() && textFile.listFiles()!=null
                && textFile.listFiles().length >0&& textFile.listFiles()[0].exists()){
            fileMap.put(ePackageType.text,textFile.listFiles()[0]);
        }
        // With nothing on disk, the default language (if fallbackEnabled) falls back to built-in
        // resources and succeeds; any other language fails.
        if(fileMap.size() == 0){
            if (fallbackEnabled && isDefaultLanguage(language)) {
                ResourceLookup.getInstance().clearSkin();
                if (callback != null) {
                    callback.onFinish(true);
                }
            } else if (callback != null) {
                callback.onFinish(false);
            }
            return;
        }
        // Marks the loader busy; loadThemeWhenReady waits while isLoading is true.
        ResourceLookup.getInstance().startLoading();

        // Uses its own local map, so fileByType is not consumed here.
        applyLocalTheme(fileMap, new BooleanFinishListener() {

            public void onFinish(boolean success) {
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    //从服务器获取当前用户的主题颜色列表，优先取与机构主题色一致的颜色包，否则取第一个
    public ThemeManager fetchUserThemeColor()
    {
        // Read before the request, so the institution color at call time is the one matched.
        final String instThemeColor = AppBootstrap.userSession.institution.themeColor;
        ServiceRegistry.centerService.queryThemeColors(0, 19, new ResponseCallback<SUserThemeColorResponse>() {
            @Override
            public void onResult(SUserThemeColorResponse resp, Exception e) {
                // Only a response with code 0 and a color list is used; an empty list changes
                // nothing.
                if (resp != null && resp.code == 0 && resp.colors != null){
                    if (TextUtils.isEmpty(instThemeColor)){
                        if (resp.colors.size() > 0){
                            SkinColor color = resp.colors.get(0);
                            saveSkinColor(color);
                            Log.d("themeColors", "inst themeColor is null,user colors the first one themeColor = " + color.themeColor);
                        }
                    }else {
                        for (SkinColor color : resp.colors){
                            if (TextUtils.equals(color.themeColor,instThemeColor)){
                                saveSkinColor(color);
                                Log.d("themeColors", "instThemeColor not null,user colors equals inst themeColor = " + color.themeColor);
                                return;
                            }
                        }
                        if (resp.colors.size() > 0){
                            SkinColor color = resp.colors.get(0);
                            saveSkinColor(color);
                            Log.d("themeColors", "instThemeColor not null,but user colors not equals inst themeColor so user colors the first one themeColor = " + color.themeColor);
                        }
                    }
                }
            }
        });

        // Returned at once, before the response arrives, so chained calls do not see the new
        // color.
        return instance;
    }

    /**
     * Paints viewGroup with the runtime skin color. A color without # gets one, so "1A2B3C"
     * becomes "#1A2B3C". Dialogs get a solid gradient with scaled radius 20; other views get a
     * corner background with two arguments at scaled 20 and two at 0. A string Color.parseColor
     * rejects throws, is caught and printed, and the background is left as it was.
     */
    public void applyBackgroundColor(ViewGroup viewGroup,boolean isDialog) {


        try {
            SkinColor skinColor = AppRuntime.instance.skinColor;
            if (skinColor != null && !TextUtils.isEmpty(skinColor.color)) {

                String color = AppRuntime.instance.skinColor.color;

                if (!color.startsWith("#")) {
                    color = "#" + color;
                }
                if(isDialog){
                    ViewStyleHelper.setSolidGradientBackground(viewGroup,
                            Color.parseColor(color),
                            AppBootstrap.appRuntime.dimenScaler.scaleX(20));
                }else {

                    ViewStyleHelper.setCornerBackground(viewGroup,
                            Color.parseColor(color),
                            AppBootstrap.appRuntime.dimenScaler.scaleX(20),
                            AppBootstrap.appRuntime.dimenScaler.scaleX(20),
                            0,
                            0);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //加载主题，如果正在加载，则等加载完成之后再加载
    public void loadThemeWhenReady(final Context context,final BooleanFinishListener callback){

        // Retries every 100 ms on the main handler until the loader is idle, with no retry limit.
        if(ResourceLookup.getInstance().isLoading()){
            AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadThemeWhenReady(context,callback);

                }
            },100);
            return;
        }
        //资源加载状态
        prepareAndLoad(context,false,AppBootstrap.kidsSetting.language, AppBootstrap.kidsSetting.isComplexFont, callback);
    }


    /**
     * All three outcomes clear themeSwitching before the callback. Fetch errors and missing
     * packages both fall back to applyLanguage with local packages; fetched packages go through
     * applyRemoteTheme.
     */
    public void loadTheme(Context context,eLan language, boolean isComplexFont, BooleanFinishListener callback) {

        resetFileMap();

        fetchLanguagePackages(context, language, isComplexFont, new ThemeLoadCallback() {
            public void onNoPackages() {

                for (ThemeStateListener listener : stateListeners){
                    if(listener != null){
                        listener.setLoading(false);
                    }
                }

                applyLanguage(context, language, isComplexFont, new BooleanFinishListener() {
                    public void onFinish(boolean success) {
                        for (ThemeStateListener listener : stateListeners){
                            if(listener != null){
                                listener.onApplied(success);
                            }
                        }
                        themeSwitching = false;
                        callback.onFinish(success);
                    }
                });
            }

            @Override
            public void onFetchError() {
                for (ThemeStateListener listener : stateListeners){
                    if(listener != null){
                        listener.setLoading(false);
                    }
                }

                applyLanguage(context, language, isComplexFont, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                        for (ThemeStateListener listener : stateListeners){
                            if(listener != null){
                                listener.onApplied(success);
                            }
                        }
                        themeSwitching = false;
                        callback.onFinish(success);
                    }
                });
            }

            public void onPackagesFetched(final String themeColor, final LanguagePackge mainPkg, final LanguagePackge picPkg, final LanguagePackge textPkg) {
                for (ThemeStateListener listener : stateListeners){
                    if(listener != null){
                        listener.setLoading(true);
                    }
                }

                applyRemoteTheme(context,themeColor, language, isComplexFont, mainPkg, picPkg, textPkg, new BooleanFinishListener() {
                    public void onFinish(boolean success) {
                        themeSwitching = false;
                        callback.onFinish(success);
                    }
                });
            }
        });
    }

// //////////线程安全的主题切换////////////

    class ThemeSwitchCallback implements BooleanFinishListener {
        /**
         * Task whose packages and settings are saved when loading succeeds.
         */
        private ThemeSwitchTask task;

        ThemeSwitchCallback(ThemeSwitchTask _task) {
            task = _task;
        }

        @Override
        public void onFinish(boolean success) {

            // Settings and package versions are saved only on success; the caller is told next,
            // and event 47 is sent afterwards whatever the result.
            if (success) {

                applyThemeSettings(task.themeColor, task.language, task.isComplexFont,task.mainPackage, task.picPackage, task.textPackage);
            }

            task.callback.onFinish(success);

            //发出语言变更事件
            AppBootstrap.appRuntime.eventBus.sendEvent(47, null);
        }

    }

    /**
     * Posted to the main handler by postApply so the directory changes and skin loading run there.
     */
    class ThemeSwitchTask implements Runnable {
        boolean applyPackages;
        String themeColor;
        @androidx.annotation.NonNull
        eLan language;
        LanguagePackge mainPackage;
        LanguagePackge picPackage;
        LanguagePackge textPackage;
        boolean isComplexFont;
        BooleanFinishListener callback;

        ThemeSwitchTask(boolean _applyPackages, String _themeColor,eLan _language, LanguagePackge _mainPackage,
                        LanguagePackge _picPackage, LanguagePackge _textPackage, boolean isComplexFont, BooleanFinishListener _callback) {

            applyPackages = _applyPackages;
            themeColor = _themeColor;
            language = _language;
            mainPackage = _mainPackage;
            picPackage = _picPackage;
            textPackage = _textPackage;
            this.isComplexFont = isComplexFont;
            callback = _callback;
        }

        @Override
        public void run() {

            // With applyPackages set: prunes directories and fileByType, marks the loader busy,
            // then loads what remains in fileByType. Otherwise only packages on disk are applied
            // through applyLanguage.
            if (applyPackages) {

                updatePackages(themeColor, language, mainPackage, picPackage, textPackage);

                // 切换资源包完成后，加载资源包
                ResourceLookup.getInstance().startLoading();

                AppBootstrap.applyLogSettings(isComplexFont);

                // fileByType itself is passed, so entries are removed as they load and a full
                // success leaves it empty.
                applyLocalTheme(fileByType, new ThemeSwitchCallback(this));

            } else {
                applyLanguage(AppBootstrap.appContext, language, isComplexFont, callback);
            }
        }
    }

    /**
     * Returns this for chaining; getInstance sets the flag back to true.
     */
    public ThemeManager setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
        return this;
    }

    /**
     * Returns before the switch runs; the result arrives through callback on the main thread.
     */
    public void postApply(boolean applyPackages, String themeColor,eLan language, boolean isComplexFont,
                          LanguagePackge mainPkg, LanguagePackge picPkg, LanguagePackge textPkg,
                          BooleanFinishListener callback) {
        AppBootstrap.appRuntime.mainHandler.post(
                new ThemeSwitchTask(applyPackages, themeColor, language, mainPkg, picPkg, textPkg, isComplexFont, callback));
    }

    /**
     * Ensures each given package is on disk and checked, filling fileByType, and reports one
     * combined result through a TaskWaiter with a handle per package type.
     */
    public void downloadPackages(
            Context context,
            String themeColor,
            @androidx.annotation.NonNull eLan language,
            LanguagePackge mainPackage, LanguagePackge picPackage, LanguagePackge textPackage,
            BooleanFinishListener callback) {

        File mainFile = getPackageFile(themeColor, language, mainPackage);
        File picFile = getPackageFile(themeColor, language, picPackage);
        File textFile = getPackageFile(themeColor, language, textPackage);

        // 等待机制
        if (mainPackage == null && picPackage == null && textPackage == null) {

            // Toast only when progress is shown, so loadThemeWhenReady stays silent.
            if (showProgress) {
                ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_hs_no_face_packe_to_use), Toast.LENGTH_SHORT).show();
            }

            for (ThemeStateListener listener : stateListeners){
                listener.onApplied(false);
            }
            callback.onFinish(false);
        } else {

            // Each ensurePackage call completes its own handle, including for null packages.
            TaskWaiter w = new TaskWaiter(SkinUtils.getString(R.string.description_pfxz));
            BooleanFinishListener mianPkListener = w.newWaitHandle("mianPkListener");
            BooleanFinishListener imagePkListener = w.newWaitHandle("imagePkListener");
            BooleanFinishListener textPkListener = w.newWaitHandle("textPkListener");

            // 不能下载比主包版本低的文字和图片包
            int mainPkVersion = Integer.MAX_VALUE;
            // Pic and text may not be older than main; without a main package the limit stays at
            // Integer.MAX_VALUE and nothing is downloaded.
            if (mainPackage != null) {
                mainPkVersion = mainPackage.version;
            }

            ensurePackage(context,themeColor,language, mainPackage, mainPkVersion, mainFile, mianPkListener);
            ensurePackage(context,themeColor,language, picPackage, mainPkVersion, picFile, imagePkListener);
            ensurePackage(context,themeColor,language, textPackage, mainPkVersion, textFile, textPkListener);

            w.setFinishCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                    // The dialog is dismissed on the work handler; the caller is called without
                    // waiting for that.
                    AppBootstrap.appRuntime.workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null){
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    });
                    callback.onFinish(success);
                }
            });

        }
    }

    /**
     * Downloads the fetched packages, then either posts a package switch, applies local packages
     * when nothing was recorded, or reports failure.
     */
    public void applyRemoteTheme(
            final Context context,
            final String themeColor,
            @androidx.annotation.NonNull final eLan language,
            boolean isComplexFont ,
            final LanguagePackge mainPackage, final LanguagePackge picPackage, final LanguagePackge textPackage,
            final BooleanFinishListener callback) {

        downloadPackages(context,themeColor, language, mainPackage, picPackage, textPackage, new BooleanFinishListener() {

            public void onFinish(boolean success) {

                for (ThemeStateListener listener : stateListeners){
                    // Called before the success check, so listeners hear it on failure too.
                    listener.onBeforeApply();
                }

                if (!success) {
                    // A failed download is reported before the optional toast; downloadPackages
                    // also reports failure when all three packages are null.
                    callback.onFinish(false);

                    if (AppBootstrap.isSpecialInstitution()) {
                        ToastUtils.makeToast(
                                context, SkinUtils.getString(R.string.message_tst_has_no_skin_resource), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // Files are registered only when they were downloaded or already on disk. When
                    // none were, the stored packages are loaded through applyLanguage, and its
                    // result is reported.
                    if (fileByType.size() > 0) {
                        // Saving of settings and package versions happens later in
                        // ThemeSwitchCallback.
                        postApply(true, themeColor,language, isComplexFont, mainPackage, picPackage, textPackage, callback);
                    } else {
                        applyLanguage(context, language, isComplexFont, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                callback.onFinish(success);
                            }
                        });
                    }
                }
            }
        });
    }

}

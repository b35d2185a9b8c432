/*
 * Manages guide-image packages kept under the app files folder: it asks the server for a package,
 * reuses or downloads and unpacks it into a per-key, per-language and per-version folder, and
 * lists the resulting files. Two per-user preference files hold state: one records the unpacked
 * package version ("reversion") that is matched against the server reply, the other a numeric
 * guide version compared by isGuideUpToDate. The static entry points check configuration and that
 * stored version, show a progress dialog while AppInitializer.instHelper requests the prompts,
 * then show the guide dialog. The package-private accessors let PromptPackagesCallback reach the
 * context and the download step.
 */
package app.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.SPromptPackage;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.books.BookGuideDialog;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.FileUtils;

import app.download3.DownloadResult;

public class GuideManager {
    private Context context;
    /**
     * Appended to the class name to form the preference file for reversion records, keeping them
     * apart from guide version records.
     */
    public final String reversionSuffix = "_reversion";


    public GuideManager(Context context){
        this.context = context;
    }

    public static String getGuideDir(){
        return AppBootstrap.appContext.getFilesDir().getAbsolutePath() + File.separator + "guide";
    }

    /**
     * Gives <files>/guide/<key>/<language>/<coreVersion>/<version>, so packages for different
     * languages or versions never share a folder.
     */
    public static String buildGuidePath(String key, String coreVersion, String version){
        return getGuideDir() + File.separator
                + key + File.separator
                + AppGlobals.app.appInfo.language.toString() + File.separator
                + coreVersion + File.separator
                + version;
    }

    public interface PathsCallback{
        void onPaths(List<String> paths);
    }

    /**
     * The reply is handled by PromptPackagesCallback, which lists cached files or downloads first;
     * callback receives the file paths or null.
     */
    public void requestPrompts(String key, String coreVersion, final PathsCallback callback){
        ServiceRegistry.centerService.getPromptPackages(key,
                coreVersion,
                new PromptPackagesCallback(this, callback));
    }

    public void deleteGuide(String key){
        // Targets the key's top folder, which holds every language and version folder
        // buildGuidePath creates for that key.
        FileUtils.deleteFile(getGuideDir() + File.separator + key);
    }

    // Accessors used by the package's callback classes
    static Context getContext(GuideManager guideManager){
        return guideManager.context;
    }

    /**
     * Lets package classes start downloadPackageFile, which stays private.
     */
    static void downloadPackage(GuideManager guideManager, SPromptPackage promptPackage, BooleanFinishListener listener){
        guideManager.downloadPackageFile(promptPackage, listener);
    }

    // Downloads the package, unpacks it into the guide folder and records its version on success
    private void downloadPackageFile(final SPromptPackage promptPackage, final BooleanFinishListener listener){
        AppBootstrap.storageManager.download(promptPackage.packageUrl, eDownloadQuene.normal, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean succ, DownloadResult result) {
                if (succ && result != null && !TextUtils.isEmpty(result.path)) {
                    boolean unzipped = FileUtils.unzip(result.path, GuideManager.buildGuidePath(
                            promptPackage.key,
                            String.valueOf(promptPackage.coreVersion),
                            String.valueOf(promptPackage.version)));
                    // The version is recorded only after a successful unpack, so a failed unzip
                    // never marks this version as unpacked.
                    if (unzipped) {
                        AppInitializer.instHelper.saveReversion(GuideManager.getContext(GuideManager.this),
                                promptPackage.key,
                                String.valueOf(promptPackage.version));
                    }
                    if (listener != null) {
                        listener.onFinish(unzipped);
                    }
                    // The downloaded archive is removed after the listener runs, whether or not
                    // unpacking worked.
                    FileUtils.deleteFile(result.path);
                } else {
                    // A failed download or an empty result path reports false and records nothing.
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            }
        });
    }


    public static void downloadGuideImages(BaseActivity activity, String key, final BooleanFinishListener listener){
        // Without guide images for the subject the listener gets false at once and no dialog is
        // shown.
        if(!AppBootstrap.subjectModelConfig.hasGuideImage){
            listener.onFinish(false);
            return;
        }
        // An already current guide skips the request and reports true.
        if(AppInitializer.instHelper.isGuideUpToDate(key, AppInitializer.promptConfig.getPrompt(key))){
            listener.onFinish(true);
            return;
        }

        // The dialog stays up until the prompt request answers, on success or failure.
        AppBootstrap.appSettings.progressDialog.show();
        final BaseActivity finalActivity = activity;
        final String finalKey = key;
        AppInitializer.instHelper.requestPrompts(key,
                AppInitializer.promptConfig.getPrompt(key),
                new GuideManager.PathsCallback() {
                    @Override
                    public void onPaths(List<String> paths) {
                        AppBootstrap.appSettings.progressDialog.dismiss();
                        if (paths != null && paths.size() > 0) {
                            BookGuideDialog.showGuide(finalActivity,
                                    finalKey,
                                    paths,
                                    new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean finish) {
                                            // The caller is told true only after the guide dialog
                                            // finishes, whatever value that dialog passes.
                                            listener.onFinish(true);
                                        }
                                    });
                        } else {
                            // No paths, from an empty package or a failed request, still reports
                            // true.
                            listener.onFinish(true);
                        }
                    }
                });
    }

    /**
     * Same checks and request as downloadGuideImages, but the guide dialog opens without a
     * listener and the caller is told true right after it is shown, not when it closes.
     */
    public static void downloadGuideImagesSilently(BaseActivity activity, String key, final BooleanFinishListener listener){
        if(!AppBootstrap.subjectModelConfig.hasGuideImage){
            listener.onFinish(false);
            return;
        }
        if(AppInitializer.instHelper.isGuideUpToDate(key, AppInitializer.promptConfig.getPrompt(key))){
            listener.onFinish(true);
            return;
        }

        AppBootstrap.appSettings.progressDialog.show();
        final BaseActivity finalActivity = activity;
        final String finalKey = key;
        AppInitializer.instHelper.requestPrompts(key,
                AppInitializer.promptConfig.getPrompt(key),
                new GuideManager.PathsCallback() {
                    @Override
                    public void onPaths(List<String> paths) {
                        AppBootstrap.appSettings.progressDialog.dismiss();
                        if (paths != null && paths.size() > 0) {
                            BookGuideDialog.showGuide(finalActivity,
                                    finalKey,
                                    paths,
                                    null);
                        }
                        listener.onFinish(true);
                    }
                });
    }

    public boolean isReversionUpToDate(Context context, String key, String version){
        // Reads the per-user file named "<class name>_reversion_<userId>"; a missing key reads as
        // "0".
        SharedPreferences spf = PreferenceHelper.getPrefs(context, String.format("%s_%s", this.getClass().getName() + reversionSuffix, AppBootstrap.userSession.profile.userId));
        if(spf != null) {
            String lastVersion = spf.getString(key, "0");
            // Exact string match, e.g. stored "3" with server "3" is current while "3" with "4" is
            // not; an empty version is never current.
            if(!TextUtils.isEmpty(lastVersion) && !TextUtils.isEmpty(version) && version.equals(lastVersion)) {
               return true;
            }
        }
        return false;
    }

    public void saveReversion(Context context, String key, String version){
        // Writes to the same per-user file that isReversionUpToDate reads.
        PreferenceHelper.putStringValue(context, String.format("%s_%s", this.getClass().getName() + reversionSuffix, AppBootstrap.userSession.profile.userId), key, version);
    }

    public void saveGuideVersion(String key, String version){
        // Uses the file without the suffix, the one isGuideUpToDate reads.
        PreferenceHelper.putStringValue(context, String.format("%s_%s", this.getClass().getName(), AppBootstrap.userSession.profile.userId), key, version);
    }

    public boolean isGuideUpToDate(String key, String version){
        SharedPreferences spf = PreferenceHelper.getPrefs(context, String.format("%s_%s", this.getClass().getName(), AppBootstrap.userSession.profile.userId));
        if(spf != null) {
            String lastVersion = spf.getString(key, "0");
            if(!TextUtils.isEmpty(lastVersion) && !TextUtils.isEmpty(version)) {
                // Compares numerically, so a requested version at or below the stored one counts
                // as current: stored "5", requested "4" returns true, while with nothing stored
                // the default "0" makes "1" not current. Non-numeric text makes Integer.valueOf
                // throw NumberFormatException.
                int versionInt = Integer.valueOf(version);
                int lastVersionInt = Integer.valueOf(lastVersion);
                if(versionInt <= lastVersionInt) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<String> listGuideFiles(String path){
        // Null covers both an empty path and a missing folder, and the package callbacks pass that
        // null on to onPaths.
        if(TextUtils.isEmpty(path)) {
            return null;
        }

        File f = new File(path);
        if(!f.exists()) {
            return null;
        }

        ArrayList<String> files = new ArrayList<>();
        FileUtils.collectFiles(files, new File(path));
        return files;
    }
}

/*
 * Finds, downloads, verifies and unpacks the bgm module from the server's module list, as one
 * shared instance. fetchBgmModule asks the video service for the module list and hands back the
 * last bgm entry; downloadModule stores its archive under
 * filesDir/module/<coreVersion>/<module>/<version>/ and records the file in moduleFiles;
 * applyModule then removes other versions on the work handler, unzips the recorded archive and
 * saves the result to AppBootstrap.bgmLocalVar. Order matters: moduleFiles is reset on each fetch,
 * so applyModule must follow a download without a fetch in between. updateBgm chains fetch,
 * download and apply.
 */
package app.bgm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.apppages.model.Module;
import com.quanevan.service.apppages.model.WebViewPackageResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eModuleType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;

import app.home.contract.ModuleUnzipTask;
import app.util.FileUtils;
import app.util.TaskWaiter;
import download2.DownloadManager;
import download2.DownloadResult;
import download2.ProgressResultCallback;
import callback.BooleanFinishListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
    public static final String TAG = "c";


    public static ModuleManager getInstance() {
        // The holder class is initialised on first access, so the single instance is created
        // lazily by the JVM's class initialisation.
        return InstanceHolder.get();
    }


    //-------inner field
    private Map<String, File> moduleFiles;
    private DownloadManager downloader = null;


    //-------inner class
    private static class InstanceHolder {
        private static ModuleManager INSTANCE = new ModuleManager();

        static ModuleManager get() {
            return INSTANCE;
        }
    }


    //-------inner methods
    private ModuleManager() {
        // Keyed by module name; maps to the downloaded or already present archive that unzipModule
        // will read.
        moduleFiles = new HashMap<>(1);
    }


    private boolean isModuleValid(Module m) {
        // Returns false only when an MD5 is given, the file exists and its hash differs; a null
        // module, an empty MD5 or a missing file all give true.
        if (m != null && !TextUtils.isEmpty(m.moduleMD5)) {
            String modulePath = getModulePath(AppBootstrap.appConfig.appBgmCoreVersion, m.module, m.version, m);
            File file = new File(modulePath);
            if (file.exists() && !AppUtils.md5File(file).equals(m.moduleMD5)) {
                return false;
            }
        }
        return true;
    }

    private File getModuleFile(Module module) {
        // A null result makes downloadModule report failure, which is how a null module from
        // fetchBgmModule ends up as false.
        if (module == null || module.moduleUrl == null) {
            return null;
        }
        return new File(getModulePath(AppBootstrap.appConfig.appBgmCoreVersion,module.module, module.version, module));
    }

    private void deleteModuleFiles(Module module) {
        if (module == null) {
            return;
        }
        // With no URL the whole module directory is deleted; otherwise every entry in it except
        // the subdirectory named after the current version is removed.
        if (TextUtils.isEmpty(module.moduleUrl)) {
            FileUtils.deleteFile(getModuleDir(AppBootstrap.appConfig.appBgmCoreVersion,module.module));
        } else {
            String moduleVersionDir = getModuleDir(AppBootstrap.appConfig.appBgmCoreVersion,module.module);
            File moduleVersionDirFile = new File(moduleVersionDir);
            // getModuleDir has no trailing separator, so the version name is appended after one,
            // e.g. .../module/2/bgm/7.
            String moduleVersionFail = moduleVersionDir + File.separator + module.version;
            File moduleVersionFailFile = new File(moduleVersionFail);
            FileUtils.deleteDirectoryExcept(moduleVersionDirFile, moduleVersionFailFile);
        }
    }

    private void downloadFile(Context c, String fromUrl,
                              String toPath, ProgressResultCallback<DownloadResult> callback) {
        // One DownloadManager is created on first use and shared by all later module downloads;
        // progress and result are passed straight through to the caller's callback.
        if (downloader == null) {
            downloader = new DownloadManager("moduleDownload");
        }
        downloader.enqueueWithoutCache(fromUrl, toPath, eDownloadQuene.priority, new ProgressResultCallback<DownloadResult>() {
            @Override
            public void update(String guid, long completionSize, long roughTotalSize) {
                callback.update(guid, completionSize, roughTotalSize);
            }

            @Override
            public void onResult(boolean success, DownloadResult result) {
                callback.onResult(success, result);
            }
        });
    }

    public String getModulePath(long coreVersion, String module, int moduleVersion ,Module m) {
        // getVersionDir ends with a separator, so the file name appends cleanly: core 2, module
        // "bgm", version 7 and a URL whose file name is a.zip give filesDir/module/2/bgm/7/a.zip.
        String path = getVersionDir(coreVersion, module, moduleVersion);
        String fileName = FileUtils.getFileName(m.moduleUrl);
        return path + fileName;
    }

    private String getVersionDir(long coreVersion, String module, int moduleVersion) {
        String modulePath = getModuleDir(coreVersion, module);
        return modulePath + File.separator + String.valueOf(moduleVersion) + File.separator;
    }

    private String getModuleDir(long coreVersion, String module) {
        String parentPath = getModulesRoot();
        String path = parentPath + File.separator + String.valueOf(coreVersion) +
                File.separator + module;
        return path;
    }

    private String getModulesRoot() {
        String parentPath = AppBootstrap.appContext.getFilesDir().getAbsolutePath();
        String path = parentPath + File.separator + "module";
        return path;
    }

    private boolean needsDownload(Module module) {
        if (module == null) {
            return false;
        }
        // The applied version is the higher of the config revision and the saved version; a
        // download is needed only if the server's core version matches the app's and its version
        // is at least that. Revision 3 and saved 5 give 5, so version 5 downloads and version 4
        // does not.
        int appliedModuleVersion = Math.max(AppBootstrap.appConfig.appBgmJsonRevision, AppBootstrap.bgmLocalVar.bgmlocalVar.version);
        Log.d("zx","update module " + module.module);
        return module.coreVersion == AppBootstrap.appConfig.appBgmCoreVersion &&
                appliedModuleVersion <= module.version;
    }


    //-------inner interface
    public interface ModuleListener {
        void onSuccess2(Module module);

        void onError();

        void onEmpty();
    }


    //-------methods
    private void ensureDownloaded(final Context c, final Module module, File moduleFile, final BooleanFinishListener listener) {
        // getModuleFile returns null for a null module or URL, so with downloadModule as the
        // caller this branch does not run.
        if (moduleFile == null) {
            listener.onFinish(true);
            return;
        }
        // The version directory is created first so the downloader has a place to write the file.
        if (!moduleFile.exists()) {
            File dir = new File(getVersionDir(AppBootstrap.appConfig.appBgmCoreVersion, module.module, module.version));
            if (!dir.exists()) {
                File fileDir = new File(getVersionDir(AppBootstrap.appConfig.appBgmCoreVersion, module.module, module.version));
                fileDir.mkdirs();
            }
            // When no download is needed the result is still success, but nothing is put in
            // moduleFiles, so a later unzipModule for this module reports false.
            if (needsDownload(module)) {
                downloadFile(c, module.moduleUrl, getModulePath(AppBootstrap.appConfig.appBgmCoreVersion, module.module, module.version, module), new ProgressResultCallback<DownloadResult>() {
                    @Override
                    public void update(String guid, long completionSize, long roughTotalSize) {
                    }

                    @Override
                    public void onResult(boolean success, DownloadResult result) {
                        // A failed or hash-mismatched download deletes the file at the module path
                        // so it is not taken as present on the next check.
                        if (!success || !isModuleValid(module)) {
                            new File(getModulePath(AppBootstrap.appConfig.appBgmCoreVersion, module.module, module.version, module)).delete();
                            listener.onFinish(false);
                            ServiceRegistry.downloadService.log(eLogTopic.error, "download", "module_download_fail", "下载链接：" + module.moduleUrl);
                            return;
                        }
                        // The path reported by the downloader is recorded, not the computed one.
                        moduleFiles.put(module.module, new File(result.path));
                        listener.onFinish(true);
                    }
                });
            } else {
                listener.onFinish(true);
            }
            return;
        }
        // An archive already on disk is recorded without a download or hash check.
        moduleFiles.put(module.module, moduleFile);
        listener.onFinish(true);
    }

    private void unzipModule(Map<String, File> files, final Module module, final BooleanFinishListener listener) {
        // Fails at once when no archive was recorded for this module since the last reset.
        if (files.get(module.module) == null) {
            listener.onFinish(false);
            return;
        }
        String moduleFilePath = files.get(module.module).getAbsolutePath();
        final String absolutePath = moduleFilePath;
        new ModuleUnzipTask(module.module, new ModuleUnzipTask.Callback() {
            @Override
            public void onSuccess(String rootPath) {
                // The saved record is updated only after a successful unzip, with the root path
                // that the unzip task returns.
                saveBgmLocal(module, rootPath);
                listener.onFinish(true);
            }

            @Override
            public void onError(String error) {
                Log.i(TAG, "Module unzip fail error: " + error);
                listener.onFinish(false);
            }
        }).execute(absolutePath);
    }


    private void saveBgmLocal(Module module, String rootPath) {
        // The record is created on first save if it does not exist yet.
        if (null == AppBootstrap.bgmLocalVar.bgmlocalVar) {
            AppBootstrap.bgmLocalVar.bgmlocalVar = new BgmLocalRecord();
        }
        AppBootstrap.bgmLocalVar.bgmlocalVar.update(module, rootPath);
        AppBootstrap.bgmLocalVar.save();
    }

    public void applyModule(final Module module, final BooleanFinishListener listener) {
        Log.i(TAG, "applyModule");
        // Deletion and the start of the unzip run on the app's work handler, not on the caller's
        // thread.
        AppBootstrap.appRuntime.workHandler.post(new Runnable() {
            @Override
            public void run() {
                deleteModuleFiles(module);
                unzipModule(moduleFiles, module, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        listener.onFinish(success);
                    }
                });
            }
        });
    }

    public void fetchBgmModule(final ModuleListener listener) {
        // Clearing here means archives recorded by an earlier download can no longer be applied
        // after a new fetch.
        resetModuleFiles();
        ServiceRegistry.videoService.getModuleList(AppBootstrap.appConfig.appBgmCoreVersion, eModuleType.appBgmJson, new ResponseCallback<WebViewPackageResponse>() {
            @Override
            public void onResult(WebViewPackageResponse data, Exception e) {
                if (e != null || data == null) {
                    listener.onError();
                    return;
                }
                if (data.modules != null) {
                    Module bgmModule = null;
                    for (Module m : data.modules) {
                        // Entries without a module name are skipped; if several entries qualify
                        // the last one wins, and if none do, onSuccess2 gets null.
                        if (m.module != null && m.isBgmModule()) {
                            bgmModule = m;
                        }
                    }
                    listener.onSuccess2(bgmModule);
                } else {
                    // Only a missing list is reported as empty; an empty list still goes to
                    // onSuccess2 with null.
                    listener.onEmpty();
                }

            }
        });

    }


    public void updateBgm(final Context context,
                          final BooleanFinishListener listener) {
        // fetchBgmModule resets the map again, so this reset is repeated before the download
        // starts.
        resetModuleFiles();
        fetchBgmModule(new ModuleListener() {

            @Override
            public void onSuccess2(Module module) {
                downloadAndApply(context, module, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        listener.onFinish(success);
                    }
                });
            }

            @Override
            public void onError() {
                listener.onFinish(false);
            }

            @Override
            public void onEmpty() {
                listener.onFinish(false);
            }
        });
    }

    /**
     * Applying starts only after the download reports success; otherwise the listener gets false
     * and no files are deleted.
     */
    private void downloadAndApply(Context context, final Module module, final BooleanFinishListener listener) {
        downloadModule(context, module,
                new BooleanFinishListener() {

                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            applyModule(module, listener);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
    }

    public void downloadModule(Context c, Module module, BooleanFinishListener listener) {
        // A null file, from a null module or URL, fails at once without starting anything.
        File file = getModuleFile(module);
        if (file == null) {
            listener.onFinish(false);
        } else {
            TaskWaiter waiter = new TaskWaiter("download module");
            // ensureDownloaded reports through a wait handle from the TaskWaiter, and the waiter's
            // finish callback forwards the result to the caller.
            BooleanFinishListener handle = waiter.newWaitHandle("bgmModuleListener");
            ensureDownloaded(c, module, file, handle);
            waiter.setFinishCallback(new BooleanFinishListener() {

                @Override
                public void onFinish(boolean success) {
                    listener.onFinish(success);
                }
            });
        }
    }

    private void resetModuleFiles() {
        // A new map replaces the old one, dropping every recorded archive.
        moduleFiles = new HashMap<>(1);
    }

}

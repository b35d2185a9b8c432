/*
 * Keeps the bgm configuration current by checking the server for a newer module, downloading it
 * and loading its JSON. checkUpdate goes through the ModuleManager singleton and reports true only
 * once a differing version has been downloaded; it does not unpack it. loadBgmConfig reads the
 * JSON at the path saved in AppBootstrap.bgmLocalVar, or a default file, into
 * AppBootstrap.appRuntime.bgmJson and queues every song URL it lists. scheduleUpdate repeats the
 * check hourly on the creating thread's looper, reloading the config after each successful check,
 * until release stops it.
 */
package app.bgm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.apppages.model.Module;
import com.quanevan.service.user.model.BgmJsonModel;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.download3.DownloadResult;
import app.util.JsonFileUtils;
import callback.BooleanFinishListener;

import java.io.File;

public class BgmUpdater {
    public static final String TAG = "b";


    private Context context;// cleared in release()
    private Module localModule;
    /**
     * Bound to the looper of the thread that constructs the updater, so the hourly task runs on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Runnable updateTask;


    public BgmUpdater(Context c) {
        this.context = c;
    }

    public void checkUpdate(final BooleanFinishListener listener) {
        // Drops the module from any earlier check, so a failed fetch cannot leave a stale module
        // for isModuleOutdated.
        clearModule();

        ModuleManager.getInstance().fetchBgmModule(new ModuleManager.ModuleListener() {
            @Override
            public void onSuccess2(Module localModule) {
                BgmUpdater.this.localModule = localModule;
                // A null module, meaning no bgm module in the server list, counts as not outdated
                // and reports false.
                if (!isModuleOutdated()) {
                    listener.onFinish(false);
                } else {
                    ModuleManager.getInstance().downloadModule(context, BgmUpdater.this.localModule, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                listener.onFinish(true);
                            } else {
                                listener.onFinish(false);
                                Log.e(TAG, "检查到wbgm模块包更新，但是下载失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onEmpty() {
                listener.onFinish(false);
            }

            @Override
            public void onError() {
                listener.onFinish(false);
            }
        });
    }

    public void loadBgmConfig() {
        Gson gson = new Gson();
        String json;
        // The saved path is used only if it names an existing file ending in ".json"; otherwise,
        // or when no path is saved, the default JSON is read.
        if (null == AppBootstrap.bgmLocalVar.bgmlocalVar.localPath) {
            json = loadDefaultJson();
        } else {
            File jsonFile = new File(AppBootstrap.bgmLocalVar.bgmlocalVar.localPath);
            if (!jsonFile.exists() || !jsonFile.getName().endsWith(".json")) {
                json = loadDefaultJson();
            } else {
                json = JsonFileUtils.readAssetOrFile(context, jsonFile.getPath(), false);
            }
        }
        try {
            AppBootstrap.appRuntime.bgmJson = gson.fromJson(json, BgmJsonModel.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            AppBootstrap.appRuntime.bgmJson = gson.fromJson(loadDefaultJson(), BgmJsonModel.class);
        }
        downloadSongs();
    }

    private String loadDefaultJson() {
        return JsonFileUtils.readAssetOrFile(context, "appBgm/main/appBgmJson/appBgmJson.json", true);
    }

    /**
     * Each song URL in the parsed list is queued at priority; a missing config or song list queues
     * nothing.
     */
    private void downloadSongs() {
        BgmJsonModel config = AppBootstrap.appRuntime.bgmJson;
        if (config != null && config.songList != null) {
            for (int i = 0; i < AppBootstrap.appRuntime.bgmJson.songList.size(); i++) {
                String url = AppBootstrap.appRuntime.bgmJson.songList.get(i).getUrl();
                AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, (success, result) -> onSongDownloaded(success, result));
            }
        }
    }

    private static void onSongDownloaded(boolean success, DownloadResult result) {
    }


    public void scheduleUpdate() {
        if (handler != null) {
            // The delay is 60 * 60 * 1000 = 3,600,000 ms, one hour; after release the handler is
            // null and nothing is posted.
            handler.postDelayed(getUpdateTask(), 60 * 60 * 1000);
        }
    }

    /**
     * A single Runnable is created and reused, so the same instance that was posted can later be
     * passed to removeCallbacks.
     */
    private Runnable getUpdateTask() {
        if (updateTask == null) {
            updateTask = new Runnable() {
                @Override
                public void run() {
                    checkUpdate(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                loadBgmConfig();
                            }
                        }
                    });
                    // Rescheduling happens right after the asynchronous check starts, not when it
                    // finishes, so the hourly cycle continues whether or not the check succeeds.
                    scheduleUpdate();
                }
            };
        }
        return updateTask;
    }

    /**
     * Any difference from the saved version counts as outdated, lower as well as higher: saved 4
     * and remote 3 gives true.
     */
    private boolean isModuleOutdated() {
        if (localModule == null || localModule.version == AppBootstrap.bgmLocalVar.bgmlocalVar.version)
            return false;
        return true;
    }


    private void clearModule() {
        localModule = null;
    }

    public void release() {
        // Clearing the context and handler makes later scheduleUpdate calls do nothing.
        clearModule();
        context = null;
        // the update task is posted on this handler, so it has to be removed here
        if (handler != null) {
            handler.removeCallbacks(updateTask);
        }
        handler = null;
        AppBootstrap.appRuntime.eventBus.removeCallbacks(updateTask);
    }
}

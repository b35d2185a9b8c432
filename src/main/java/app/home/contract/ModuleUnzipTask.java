package app.home.contract;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.util.FileUtils;

/**
 * Unpacks a downloaded module's zip, on a thread of its own, into the directory that holds the
 * zip. The callback hears on the main thread: onSuccess with that directory, or onError with why
 * it failed.
 */
public class ModuleUnzipTask {

    public interface Callback {
        void onSuccess(String rootPath);

        void onError(String error);
    }

    private final String moduleName;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ModuleUnzipTask(String moduleName, Callback callback) {
        this.moduleName = moduleName;
        this.callback = callback;
    }

    public void execute(String zipPath) {
        new Thread(() -> unzip(zipPath), "unzip-" + moduleName).start();
    }

    private void unzip(String zipPath) {
        File zipFile = zipPath == null ? null : new File(zipPath);
        if (zipFile == null || !zipFile.exists()) {
            post(false, "module " + moduleName + ": no file at " + zipPath);
            return;
        }
        String rootPath = zipFile.getParentFile().getAbsolutePath();
        if (FileUtils.unzip(zipPath, rootPath)) {
            post(true, rootPath);
        } else {
            post(false, "module " + moduleName + ": can't unpack " + zipPath);
        }
    }

    private void post(boolean success, String value) {
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (success) {
                callback.onSuccess(value);
            } else {
                callback.onError(value);
            }
        });
    }
}

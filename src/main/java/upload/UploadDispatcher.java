/*
 * Spreads uploads over a list of AliOssUploader instances and fails over between them. Each failed
 * attempt advances currentIndex to the next uploader and, while retries remain, starts another
 * attempt; only the final outcome is posted to the handler. With no uploaders set, every upload
 * fails at once and checkExists reports false.
 */
package upload;

import android.content.Context;
import android.os.Handler;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.log.model.UploadLog;

import callback.BoolValueCallback;

import download2.ProbeResult;
import download2.ResultCallback;

import app.download.ProgressUpdater;

import rn.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadDispatcher {
    private final ArrayList<AliOssUploader> uploaders = new ArrayList();
    private final HashMap<String, AliOssUploader> uploaderByHost = new HashMap();
    /**
     * Uploader used for the next non-video attempt; it wraps to 0 past the end of the list.
     */
    private int currentIndex = 0;
    private final Handler handler;

    public UploadDispatcher(Context context, Handler handler) {
        this.handler = handler;
    }

    private void advanceIndex() {
        // With three uploaders, index 2 becomes 0; with an empty list the index also resets to 0.
        if (++this.currentIndex >= uploaders.size()) {
            this.currentIndex = 0;
        }
    }

    private AliOssUploader uploaderAt(int i) {
        return (i < uploaders.size()) ? uploaders.get(i) : null;
    }

    /**
     * Falls back to the first uploader when no host matches, and returns null only when the list
     * is empty.
     */
    private AliOssUploader findUploader(String host) {
        AliOssUploader uploader = uploaderByHost.get(host);
        if (uploader != null) return uploader;
        if (uploaders.size() > 0) return uploaders.get(0);
        return null;
    }

    /**
     * Called when an upload attempt finishes.
     * On failure, advances to the next uploader. If retries remain, calls uploadWithRetry
     * again with remaining - 1; otherwise posts the result to the handler and, on failure,
     * records that the retry limit was exceeded.
     */
    private void handleResult(int remaining, ResultCallback<String> resultCallback, String filePath, eUploadFileType type, String objectName, ProgressUpdater progressUpdater, boolean success, String message) {
        if (!success) {
            advanceIndex();
        }
        // remaining counts retries left: upload starts at 2, so attempts run with 2, 1 and 0, and
        // the third failure ends here.
        if (success || remaining <= 0) {
            // The final result reaches the caller on the handler's thread; intermediate failures
            // are never passed to the caller.
            this.handler.post(() -> notifyCallback(resultCallback, success, message));
            if (!success) {
                UploadLog uploadLog = new UploadLog();
                uploadLog.setMessage("超过重试上限，上传到阿里云失败");
                uploadLog.addLocalFilePathLog(filePath);
                com.quanevan.service.common.ServiceRegistry.logService.report(uploadLog);
                return;
            }
            return;
        }
        uploadWithRetry(type, filePath, objectName, progressUpdater, resultCallback, remaining - 1);
    }

    public void checkExists(String ossUrl, String objectName, BoolValueCallback<ProbeResult> callback) {
        // The argument is matched against getHost2, the bare host; anything else falls back to the
        // first uploader.
        AliOssUploader uploader = findUploader(ossUrl);
        if (uploader == null) {
            callback.onResult(false, null);
        } else {
            uploader.headObject(objectName, callback);
        }
    }

    public void setUploaders(List<AliOssUploader> uploaderList) {
        // A null list is ignored and the previous uploaders stay in place; for a repeated host the
        // later uploader wins in the map.
        if (uploaderList != null) {
            this.uploaders.clear();
            this.uploaders.addAll(uploaderList);
            this.uploaderByHost.clear();
            for (AliOssUploader uploader : uploaderList) {
                this.uploaderByHost.put(uploader.getHost2(), uploader);
            }
        }
    }

    /**
     * Uploads filePath to objectName with the current uploader; video uploads always use
     * uploader index 0. Reports failure at once when there is no uploader at that index,
     * otherwise handleResult() decides whether to retry.
     */
    protected void uploadWithRetry(eUploadFileType type, String filePath, String objectName, ProgressUpdater progressUpdater, ResultCallback<String> resultCallback, int remaining) {
        // Resets the index when setUploaders has shortened the list since the last failure.
        if (this.currentIndex >= uploaders.size()) {
            this.currentIndex = 0;
        }
        // Video is pinned to uploader 0, so its retries always hit the same uploader even though
        // failures still advance the index.
        int index = (type == eUploadFileType.video) ? 0 : this.currentIndex;
        if (uploaderAt(index) == null) {
            // With no uploader, failure is reported directly on the calling thread, without the
            // handler or a retry.
            resultCallback.onResult(false, null);
        } else {
            Logger2.log("准备上传 filePath: ", filePath);
            uploaderAt(index).putObject(filePath, objectName, progressUpdater, (success, msg) -> handleResult(remaining, resultCallback, filePath, type, objectName, progressUpdater, success, msg));
        }
    }

    private static void notifyCallback(ResultCallback<String> callback, boolean success, String msg) {
        if (callback != null) callback.onResult(success, msg);
    }

    public void upload(eUploadFileType fileType, String filePath, String objectName, ProgressUpdater progressUpdater, ResultCallback<String> resultCallback) {
        uploadWithRetry(fileType, filePath, objectName, progressUpdater, resultCallback, 2);
    }
}

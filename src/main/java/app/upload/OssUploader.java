/*
 * Builds object keys for uploads and passes each file, with its key, to the app's
 * UploadDispatcher. Public methods pick a file type and a folder, then call one of four key
 * builders. The dispatcher's result goes through a report method, which logs a failure with the
 * local path and key and then forwards the result and URL to the caller's callback. Keys depend on
 * the current date and on the userId, mobile or userName user config fields, read at upload time.
 */
package app.upload;

import android.text.TextUtils;

import app.download.ProgressUpdater;
import app.util.FileUtils;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.utils.LSLogUtils;

import download2.ResultCallback;

import upload.UploadDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class OssUploader {

    private final UploadDispatcher ossClient;
    /**
     * Formats the date segment for buildFileKey and buildFileKeyWithSuffix; the other two builders
     * use getTodayDate, which makes its own formatter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public OssUploader() {
        ossClient = AppGlobals.app.uploadDispatcher;
    }

    private String buildLiveLogKey(String type, String filePath) {
        String fileName = FileUtils.getFileName(filePath);
        return String.format("%s/%s/%s/%s/live/%s/%s", "log", "android", getTodayDate(),
                TextUtils.isEmpty(AppGlobals.app.userConfig.mobile) ? AppGlobals.app.userConfig.userName : AppGlobals.app.userConfig.mobile,
                type, fileName);
    }

    /**
     * Gives <typeName>/<yyyyMMdd>/<userId>/<random UUID><extension>, with the extension appended
     * straight after the UUID. A missing extension is only logged, not replaced.
     */
    private String buildFileKey(String typeName, String filePath) {
        String extension = FileUtils.getFileExtension(filePath);
        if (TextUtils.isEmpty(extension)) {
            LSLogUtils.dAli("后缀名未取到，可能导致某些问题, FileName:%s", filePath);
        }
        return String.format("%s/%s/%s/%s%s", typeName, dateFormat.format(new Date()), AppGlobals.app.userConfig.userId,
                UUID.randomUUID().toString(), extension);
    }


    /**
     * Same layout as buildFileKey, but an empty or null extension is replaced by defaultSuffix;
     * with a suffix of ".jpg" the key ends in <uuid>.jpg.
     */
    private String buildFileKeyWithSuffix(String typeName, String filePath, String defaultSuffix) {
        String extension = FileUtils.getFileExtension(filePath);
        if (TextUtils.isEmpty(extension)) {
            LSLogUtils.dAli("后缀名未取到，添加后缀:%s, FileName:%s", defaultSuffix, filePath);
            extension = defaultSuffix;
        }
        return String.format("%s/%s/%s/%s%s", typeName, dateFormat.format(new Date()), AppGlobals.app.userConfig.userId,
                UUID.randomUUID().toString(), extension);
    }

    private String buildAndroidKey(String typeName, String filePath) {
        String fileName = FileUtils.getFileName(filePath);
        return String.format("%s/%s/%s/%s/%s", typeName, "android", getTodayDate(),
                TextUtils.isEmpty(AppGlobals.app.userConfig.mobile) ? AppGlobals.app.userConfig.userName : AppGlobals.app.userConfig.mobile,
                fileName);
    }

    /**
     * Creates a new formatter on each call and returns eight digits, year then month then day.
     */
    public static String getTodayDate() {
        // 使用SimpleDateFormat来格式化
        Date d = new Date();
        SimpleDateFormat todayDate = new SimpleDateFormat("yyyyMMdd");
        return todayDate.format(d);
    }

    /**
     * The four report methods differ only in the tag that opens the failure log, which tells which
     * upload path failed. Successes are not logged, and the callback runs in every case.
     */
    private static void reportUpload1(String localPath, String keyPath, ResultCallback<String> callback, boolean result, String url) {
        if (!result) {
            LSLogUtils.dUpload("uploadFile1%s上传到阿里的目标路径:%s\nURL: %s,success：%s",
                    localPath, keyPath, url, String.valueOf(result));
        }
        callback.onResult(result, url);
    }

    private static void reportUpload2(String localPath, String keyPath, ResultCallback<String> callback, boolean result, String url) {
        if (!result) {
            LSLogUtils.dUpload("uploadFile2%s上传到阿里的目标路径:%s\nURL: %s,success：%s",
                    localPath, keyPath, url, String.valueOf(result));
        }
        callback.onResult(result, url);
    }

    private static void reportUpload3(String localPath, String keyPath, ResultCallback<String> callback, boolean result, String url) {
        if (!result) {
            LSLogUtils.dUpload("uploadFile3%s上传到阿里的目标路径:%s\nURL: %s,success：%s",
                    localPath, keyPath, url, String.valueOf(result));
        }
        callback.onResult(result, url);
    }

    private static void reportLiveLogUpload(String localPath, String keyPath, ResultCallback<String> callback, boolean result, String url) {
        if (!result) {
            LSLogUtils.dUpload("uploadLiveLog%s上传到阿里的目标路径:%s\nURL: %s,success：%s",
                    localPath, keyPath, url, String.valueOf(result));
        }
        callback.onResult(result, url);
    }

    /**
     * The key gets a fallback extension, and the result is reported under the uploadFile2 tag.
     */
    private void uploadWithSuffix(eUploadFileType fileType, String folderName, String localPath, String defaultSuffix, ProgressUpdater listener, ResultCallback<String> callback) {
        String keyPath = buildFileKeyWithSuffix(folderName, localPath, defaultSuffix);
        ossClient.upload(fileType, localPath, keyPath, listener,
                (result, url) -> reportUpload2(localPath, keyPath, callback, result, url));
    }

    /**
     * The key comes from buildFileKey, and the result is reported under the uploadFile1 tag.
     */
    private void uploadWithDateKey(eUploadFileType fileType, String folderName, String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        String keyPath = buildFileKey(folderName, localPath);
        ossClient.upload(fileType, localPath, keyPath, listener,
                (result, url) -> reportUpload1(localPath, keyPath, callback, result, url));
    }

    /**
     * Uploads a normal file with no progress listener under an android key, reporting under the
     * uploadFile3 tag.
     */
    public void uploadAndroidFile(String folderName, String localPath, ResultCallback<String> callback) {
        String keyPath = buildAndroidKey(folderName, localPath);
        ossClient.upload(eUploadFileType.normalFile, localPath, keyPath, null,
                (result, url) -> reportUpload3(localPath, keyPath, callback, result, url));
    }

    /**
     * Uploads a normal file with no progress listener under a live log key built from type.
     */
    public void uploadLiveLog(String type, String localPath, ResultCallback<String> callback) {
        String keyPath = buildLiveLogKey(type, localPath);
        ossClient.upload(eUploadFileType.normalFile, localPath, keyPath, null,
                (result, url) -> reportLiveLogUpload(localPath, keyPath, callback, result, url));
    }

    /**
     * The content type's toString supplies the folder name.
     */
    public void uploadContent(eUploadFileType fileType, eContentType contentType, String localPath,
                              String fallbackExtension, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadWithSuffix(fileType, contentType.toString(), localPath, fallbackExtension, listener, callback);
    }

    public void uploadContentByDate(eUploadFileType fileType, eContentType contentType, String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadWithDateKey(fileType, contentType.toString(), localPath, listener, callback);
    }

    public void uploadTyped(eUploadFileType fileType, String folderName, String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadWithDateKey(fileType, folderName, localPath, listener, callback);
    }

    public void uploadEvaluationXml(String localPath, ResultCallback<String> callback) {
        uploadWithDateKey(eUploadFileType.normalFile, "evaluationXML", localPath, null, callback);
    }

    public void uploadPhoto(String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadWithDateKey(eUploadFileType.image, "photo", localPath, listener, callback);
    }

    public void uploadReview(String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadWithDateKey(eUploadFileType.image, "review", localPath, listener, callback);
    }

    // The names below are the ones the screens call; each goes through the key builders above.

    public void upload(eUploadFileType fileType, String folderName, String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadTyped(fileType, folderName, localPath, listener, callback);
    }

    public void uploadFile(eUploadFileType fileType, String folderName, String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadTyped(fileType, folderName, localPath, listener, callback);
    }

    public void upload(eUploadFileType fileType, eContentType contentType, String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadContentByDate(fileType, contentType, localPath, listener, callback);
    }

    public void uploadFile(eUploadFileType fileType, eContentType contentType, String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadContentByDate(fileType, contentType, localPath, listener, callback);
    }

    public void asyncUploadContentToAli(eUploadFileType fileType, eContentType contentType, String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadContentByDate(fileType, contentType, localPath, listener, callback);
    }

    public void uploadFile(eUploadFileType fileType, eContentType contentType, String localPath,
                           String fallbackExtension, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadContent(fileType, contentType, localPath, fallbackExtension, listener, callback);
    }

    public void uploadImage(String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadPhoto(localPath, listener, callback);
    }

    /**
     * Audio goes up with the record file type, in the audio folder.
     */
    public void uploadAudio(String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadWithDateKey(eUploadFileType.record, "audio", localPath, listener, callback);
    }

    /**
     * A single local file: pictures (covers, avatars, photos) go as images, anything else as a
     * plain file under "file".
     */
    public void uploadFile(String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        if (FileUtils.isImageFile(localPath)) {
            uploadPhoto(localPath, listener, callback);
        } else {
            uploadWithDateKey(eUploadFileType.normalFile, "file", localPath, listener, callback);
        }
    }

    /**
     * Same as the three-argument form, with no progress reporting.
     */
    public void uploadFile(String localPath, ResultCallback<String> callback) {
        uploadFile(localPath, null, callback);
    }

    public void upload(String localPath, ProgressUpdater listener, ResultCallback<String> callback) {
        uploadFile(localPath, listener, callback);
    }

}

/*
 * Submits page annotations for a piece of content. submit gathers the local image and voice files
 * referenced by the annotated pages into an UploadManager and uploads them behind a percent
 * progress dialog. A TaskWaiter's finish result then decides whether the comment is sent.
 * Successful uploads replace local paths inside the annotation objects with the returned paths, so
 * sendComment serializes the updated pages. Pages given through setPages fill in any page index
 * not annotated in this session, and upload progress is keyed by each file's original local path.
 */
package app.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.PostilBean;
import com.quanevan.service.social.model.SMessageArgu;
import com.quanevan.service.social.model.eAppraiseToType;
import com.quanevan.service.user.model.CommentResultResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.doodle.DoodleItemParam;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;

import app.doodle.AnnotationItem;
import app.download.ProgressUpdater;
import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import callback.BoolValueCallback;

import download2.ResultCallback;

import resource.SkinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommentSubmitter {
    /**
     * Keyed by zero-based page index; mergePages shifts each key up by one to match the index
     * scale of saved pages.
     */
    private final SparseArray<AnnotationItem> annotations = new SparseArray<>();
    /**
     * Previously saved pages, used only to fill indexes that have no new annotation.
     */
    private List<PostilBean.PagesBean> pages;
    private boolean modified;
    /**
     * Recreated on each submit; every queued upload takes a wait handle from it, so it must exist
     * before collectFiles runs.
     */
    private TaskWaiter uploadTask;
    private ShowPercentProgress progressDialog;
    /**
     * Posts conversion results from worker threads back to the main thread, where the upload is
     * then started.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void uploadAllFiles(UploadManager fileManager) {
        for (UploadManager.UploadTask item : fileManager.getTaskList()) {
            // Every task is registered with the tracker at zero bytes of its full file size before
            // any upload starts, so the tracker knows each file and its size before the first
            // progress report.
            progressDialog.getProgressTracker().updateProgress(item.path, 0, FileUtils.getFileSize(new File(item.path)));
        }
        for (UploadManager.UploadTask item : fileManager.getTaskList()) {
            uploadFile(item.uploadType, item.path, fileManager.getCallback(item.path));
        }
    }

    /**
     * Queues the image and then the voice files of each annotated page; SparseArray iteration
     * visits pages in ascending index order.
     */
    private void collectFiles(UploadManager fileManager) {
        for (int i = 0; i < annotations.size(); i++) {
            AnnotationItem annotation = annotations.valueAt(i);

            addImageFiles(fileManager, annotation);
            addAudioFiles(fileManager, annotation);
        }
    }

    /**
     * Runs when the TaskWaiter finishes, with its result as isNetworkGood. A false result shows a
     * low-network toast and reports failure without sending. Otherwise the temp directory is
     * deleted recursively and the comment is sent with the annotations, whose paths the uploads
     * have updated.
     */
    private void afterNetworkCheck(Context context, final BoolValueCallback<String> callback, String contentId, eContentType contentType, boolean enableScoring, boolean isNetworkGood) {
        progressDialog.hideProgress();

        if (!isNetworkGood) {
            AppUtils.showToast(context, SkinUtils.getString(R.string.message_tst_network_low_upload_fail), Toast.LENGTH_SHORT);
            callback.onResult(false, null);
            return;
        }

        FileUtils.deleteFile(new File(AppBootstrap.appRuntime.tempDir), true);
        sendComment(contentId, contentType, enableScoring, annotations, callback);
    }

    /**
     * Example: no annotated pages with modified false and enableScoring false is refused with a
     * toast and a false result. With enableScoring true the submission proceeds and carries only
     * the scoring flag plus any saved pages.
     */
    public void submit(Context context, final String contentId, final eContentType contentType, final boolean enableScoring, final BoolValueCallback<String> callback) {
        if (annotations.size() == 0 && (modified == enableScoring)) {
            ToastUtils.showToast(context, "请先进行批注再提交");
            callback.onResult(false, null);
            return;
        }

        uploadTask = new TaskWaiter("AnnotateComment");
        progressDialog = new ShowPercentProgress(context);
        progressDialog.setProgressText(SkinUtils.getString(R.string.description_scz_shang), "");
        progressDialog.showProgress();

        UploadManager uploadManager = new UploadManager();
        // Files are all queued before any upload starts, so every wait handle exists on the
        // TaskWaiter before an upload can complete.
        collectFiles(uploadManager);
        uploadAllFiles(uploadManager);

        // The finish callback is attached after the uploads start; its boolean result is treated
        // as the network check.
        uploadTask.setFinishCallback(result -> afterNetworkCheck(context, callback, contentId, contentType, enableScoring, result));
    }

    /**
     * Only a response the error handler accepts stores the returned review id for this content and
     * reports success with it; otherwise the callback is not called here.
     */
    private static void onCommentCommitted(String contentId, BoolValueCallback<String> callback, CommentResultResponse response, Exception e) {
        if (ErrorHandler.handleResponseInActivity(response, e, SkinUtils.getString(R.string.description_commit_remark), true, true)) {
            AppGlobals.sessionHelper.saveReviewId(contentId, response.reviewId);
            callback.onResult(true, response.reviewId);
        }
    }

    /**
     * Public entry that skips uploading: it sends whatever annotations are passed, using their
     * current image and audio paths.
     */
    public void sendComment(String contentId, eContentType contentType, boolean enableScoring, SparseArray<AnnotationItem> annotations, BoolValueCallback<String> callback) {
        SMessageArgu argu = buildSubmitArgu(contentId, contentType, enableScoring, annotations);

        ServiceRegistry.settingService.submitAppraise(argu, (response, e) -> onCommentCommitted(contentId, callback, response, e));
    }

    /**
     * Builds the request with appraise target all, the scoring switch and one page entry per
     * merged index, in ascending index order.
     */
    private SMessageArgu buildSubmitArgu(String contentId, eContentType contentType, boolean enableScoring, SparseArray<AnnotationItem> annotations) {
        SMessageArgu argu = new SMessageArgu();
        argu.contentId = contentId;
        argu.contentType = contentType.toString();
        argu.appraiseToType = eAppraiseToType.all.name();
        PostilBean postil = new PostilBean();
        postil.openSystemScore = enableScoring;
        List<PostilBean.PagesBean> pagesBeans = new ArrayList<>();
        SparseArray<String> pageInfos = mergePages(annotations);

        for (int i = 0; i < pageInfos.size(); i++) {
            PostilBean.PagesBean page = new PostilBean.PagesBean();
            page.index = pageInfos.keyAt(i);
            page.content = pageInfos.valueAt(i);
            pagesBeans.add(page);
        }

        postil.pages = pagesBeans;
        argu.postil = postil;
        return argu;
    }

    /**
     * Example: annotations at keys 0 and 2 with saved pages 1 and 2 give pages 1 and 3 from fresh
     * JSON and page 2 from the saved content, since saved entries never overwrite an index already
     * present.
     */
    private SparseArray<String> mergePages(SparseArray<AnnotationItem> annotations) {
        SparseArray<String> pageInfos = new SparseArray<>();

        for (int i = 0; i < annotations.size(); i++) {
            int page = annotations.keyAt(i);
            pageInfos.put(page + 1, JsonFileUtils.toJson(annotations.valueAt(i).getPageData()));
        }

        if (this.pages != null && !this.pages.isEmpty()) {
            for (PostilBean.PagesBean page : this.pages) {
                if (pageInfos.indexOfKey(page.index) >= 0) {
                    continue;
                }

                pageInfos.put(page.index, page.content);
            }
        }
        return pageInfos;
    }

    private void reportAudioProgress(String originalPath, String filename, long uploadBytes, long totalBytes) {
        progressDialog.getProgressTracker().updateProgress(originalPath, uploadBytes, totalBytes);
    }

    private void uploadToServer(eUploadFileType uploadFileType, String originalPath, ProgressUpdater progressUpdater, ResultCallback<String> callback) {
        ServiceRegistry.uploadService.uploadFile(uploadFileType, "AnnotateComment", originalPath, progressUpdater, callback);
    }

    /**
     * Progress for the converted WAV upload is reported under the original path, the key primed in
     * uploadAllFiles.
     */
    private void uploadConverted(eUploadFileType uploadFileType, String convertedPath, String originalPath, ResultCallback callback) {
        uploadToServer(uploadFileType, convertedPath, (url, uploadBytes, totalBytes) -> reportConvertedProgress(originalPath, url, uploadBytes, totalBytes), callback);
    }

    private static void setAudioPath(DoodleItemParam param, boolean success, String path) {
        if (success) {
            param.audio = path;
        }
    }

    /**
     * Skips a null annotation or one with no items. Only non-empty audio paths that FileUtils
     * reports as local are uploaded as recordings. A successful upload writes the returned path
     * into that item's audio field, while a failed one leaves the local path.
     */
    private void addAudioFiles(UploadManager fileManager, AnnotationItem annotation) {
        if (annotation == null || annotation.getItems().isEmpty()) {
            return;
        }

        for (DoodleItemParam param : annotation.getItems()) {
            if (param.audio != null && !TextUtils.isEmpty(param.audio)) {
                String audioPath = param.audio;
                if (FileUtils.isLocalFile(audioPath)) {
                    fileManager.addUpload(eUploadFileType.record, audioPath, uploadTask.newWaitHandle("uploadAudio"), (success, path) -> setAudioPath(param, success, path));
                }
            }
        }
    }

    private static void setImagePath(AnnotationItem item, boolean success, String path) {
        if (success) {
            item.imagePath = path;
        }
    }

    /**
     * Queues the page image as an image upload when its path is local; on success the annotation's
     * imagePath becomes the returned path.
     */
    private void addImageFiles(UploadManager fileManager, AnnotationItem item) {
        String imagePath = item.imagePath;
        if (FileUtils.isLocalFile(imagePath)) {
            fileManager.addUpload(eUploadFileType.image, imagePath, uploadTask.newWaitHandle("uploadImageFiles"), (success, path) -> setImagePath(item, success, path));
        }
    }

    private void reportConvertedProgress(String originalPath, String filename, long uploadBytes, long totalBytes) {
        progressDialog.getProgressTracker().updateProgress(originalPath, uploadBytes, totalBytes);
    }

    private void uploadOriginal(eUploadFileType uploadFileType, String originalPath, ResultCallback callback) {
        uploadToServer(uploadFileType, originalPath, (url, uploadBytes, totalBytes) -> reportOriginalProgress(originalPath, url, uploadBytes, totalBytes), callback);
    }

    private void reportOriginalProgress(String originalPath, String filename, long uploadBytes, long totalBytes) {
        progressDialog.getProgressTracker().updateProgress(originalPath, uploadBytes, totalBytes);
    }

    private void uploadFile(eUploadFileType uploadFileType, String originalPath, ResultCallback<String> callback) {
        // A null path or a missing file fails at once through the callback with an empty path.
        if (originalPath == null || !new File(originalPath).exists()) {
            callback.onResult(false, "");
            return;
        }

        // These formats are converted to WAV on a worker thread before uploading
        if (originalPath.toLowerCase().endsWith(".amr")
                || originalPath.toLowerCase().endsWith(".flac")
                || originalPath.toLowerCase().endsWith(".ape")
                || originalPath.toLowerCase().endsWith(".ogg")
                || originalPath.toLowerCase().endsWith(".wma")) {
            // Conversion runs on a new thread so it stays off the main thread.
            new Thread(() -> uploadAudioFile(originalPath, uploadFileType, callback)).start();
            return;
        }

        // Other files are uploaded directly, reporting progress under their own path.
        uploadToServer(uploadFileType, originalPath, (url, uploadBytes, totalBytes) -> reportAudioProgress(originalPath, url, uploadBytes, totalBytes), callback);
    }

    private void uploadAudioFile(String originalPath, eUploadFileType uploadFileType, ResultCallback callback) {
        // Example: /sdcard/rec/a1.amr yields the name a1 and the target audioCacheDir followed by
        // a1.wav.
        String fileName = originalPath.substring(originalPath.lastIndexOf("/") + 1, originalPath.lastIndexOf("."));
        String convertedPath = AppBootstrap.appRuntime.audioCacheDir + fileName + ".wav";
        AppBootstrap.appRuntime.audioConverter.reset();

        // If conversion fails, the original file is uploaded instead
        if (AppBootstrap.appRuntime.audioConverter.convertToWav(originalPath, 22050, convertedPath) == -1) {
            // Both branches post back to the main handler, so the upload call is issued on the
            // main thread whether or not conversion succeeded.
            mainHandler.post(() -> uploadOriginal(uploadFileType,originalPath, callback));
        } else {
            mainHandler.post(() -> uploadConverted(uploadFileType, convertedPath, originalPath, callback));
        }
    }

    /**
     * Replaces the saved-page list read by mergePages; null or empty means no fallback pages.
     */
    public void setPages(List<PostilBean.PagesBean> pages) {
        this.pages = pages;
    }

    /**
     * Stores the annotation for a zero-based page; a repeated page replaces the earlier item.
     */
    public void putPage(int page, AnnotationItem item) {
        annotations.put(page, item);
    }

    public boolean hasPages() {
        return annotations.size() > 0;
    }

    /**
     * Compared with enableScoring in submit to decide whether a submission without annotations may
     * proceed.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }
}

/*
 * Holds a Verdict's audio, image and video entries while it is reviewed: it downloads remote audio
 * so it can be used locally, then uploads local files and replaces their paths with the returned
 * URLs. loadVerdict must run first, because it sets the verdict and the three lists that the other
 * methods read and change. A TaskWaiter hands out one wait handle per download or upload and fires
 * a single finish callback. Upload progress for each file is reported to a percent dialog, keyed
 * by the file's original path. Some audio formats are converted to wav on a background thread, and
 * the upload is then posted back to the main thread.
 */
package app.dialog5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;

import app.download.ProgressUpdater;
import app.download3.DownloadResult;
import app.util.FileUtils;
import app.util.TaskWaiter;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import download2.ResultCallback;
import resource.SkinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VerdictUploader {
    private Verdict verdict;
    private ReviewView host;

    public VerdictUploader(ReviewView host) {
        this.host = host;
    }

    /**
     * Waiter for the current submit, replaced on each call; the add*Upload methods take their wait
     * handles from it, so it must be created before they run.
     */
    private TaskWaiter task;
    /**
     * Used to return from the conversion thread to the main thread before uploading.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Until loadVerdict replaces them with the verdict's lists, these are empty, so hasAudio
     * returns false.
     */
    private List<VerdictImg> audioFiles = new ArrayList<>();
    private List<VerdictImg> imageFiles = new ArrayList<>();
    private List<VerdictImg> videoFiles = new ArrayList<>();
    private ShowPercentProgress progressDialog;

    /**
     * Only audio entries are downloaded; image and video entries are kept as they are. With no
     * audio, the view is refreshed and finish gets true at once; otherwise each audio entry gets a
     * wait handle named by its URL, and finish gets the waiter's result.
     */
    void loadVerdict(Verdict verdict, BooleanFinishListener finish) {
        this.verdict = verdict;
        verdict.initTempMediaIds();
        verdict.initTempImgIds();

        //加载作品点评文件
        audioFiles = verdict.getFile("audio");
        imageFiles = verdict.getFile("image");
        videoFiles = verdict.getFile("video");
        // A local waiter, separate from the task field used by submit.
        TaskWaiter task = new TaskWaiter("DownloadAudio");
        boolean need = false;
        host.showRecordingUi();
        if (audioFiles.size() > 0) {
            need = true;
            for (int i = 0; i < audioFiles.size(); i++) {
                VerdictImg lectureFile = audioFiles.get(i);
                downloadImage(lectureFile, task.newWaitHandle(lectureFile.mediaUrl), host.getProgressListener());
            }
        }

        if (need) {
            task.setFinishCallback((ok) -> {
                finishDownload(finish, ok);
            });
        } else {
            host.refreshView();
            if (finish != null) {
                finish.onFinish(true);
            }
        }
    }

    private static void onDownloadedImage(VerdictImg img, BooleanFinishListener handle, boolean ok, DownloadResult result) {
        // On a successful download the entry now points at the local file; the handle is signalled
        // on every outcome so the waiter can finish.
        if (ok && result != null && result.path != null) {
            img.mediaUrl = result.path;
        }
        handle.onFinish(ok);

    }

    private void finishDownload(BooleanFinishListener finish, boolean ok) {
        host.refreshView();
        if (finish != null) {
            finish.onFinish(ok);
        }
    }

    /**
     * Only the first audio entry is used: its mediaUrl is overwritten, or a new audio entry with
     * an empty first argument is added when the list is empty.
     */
    public void setAudioUrl(String uri) {
        List<VerdictImg> files = getAudioFiles();
        if (files.size() > 0) {
            VerdictImg verdictImg = files.get(0);
            verdictImg.mediaUrl = uri;
        } else {
            VerdictImg img = new VerdictImg("", uri, "audio");
            files.add(img);
        }

    }

    /**
     * When all three lists are null or empty, the callback gets the verdict at once, with no
     * dialog and no uploads.
     */
    public void submit(Context context, final ValueCallback2<Verdict> callback) {
        if ((audioFiles == null || audioFiles.size() == 0) &&
                (imageFiles == null || imageFiles.size() == 0) &&
                (videoFiles == null || videoFiles.size() == 0)) {

            callback.onValue(verdict);
            return;

        }
        task = new TaskWaiter("LectureRemark");

        progressDialog = new ShowPercentProgress(context);
        progressDialog.setMessage(SkinUtils.getString(R.string.description_scz_shang), "");
        progressDialog.showProgress();

        UploadManager manager = new UploadManager();

        if (this.audioFiles != null && this.audioFiles.size() > 0) {
            addAudioUpload(manager);
        }
        if (this.imageFiles != null && this.imageFiles.size() > 0) {
            addImageUploads(manager);
        }
        if (this.videoFiles != null && this.videoFiles.size() > 0) {
            addVideoUpload(manager);
        }

        // Runs after every upload has been registered, so the dialog knows all file sizes before
        // any transfer starts.
        prepareAndUpload(manager);

        task.setFinishCallback((success) -> {
            onUploadDone(context, callback, success);
        });
    }

    /**
     * On failure the user sees a toast and the callback gets null; on success it gets the verdict,
     * whose entries now carry any URLs returned by the uploads.
     */
    private void onUploadDone(Context context, ValueCallback2<Verdict> callback, boolean success) {
        progressDialog.hideProgress();
        if (!success) {
            AppUtils.showToast(context, SkinUtils.getString(R.string.message_tst_network_low_upload_fail), Toast.LENGTH_SHORT);
            callback.onValue(null);
            return;
        }
        callback.onValue(this.verdict);
    }

    /**
     * Only the first audio entry is uploaded, and only if its path is local; a remote URL gets no
     * wait handle.
     */
    private void addAudioUpload(UploadManager manager) {
        String audioUrl = audioFiles.get(0).mediaUrl;
        if (FileUtils.isLocalFile(audioUrl)) {
            manager.addUpload(eUploadFileType.record, audioUrl, task.newWaitHandle("AUDIO_UPLOAD"), (success, url) -> {
                onAudioUploaded(success, url);
            });
        }
    }

    private void addImageUploads(UploadManager manager) {
        // Each local image gets its own handle, and the lambda captures its entry, so every
        // returned URL is written back to the matching image.
        for (VerdictImg lectureFile : imageFiles) {
            if (FileUtils.isLocalFile(lectureFile.mediaUrl)) {
                manager.addUpload(eUploadFileType.image, lectureFile.mediaUrl, task.newWaitHandle("uploadImageFiles"), (success, url) -> {
                    onImageUploaded(lectureFile, success, url);
                });
            }
        }
    }

    /**
     * The first video and its thumbnail are uploaded separately, as video and image types; each
     * one gets a handle only if its path is local.
     */
    private void addVideoUpload(UploadManager manager) {
        if (videoFiles != null && videoFiles.size() > 0) {
            String videoUrl = videoFiles.get(0).mediaUrl;
            String pictureUrl = videoFiles.get(0).thumbnailUrl;

            if (FileUtils.isLocalFile(videoUrl)) {
                manager.addUpload(eUploadFileType.video, videoUrl, task.newWaitHandle("VIDEO_UPLOAD"), (success, url) -> {
                    onVideoUploaded(success, url);
                });
            }
            if (FileUtils.isLocalFile(pictureUrl)) {
                manager.addUpload(eUploadFileType.image, pictureUrl, task.newWaitHandle("THUMBNAIL_UPLOAD"), (success, url) -> {
                    onThumbnailUploaded(success, url);
                });
            }
        }
    }

    /**
     * These handlers write the URL back only on success; on failure the local path stays in the
     * entry.
     */
    private void onAudioUploaded(boolean success, String url) {
        if (success) {
            audioFiles.get(0).mediaUrl = url;
        }
    }

    private static void onImageUploaded(VerdictImg file, boolean success, String url) {
        if (success) {
            file.mediaUrl = url;
        }
    }

    private void onVideoUploaded(boolean success, String url) {
        if (success) {
            videoFiles.get(0).mediaUrl = url;
        }
    }

    private void onThumbnailUploaded(boolean success, String url) {
        if (success) {
            videoFiles.get(0).thumbnailUrl = url;
        }
    }

    /**
     * Uses two passes: the first registers every path with 0 bytes done and its file size, so the
     * percent covers all files; the second starts the uploads, each with the callback stored for
     * its path.
     */
    private void prepareAndUpload(UploadManager manager) {
        for (UploadManager.UploadTask uploadTask : manager.getTaskList()) {
            progressDialog.getTracker().updateProgress(uploadTask.path, 0, FileUtils.getFileSize(new File(uploadTask.path)));
        }
        for (UploadManager.UploadTask uploadTask : manager.getTaskList()) {
            eUploadFileType uploadType = uploadTask.uploadType;
            String path = uploadTask.path;
            uploadFile(uploadType, path, manager.getCallback(path));
        }
    }

    private void uploadFile(eUploadFileType uploadType, String uploadSource, ResultCallback<String> callBack) {
        // A null or missing file is reported as a failure with an empty URL, and the upload
        // service is not called.
        if (uploadSource == null || !new File(uploadSource).exists()) {
            LSLogUtils.d("VGAContentDelegate uploadFiles 要上传的文件可能为空 " + uploadSource);
            callBack.onResult(false, "");
            return;
        }

        // these formats are converted to wav before uploading
        boolean isNeedConvert = uploadSource.toLowerCase().endsWith(".amr") ||
                uploadSource.toLowerCase().endsWith(".flac") ||
                uploadSource.toLowerCase().endsWith(".ape") ||
                uploadSource.toLowerCase().endsWith(".ogg") ||
                uploadSource.toLowerCase().endsWith(".wma");

        // convertToWav returns only when it has finished, so conversion runs on a new thread
        // instead of the calling one.
        if (isNeedConvert) {
            new Thread(() -> convertAndUpload(uploadSource, uploadType, callBack)).start();
        } else {
            // Progress is keyed by the source path, the same key registered in prepareAndUpload.
            uploadWithProgress(uploadType, uploadSource, (path, downlen, totallen) -> reportProgress(uploadSource, path, downlen, totallen), callBack);
        }
    }

    private void convertAndUpload(String uploadSource, eUploadFileType uploadType, ResultCallback<String> callBack) {
        // The wav name comes from the base name: "/rec/a.amr" gives "a", so the output is
        // audioCacheDir + "a.wav", written at a 22050 sample rate.
        String fileName = uploadSource.substring(uploadSource.lastIndexOf("/") + 1, uploadSource.lastIndexOf("."));
        String lippsUrl = AppBootstrap.appRuntime.audioCacheDir + fileName + ".wav";
        AppBootstrap.appRuntime.audioConverter.reset();

        int init = AppBootstrap.appRuntime.audioConverter.convertToWav(uploadSource, 22050, lippsUrl);
        // A result of -1 means the conversion failed, and the original file is uploaded instead.
        if (init == -1) {
            // conversion failed, upload the original file
            mainHandler.post(() -> uploadRaw(uploadType, uploadSource, callBack));
        } else {
            mainHandler.post(() -> uploadWav(uploadType, lippsUrl, uploadSource, callBack));
        }
    }

    private void uploadWav(eUploadFileType uploadType, String lippsUrl, String uploadSource, ResultCallback<String> callBack) {
        // The wav is uploaded, but progress is still reported under the original path, because
        // that path was registered with the dialog.
        uploadWithProgress(uploadType, lippsUrl, (path, downlen, totallen) -> reportConvertedProgress(uploadSource, path, downlen, totallen), callBack);
    }

    private void uploadRaw(eUploadFileType uploadType, String uploadSource, ResultCallback<String> callBack) {
        uploadWithProgress(uploadType, uploadSource, (path, downlen, totallen) -> reportRawProgress(uploadSource, path, downlen, totallen), callBack);
    }

    private void reportProgress(String uploadSource, String path, long downlen, long totallen) {
        progressDialog.getTracker().updateProgress(uploadSource, downlen, totallen);
    }

    private void reportConvertedProgress(String uploadSource, String path, long downlen, long totallen) {
        progressDialog.getTracker().updateProgress(uploadSource, downlen, totallen);
    }

    private void reportRawProgress(String uploadSource, String path, long downlen, long totallen) {
        progressDialog.getTracker().updateProgress(uploadSource, downlen, totallen);
    }

    private void uploadWithProgress(eUploadFileType uploadType, String uploadSource, ProgressUpdater progressUpdater, ResultCallback<String> callBack) {
        // Every upload goes to the shared upload service under the "LectureRemark" tag.
        ServiceRegistry.uploadService.upload(uploadType, "LectureRemark", uploadSource, progressUpdater, callBack);
    }

    private void downloadImage(VerdictImg verdictImage, BooleanFinishListener finish, ProgressUpdater updater) {
        String path = verdictImage.mediaUrl;
        // A null or already-local path counts as success without a download.
        if (path == null || FileUtils.isLocalFile(path)) {
            finish.onFinish(true);
            return;
        }

        AppBootstrap.storageManager.download(verdictImage.mediaUrl, eDownloadQuene.priority, null, updater, (ok, data) -> {
            onDownloadedImage(verdictImage, finish, ok, data);
        });
    }

    public List<VerdictImg> getImageFiles() {
        return imageFiles;
    }

    public List<VerdictImg> getAudioFiles() {
        return audioFiles;
    }

    public List<VerdictImg> getVideoFiles() {
        return videoFiles;
    }

    /**
     * Rebuilds verdict.verdictImgs in audio, image, video order, reusing the existing list when
     * there is one, and then calls getRmMediaIds on the verdict.
     */
    public void syncVerdictImgs() {
        if (verdict.verdictImgs != null) {
            verdict.verdictImgs.clear();
        } else {
            verdict.verdictImgs = new ArrayList<>();
        }
        verdict.verdictImgs.addAll(audioFiles);
        verdict.verdictImgs.addAll(imageFiles);
        verdict.verdictImgs.addAll(videoFiles);
        verdict.getRmMediaIds();
    }

    /**
     * Syncs first, so the returned verdict reflects the current lists, including URLs written back
     * by uploads.
     */
    public Verdict buildVerdict() {
        syncVerdictImgs();
        return verdict;
    }

    public boolean hasAudio() {
        // True only when the first audio entry has a non-null mediaUrl; an empty string still
        // counts.
        return audioFiles.size() > 0 && audioFiles.get(0).mediaUrl != null;
    }
}

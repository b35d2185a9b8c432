/*
 * Uploads the local audio, image and video attachments of a verdict, then reports one success flag
 * to the caller. bindVerdict pulls the three media lists out of a Verdict. uploadAndSubmit queues
 * each entry whose url is still a local file into an UploadManager, with a wait handle from a
 * TaskWaiter, then shows a percent progress dialog and starts the uploads. A successful upload
 * overwrites that entry's local path with the returned url in place, and applyMediaToVerdict
 * writes the lists back into the verdict. Audio in .amr, .flac, .ape, .ogg or .wma is first
 * converted to WAV on a worker thread.
 */
package app.evaluate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.tools.CommonTools;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import app.download.ProgressUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.util.FileUtils;
import app.util.TaskWaiter;

public class EvaluationConclusionDelegate {

    /**
     * Main-looper handler shared by all instances; AudioConvertTask posts its upload step here so
     * the upload starts on the main looper rather than on the conversion thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private Verdict verdict;
    /**
     * These start as empty lists so the getters and setAudioUrl have a list before bindVerdict
     * replaces all three with the verdict's own lists.
     */
    private List<VerdictImg> audioFiles = new ArrayList<>();
    private List<VerdictImg> imageFiles = new ArrayList<>();
    private List<VerdictImg> videoFiles = new ArrayList<>();

    /**
     * Created anew by each uploadAndSubmit; every queued upload takes a named wait handle from it,
     * and the finish callback set on it closes the dialog and answers the caller.
     */
    private TaskWaiter remarkRequest;
    /**
     * Receives per-file progress keyed by the local file path, so it must exist before uploadFiles
     * runs.
     */
    private ShowPercentProgress progressDialog;

    /**
     * Only the first audio entry is considered, and an entry that already holds a non-local url is
     * skipped; on failure the local path stays in the entry.
     */
    private void uploadAudio(UploadManager uploadManager) {
        final String path;
        path = audioFiles.get(0).mediaUrl;
        if (FileUtils.isLocalFile(path)) {
            uploadManager.addUpload(eUploadFileType.record, path, remarkRequest.newWaitHandle("AUDIO_UPLOAD"),
                    new ResultCallback<String>() {
                        @Override
                        public void onResult(boolean bSuccess, String url) {
                            if (bSuccess) { audioFiles.get(0).mediaUrl = url; }
                        }
                    });
        }
    }

    /**
     * Queues every image whose url is a local file; each callback writes into its own entry, so
     * uploads can finish in any order.
     */
    private void uploadImages(UploadManager uploadManager) {
        for (VerdictImg oldImg : imageFiles) {
            if (FileUtils.isLocalFile(oldImg.mediaUrl)) {
                uploadManager.addUpload(eUploadFileType.image, oldImg.mediaUrl,
                        remarkRequest.newWaitHandle("uploadImageFiles"),
                        new ResultCallback<String>() {
                            @Override
                            public void onResult(boolean bSuccess, String url) {
                                if (bSuccess) { oldImg.mediaUrl = url; }
                            }
                        });
            }
        }
    }

    /**
     * Only the first video entry is used; its file and its thumbnail are queued as two separate
     * uploads, the thumbnail typed as an image, so either can succeed without the other.
     */
    private void uploadVideo(UploadManager uploadManager) {
        String path;
        String thumber;
        if (videoFiles != null && videoFiles.size() > 0) {
            path = videoFiles.get(0).mediaUrl;
            thumber = videoFiles.get(0).thumbnailUrl;
            if (FileUtils.isLocalFile(path)) {
                uploadManager.addUpload(eUploadFileType.video, path, remarkRequest.newWaitHandle("VIDEO_UPLOAD"),
                        new ResultCallback<String>() {
                            @Override
                            public void onResult(boolean bSuccess, String url) {
                                if (bSuccess) { videoFiles.get(0).mediaUrl = url; }
                            }
                        });
            }
            if (FileUtils.isLocalFile(thumber)) {
                uploadManager.addUpload(eUploadFileType.image, thumber, remarkRequest.newWaitHandle("THUMBNAIL_UPLOAD"),
                        new ResultCallback<String>() {
                            @Override
                            public void onResult(boolean bSuccess, String url) {
                                if (bSuccess) { videoFiles.get(0).thumbnailUrl = url; }
                            }
                        });
            }
        }
    }

    /**
     * Runs in two passes: the first registers every queued path with progress 0 of its file size,
     * so the dialog knows all totals before any upload reports; the second starts each upload with
     * the callback the UploadManager stored for that path.
     */
    private void uploadFiles(final UploadManager uploadManager) {
        for (final UploadManager.UploadTask task : uploadManager.getTaskList()) {
            progressDialog.getProgressUpdater().update(task.path, 0, FileUtils.getFileSize(new File(task.path)));
        }

        for (final UploadManager.UploadTask task : uploadManager.getTaskList()) {
            uploadFile(task.uploadType, task.path, uploadManager.getCallback(task.path));
        }
    }

    /**
     * A null or missing path fails at once with an empty url, so the wait handle behind callback
     * still receives a result.
     */
    private void uploadFile(final eUploadFileType uploadFileType, final String path, final ResultCallback<String> callback) {
        if (path == null || !(new File(path)).exists()) {
            LSLogUtils.d("EvaluationConclusionDelegate uploadFiles 要上传的文件可能为空 " + path);
            callback.onResult(false, "");
            return;
        }

        // Extensions are compared lower-cased, so a path ending in .AMR or .Ogg also goes through
        // WAV conversion on a new thread; every other file is uploaded directly.
        if (path.toLowerCase().endsWith(".amr") || path.toLowerCase().endsWith(".flac") || path.toLowerCase().endsWith(".ape")
                || path.toLowerCase().endsWith(".ogg") || path.toLowerCase().endsWith(".wma")) {
            new Thread(new AudioConvertTask(path, uploadFileType, callback)).start();
        } else {
            uploadToServer(uploadFileType, path, new ProgressUpdater() {
                @Override
                public void update(String id, long current, long max) {
                    // Progress is reported under the same path key that uploadFiles registered, so
                    // the dialog updates that file's entry.
                    progressDialog.getProgressUpdater().update(path, current, max);
                }
            }, new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String mediaId) {
                    callback.onResult(success, mediaId);
                }
            });
        }
    }

    private void uploadToServer(eUploadFileType type, String path, ProgressUpdater progressUpdater, ResultCallback<String> callback) {
        // Every upload from this class goes to the upload service under the fixed tag
        // LectureRemark.
        ServiceRegistry.uploadService.upload(type, "LectureRemark", path, progressUpdater, callback);
    }

    /**
     * initTempMediaIds runs before the lists are read; afterwards the three fields refer to the
     * lists getFile returned, so edits through the getters and upload callbacks act on those
     * lists.
     */
    void bindVerdict(Verdict verdict) {
        this.verdict = verdict;
        verdict.initTempMediaIds();
        audioFiles = verdict.getFile("audio");
        imageFiles = verdict.getFile("image");
        videoFiles = verdict.getFile("video");
    }

    /**
     * Rebuilds verdictImgs in the order audio, images, videos, clearing and reusing an existing
     * list. The entry objects themselves are added, so url changes made by upload callbacks show
     * through.
     */
    public void applyMediaToVerdict() {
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
     * When all three lists are null or empty, listener.onFinish(true) is called at once with no
     * dialog or TaskWaiter; otherwise the answer comes from the TaskWaiter's finish callback.
     */
    public void uploadAndSubmit(final Context context, final BooleanFinishListener listener) {

        if ((audioFiles == null || audioFiles.size() == 0) && (imageFiles == null || imageFiles.size() == 0) && (videoFiles == null || videoFiles.size() == 0)) {
            listener.onFinish(true);
            return;
        }

        // The TaskWaiter must exist before the upload helpers run, since each queued upload asks
        // it for a wait handle.
        remarkRequest = new TaskWaiter("LectureRemark");

        // The dialog is created before uploadFiles, whose first pass writes into its progress
        // updater.
        progressDialog = new ShowPercentProgress(context);
        progressDialog.setText(SkinUtils.getString(R.string.description_scz_shang), "");
        progressDialog.show();

        UploadManager uploadManager = new UploadManager();
        if (audioFiles != null && audioFiles.size() > 0) {
            uploadAudio(uploadManager);
        }
        if (imageFiles != null && imageFiles.size() > 0) {
            uploadImages(uploadManager);
        }
        if (videoFiles != null && videoFiles.size() > 0) {
            uploadVideo(uploadManager);
        }

        uploadFiles(uploadManager);

        // 上传完成
        remarkRequest.setFinishCallback(new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                // The dialog is dismissed on both outcomes; only a failure shows a toast, and the
                // listener receives the same flag.
                progressDialog.dismiss();
                if (!success) {
                    CommonTools.showToast(context, SkinUtils.getString(R.string.message_tst_network_low_upload_fail), Toast.LENGTH_SHORT);
                    listener.onFinish(false);
                } else {
                    listener.onFinish(true);
                }
            }
        });
    }

    /**
     * Overwrites the url of the first audio entry, or appends a new audio entry with an empty
     * first field when the list is empty, so uploadAudio, which reads only index 0, sees this url.
     */
    public void setAudioUrl(String audioUrl) {
        List<VerdictImg> imgs = getAudioFiles();
        if (imgs.size() > 0) {
            imgs.get(0).mediaUrl = audioUrl;
        } else {
            imgs.add(new VerdictImg("", audioUrl, "audio"));
        }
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
     * Converts one audio file to WAV off the main thread, then posts to the main handler an upload
     * of the WAV or, if conversion failed, of the original file; either way the upload result goes
     * to callback.
     */
    class AudioConvertTask implements Runnable {
        String path;
        eUploadFileType uploadFileType;
        ResultCallback<String> callback;

        AudioConvertTask(String path, eUploadFileType uploadFileType, ResultCallback<String> callback) {
            this.path = path;
            this.uploadFileType = uploadFileType;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Takes the name between the last slash and the last dot: /sdcard/rec/a1.amr gives a1
            // and a target of tempDir + a1.wav, with no separator added after tempDir.
            String wavName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            final String wavPath = AppBootstrap.appRuntime.tempDir + wavName + ".wav";

            // Passed to convertToWav as the sample rate argument.
            int sample = 22050;
            // The converter is one shared instance on appRuntime, so it is reset before each
            // conversion.
            AppBootstrap.appRuntime.audioConverter.reset();
            int result = AppBootstrap.appRuntime.audioConverter.convertToWav(path, sample, wavPath);
            // Only a result of -1 counts as failure; any other value uploads the WAV.
            if (result == -1) {
                // 转化失败使用原音频文件上传
                mainHandler.post(new UploadOriginalTask(this));
            } else {
                mainHandler.post(new UploadConvertedTask(this, wavPath));
            }
        }

        /**
         * Uploads the unconverted file and routes progress and result through the owning
         * AudioConvertTask.
         */
        class UploadOriginalTask implements Runnable {
            AudioConvertTask audioTask;

            UploadOriginalTask(AudioConvertTask audioTask) {
                this.audioTask = audioTask;
            }

            @Override
            public void run() {
                uploadToServer(audioTask.uploadFileType, audioTask.path, new OriginalProgressListener(this), new OriginalFinishCallback(this));
            }

            class OriginalProgressListener implements ProgressUpdater {
                UploadOriginalTask uploadTask;

                OriginalProgressListener(UploadOriginalTask uploadTask) {
                    this.uploadTask = uploadTask;
                }

                @Override
                public void update(String id, long current, long max) {
                    progressDialog.getProgressUpdater().update(uploadTask.audioTask.path, current, max);
                }
            }

            class OriginalFinishCallback implements ResultCallback<String> {
                UploadOriginalTask uploadTask;

                OriginalFinishCallback(UploadOriginalTask uploadTask) {
                    this.uploadTask = uploadTask;
                }

                @Override
                public void onResult(boolean success, String mediaId) {
                    uploadTask.audioTask.callback.onResult(success, mediaId);
                }
            }
        }

        /**
         * Uploads the converted WAV, but still reports under the original path.
         */
        class UploadConvertedTask implements Runnable {
            AudioConvertTask audioTask;
            String wavPath;

            UploadConvertedTask(AudioConvertTask audioTask, String wavPath) {
                this.audioTask = audioTask;
                this.wavPath = wavPath;
            }

            @Override
            public void run() {
                uploadToServer(audioTask.uploadFileType, wavPath, new ConvertedProgressListener(this), new ConvertedFinishCallback(this));
            }

            class ConvertedProgressListener implements ProgressUpdater {

                UploadConvertedTask convertedTask;

                ConvertedProgressListener(UploadConvertedTask convertedTask) {
                    this.convertedTask = convertedTask;
                }

                @Override
                public void update(String id, long current, long max) {
                    // Keyed by the original audio path, not wavPath, because that path is the
                    // entry uploadFiles registered in the dialog.
                    progressDialog.getProgressUpdater().update(convertedTask.audioTask.path, current, max);
                }
            }

            class ConvertedFinishCallback implements ResultCallback<String> {

                UploadConvertedTask convertedTask;

                public ConvertedFinishCallback(UploadConvertedTask uploadConvertedTask) {
                    convertedTask = uploadConvertedTask;
                }

                @Override
                public void onResult(boolean success, String mediaId) {
                    // Forwards to the callback given to uploadFile, which is the UploadManager
                    // callback for the original path.
                    convertedTask.audioTask.callback.onResult(success, mediaId);
                }
            }
        }
    }
}

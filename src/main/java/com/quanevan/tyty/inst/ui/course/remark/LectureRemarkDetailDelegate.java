/*
 * Keeps the audio, image and video items of a lecture remark while it is edited, uploads the ones
 * that are still local files, and writes the final media list back into the remark content.
 * setRemarkContent must run first: it decodes the content and splits its files into the three
 * lists that the other methods read and change. submit registers one upload per local file with an
 * UploadManager, taking a wait handle from a TaskWaiter for each, then starts them; each success
 * callback swaps the item's local path for the returned result. Some audio formats are first
 * converted to wav on a background thread, and their upload is posted back to the main thread.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.LectureRemarkContent;
import com.quanevan.service.social.model.course.MediaItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;

import app.download.ProgressUpdater;
import app.util.FileUtils;
import app.util.TaskWaiter;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import resource.SkinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LectureRemarkDetailDelegate {

    /**
     * Set only by setRemarkContent; applyContent and getRemarkContent use it as given, and
     * applyContent changes the caller's object because the reference is kept.
     */
    private LectureRemarkContent remarkContent;

    /**
     * When true, getDisplayMediaItems adds a placeholder item after the real media while there is
     * room.
     */
    private boolean showAddButton;

    /**
     * These three lists come from remarkContent.getFile and may be null; the getters create empty
     * lists, but addMediaItem, removeMediaItem and getDisplayMediaItems read the fields directly.
     */
    private List<MediaItem> imageItems;
    private List<MediaItem> audioItems;
    private List<MediaItem> videoItems;

    /**
     * A new batch is made on each submit; every upload takes one wait handle from it, and its
     * finish callback ends submit.
     */
    private TaskWaiter uploadBatch;
    /**
     * Created in submit; all progress callbacks reach it through the delegate and report under the
     * original local path.
     */
    private ShowPercentProgress progressDialog;

    /**
     * Only the first audio item is read, so the caller must make sure the list is not empty; on
     * failure the item keeps its local path.
     */
    private void uploadAudio(UploadManager uploadManager) {

        //暂时只支持一条
        String filePath = audioItems.get(0).mediaUrl;

        // Remote URLs and cancelled items are skipped, so submitting again does not upload an
        // audio file twice.
        if (FileUtils.isLocalFile(filePath) && !audioItems.get(0).cancelUpload) {
            uploadManager.addUpload(eUploadFileType.record, filePath, uploadBatch.newWaitHandle("AUDIO_UPLOAD"), new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String result) {
                    if (success) {
                        audioItems.get(0).mediaUrl = result;
                    }
                }
            });
        }
    }

    /**
     * 上传多张图片
     * */
    private void uploadImages(UploadManager uploadManager){
        // Each image is checked and queued on its own, so each local image adds its own wait
        // handle to the batch.
        for (MediaItem item : imageItems) {
            String filePath = item.mediaUrl;
            if (FileUtils.isLocalFile(filePath) && !item.cancelUpload) {
                uploadManager.addUpload(eUploadFileType.image, filePath, uploadBatch.newWaitHandle("uploadImageFiles"), new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String result) {
                        if (success) {
                            item.mediaUrl = result;
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo(UploadManager uploadManager) {

        //只支持一个视频
        List<MediaItem> items = videoItems;
        // Only the first video is handled; the video and its thumbnail become two separate uploads
        // that both write back into the same MediaItem.
        if (items != null && items.size() > 0) {
            final MediaItem media = items.get(0);
            String videoUrl = media.mediaUrl;
            String thumbnailUrl = media.thumbnailUrl;

            if (FileUtils.isLocalFile(videoUrl) && !media.cancelUpload) {
                uploadManager.addUpload(eUploadFileType.video, videoUrl, uploadBatch.newWaitHandle("VIDEO_UPLOAD"), new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String result) {
                        if (success) {
                            media.mediaUrl = result;
                        }
                    }
                });
            }

            // Checked apart from the video, so a remote video with a local thumbnail still uploads
            // only the thumbnail, which goes up as an image.
            if (FileUtils.isLocalFile(thumbnailUrl) && !media.cancelUpload) {
                uploadManager.addUpload(eUploadFileType.image, thumbnailUrl, uploadBatch.newWaitHandle("THUMBNAIL_UPLOAD"), new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String result) {
                        if (success) {
                            media.thumbnailUrl = result;
                        }
                    }
                });
            }
        }
    }

    /**
     * The first pass sets every task to 0 of its file size before any upload starts, so the dialog
     * knows all the totals from the start; the second pass then starts them.
     */
    private void submitUploadTasks(UploadManager uploadManager) {
        //设置上传进度为0
        for (UploadManager.UploadTask task : uploadManager.getTaskList()) {
            progressDialog.getProgressUpdater().update(task.path, 0, FileUtils.getFileSize(new File(task.path)));
        }

        for (UploadManager.UploadTask task : uploadManager.getTaskList()) {
            // The result callback is looked up by the task's path and is the place where the
            // item's URL gets replaced.
            uploadFile(task.uploadType,task.path, uploadManager.getCallback(task.path));
        }
    }

    /**
     * A null or missing file reports failure at once with an empty result, so its item keeps the
     * local path.
     */
    private void uploadFile(eUploadFileType uploadType, final String path, final ResultCallback<String> callback) {
        if (path == null || !new File(path).exists()) {
            LSLogUtils.d("LectureRemarkDetailDelegate uploadFiles 要上传的文件可能为空 " + path);
            callback.onResult(false, "");
        } else {
            // The extension is lowercased first, so "rec.AMR" also matches; these formats are
            // converted to wav before upload, and all others are uploaded as they are.
            if (path.toLowerCase().endsWith(".amr") ||
                    path.toLowerCase().endsWith(".flac") ||
                    path.toLowerCase().endsWith(".ape") ||
                    path.toLowerCase().endsWith(".ogg") ||
                    path.toLowerCase().endsWith(".wma")) {
                new Thread(new AudioConvertTask(this, path, uploadType, callback)).start();
            } else {
                uploadToServer(uploadType, path, new ProgressUpdater() {

                    public void update(String key, long current, long total) {
                        // Progress is reported under the original path, matching the entry set up
                        // in submitUploadTasks.
                        LectureRemarkDetailDelegate.this.progressDialog.getProgressUpdater().update(path, current, total);
                    }
                }, new ResultCallback<String>() {

                    public void onResult(boolean success, String result) {
                        callback.onResult(success, result);
                    }
                });
            }
        }
    }

    /**
     * 添加媒体文件
     * @param item 文件
     */
    public void addMediaItem(MediaItem item){
        // At most one video and nine images are kept; extra items and any other fileType are
        // dropped without notice.
        if(item.fileType.equals("video") && this.videoItems.size() < 1){
            this.videoItems.add(item);
        }

        if(item.fileType.equals("image") && this.imageItems.size() < 9){
            this.imageItems.add(item);
        }


    }

    /**
     * Sets and encodes the text, then rebuilds mediaContent in the order audio, images, videos.
     * Cancelled images and videos are left out, but audio items are copied as they are. Called
     * after submit finishes, it stores the uploaded URLs instead of the local paths.
     */
    public void applyContent(String value) {
        remarkContent.content = value;
        remarkContent.encodeContent();
        // The existing list is cleared rather than replaced, so any holder of that list sees the
        // new items.
        if(remarkContent.mediaContent!=null){
            remarkContent.mediaContent.clear();
        }else{
            remarkContent.mediaContent = new ArrayList<>();
        }
        remarkContent.mediaContent.addAll(audioItems);
        if(imageItems!=null && imageItems.size()>0){
            for (MediaItem mediaItem : imageItems) {
                if(!mediaItem.cancelUpload){
                    remarkContent.mediaContent.add(mediaItem);
                }
            }
        }
        if(videoItems!=null && videoItems.size()>0){
            for (MediaItem mediaItem : videoItems) {
                if(!mediaItem.cancelUpload){
                    remarkContent.mediaContent.add(mediaItem);
                }
            }
        }

        remarkContent.getRmMediaIds();
    }

    /**
     * 显示的图片/视频
     *
     * @return MediaItems集合
     */
    public List<MediaItem> getDisplayMediaItems() {
        // Videos come first, then images, then the add placeholder.
        List<MediaItem> displayFiles = new ArrayList<>();

        if (videoItems.size() > 0)
            displayFiles.addAll(videoItems);

        if (imageItems.size() > 0)
            displayFiles.addAll(imageItems);

        if(showAddButton){
            // For example, 1 video and 8 images give 9, so the placeholder is added; 1 and 9 give
            // 10, the most addMediaItem allows, so it is not.
            if ((videoItems.size() + imageItems.size()) < 10)
                displayFiles.add(MediaItem.createLocalData());
        }
        return displayFiles;
    }

    /**
     * 获取图片
     *
     * @return 图片文件集合
     */
    public List<MediaItem> getImageItems() {

        // Lazily creates the list and stores it in the field, so later direct field access finds a
        // list.
        if (imageItems == null)
            imageItems = new ArrayList<>();

        return imageItems;
    }

    public List<MediaItem> getAudioItems() {
        if (audioItems == null)
            audioItems = new ArrayList<>();

        return audioItems;
    }


    public List<MediaItem> getVideoItems() {
        if (videoItems == null)
            videoItems = new ArrayList<>();

        return videoItems;
    }

    /**
     * 删除媒体文件
     * @param item 媒体文件
     */
    public void removeMediaItem(MediaItem item){

        // List.remove works by equals, so only a matching item in the list of its own type is
        // removed.
        if(item.fileType.equals("video")){
            this.videoItems.remove(item);
        }

        if(item.fileType.equals("image")){
            this.imageItems.remove(item);
        }
    }


    /**
     * Only one audio item is kept: an existing first item gets the new URL; otherwise a new item
     * is built from an empty string, the URL and "audio".
     */
    public void setAudioUrl(String url){
        List<MediaItem> audioList = this.getAudioItems();
        if(audioList.size()>0){
            audioList.get(0).mediaUrl = url;
        }else{
            MediaItem local = new MediaItem("",url,"audio");
            audioList.add(local);
        }
    }

    /**
     * These three calls prepare the content in place before its files are split into the media
     * lists.
     */
    public void setRemarkContent(LectureRemarkContent remarkContent){
        this.remarkContent = remarkContent;
        this.remarkContent.decodeContent();
        this.remarkContent.initTempMediaIds();
        this.remarkContent.copyServerFlower();

        this.audioItems = remarkContent.getFile("audio");
        this.imageItems = remarkContent.getFile("image");
        this.videoItems = remarkContent.getFile("video");
    }

    public void submit(final Context context, final BooleanFinishListener listener){
        // With no media at all, success is reported at once and no dialog is shown.
        if ((this.audioItems == null || this.audioItems.size() == 0) &&
                (this.imageItems == null || this.imageItems.size() == 0) &&
                (this.videoItems == null || this.videoItems.size() == 0)){
            listener.onFinish(true);
            return;
        }
        // A fresh batch per submit, so handles from an earlier submit never count toward this one.
        uploadBatch = new TaskWaiter("LectureRemark");

        progressDialog = new ShowPercentProgress(context);
        progressDialog.setText(SkinUtils.getString(R.string.description_scz_shang),"");
        progressDialog.show();

        UploadManager uploadManager = new UploadManager();
        if(audioItems!=null && audioItems.size()>0){
            uploadAudio(uploadManager);
        }
        if(imageItems!=null && imageItems.size()>0){
            uploadImages(uploadManager);
        }
        if(videoItems!=null && videoItems.size()>0){
            uploadVideo(uploadManager);
        }

        // All uploads are queued first and only then started, so every wait handle exists before
        // any upload can finish.
        submitUploadTasks(uploadManager);
        uploadBatch.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                progressDialog.dismiss();

                // On failure a toast is shown and the listener gets false; items whose uploads
                // succeeded keep their new URLs.
                if (!success) {
                    AppUtils.showToast(context, SkinUtils.getString(R.string.message_tst_network_low_upload_fail), 0);
                    listener.onFinish(false);
                    return;
                }
                listener.onFinish(true);
            }
        });
    }

    /**
     * Every upload, direct or after conversion, goes through the shared upload service with the
     * "LectureRemark" tag.
     */
    private void uploadToServer(eUploadFileType type, String path, final ProgressUpdater updater, final ResultCallback<String> callback) {
        ServiceRegistry.uploadService.upload(type, "LectureRemark", path, updater, callback);
    }

    /**
     * Bound to the main looper, so conversion results start their uploads on the main thread
     * instead of the converter thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 先把音频转换为wav再上传；转换失败时上传原文件
     */
    private static class AudioConvertTask implements Runnable {
        /**
         * The original path and callback are kept so that both the converted and the fallback
         * upload report back as the original file.
         */
        final LectureRemarkDetailDelegate delegate;
        final String path;
        final eUploadFileType uploadType;
        final ResultCallback callback;

        AudioConvertTask(LectureRemarkDetailDelegate delegate, String path, eUploadFileType uploadType, ResultCallback callback) {
            this.delegate = delegate;
            this.path = path;
            this.uploadType = uploadType;
            this.callback = callback;
        }

        /**
         * Strips folder and extension and writes the wav into the temp dir: "/sdcard/rec/a1.amr"
         * gives "a1" and then tempDir + "a1.wav", so tempDir must end with a separator.
         */
        public void run() {
            String tmpPath = this.path;
            // uploadFile only sends paths ending in a listed extension, so a dot is always present
            // here.
            String fileName = tmpPath.substring(tmpPath.lastIndexOf("/") + 1, tmpPath.lastIndexOf("."));
            tmpPath = AppBootstrap.appRuntime.tempDir;
            String outPath = tmpPath + fileName + ".wav";
            // The converter is shared through appRuntime, so it is reset before each conversion.
            AppBootstrap.appRuntime.audioConverter.reset();
            // A result of -1 means the conversion failed; the upload then falls back to the
            // original file.
            if (AppBootstrap.appRuntime.audioConverter.convertToWav(this.path, 22050, outPath) == -1) {
                mainHandler.post(new ConvertFailedUploadTask(this));
            } else {
                mainHandler.post(new ConvertedUploadTask(this, outPath));
            }
        }

        /**
         * Uploads the original, unconverted file after a failed conversion.
         */
        private static class ConvertFailedUploadTask implements Runnable {
            final LectureRemarkDetailDelegate.AudioConvertTask audioConvertTask;

            ConvertFailedUploadTask(LectureRemarkDetailDelegate.AudioConvertTask audioConvertTask) {
                this.audioConvertTask = audioConvertTask;
            }

            public void run() {
                // Runs on the main thread because it was posted through mainHandler.
                this.audioConvertTask.delegate.uploadToServer(this.audioConvertTask.uploadType, this.audioConvertTask.path, new ProgressUpdaterForFailed(this), new ResultCallbackForFailed(this));
            }

            private static class ProgressUpdaterForFailed implements ProgressUpdater {
                final LectureRemarkDetailDelegate.AudioConvertTask.ConvertFailedUploadTask convertFailedUploadTask;

                ProgressUpdaterForFailed(LectureRemarkDetailDelegate.AudioConvertTask.ConvertFailedUploadTask convertFailedUploadTask) {
                    this.convertFailedUploadTask = convertFailedUploadTask;
                }

                public void update(String key, long current, long total) {
                    // Progress is reported under the original path, the key set up in
                    // submitUploadTasks.
                    this.convertFailedUploadTask.audioConvertTask.delegate.progressDialog.getProgressUpdater().update(this.convertFailedUploadTask.audioConvertTask.path, current, total);
                }
            }

            private static class ResultCallbackForFailed implements ResultCallback<String> {
                final LectureRemarkDetailDelegate.AudioConvertTask.ConvertFailedUploadTask convertFailedUploadTask;

                ResultCallbackForFailed(LectureRemarkDetailDelegate.AudioConvertTask.ConvertFailedUploadTask convertFailedUploadTask) {
                    this.convertFailedUploadTask = convertFailedUploadTask;
                }

                public void onResult(boolean success, String result) {
                    // Passes the result straight to the callback that uploadFile received, so the
                    // item's URL is set as for a direct upload.
                    this.convertFailedUploadTask.audioConvertTask.callback.onResult(success, result);
                }
            }
        }

        /**
         * Uploads the converted wav but reports as the original file, so the item's URL becomes
         * the wav's uploaded result.
         */
        private static class ConvertedUploadTask implements Runnable {
            final LectureRemarkDetailDelegate.AudioConvertTask audioConvertTask;

            final String convertedPath;

            ConvertedUploadTask(LectureRemarkDetailDelegate.AudioConvertTask audioConvertTask, String convertedPath) {
                this.audioConvertTask = audioConvertTask;
                this.convertedPath = convertedPath;
            }

            public void run() {
                this.audioConvertTask.delegate.uploadToServer(this.audioConvertTask.uploadType, this.convertedPath, new ProgressUpdaterForConverted(this), new ResultCallbackForConverted(this));
            }

            private static class ProgressUpdaterForConverted implements ProgressUpdater {
                final LectureRemarkDetailDelegate.AudioConvertTask.ConvertedUploadTask convertedUploadTask;

                ProgressUpdaterForConverted(LectureRemarkDetailDelegate.AudioConvertTask.ConvertedUploadTask convertedUploadTask) {
                    this.convertedUploadTask = convertedUploadTask;
                }

                public void update(String key, long current, long total) {
                    // Progress for the wav is reported under the original path, not the converted
                    // one, so the dialog entry set up earlier is the one that moves.
                    this.convertedUploadTask.audioConvertTask.delegate.progressDialog.getProgressUpdater().update(this.convertedUploadTask.audioConvertTask.path, current, total);
                }
            }

            private static class ResultCallbackForConverted implements ResultCallback<String> {
                final LectureRemarkDetailDelegate.AudioConvertTask.ConvertedUploadTask convertedUploadTask;

                ResultCallbackForConverted(LectureRemarkDetailDelegate.AudioConvertTask.ConvertedUploadTask convertedUploadTask) {
                    this.convertedUploadTask = convertedUploadTask;
                }

                public void onResult(boolean success, String result) {
                    // Delivers the wav upload's result to the original item's callback.
                    this.convertedUploadTask.audioConvertTask.callback.onResult(success, result);
                }
            }
        }
    }


    /**
     * Returns the object given to setRemarkContent, with any changes made by applyContent.
     */
    public LectureRemarkContent getRemarkContent(){
        return this.remarkContent;
    }

    /**
     * Read only by getDisplayMediaItems, so the change shows the next time that list is built.
     */
    public void setShowAddButton(boolean showAddButton){
        this.showAddButton = showAddButton;
    }
}

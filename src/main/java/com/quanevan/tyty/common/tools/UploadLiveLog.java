/*
 * Packs several log folders and the current day's content log into one ZIP and uploads it, keeping
 * a persisted History so that an unfinished upload can be retried. startUpload saves the lecture
 * id, the description and a needUpload flag, then runs packAndUpload on the app executor.
 * packAndUpload zips each folder into a temporary ZIP, bundles those into one file and hands it to
 * OssUploader. The upload callback and the failure paths decrement a shared pending counter, and
 * the last one to finish deletes the temporary files. uploadLecture and uploadPending wrap
 * startUpload and clear needUpload from their listeners.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;

import com.quanevan.common.config.ConfigBase;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.ZipUtil;

import download2.ResultCallback;
import callback.BooleanFinishListener;
import app.helper.TimeUtils;
import app.upload.OssUploader;
import app.util.FileUtils;
import app.util.ToastUtils;

import java.io.File;
import java.io.IOException;

public class UploadLiveLog {
    /**
     * Serves only as a monitor. It keeps two calls from compressing folders at once, and keeps one
     * call's cleanup from deleting files while another call compresses.
     */
    private final byte[] lock = new byte[0];
    // Temporary zip files are only removed once every running upload has finished.
    private volatile int pendingUploads = 0;

    /**
     * Holder class: the shared instance is built when this nested class is first used.
     */
    public static class UploadLiveLogHolder {
        private static UploadLiveLog instance = new UploadLiveLog();

        public static UploadLiveLog getInstance() {
            if (instance == null) {
                instance = new UploadLiveLog();
            }
            return instance;
        }
    }

    /**
     * Upload state that is persisted through the ConfigBase load and save calls; needUpload stays
     * true from startUpload until a listener clears it.
     */
    public static class History extends ConfigBase {
        public String lectureId;
        public String desc;
        public boolean needUpload;
        public String endTime;
        public int times;

        public History(Context context) {
            super(context);
        }
    }

    private void packAndUpload(String lectureId, Context context, History entry, boolean liveLog, String desc, BooleanFinishListener listener) {
        ZipUtil zipUtil = new ZipUtil();
        // The final ZIP path is the logger folder, "log", the lecture id, an underscore and a
        // compact timestamp, so repeated uploads of one lecture get distinct names whenever their
        // timestamps differ.
        String zipPath = AppBootstrap.appRuntime.loggerDir + "log" + lectureId + "_" + TimeUtils.formatNowCompact() + ".zip";
        OssUploader ossUploader = new OssUploader();
        String imLog = context.getExternalFilesDir(null)
                .getAbsolutePath() + File.separator + "log" + File.separator + "tencent" + File.separator + "imsdk";
        String liveLog2 = context.getExternalFilesDir(null)
                .getAbsolutePath() + File.separator + "log" + File.separator + "liteav";
        String twbLog = context.getExternalFilesDir(null)
                .getAbsolutePath() + File.separator + "Tencent" + File.separator + "tbs_live_log";
        // Defaults to the whole day folder named yyyyMMdd; a saved lecture id narrows it to that
        // lecture's file, so lecture 42 gives the day folder plus 42.txt.
        String contentLog = AppBootstrap.appRuntime.loggerDir + File.separator + TimeUtils.formatNow("yyyyMMdd");
        if (entry.lectureId != null) {
            contentLog += File.separator + entry.lectureId + ".txt";
        }
        final String finalTwbLog = twbLog;
        final String finalContentLog = contentLog;
        try {
            String zipImLog = AppBootstrap.appRuntime.tempDir + "im_" + TimeUtils.formatNowCompact() + ".zip";
            String zipLiveLog = AppBootstrap.appRuntime.tempDir + "live_" + TimeUtils.formatNowCompact() + ".zip";
            String zipTwbLog = AppBootstrap.appRuntime.tempDir + "twb_" + TimeUtils.formatNowCompact() + ".zip";
            String zipGuidLog = AppBootstrap.appRuntime.tempDir + "logger_" + TimeUtils.formatNowCompact() + ".zip";
            // Counted before any compression, so that a concurrent callback cannot see zero and
            // delete files this call is still creating. The success callback, the missing-file
            // branch and the IOException branch each decrement it once.
            synchronized (UploadLiveLog.class) {
                pendingUploads++;
            }
            synchronized (lock) {
                zipUtil.compressPath(imLog, zipImLog);
                zipUtil.compressPath(liveLog2, zipLiveLog);
                zipUtil.compressPath(twbLog, zipTwbLog);
                zipUtil.compressPath(contentLog, zipGuidLog);
            }

            // Bundles the four temporary ZIPs into the final file; the existence check below
            // decides whether an upload happens.
            zipUtil.compressPaths(zipPath, zipImLog, zipLiveLog, zipTwbLog, zipGuidLog);
            boolean exists = new File(zipPath).exists();
            if (exists) {
                String finalZipPath = zipPath;
                String finalZipImLog = zipImLog;
                String finalZipLiveLog = zipLiveLog;
                String finalZipTwbLog = zipTwbLog;
                String finalZipGuidLog = zipGuidLog;
                ossUploader.uploadLiveLog(lectureId, zipPath, new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String result) {
                        // Uses the class monitor, as the increments do, and takes lock inside it,
                        // so deletion waits for any compression in progress. The source folder and
                        // the content log are deleted as well, whether or not the upload
                        // succeeded.
                        synchronized (UploadLiveLog.class) {
                            pendingUploads--;
                            if (pendingUploads == 0) {
                                synchronized (lock) {
                                    ValidationUtils.deletePath(finalZipPath);
                                    ValidationUtils.deletePath(finalZipImLog);
                                    ValidationUtils.deletePath(finalZipLiveLog);
                                    ValidationUtils.deletePath(finalZipTwbLog);
                                    ValidationUtils.deletePath(finalZipGuidLog);
                                    FileUtils.deleteFile(finalTwbLog);
                                    FileUtils.deleteFile(finalContentLog);
                                }
                            }
                        }
                        if (success) {
                            new History(context).load();
                            // Live uploads log the ids, the description and the returned result;
                            // other uploads show a success toast.
                            if (liveLog) {
                                LSLogUtils.dLiveTag("txlivefilelog", "txAppId: " + AppBootstrap.appRuntime.imConfig.sdkConfig.SDKAppid
                                        + " txUserId:" + AppBootstrap.userSession.profile.txImUserId + " lectureId: " + lectureId + "\ndesc: " + desc + "\n日志链接：" + result);
                            } else {
                                ToastUtils.showLongToast(context, "上传成功");
                            }
                        }
                        // The listener runs on both success and failure, so each caller decides
                        // what to clear.
                        if (listener != null) {
                            listener.onFinish(success);
                        }
                    }
                });
            } else {
                // The bundle is missing, so the count is undone and failure is reported without an
                // upload.
                synchronized (UploadLiveLog.class) {
                    pendingUploads--;
                }
                LSLogUtils.dLive("日志压缩文件不存在");
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        } catch (IOException e) {
            synchronized (UploadLiveLog.class) {
                pendingUploads--;
            }
            LSLogUtils.dLive("日志压缩失败, " + e.getMessage());
            if (listener != null) {
                listener.onFinish(false);
            }
        }
    }

    /**
     * Retries a persisted upload only when needUpload is set, as a live-log upload with the saved
     * id and description. needUpload is cleared after any outcome, so a failed retry is not
     * repeated by the next call.
     */
    public void uploadPending(Context context) {
        History sharedHistory = new History(context);
        sharedHistory.load();
        if (!sharedHistory.needUpload) {
            return;
        }
        startUpload(context, sharedHistory.lectureId, sharedHistory.desc, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                sharedHistory.needUpload = false;
                sharedHistory.save();
            }
        });
    }

    /**
     * Clears needUpload only on success, which leaves a failed upload for uploadPending to retry.
     */
    public void uploadLecture(Context context, String lectureId, String desc) {
        History sharedHistory = new History(context);
        sharedHistory.lectureId = lectureId;
        sharedHistory.desc = desc;
        sharedHistory.save();
        startUpload(context, lectureId, desc, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    sharedHistory.needUpload = false;
                    sharedHistory.save();
                }
            }
        });
    }

    /**
     * Saves needUpload as true before starting, so the flag survives for uploadPending if the
     * process dies mid-upload; the work runs on the executor and this method returns at once.
     */
    public void startUpload(Context context, String lectureId, String desc, boolean liveLog, BooleanFinishListener listener) {
        History sharedHistory = new History(context);
        sharedHistory.lectureId = lectureId;
        sharedHistory.desc = desc;
        sharedHistory.needUpload = true;
        sharedHistory.save();
        if (liveLog) {
            LSLogUtils.dLive("开始上传直播日志");
        } else {
            ToastUtils.showLongToast(context, "开始上传");
        }
        AppBootstrap.appRuntime.executor.execute(() -> packAndUpload(lectureId, context, sharedHistory, liveLog, desc, listener));
    }
}

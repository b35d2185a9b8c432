/*
 * Follows an okdownload task for an app update and mirrors it in a foreground service
 * notification. showForegroundNotification has to run first, because it creates the manager,
 * channel and builder that showProgress and setFinished use. progress redraws a 0–1000 bar. On
 * completion, taskEnd saves the file path to KidsSetting, removes the notification, stops the
 * service, and then checks the APK before broadcasting an install request or deleting the file. On
 * a failure that carries an exception, it shows an error text and retries after one second if a
 * network is present.
 */
package update.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.FileUtils;

import com.easemob.util.NetUtils;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.thread.ThreadPools;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.tools.AppUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logging.Logger2;

import resource.SkinUtils;

public class UpdateNotifier extends com.liulishuo.okdownload.core.listener.DownloadListener4 {

    public static String TAG = "f";

    private NotificationManager mNM;
    private Service service;
    private Context context;

    /**
     * Every notify and startForeground uses this channel and id, so each update replaces the same
     * notification.
     */
    String channelId = "notification_channel_id_01";
    /**
     * Decoded from the app icon on the first showForegroundNotification call.
     */
    Bitmap largeIcon; // 应用logo,默认为空
    int notificationId = 123456;
    private NotificationCompat.Builder builder;
    private NotificationChannel channel;
    private DownloadRequest request;
    private DownloadControl downloadControl;

    public UpdateNotifier(DownloadRequest request, Service service, DownloadControl downloadControl) {
        this.service = service;
        this.context = service;
        this.request = request;
        this.downloadControl = downloadControl;
    }


    /**
     * setFinished(false) needs the builder made by showForegroundNotification. setFinished(true)
     * does nothing when mNM is null, which leaves the service running.
     */
    private void setFinished(boolean success) {
        if (success) {
            if (mNM != null) {
                // 关闭通知
                mNM.cancelAll();
                // Passing true also removes the foreground notification, and stopSelf then ends
                // the service.
                service.stopForeground(true);
                service.stopSelf();
            }
        } else {
            builder.setContentText(SkinUtils.getString(R.string.description_wlyc_qshcxxz));
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());

        }
    }

    private void resumeDownloadIfOnline() {
        // Resumes only when NetUtils reports a network; otherwise this retry does nothing.
        if (NetUtils.hasNetwork(context)) {
            downloadControl.resumeDownload();
        }
    }

    /**
     * value is in thousandths of the whole. For 537.0, the text shows 53.7% and the bar fills 537
     * of 1000.
     */
    private void showProgress(double value) {
        Log.i(TAG, (value / 10) + "");
        builder.setContentText(String.format("版本更新中%.1f%%", (float) (value / 10))).setProgress(1000, (int) value, false);
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }

    @Override
    public void infoReady(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean flag, com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model cache) {
        Logger2.log(TAG, "【infoReady】");
    }

    @Override
    public void taskStart(DownloadTask task) {
        Logger2.log(TAG, "【taskStart】");
    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int requestBlockIndex, Map<String, List<String>> requestHeaderFields) {
        Logger2.log(TAG, "【connectEnd】");
    }

    @Override
    public void blockEnd(DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo block) {
        Logger2.log(TAG, "【blockEnd】");
    }

    @Override
    public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset) {
        Logger2.log(TAG, "【progressBlock】");
    }

    @Override
    public void progress(DownloadTask task, long currentOffset) {
        Logger2.log(TAG, "【progress】" + " currentOffset " + currentOffset + " getTotalLength " + task.getInfo().getTotalLength());
        // A total length of 0 would make the ratio infinite or NaN, so that callback is skipped.
        if (task.getInfo().getTotalLength() == 0) {
            return;
        }
        // For example, 2500000 of 5000000 bytes gives 500.0, which shows as 50.0%.
        showProgress(((double) currentOffset / (double) task.getInfo().getTotalLength()) * 1000);
        downloadControl.pause();
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
        Logger2.log(TAG, "【connectStart】");
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model cache) {
        Logger2.log(TAG, "【taskEnd】");
        // The running-download flag is cleared for every end cause, before the success or failure
        // branch runs.
        AppRuntime.instance.downloadState.setRunningDownloadApp(false);

        if (cause == EndCause.COMPLETED) {
            String filePath = "";
            // If getFile or getAbsolutePath throws, filePath stays empty and that value is saved,
            // checked and broadcast below.
            try {
                filePath = task.getFile().getAbsolutePath();
            } catch (Exception e) {
                Logger2.log(TAG, "apkFilePath为空");
                e.printStackTrace();
            }
            AppBootstrap.appSettings.logger.record("updateAppLog", "下载完成" + filePath);

            KidsSetting kidsSetting = AppBootstrap.kidsSetting;
            // The install-dialog flag and the path are saved before the APK check.
            kidsSetting.firstShowInstallDialog = true;
            kidsSetting.appDownloadPath = filePath;
            kidsSetting.save();

            // The notification is removed and the service stopped before the check, so the toast
            // or broadcast below runs after stopSelf.
            setFinished(true);

            // A result of -1 deletes the file and shows a toast. Any other value sends the install
            // broadcast on the application context.
            int checkResult = AppUtils.checkApkVersion(context, filePath, request.callback);
            if (checkResult == -1) {
                FileUtils.deleteFile(filePath);
                showToast(SkinUtils.getString(R.string.message_tst_apk_download_fail_confirm_network_restart_update));
            } else {
                AppBootstrap.appSettings.logger.record("updateAppLog", "拉起安装" + filePath);
                InstallBroadcaster.sendInstallBroadcast(context.getApplicationContext(), filePath);
            }

            Logger2.log(TAG, "【任务完成】");
        } else {
            Logger2.log(TAG, "【任务异常】" + cause);
            AppBootstrap.appSettings.logger.record("updateAppLog", "下载异常" + cause);
            // Only failures that carry an exception show the error text and schedule a retry. A
            // cause with no exception only gets logged.
            if (realCause != null) {
                setFinished(false);
                // The retry runs 1000 ms later on ThreadPools and calls resumeDownloadIfOnline.
                ThreadPools.scheduleDelayed(this::resumeDownloadIfOnline, 1000L, TimeUnit.MILLISECONDS);
            }

            // Logs the listed causes under the tag "kfz"; any other cause gets only the log lines
            // above.
            if (cause == EndCause.CANCELED) {
                Logger2.log("kfz", "【任务取消】");
            } else if (cause == EndCause.ERROR) {
                Logger2.log("kfz", "【任务出错】");
            } else if (cause == EndCause.FILE_BUSY) {
                Logger2.log("kfz", "【taskEnd】" + cause.name());
            } else if (cause == EndCause.SAME_TASK_BUSY) {
                Logger2.log("kfz", "【taskEnd】" + cause.name());
            } else if (cause == EndCause.PRE_ALLOCATE_FAILED) {
                Logger2.log("kfz", "【taskEnd】" + cause.name());
            }
        }

        // The stack trace is printed for any cause, successful or not.
        if (realCause != null) {
            realCause.printStackTrace();
        }
    }


    /**
     * Can be called again: the manager, channel, builder and icon are made once and reused, and a
     * repeat call resets the text and bar to 0.
     */
    public void showForegroundNotification() {
        if (mNM == null) {
            mNM = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Notification channels exist only from Android O (API 26). Creating a channel whose id
        // already exists does not reset settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                channel = new NotificationChannel(channelId, "更新服务", NotificationManager.IMPORTANCE_HIGH);
                // The channel has no sound, and its vibration pattern is {0}.
                channel.setSound(null, null);
                channel.setVibrationPattern(new long[]{0});
            }
            mNM.createNotificationChannel(channel);
        }

        Log.e(TAG, "onCreate");
        if (builder == null) {
            if (largeIcon == null) {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), AppBootstrap.appRuntime.iconResId);
            }
            // The later setAutoCancel(true) is the value that applies to the built notification.
            builder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(AppBootstrap.appRuntime.appName)
                    .setContentText("正在下载中...")
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(AppBootstrap.appRuntime.iconResId)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSound(null)
                    .setOnlyAlertOnce(true)
                    .setProgress(1000, 0, false)
                    .setAutoCancel(true);
        } else {
            builder.setContentText("正在下载中...").setProgress(1000, 0, false);
        }

        // From Android Q (API 29), startForeground is given the data-sync service type. Both
        // branches post the same id with notify first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mNM.notify(this.notificationId, builder.build());
            this.service.startForeground(this.notificationId, builder.build());
        } else {
            mNM.notify(this.notificationId, builder.build());
            this.service.startForeground(this.notificationId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
    }

    private void showToast(String str) {
        // Shows a short toast on the service context.
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}

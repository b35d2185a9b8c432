/*
 * Runs a started service that puts itself in the foreground with an ongoing notification and loops
 * a silent raw audio track until it is stopped. Callers use the static start and stop helpers.
 * onStartCommand creates the notification channel and notification, enters the foreground, and
 * creates the player on the first command only. onDestroy leaves the foreground and releases the
 * player.
 */
package com.quanevan.tyty.inst.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.R;

import app.util.AppUtils;

public class AudioService extends Service {

    /**
     * Created lazily on the first onStartCommand and reused by later start commands, so repeated
     * starts do not stack players.
     */
    private MediaPlayer mediaPlayer;
    boolean running = true;
    Notification notification;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("@@@@@@@@@@", "onBind");
        // Returning null means no client can bind; the service is driven only through start and
        // stop.
        return null;
    }

    public static void start(Context context) {
        // The running check looks the service up by its simple class name, so a second call while
        // it runs sends no further start command.
        if(AppUtils.isServiceRunning(context, AudioService.class.getSimpleName())) {
            return;
        }
        Intent intent = new Intent(context, AudioService.class);
        // From API 26 a background app must use startForegroundService, and the service then has
        // to call startForeground promptly, which onStartCommand does on every command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stop(Context c) {
        Intent intent = new Intent(c, AudioService.class);
        c.stopService(intent);
    }

    @Override
    public void onCreate() {
        Log.d("@@@@@@@@@@", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        running = false;
        // Passing true removes the ongoing notification together with the foreground state, before
        // the player is released.
        stopForeground(true);
        Log.d("@@@@@@@@@@", "onDestroy");
        mediaPlayer.release();
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("@@@@@@@@@@", "onStartCommand");
        int sdkVersion = Build.VERSION.SDK_INT;
        // The notification is rebuilt on each start command, but it keeps the same id 100, so the
        // existing foreground notification is replaced rather than duplicated.
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(android.R.mipmap.sym_def_app_icon)
                .setWhen(System.currentTimeMillis())
                .setTicker("music")
                .setContentTitle("正在播放")
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false);

        // Notification channels exist only from API 26, where a notification needs a channel id to
        // be shown. Creating a channel again with an existing id does not change its importance,
        // so repeated commands leave the first settings in place.
        if (sdkVersion >= 26) {
            String CHANNEL_ONE_ID = "notification_channel_id_audio";
            String CHANNEL_ONE_NAME = "音频播放";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId(CHANNEL_ONE_ID);
        }

        notification = builder.build();
        // API 29 and later accept a foreground service type; media playback matches the looping
        // player started below.
        if (sdkVersion >= 29) {
            startForeground(100, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(100, notification);
        }

        // Loop a silent track for as long as the service runs
        if(mediaPlayer == null) {
            // MediaPlayer.create returns an already prepared player, so looping can be set and
            // playback started right away.
            mediaPlayer = MediaPlayer.create(this, R.raw.silent);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

        // START_STICKY asks the system to recreate the service after killing it. onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return Service.START_STICKY;
    }

}

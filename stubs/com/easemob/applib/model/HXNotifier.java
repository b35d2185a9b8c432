// Stand-in for the Easemob chat-UI demo code (applib): announces new messages with a notification, using the texts the app's provider gives.
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class HXNotifier {

    private static final String CHANNEL_ID = "chat_messages";
    private static final int NOTIFY_ID = 341;

    /** The texts, icon and intent of a new-message notification. */
    public interface HXNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        Intent getLaunchIntent(EMMessage message);

        int getSmallIcon(EMMessage message);

        String getTitle(EMMessage message);
    }

    protected Context appContext;
    protected HXNotificationInfoProvider notificationInfoProvider;

    public HXNotifier init(Context context) {
        appContext = context.getApplicationContext();
        return this;
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        this.notificationInfoProvider = provider;
    }

    /** Shows a notification for the message, if the app gave a provider. */
    public synchronized void onNewMsg(EMMessage message) {
        if (appContext == null || notificationInfoProvider == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(notificationInfoProvider.getSmallIcon(message))
                .setContentTitle(notificationInfoProvider.getTitle(message))
                .setTicker(notificationInfoProvider.getDisplayedText(message))
                .setContentText(notificationInfoProvider.getLatestText(message, 1, 1))
                .setAutoCancel(true);
        Intent intent = notificationInfoProvider.getLaunchIntent(message);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    /** Vibrates briefly, unless the chat options turn sound and vibration off. */
    public void viberateAndPlayTone(EMMessage message) {
        if (appContext == null || !EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate()) {
            return;
        }
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
        }
    }
}

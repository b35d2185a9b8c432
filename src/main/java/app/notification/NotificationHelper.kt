/*
 * Builds, posts and cancels status-bar notifications described by a Channel. buildNotification
 * registers the channel on Android O and later, derives a pre-O priority from the channel's
 * importance, applies title, text and sound, and wraps an optional Intent in a PendingIntent with
 * a fresh request code. The caller finishes the returned builder and passes the Notification to
 * showNotification, and that id can later be removed with cancelNotification.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.atomic.AtomicInteger

class NotificationHelper {

    companion object {

        /**
         * Seeded from the clock truncated to Int; incrementAndGet is atomic, so concurrent calls
         * each get a distinct code until the counter wraps.
         */
        private val requestCodes = AtomicInteger(System.currentTimeMillis().toInt())

        /**
         * Runs on every build; re-creating an existing channel id only updates some fields, such
         * as name and description, so sound or vibration changes need a new id.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        private fun createChannel(context: Context, channel: Channel) {
            val notificationChannel =
                NotificationChannel(channel.channelId, channel.name, channel.importance)
            notificationChannel.setDescription(channel.description)
            notificationChannel.setVibrationPattern(channel.vibrate)
            // A null sound falls back to the default notification tone, keeping the channel's
            // current audio attributes.
            notificationChannel.setSound(
                if (null != channel.sound) channel.sound else Settings.System.DEFAULT_NOTIFICATION_URI,
                notificationChannel.audioAttributes
            )

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(notificationChannel)
        }

        /**
         * 从状态栏移除通知
         */
        fun cancelNotification(context: Context, notificationId: Int) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(notificationId)
        }

        /**
         * 构建一个通知Builder
         *
         * @param context
         * @param channel
         * @param title
         * @param text
         * @param pendingIntent 点击intent将pendingIntent传进来
         */
        fun buildNotification(
            context: Context,
            channel: Channel,
            title: CharSequence?,
            text: CharSequence?,
            pendingIntent: Intent?
        ): NotificationCompat.Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context, channel)
            }
            // The channel id governs O and later, while priority, vibrate and sound are what older
            // versions use; setOnlyAlertOnce makes re-posting the same id alert only the first
            // time.
            val builder = NotificationCompat.Builder(context, channel.channelId)
                .setPriority(toPriority(channel))
                .setVisibility(channel.lockScreenVisibility) // 锁屏显示通知
                .setVibrate(channel.vibrate)
                .setSound(
                    if (null != channel.sound) channel.sound else Settings.System.DEFAULT_NOTIFICATION_URI
                )
                .setOnlyAlertOnce(true)
            // isEmpty treats null and empty alike, so either leaves the field unset.
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title)
            }
            if (!TextUtils.isEmpty(text)) {
                builder.setContentText(text)
            }
            if (null != pendingIntent) {
                // Each call takes its own request code, so intents that differ only in extras
                // keep separate PendingIntents.
                val intent = PendingIntent.getActivity(
                    context,
                    requestCodes.incrementAndGet(),
                    pendingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                // Tapping launches the intent, and auto-cancel then removes the notification.
                builder.setContentIntent(intent)
                    .setAutoCancel(true)

                if (NotificationManagerCompat.IMPORTANCE_HIGH == channel.importance) {
                    // 高重要性的通知使用全屏intent
                    builder.setFullScreenIntent(intent, false)
                }

            }

            return builder
        }

        /**
         * Will show a notification in status bar
         */
        fun showNotification(context: Context, notificationId: Int, notification: Notification) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Posting with an id already shown replaces that notification.
            notificationManager.notify(notificationId, notification)
        }

        /**
         * Maps importance for pre-O builders: HIGH, LOW and MIN map to the matching priority, and
         * DEFAULT or any other value stays PRIORITY_DEFAULT.
         */
        private fun toPriority(channel: Channel): Int {
            var priority = NotificationCompat.PRIORITY_DEFAULT
            when (channel.importance) {
                NotificationManagerCompat.IMPORTANCE_HIGH ->
                    // 高
                    priority = NotificationCompat.PRIORITY_HIGH

                NotificationManagerCompat.IMPORTANCE_LOW ->
                    // 低
                    priority = NotificationCompat.PRIORITY_LOW

                NotificationManagerCompat.IMPORTANCE_MIN ->
                    // 最低
                    priority = NotificationCompat.PRIORITY_MIN
            }

            return priority
        }
    }
}

package app.notification

import android.net.Uri
import androidx.core.app.NotificationCompat

/**
 * A null sound falls back to the default notification sound. Visibility defaults to
 * VISIBILITY_SECRET, which hides the notification on the lock screen.
 */
data class Channel(val channelId: String // The id of the channel.
                   , val name: CharSequence, // The user visible name of the channel.
                   val importance: Int, // 通知渠道的重要性
                   val description: String? = null,// The user visible description of the channel.
                   val lockScreenVisibility: Int = NotificationCompat.VISIBILITY_SECRET,
                   val vibrate: LongArray? = null,
                   val sound: Uri? = null// 发出通知的声音
)

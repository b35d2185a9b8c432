/*
 * Posts app notifications through NotificationHelper on channels whose names are read from a skin
 * string once, when the object is first used. send always uses the high-importance MENTION
 * channel, adds the ticker and then icon and timestamp, and posts under the given id.
 */
package app.notification

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.quanevan.common.R
import com.quanevan.common.app.AppRuntime
import resource.SkinUtils

object NotificationSender {

    private val messageChannel = Channel(
        "MESSAGE"
        , SkinUtils.getString(R.string.button_j_liu)
        , NotificationManagerCompat.IMPORTANCE_DEFAULT
    )
    /**
     * Public on the lock screen, vibrates 250 ms after no delay, and the null sound means the
     * default tone.
     */
    private val mentionChannel = Channel(
        "MENTION"
        , SkinUtils.getString(R.string.button_j_liu)
        , NotificationManagerCompat.IMPORTANCE_HIGH
        , null as String?
        , Notification.VISIBILITY_PUBLIC
        , longArrayOf(0,250)
        , null as Uri?
    )
    private val noticeChannel = Channel(
        "NOTICE"
        , SkinUtils.getString(R.string.button_j_liu)
        , NotificationManagerCompat.IMPORTANCE_LOW
    )

    /**
     * Stamps the time from the app clock rather than the system clock.
     */
    private fun buildNotification(builder: NotificationCompat.Builder, iconId: Int): Notification {
        builder
            .setSmallIcon(iconId)
            .setWhen(AppRuntime.instance.clock.now())

        return builder.build()
    }

    fun send(context: Context, id: Int, title: String?, content: String?, ticker: String?, intent: Intent, iconId: Int) {
        val builder = NotificationHelper.buildNotification(context, mentionChannel, title, content, intent)
        builder.setTicker(ticker)

        NotificationHelper.showNotification(context, id, buildNotification(builder,iconId))
    }
}

package cr.legend.renascenca.player

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import androidx.core.app.NotificationCompat
import cr.legend.internal.player.service.MediaNotificationManager

/**
 * Puts the loaded artwork in the notification being built and posts it again, while the
 * notification is still shown: one that was cancelled stays cancelled.
 */
class FetchBitmapTarget(
    private val builder: NotificationCompat.Builder,
    private val manager: RenascencaNotificationsManager
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val shown = manager.mNotificationManager.activeNotifications.any { it.id == MediaNotificationManager.NOTIFICATION_ID }
        if (!shown) return
        builder.setLargeIcon(resource)
        manager.mNotificationManager.notify(MediaNotificationManager.NOTIFICATION_ID, builder.build())
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

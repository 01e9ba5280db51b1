package cr.legend.renascenca.player

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import androidx.core.app.NotificationCompat
import cr.legend.base.framework.utils.BuildUtils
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
        // The shown notifications can be read from Android 6 on.
        val shown = !BuildUtils.hasMarshmallow() ||
            manager.mNotificationManager.activeNotifications.any { it.id == MediaNotificationManager.NOTIFICATION_ID }
        if (!shown) return
        builder.setLargeIcon(resource)
        manager.mNotificationManager.notify(MediaNotificationManager.NOTIFICATION_ID, builder.build())
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

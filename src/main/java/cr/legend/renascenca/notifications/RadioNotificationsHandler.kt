/*
 * Turns notification hub messages into system notifications. initialize must run first: it creates
 * the general channel, registers this object as the hub listener and starts the hub. Each message
 * passes a per-message settings check. Its title, body, scheme and sound entries then build a
 * notification whose tap opens the scheme URI if an activity can handle it, else MainActivity.
 * Notification IDs come from a counter shared by all instances, so new messages are posted under
 * new IDs.
 */
package cr.legend.renascenca.notifications

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationListener
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationMessage
import cr.legend.base.framework.utils.BuildUtils
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.MiscelaneousDAO
import cr.legend.renascenca.ui.main.MainActivity
import java.util.concurrent.atomic.AtomicInteger

class RadioNotificationsHandler(private val context: Context) : NotificationListener {
    companion object {
        private const val NOTIFICATION_LED_TIME_ON_MS = 500
        private const val NOTIFICATION_LED_TIME_OFF_MS = 1000
        private const val NOTIFICATION_ID = 512312
        /**
         * Lives in the companion, so all handler instances share one sequence; the first ID handed
         * out is 512313.
         */
        private val constId = AtomicInteger(NOTIFICATION_ID)

        /**
         * Keys read from the message's data map; a missing key yields null for that field.
         */
        const val PUSH_BUNDLE_SCHEME = "scheme"
        private const val PUSH_BUNDLE_TITLE = "title"
        private const val PUSH_BUNDLE_MESSAGE = "body"
        private const val PUSH_BUNDLE_SOUND = "sound"
    }

    /**
     * Builds the channel from string resources; sendNotification posts to the same channel ID.
     */
    fun initialize(application: Application) {
        // The channel the messages are posted to (Oreo and later drop posts to a missing one).
        NotificationManagerCompat.from(application).createNotificationChannel(
            NotificationChannelCompat.Builder(application.getString(R.string.push_notif_general_channel_id),
                NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(application.getString(R.string.push_notif_general_channel_name)).build())
        try {
            // The listener is set before start, so it is in place when the hub starts.
            NotificationHub.setListener(this)
            NotificationHub.start(
                application, "YOUR_HUB_NAME",
                "Endpoint=sb://push-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY")
            Log.d("NotificationHub", "Initialization successful")
        } catch (e: Exception) {
            Log.e("NotificationHub", "Initialization failed: ${e.message}")
        }
    }

    override fun onPushNotificationReceived(ctx: Context?, message: NotificationMessage?) {
        // The constructor context is used, not the ctx passed in.
        // The setting is read for every message, so changes apply at once.
        if (!MiscelaneousDAO.getInstance(context).notificationsState) {
            Log.w(javaClass.simpleName, "We got a new message but it will not be shown because user has disabled them in settings.")
            return
        }
        // A null message or a null data map produces no notification.
        message?.let { msg ->
            msg.data?.let { sendNotification(context, it) }
        }
    }

    /** private helpers  */
    private fun sendNotification(ctx: Context, data: Map<String, String>) {
        val title = data[PUSH_BUNDLE_TITLE]
        val message = data[PUSH_BUNDLE_MESSAGE]
        val scheme = data[PUSH_BUNDLE_SCHEME]
        val sound = data[PUSH_BUNDLE_SOUND]
        // A null scheme goes straight to the MainActivity intent.
        val intent = getIntent(ctx, scheme)
        val n = buildNotification(ctx, intent, title, message, sound)
        // Adds auto-cancel and show-lights bits to the built flags; setAutoCancel already set the
        // first.
        n.flags = n.flags or (Notification.FLAG_AUTO_CANCEL or Notification.FLAG_SHOW_LIGHTS)
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Each call takes a fresh ID, so earlier notifications stay instead of being replaced.
        nm.notify(getId(), n)
    }


    private fun getIntent(context: Context, scheme: String?): Intent {
        val intent: Intent = if (scheme != null) {
            shouldAddSlash(scheme)
            Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(scheme)
            }.takeIf { PackageUtils.isIntentSupported(context, it) } ?: generateFallbackIntent(context)
        } else {
            generateFallbackIntent(context)
        }
        // Applied to both the URI intent and the fallback intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    private fun buildNotification(context: Context,
                                  relevantIntent: Intent,
                                  title: String?,
                                  msg: String?,
                                  sound:String?): Notification {
        // Every notification uses request code 0; its intent goes into the PendingIntent
        // unchanged, scheme URI or MainActivity.
        val pIntent = PendingIntent.getActivity(
            context, 0, relevantIntent,
            if (BuildUtils.hasMarshmallow()) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
        )
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(
            context, context.getString(R.string.push_notif_general_channel_id)
        )
            .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
            .setSmallIcon(notificationSmallIconRes())
            .setContentTitle(title)
            .setAutoCancel(true)
            .setLights(
                ContextCompat.getColor(
                    context,
                    R.color.notification_led_color
                ), NOTIFICATION_LED_TIME_ON_MS, NOTIFICATION_LED_TIME_OFF_MS)
            .setColor(ContextCompat.getColor(context, R.color.notification_color))
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, notificationLargeIconRes()))
            .setContentIntent(pIntent)
        // Any non-empty sound value turns on the default notification sound; the value itself is
        // never used. For example, "sound":"x" plays the default tone, while a missing or empty
        // entry gives vibration only.
        if (!TextUtils.isEmpty(sound)) {
            builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        } else {
            builder.setDefaults(Notification.DEFAULT_VIBRATE)
        }
        return builder.build()
    }

    /**
     * Returns the next counter value: 512313, then 512314, and so on.
     */
    private fun getId(): Int {
        try {
            return constId.incrementAndGet()
        } catch (e: Exception) {
        }
        return NOTIFICATION_ID
    }

    /**
     * Generates a fallback Intent with no uri set to handle Intent which didn't have associated
     * activities.
     *
     * @param ctx application context
     * @return fallback intent
     */
    private fun generateFallbackIntent(ctx: Context): Intent {
        // Carries no URI or extras, so MainActivity opens in its default state.
        return Intent(ctx, MainActivity::class.java)
    }

    /**
     * Determines if the provided uri should have a "/" inserted or not. If the uri ends with "/",
     * this function returns false, otherwise returns true.
     *
     * @param uri the uri or final portion of a url
     * @return true if a "/" should be added, otherwise false
     */
    private fun shouldAddSlash(uri: String?): Boolean {
        // "a/b/" gives false; "a/b", "" and null give true.
        return if (uri != null && uri.isNotEmpty() && uri[uri.length - 1] == '/') {
            false
        } else {
            true
        }
    }

    private fun notificationLargeIconRes(): Int {
        return R.mipmap.ic_launcher
    }

    private fun notificationSmallIconRes(): Int {
        return R.drawable.ic_stat_notification
    }
}

/*
 * Customizes the media notification built by the base MediaNotificationManager: its buttons,
 * artwork, color, tap intent and channel, with playback data read from the PlaybackQueueManager
 * singleton. Skip buttons are forced on when the queue holds several items. Otherwise only the
 * skip buttons already allowed by the playback state are shown. Artwork is loaded with Glide, and
 * each new load cancels the previous one.
 */
package cr.legend.renascenca.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import cr.legend.base.framework.utils.BuildUtils
import cr.legend.internal.player.service.MediaNotificationManager
import cr.legend.internal.player.service.RadioService
import cr.legend.renascenca.R
import cr.legend.renascenca.ui.main.MainActivity

/**
 * This Custom notification manager allows us to Customize the notification to show as one if
 * the type of media is a Playlist to support skip next and previous function from broadcasters standard
 */

class RenascencaNotificationsManager @Throws(RemoteException::class) constructor(private val mService: RadioService) :
    MediaNotificationManager(mService) {
    companion object {
        private const val TAG = "RenascencaNotifMng"
        /**
         * A fixed request code, returned by getRequestCode and used for the content PendingIntent.
         */
        private const val REQUEST_CODE = 100
    }

    /**
     * Returns the index of the play/pause action for the compact view: 0 without a previous
     * button, 1 with one. mPlaybackState must be non-null here, or the !! throws.
     */
    override fun addActions(notificationBuilder: NotificationCompat.Builder): Int {
        Log.d(TAG, "updatePlayPauseAction")

        var skipAction = 0L
        if (isPlaylist()){
            // For a multi-item queue, both skip bits are added whatever the state allows.
            skipAction = mPlaybackState!!.actions or (PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        } else {
            // Otherwise only the skip bits present in the state survive. For example, actions
            // allowing just NEXT yield a next button only.
            skipAction = mPlaybackState!!.actions and (PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        }

        var playPauseButtonPosition = 0
        // If skip to previous action is enabled
        if (skipAction and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L) {
            notificationBuilder.addAction(
                    R.drawable.exo_controls_previous,
                    mService.getString(R.string.notification_previous),
                    mPreviousIntent
            )

            // If there is a "skip to previous" button, the play/pause button will
            // be the second one. We need to keep track of it, because the MediaStyle notification
            // requires to specify the index of the buttons (actions) that should be visible
            // when in compact view.
            playPauseButtonPosition = 1
        }

        val label: String
        val intent: PendingIntent?
        val icon: Int
        // While playing, the middle button sends the pause intent under the "stop" label.
        if (mPlaybackState!!.state == PlaybackStateCompat.STATE_PLAYING) {
            label = mService.getString(R.string.notification_stop)
            intent = mPauseIntent
            icon = R.drawable.exo_controls_pause
        } else {
            label = mService.getString(R.string.notification_play)
            intent = mPlayIntent
            icon = R.drawable.exo_controls_play
        }
        notificationBuilder.addAction(NotificationCompat.Action(icon, label, intent))

        // If skip to next action is enabled
        if (skipAction and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L) {
            notificationBuilder.addAction(
                    R.drawable.exo_controls_next,
                    mService.getString(R.string.notification_next),
                    mNextIntent
            )
        }
        return playPauseButtonPosition
    }

    private fun isPlaylist(): Boolean {
        return PlaybackQueueManager.singleton.hasMultiple()
    }

    /** The artwork load of the latest notification: a newer one cancels it, so no older one is posted over it. */
    private var artworkTarget: FetchBitmapTarget? = null

    override fun fetchBitmapFromURLAsync(bitmapUrl: String, builder: NotificationCompat.Builder) {
        // Clearing the earlier target keeps a slower, older bitmap from landing after a newer one.
        artworkTarget?.let { Glide.with(mService).clear(it) }
        artworkTarget = Glide.with(mService)
                .asBitmap()
                .load(bitmapUrl)
                .centerCrop()
                .into(FetchBitmapTarget(builder, this))
    }

    override fun getNotificationColor(context: Context, attribute: Int, defaultColor: Int): Int {
        // Ignores attribute and defaultColor and always uses the theme's primary color.
        return  ContextCompat.getColor(context, R.color.themeColorPrimary)
    }

    /**
     * Reads the queue's state rather than mPlaybackState.
     */
    override fun isPlayingBack(): Boolean {
        return PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING
    }

    override fun createContentIntent(description: MediaDescriptionCompat?): PendingIntent {
        val openUI = Intent(mService, MainActivity::class.java)

        // SINGLE_TOP reuses MainActivity if it is already on top. The data URI takes its scheme
        // from a string resource and has the authority "player".
        openUI.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        openUI.action = Intent.ACTION_VIEW
        openUI.data = Uri.Builder()
                .scheme(mService.resources.getString(R.string.dp_string))
                .authority("player")
                .build()
        // FLAG_IMMUTABLE is used on Marshmallow and above, and FLAG_CANCEL_CURRENT on earlier
        // versions.
        return PendingIntent.getActivity(
                mService,
                getRequestCode(),
                openUI,
                if(BuildUtils.hasMarshmallow()) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    override fun createNotificationChannel() {

        // The channel is created only when none exists yet, so settings of an existing channel are
        // left as they are.
        if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            val notificationChannel = NotificationChannel(CHANNEL_ID,
                    mService.getString(R.string.notification_channel_name),
                    NotificationManagerCompat.IMPORTANCE_LOW)
            notificationChannel.description =
                    mService.getString(R.string.notification_channel_description)
            // The notification is fully visible on the lock screen, and no launcher badge is
            // shown.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationChannel.setShowBadge(false)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * The notification shows the queue's current item, or nothing when it is null.
     */
    override fun getCustomMetadata(): MediaMetadataCompat? {
        return PlaybackQueueManager.singleton.current
    }

    override fun getRequestCode(): Int {
        return REQUEST_CODE
    }




}

/*
 * Keeps a foreground media-playback notification in step with the media session owned by
 * RadioService, and turns taps on its buttons into transport commands. Construction resolves the
 * session token into a controller and builds one broadcast PendingIntent per button action.
 * startNotification reads the controller's metadata and playback state, builds the notification,
 * registers the controller callback and this receiver, and promotes the service to the foreground.
 * Callback events then rebuild and repost the notification under NOTIFICATION_ID, and stop events
 * tear the registrations down. Subclasses supply the request code, channel, actions, content
 * intent, artwork loading and the metadata that is shown.
 */
package cr.legend.internal.player.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.RemoteException
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationCompat

import cr.legend.internal.legend_music_player.R

/**
 * The class is its own BroadcastReceiver, so the PendingIntents built here deliver back to
 * onReceive. The constructor can throw RemoteException because init calls updateSessionToken.
 */
abstract class MediaNotificationManager @Throws(RemoteException::class) constructor(private val mService: RadioService) :
    BroadcastReceiver() {

    /**
     * Used to repost and cancel the notification. init also calls cancelAll on it, which removes
     * any notification this app already had showing.
     */
    val mNotificationManager: NotificationManager


    /**
     * These are protected so that a subclass's addActions can attach them to buttons. They are
     * created once in init and never rebuilt.
     */
    protected val mPauseIntent: PendingIntent
    protected val mPlayIntent: PendingIntent
    protected val mPreviousIntent: PendingIntent
    protected val mNextIntent: PendingIntent
    protected val mStopIntent: PendingIntent
    private val mStopCastIntent: PendingIntent

    /**
     * This is the last token read from the service. updateSessionToken compares against it to
     * decide whether the controller must be replaced.
     */
    private var mSessionToken: MediaSessionCompat.Token? = null
    private var mController: MediaControllerCompat? = null
    private var mTransportControls: MediaControllerCompat.TransportControls? = null

    /**
     * createNotification returns null until both this and mMetadata are non-null.
     */
    protected var mPlaybackState: PlaybackStateCompat? = null
    private var mMetadata: MediaMetadataCompat? = null

    /**
     * All six PendingIntents share this request code. They still stay distinct because each Intent
     * carries its own action, and PendingIntent matching compares actions.
     */
    abstract fun getRequestCode(): Int


    /**
     * While this returns true, stopNotification leaves the notification, the callback and the
     * receiver in place.
     */
    abstract fun isPlayingBack(): Boolean

    abstract fun createContentIntent(description: MediaDescriptionCompat?): PendingIntent?

    abstract fun getCustomMetadata(): MediaMetadataCompat?

    private fun getPendingIntent(intentAction: String): PendingIntent {
        // setPackage limits delivery of the broadcast to this app's package. FLAG_IMMUTABLE stops
        // the sender from filling in the intent.
        return PendingIntent.getBroadcast(
            mService,
            getRequestCode(),
            Intent(intentAction).setPackage(mService.packageName),
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The method does nothing when the metadata or the state is still null, for example before the
     * session has published anything. It can be called again later, because the registration guard
     * depends on mStarted.
     */
    fun startNotification() {
        mMetadata = mController?.metadata
        mPlaybackState = mController?.playbackState

        val notification = createNotification()
        if (notification != null) {
            // The callback and the receiver are registered once while started.
            if (!mStarted) {
                mController?.registerCallback(mCb)
                val filter = IntentFilter()
                filter.addAction(ACTION_NEXT)
                filter.addAction(ACTION_PAUSE)
                filter.addAction(ACTION_PLAY)
                filter.addAction(ACTION_PREV)
                filter.addAction(ACTION_STOP)
                filter.addAction(ACTION_STOP_CASTING)

                // Context.RECEIVER_EXPORTED exists only from API 33, so older releases use the
                // overload without flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mService.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
                } else {
                    mService.registerReceiver(this, filter)
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mService.startForeground(
                    NOTIFICATION_ID, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
            } else {
                mService.startForeground(NOTIFICATION_ID, notification)
            }
            // mStarted is set only after a notification was built. A null result leaves the
            // manager unstarted, so the next call tries the registration again.
            mStarted = true
        }
    }

    /**
     * The method acts only when started and when the subclass reports no playback. Clearing
     * mMetadata also makes updateMetadata ignore updates until startNotification loads the
     * metadata again.
     */
    fun stopNotification() {
        if (mStarted) {
            if (!isPlayingBack()) {
                mStarted = false
                mMetadata = null
                mController!!.unregisterCallback(mCb)
                // Cancel and unregister share one try block, so the IllegalArgumentException from
                // unregistering a receiver that is not registered is swallowed.
                // stopForeground(true) runs in either case and also removes the notification.
                try {
                    mNotificationManager.cancel(NOTIFICATION_ID)
                    mService.unregisterReceiver(this)
                } catch (ex: IllegalArgumentException) {
                    // ignore if the receiver is not registered.
                }
                mService.stopForeground(true)
            }
        }
    }

    /**
     * intent.action!! throws if a broadcast without an action arrives. Stop-casting is not handled
     * here: it is forwarded to RadioService as an ACTION_CMD intent whose CMD_NAME extra is
     * CMD_STOP_CASTING.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action!!
        Log.d(TAG, "Received intent with action $action")
        when (action) {
            ACTION_STOP_CASTING -> {
                val newIntent = Intent(
                    context,
                    RadioService::class.java
                )
                newIntent.action = RadioService.ACTION_CMD
                newIntent.putExtra(
                    RadioService.CMD_NAME,
                    RadioService.CMD_STOP_CASTING
                )
                mService.startService(newIntent)
            }

            ACTION_PAUSE -> mTransportControls!!.pause()
            ACTION_PLAY -> mTransportControls!!.play()
            ACTION_NEXT -> mTransportControls!!.skipToNext()
            ACTION_PREV -> mTransportControls!!.skipToPrevious()
            // Stop goes through stopNotification, so it has no effect while isPlayingBack is true.
            ACTION_STOP -> stopNotification()

            else -> Log.w(TAG, "Unknown intent ignored. Action=$action")
        }
    }

    /**
     * Update the state based on a change on the session token. Called either when
     * we are running for the first time or when the media session owner has destroyed the session
     * (see [android.media.session.MediaController.Callback.onSessionDestroyed])
     */
    @Throws(RemoteException::class)
    private fun updateSessionToken() {
        val freshToken = mService.getSessionToken()
        // The condition holds when a token appears for the first time, or when the stored token is
        // replaced or becomes null. Example: null then T creates a controller; T then T changes
        // nothing; T then U swaps the controller for a new one.
        if (mSessionToken == null && freshToken != null ||
            mSessionToken != null && mSessionToken != freshToken
        ) {
            if (mController != null) {
                mController!!.unregisterCallback(mCb)
            }
            mSessionToken = freshToken
            if (mSessionToken != null) {
                mController = MediaControllerCompat(mService, mSessionToken!!)
                mTransportControls = mController!!.transportControls
                // A new controller gets the callback only while started. Otherwise
                // startNotification registers it later.
                if (mStarted) {
                    mController!!.registerCallback(mCb)
                }
            }
        }
    }

    /**
     * Returns null until metadata and playback state are both loaded. When the description has an
     * icon URI, the large icon starts as the bundled default art. The URI is then passed to
     * fetchBitmapFromURLAsync together with the same builder.
     */
    private fun createNotification(): Notification? {
        if (mMetadata == null || mPlaybackState == null) {
            return null
        }

        Log.d(
            TAG, "updateNotificationMetadata. mMetadata=" + mMetadata
        )

        var bitmapIcon: Bitmap? = null
        var iconUrlString: String? = null
        if (mMetadata!!.description.iconUri != null) {
            iconUrlString = mMetadata!!.description.iconUri!!.toString()
            bitmapIcon =
                BitmapFactory.decodeResource(mService.resources, R.drawable.ic_default_art)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the (mandatory) notification channel when running on Android Oreo.

            createNotificationChannel()
        }



        val notificationBuilder = NotificationCompat.Builder(
            mService,
            CHANNEL_ID
        )
        // addActions returns the index of the play/pause action, which becomes the only button in
        // the compact view.
        val playPauseIndex = addActions(notificationBuilder)

        // The delete intent and the cancel-button intent are both mStopIntent. Swiping the
        // notification away or pressing cancel therefore reaches stopNotification through
        // onReceive.
        notificationBuilder
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(playPauseIndex)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(mStopIntent)
                    .setMediaSession(mSessionToken)
            )
            .setDeleteIntent(mStopIntent)
            .setColor(
                getNotificationColor(
                    mService, android.R.attr.colorPrimary,
                    Color.DKGRAY
                )
            )
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setContentIntent(
                createContentIntent(
                    mMetadata!!
                        .description
                )
            )
            .setContentTitle(mMetadata!!.description.title)
            .setContentText(mMetadata!!.description.subtitle)
            .setLargeIcon(bitmapIcon)

        // The notification is ongoing only in STATE_PLAYING, so a paused notification can be
        // swiped away.
        setNotificationPlaybackState(notificationBuilder)
        if (iconUrlString != null) {
            fetchBitmapFromURLAsync(iconUrlString, notificationBuilder)
        }

        return notificationBuilder.build()
    }

    /**
     * Instead of marking the notification ongoing, this removes the foreground notification
     * whenever the manager is not started.
     */
    private fun setNotificationPlaybackState(builder: NotificationCompat.Builder) {
        Log.d(
            TAG, "updateNotificationPlaybackState. mPlaybackState=" + mPlaybackState!!
        )
        if (mPlaybackState == null || !mStarted) {
            Log.d(TAG, "updateNotificationPlaybackState. cancelling notification!")
            mService.stopForeground(true)
            return
        }
        builder.setOngoing(mPlaybackState!!.state == PlaybackStateCompat.STATE_PLAYING)
    }

    /**
     * This does nothing before startNotification has loaded metadata or after stopNotification has
     * cleared it.
     */
    fun updateMetadata(metadataCompat: MediaMetadataCompat) {
        if (mMetadata != null) mCb.onMetadataChanged(metadataCompat)

    }

    /**
     * True from a successful startNotification until stopNotification. It guards registration and
     * every repost made by the callback.
     */
    private var mStarted = false
    /**
     * onMetadataChanged ignores its argument apart from the log and always shows getCustomMetadata().
     */
    private val mCb = object : MediaControllerCompat.Callback() {
        // STOPPED and NONE end the notification, subject to isPlayingBack. Any other state reposts
        // the notification under the same ID, which replaces the one on screen.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            mPlaybackState = state
            Log.d(TAG, "Received new playback state" + state)
            if (state.state == PlaybackStateCompat.STATE_STOPPED ||
                state.state == PlaybackStateCompat.STATE_NONE
            ) {
                stopNotification()
            } else {
                val notification = createNotification()
                if (notification != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notification)
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // The incoming metadata is replaced by getCustomMetadata(); the argument is only logged.
            mMetadata = getCustomMetadata()
            Log.d(TAG, "Received new metadata $metadata")
            // Before the manager is started, a metadata change only updates mMetadata, and nothing
            // is posted.
            if (mStarted) {
                val notification = createNotification()
                if (notification != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notification)
                }
            }
        }

        // The new token is read again from the service. A RemoteException is logged, and the old
        // controller fields are kept.
        override fun onSessionDestroyed() {
            super.onSessionDestroyed()
            Log.d(TAG, "Session was destroyed, resetting to the new session token")
            try {
                updateSessionToken()
            } catch (e: RemoteException) {
                Log.e(TAG, "could not connect media controller", e)
            }
        }
    }

    abstract fun addActions(notificationBuilder: NotificationCompat.Builder): Int

    abstract fun fetchBitmapFromURLAsync(
        bitmapUrl: String,
        builder: NotificationCompat.Builder
    )


    abstract fun createNotificationChannel()


    /**
     * A context is created for this app's own package and given the manifest's application theme,
     * then the attribute is resolved against that theme. typedArray.getColor returns defaultColor
     * when the theme does not set the attribute, for example DKGRAY when colorPrimary is
     * undefined. recycle releases the array after the read.
     */
    protected open fun getNotificationColor(
        context: Context,
        attribute: Int,
        defaultColor: Int
    ): Int {
        var notificationColor = 0
        val packageName = context.packageName
        try {
            val packageContext =
                context.createPackageContext(
                    packageName,
                    0
                )
            val applicationInfo =
                context.packageManager.getApplicationInfo(packageName, 0)
            packageContext.setTheme(applicationInfo.theme)
            val typedArray: TypedArray = packageContext.theme
                .obtainStyledAttributes(intArrayOf(attribute))
            notificationColor = typedArray.getColor(0, defaultColor)
            typedArray.recycle()
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }
        return notificationColor
    }

    companion object {
        const val TAG = "MediaNotificationMngr"
        /**
         * startForeground, notify and cancel all use this one ID, so they all act on a single
         * notification.
         */
        const val NOTIFICATION_ID = 412
        private const val ACTION_PAUSE = "com.example.android.uamp.pause"
        private const val ACTION_PLAY = "com.example.android.uamp.play"
        private const val ACTION_PREV = "com.example.android.uamp.prev"
        private const val ACTION_NEXT = "com.example.android.uamp.next"
        private const val ACTION_STOP = "com.example.android.uamp.stop"
        private const val ACTION_STOP_CASTING = "com.example.android.uamp.stop_cast"
        const val CHANNEL_ID = "cr.radio.android.uamp.MUSIC_CHANNEL_ID"
    }

    /**
     * Kotlin initializes properties in textual order, so mStarted and mCb above are ready before
     * this block runs and updateSessionToken reads them.
     */
    init {
        updateSessionToken()
        mNotificationManager = mService
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mPauseIntent = getPendingIntent(ACTION_PAUSE)
        mPlayIntent = getPendingIntent(ACTION_PLAY)
        mPreviousIntent = getPendingIntent(ACTION_PREV)
        mNextIntent = getPendingIntent(ACTION_NEXT)
        mStopIntent = getPendingIntent(ACTION_STOP)
        mStopCastIntent = getPendingIntent(ACTION_STOP_CASTING)

        mNotificationManager.cancelAll()
    }
}

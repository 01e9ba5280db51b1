/*
 * Connects an activity to a media browser service, attaches the service's media session to the
 * activity, and relays playback events to one listener. start() opens the browser connection. Once
 * it connects, the handler registers a media controller on the activity and subscribes to the
 * browser's root. Children, playback state and metadata then reach the Callback set with
 * setCallback. The transport methods and playbackState look up that registered controller, so they
 * only act after a connection has succeeded.
 */
package cr.legend.internal.player

import android.app.Activity
import android.content.ComponentName
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

class MediaPlayerHandler(var activity: Activity, var serviceComponentName: ComponentName) {
  /**
   * Nullable and replaceable; events that arrive before setCallback is called are dropped.
   */
  private var mCallback: Callback? = null

  private lateinit var mConnectionCallback: MediaBrowserCompat.ConnectionCallback
  /**
   * Both lateinit fields are assigned by prepareMedia from init, so start() and stop() can use
   * them right after construction.
   */
  private lateinit var mMediaBrowser: MediaBrowserCompat

  private val mSubscriptionCallback: MediaBrowserCompat.SubscriptionCallback =
    object : MediaBrowserCompat.SubscriptionCallback() {
      override fun onChildrenLoaded(
        parentId: String,
        children: MutableList<MediaBrowserCompat.MediaItem>,
      ) {
        super.onChildrenLoaded(parentId, children)
        // Forwards the loaded children of the subscribed parent, which is the browser root here.
        mCallback?.mediaReady(parentId, children)
      }
    }

  private val mMediaControllerCallback: MediaControllerCompat.Callback =
    object : MediaControllerCompat.Callback() {
      override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // The controls are kept only while shouldShowControls() holds; otherwise the listener is
        // told to tear down its transport controls.
        if (shouldShowControls()) {
          mCallback?.onInnerPlaybackStateChanged(state)
        } else {
          Log.d(TAG, "MediaPlayerHandler.onPlaybackStateChanged: hiding controls because state is ${state.state}")
          mCallback?.disconnectTransportControls()
        }
      }

      override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        if (shouldShowControls()) {
          mCallback?.onInnerMetadataChanged(metadata)
        } else {
          Log.d(TAG, "MediaPlayerHandler.onMetadataChanged: hiding controls because metadata is null")
          mCallback?.disconnectTransportControls()
        }
      }
    }

  /**
   * Kotlin runs this after the property initializers above, so both callback objects already exist
   * when the browser is built.
   */
  init {
    prepareMedia()
  }

  fun start() {
    mMediaBrowser.connect()
  }

  fun stop() {
    // Unregistering first keeps controller events from reaching the listener during teardown.
    MediaControllerCompat.getMediaController(activity)?.unregisterCallback(mMediaControllerCallback)
    if (mMediaBrowser.isConnected) {
      // Reading root requires a connected browser, so the unsubscribe is guarded.
      mMediaBrowser.unsubscribe(mMediaBrowser.root)
    }
    // A browser still connecting is disconnected too, so the next start() can connect again.
    mMediaBrowser.disconnect()
  }

  private fun prepareMedia() {
    mConnectionCallback = getConnectionCallback()
    mMediaBrowser =
      MediaBrowserCompat(
        activity.applicationContext,
        serviceComponentName,
        mConnectionCallback,
        null
      )
  }

  /**
   * Registering the controller on the activity is what lets the transport methods and
   * playbackState find it; the callback is told only after registration.
   */
  private fun connectToSession(token: MediaSessionCompat.Token) {
    MediaControllerCompat(activity, token).apply {
      MediaControllerCompat.setMediaController(activity, this)
      registerCallback(mMediaControllerCallback)
    }.also {
      mCallback?.buildTransportControls()
      mCallback?.onPlaybackControlsConnected()
    }
  }

  /**
   * The transport methods are silent no-ops while no controller is registered on the activity,
   * e.g. before onConnected or after a failed connection.
   */
  fun pauseTransportControls() {
    MediaControllerCompat.getMediaController(activity)?.transportControls?.pause()
  }

  fun playTransportControls() {
    MediaControllerCompat.getMediaController(activity)?.transportControls?.play()
  }

  fun stopTransportControls() {
    MediaControllerCompat.getMediaController(activity)?.transportControls?.stop()
  }

  fun nextTransportControls() {
    MediaControllerCompat.getMediaController(activity)?.transportControls?.skipToNext()
  }

  fun skipToTransportControls(id: Long) {
    MediaControllerCompat.getMediaController(activity)?.transportControls?.skipToQueueItem(id)
  }

  fun seekToTransportControls(position: Long) {
    MediaControllerCompat.getMediaController(activity)?.transportControls?.seekTo(position)
  }

  fun previousTransportControls() {
    MediaControllerCompat.getMediaController(activity)
      ?.transportControls
      ?.skipToPrevious()
  }

  fun rewindTransportControls() {
    MediaControllerCompat.getMediaController(activity)?.transportControls?.rewind()
  }

  fun forwardTransportControls() {
    MediaControllerCompat.getMediaController(activity)
      ?.transportControls
      ?.fastForward()
  }

  private fun getConnectionCallback(): MediaBrowserCompat.ConnectionCallback {
    return object : MediaBrowserCompat.ConnectionCallback() {
      /**
       * The session is attached before subscribing, so the controller exists by the time the first
       * mediaReady call arrives.
       */
      override fun onConnected() {
        try {
          connectToSession(mMediaBrowser.sessionToken)
          mMediaBrowser.subscribe(mMediaBrowser.root, mSubscriptionCallback)
        } catch (ex: RemoteException) {
          Log.e(TAG, "MediaPlayerHandler.onConnected: An error occurred while subscribing to the media browser", ex)
          mCallback?.disconnectTransportControls()
        }
      }

      override fun onConnectionSuspended() {
        super.onConnectionSuspended()
        Log.e(TAG, "MediaPlayerHandler.onConnectionSuspended: Connection to the media browser was suspended.")
        // A suspended connection leaves the controller unusable, so the listener drops its
        // controls.
        mCallback?.disconnectTransportControls()
      }

      override fun onConnectionFailed() {
        super.onConnectionFailed()
        // Only logged; the listener gets no call when the connection fails.
        Log.e(TAG, "MediaPlayerHandler.onConnectionFailed: Connection to the media browser failed.")
      }
    }
  }

  val playbackState: Int
    get() {
      // Falls back to STATE_STOPPED when no controller is registered or it reports no playback
      // state.
      return MediaControllerCompat.getMediaController(activity)
        ?.playbackState
        ?.state
        ?: PlaybackStateCompat.STATE_STOPPED
    }

  fun setCallback(callback: Callback) {
    mCallback = callback
  }

  fun shouldShowControls(): Boolean {
    // Returns true, so every playback state and metadata change is forwarded to the listener.
    return true
  }

  /**
   * After a connection, buildTransportControls runs first, then onPlaybackControlsConnected, and
   * mediaReady runs once the root's children load.
   */
  interface Callback {
    fun mediaReady(parentId: String, children: List<MediaBrowserCompat.MediaItem>)
    fun onInnerPlaybackStateChanged(state: PlaybackStateCompat)
    fun onInnerMetadataChanged(metadata: MediaMetadataCompat?)
    fun buildTransportControls()
    fun onPlaybackControlsConnected()
    fun disconnectTransportControls()
  }

  companion object {
    private const val TAG = "MediaPlayerHandler"
  }
}

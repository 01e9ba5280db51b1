/*
 * Connects the media handler's callbacks to the main screen. buildTransportControls wires each
 * PlayerView control to a transport call on the handler. Playback-state and metadata changes come
 * back through showPlaybackState and the presenter. On every playback change the queue manager's
 * state is updated before the view is. A stop that arrives while the activity's playWhenStopped
 * flag is set starts playback again once.
 */
package cr.legend.renascenca.ui.main

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import cr.legend.internal.player.MediaPlayerHandler
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.widgets.PlayerView

/**
 * Joins the media session to the main screen: the player's controls drive the session, and the
 * session's state and metadata reach the player.
 */
internal class PlayerSessionCallback(
        private val activity: MainActivity,
        private val handler: MediaPlayerHandler
) : MediaPlayerHandler.Callback {

    override fun mediaReady(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
        Log.d(TAG, "Media ready for $parentId: ${children.size} items")
    }

    override fun onInnerPlaybackStateChanged(state: PlaybackStateCompat) {
        PlaybackQueueManager.singleton.setState(state.state)
        showPlaybackState(state.state)
        // The flag is cleared before play is requested, so only the first stop after it was set
        // triggers a restart.
        if (state.state == PlaybackStateCompat.STATE_STOPPED && activity.playWhenStopped) {
            activity.playWhenStopped = false
            handler.playTransportControls()
        }
    }

    override fun onInnerMetadataChanged(metadata: MediaMetadataCompat?) {
        // The session plays the queue's current item: the player is refreshed from the queue.
        metadata?.let { activity.mPresenter.getPlayerMetadata() }
    }

    override fun buildTransportControls() {
        val playerView = activity.playerView
        // Each build creates a new PlayPauseAction, which logs analytics before it toggles. The
        // other buttons call the handler directly.
        playerView.setOnPlayClickListener(PlayPauseAction(activity, handler))
        playerView.setOnNextClickListener { handler.nextTransportControls() }
        playerView.setOnPreviousClickListener { handler.previousTransportControls() }
        playerView.setOnRewindClickListener { handler.rewindTransportControls() }
        playerView.setOnForwardClickListener { handler.forwardTransportControls() }
        playerView.setOnSeekListener(object : PlayerView.OnSeekListener {
            // Only the position reaches the handler; the title passed with the seek is dropped.
            override fun seekTo(position: Long, playerTitle: String?) = handler.seekToTransportControls(position)
        })
        playerView.setPlaylistItemClickListener(PlaylistEpisodeClickAction(activity))
    }

    /**
     * On connect, the view takes the handler's current state and the presenter reloads the
     * metadata, so the player matches the session as it stands.
     */
    override fun onPlaybackControlsConnected() {
        showPlaybackState(handler.playbackState)
        activity.mPresenter.getPlayerMetadata()
    }

    /**
     * On disconnect, the view shows stopped, whatever state the session last reported.
     */
    override fun disconnectTransportControls() = showPlaybackState(PlaybackStateCompat.STATE_STOPPED)

    /**
     * Only STATE_PLAYING maps to the playing icon. Paused, buffering, error and every other state
     * show as stopped.
     */
    private fun showPlaybackState(state: Int) = activity.playerView.setPlaybackState(
            if (state == PlaybackStateCompat.STATE_PLAYING) PlayerView.STATE_PLAYING else PlayerView.STATE_STOPPED)

    companion object {
        private const val TAG = "MainActivity"
    }
}

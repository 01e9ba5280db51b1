package cr.legend.renascenca.ui.main

import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import cr.legend.internal.player.MediaPlayerHandler
import cr.legend.renascenca.R
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.utils.analytics.EventGenericType
import cr.legend.renascenca.utils.analytics.sendEvent

/**
 * Play/pause toggle for the player. It sends an analytics event for the tap before changing
 * playback, so the event always reflects the state before the tap.
 */
internal class PlayPauseAction(
        private val activity: MainActivity,
        private val handler: MediaPlayerHandler
) : () -> Unit {
    override fun invoke() {
        // A collapsed bottom sheet means the tap came from the mini player. Both the category and
        // the event strings follow that.
        val baseAnalyticsId = if (activity.mBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) R.string.analytics_category_mini_player else R.string.analytics_category_player
        if (handler.playbackState == PlaybackStateCompat.STATE_PLAYING) {
            val category: Int
            val action: String
            val event: Int
            if (activity.mBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                category = R.string.analytics_event_mini_player_stop
                event = R.string.analytics_event_label_mini_player_stop
                action = activity.getString(R.string.analytics_event_ga_mini_player_stop, activity.playerProgramTitle)
            } else {
                category = R.string.analytics_event_player_stop
                event = R.string.analytics_event_label_player_stop
                action = activity.getString(R.string.analytics_event_ga_player_stop, activity.playerProgramTitle)
            }
            activity.sendEvent(category, baseAnalyticsId, R.string.analytics_action_click, event, activity.playerProgramTitle, action, EventGenericType.VIEW)

            // Live content is stopped, not paused. Any other content is paused.
            if (PlaybackQueueManager.singleton.isPlayingLiveContent()) {
                handler.stopTransportControls()
            } else {
                handler.pauseTransportControls()
            }
        } else {
            // Only when no default radio is set and the current queue item has metadata type 2 is
            // the presenter's selected radio marked as the web radio before playback.
            if (!activity.mPresenter.hasDefaultSelectedRadio()) {
                PlaybackQueueManager.singleton.current
                        ?.getLong("RRProvider.metadata.key.type")
                        ?.let { type ->
                            if (type == 2L) {
                                activity.mPresenter.markSelectedWebRadio(activity.mPresenter.getSelectedRadioId())
                            }
                        }
            }

            val category: Int
            val action: String
            val event: Int
            if (activity.mBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                category = R.string.analytics_event_mini_player_play
                event = R.string.analytics_event_label_mini_player_play
                action = activity.getString(R.string.analytics_event_ga_mini_player_play, activity.playerProgramTitle)
            } else {
                category = R.string.analytics_event_player_play
                event = R.string.analytics_event_label_player_play
                action = activity.getString(R.string.analytics_event_ga_player_play, activity.playerProgramTitle)
            }
            activity.sendEvent(category, baseAnalyticsId, R.string.analytics_action_click, event, activity.playerProgramTitle, action, EventGenericType.VIEW)
            // Runs after the event is sent, as in the stop branch.
            handler.playTransportControls()
        }
    }

}

/*
 * Toggles playback when invoked as a no-argument function, and sends one analytics event per tap.
 * The bottom sheet state decides whether the event is filed under the mini player or the full
 * player. When playing, it stops live content and pauses anything else through the
 * MediaPlayerHandler. Otherwise it may re-mark the selected web radio on the presenter, then
 * starts playback. The event is sent before the transport control call in both branches.
 */
package cr.legend.renascenca.ui.main

import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import cr.legend.internal.player.MediaPlayerHandler
import cr.legend.renascenca.R
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.utils.analytics.EventGenericType
import cr.legend.renascenca.utils.analytics.sendEvent

internal class PlayPauseAction(
        private val activity: MainActivity,
        private val handler: MediaPlayerHandler
) : () -> Unit {
    override fun invoke() {
        // Only STATE_COLLAPSED counts as the mini player; expanded, dragging or any other sheet
        // state is reported as the full player.
        val category = if (activity.mBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) R.string.analytics_category_mini_player else R.string.analytics_category_player
        // Only STATE_PLAYING takes the stop branch, so a tap while paused, buffering or stopped is
        // treated as play.
        if (handler.playbackState == PlaybackStateCompat.STATE_PLAYING) {
            val event: Int
            val gaEvent: String
            val label: Int
            if (activity.mBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                event = R.string.analytics_event_mini_player_stop
                label = R.string.analytics_event_label_mini_player_stop
                gaEvent = activity.getString(R.string.analytics_event_ga_mini_player_stop, activity.playerProgramTitle)
            } else {
                event = R.string.analytics_event_player_stop
                label = R.string.analytics_event_label_player_stop
                gaEvent = activity.getString(R.string.analytics_event_ga_player_stop, activity.playerProgramTitle)
            }
            activity.sendEvent(event, category, R.string.analytics_action_click, label, activity.playerProgramTitle, gaEvent, EventGenericType.VIEW)

            // The queue manager singleton decides between stop and pause. Live content is stopped,
            // and anything else is paused.
            if (PlaybackQueueManager.singleton.isPlayingLiveContent()) {
                handler.stopTransportControls()
            } else {
                handler.pauseTransportControls()
            }
        } else {
            // The web radio is re-marked only when the presenter reports no default selected radio
            // and the current queue item's type key equals 2. A null current item skips this step,
            // and playback still starts below.
            if (!activity.mPresenter.hasDefaultSelectedRadio()) {
                PlaybackQueueManager.singleton.current
                        ?.getLong("RRProvider.metadata.key.type")
                        ?.let { type ->
                            if (type == 2L) {
                                activity.mPresenter.markSelectedWebRadio(activity.mPresenter.getSelectedRadioId())
                            }
                        }
            }

            val event: Int
            val gaEvent: String
            val label: Int
            if (activity.mBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                event = R.string.analytics_event_mini_player_play
                label = R.string.analytics_event_label_mini_player_play
                gaEvent = activity.getString(R.string.analytics_event_ga_mini_player_play, activity.playerProgramTitle)
            } else {
                event = R.string.analytics_event_player_play
                label = R.string.analytics_event_label_player_play
                gaEvent = activity.getString(R.string.analytics_event_ga_player_play, activity.playerProgramTitle)
            }
            activity.sendEvent(event, category, R.string.analytics_action_click, label, activity.playerProgramTitle, gaEvent, EventGenericType.VIEW)
            // Play is requested after the analytics event, with no check on what is queued.
            handler.playTransportControls()
        }
    }

}

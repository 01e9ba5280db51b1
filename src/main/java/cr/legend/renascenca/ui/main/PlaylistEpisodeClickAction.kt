/*
 * Handles a tap on a podcast episode in the player's playlist. It sends an analytics event named
 * after the episode title, chosen by the current playback state. It then hands the episode id to
 * the activity to toggle play.
 */
package cr.legend.renascenca.ui.main

import android.support.v4.media.session.PlaybackStateCompat
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.utils.analytics.EventGenericType
import cr.legend.renascenca.utils.analytics.sendEvent

internal class PlaylistEpisodeClickAction(
        private val activity: MainActivity

) : (PodcastEpisodeModel) -> Unit {
    override fun invoke(it: PodcastEpisodeModel) {
        val label: Int
        val event: Int
        val gaEvent: String
        // The category is always the full player, whatever the bottom sheet state.
        val category: Int = R.string.analytics_category_player

        // The event is picked from the state before the toggle: playing logs a stop, and any other
        // state logs a play, even when the episode tapped is not the one playing.
        if (activity.mediaPlayerHandler.playbackState == PlaybackStateCompat.STATE_PLAYING) {
            event = R.string.analytics_event_player_stop_podcast_episode
            label = R.string.analytics_event_label_player_stop_podcast_episode
            gaEvent = activity.getString(R.string.analytics_event_ga_player_stop_podcast_episode, it.title)
        } else {
            event = R.string.analytics_event_player_play_podcast_episode
            label = R.string.analytics_event_label_player_play_podcast_episode
            gaEvent = activity.getString(R.string.analytics_event_ga_player_play_podcast_episode, it.title)
        }
        activity.sendEvent(event, category, R.string.analytics_action_click, label, it.title, gaEvent, EventGenericType.VIEW)

        activity.togglePlayPodcastEpisode(it.id)
    }

}

/*
 * Groups the two interfaces behind the main screen. Presenter takes requests to load radios, start
 * live playback, switch or mark the selected web radio and fetch player or media metadata. View
 * extends BaseView with callbacks that receive radios, metadata, podcast episodes,
 * unread-notification state and dialog button presses.
 */
package cr.legend.renascenca.ui.main

import android.support.v4.media.MediaMetadataCompat
import cr.legend.base.framework.BaseView
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.RadioModel

class MainContract {

    interface Presenter {
        fun getRadios()
        fun playLiveRadio()
        fun setExternalAudioMetadata(audioId: String, audioUrl: String, imageUrl: String?, mediaTitle: String)
        fun switchToRadio(radioNumber: String?)
        /**
         * Two overloads mark the selected web radio: one takes a nullable radio number, the other
         * a RadioModel.
         */
        fun markSelectedWebRadio(radioNumber: String?)
        fun markSelectedWebRadio(radio: RadioModel)
        fun getPlayerMetadata()
        /**
         * Callers that pass only the uid get startAutoPlay false.
         */
        fun getMediaMetadata(uid: String, startAutoPlay: Boolean = false)
        fun getSelectedRadioId(): String?
        fun getSelectedRadio(): RadioModel?
        fun getAvailableWebRadios(): List<RadioModel>
    }
    interface View : BaseView {

        fun onOptInRequested()
        fun onRadioStop()
        fun setOnSelectedRadio()
        fun onRadioSetupError(lastRadioNumber: String?)
        fun setupWebRadios(radios: List<RadioModel>)
        fun updateMediaMetadata(mediaMetadata: MediaMetadataCompat, startAutoPlay: Boolean)
        /**
         * wasSelectedByUser defaults to true, so a caller setting the radio for any other reason
         * must pass false.
         */
        fun setRadio(radio: RadioModel?, hasWebRadios: Boolean, wasSelectedByUser: Boolean = true)
        fun hasWebRadios(hasWebRadios: Boolean)
        fun onPodcastsEpisodesReceived(episodes: List<PodcastEpisodeModel>, currentlyPlaying: String)
        fun onUnreadNotificationsChecked(unreadNotifications: Boolean)
        fun onDialogButtonPressed(button: SharedWarningDialogButtonPressedEvent.Button, tag: String, sender: String)

    }


}

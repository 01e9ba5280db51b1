package cr.legend.renascenca.ui.main

import android.content.Context
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.renascenca.R
import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.MediaDAO
import cr.legend.renascenca.dao.NotificationsConsentDAO
import cr.legend.renascenca.dao.PodcastsDAO
import cr.legend.renascenca.dao.RestNotificationsConsentDAO
import cr.legend.renascenca.dao.RestPodcastsDAO
import cr.legend.renascenca.dao.events.PodcastEpisodesEvent
import cr.legend.renascenca.dao.events.RadioMetadataEvent
import cr.legend.renascenca.dao.events.RadiosEvent
import cr.legend.renascenca.dao.events.UnreadNotificationsEvent
import cr.legend.renascenca.dao.events.WebRadioEvent
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.dao.toMediaMetadata
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.ui.optin.OptInHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainPresenter(
    ctx: Context,
    view: MainContract.View
) : RenascencaBasePresenter<MainContract.View>(ctx, view), MainContract.Presenter {

    private var radios: List<RadioModel>? = null
    private var hasWebRadios: Boolean = false
    private val mediaDAO: MediaDAO = MediaDAO.getInstance(context)
    private val podcastsDAO: RestPodcastsDAO = PodcastsDAO.getInstance(context)
    private val notificationsDAO: RestNotificationsConsentDAO = NotificationsConsentDAO.getInstance(context)

    private val radioName: String = context.getString(R.string.radio_name)
    private val showTitle: String = context.getString(R.string.radio_notification_title)
    private val musicTitleFormat: String = context.getString(R.string.radio_notification_subtitle)

    override fun create() {
        super.create()
        // The user is prompted only when needed. Otherwise the stored opt-in options are
        // refreshed.
        if (OptInHandler.hasToPrompt(context)) {
            view.onOptInRequested()
        } else OptInHandler.refreshOptInOptions(context)
    }

    override fun resume() {
        super.resume()
        notificationsDAO.checkUnreadNotifications()
    }

    override fun destroy() {
        super.destroy()
        notificationsDAO.cancelRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: SharedWarningDialogButtonPressedEvent) =
        view.onDialogButtonPressed(ev.button, ev.tag, ev.sender)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: RadiosEvent) {
        if (ev.isSuccess) {
            radios = ev.radios
            handleRadiosData(radios)
            view.showContent()
        } else processError(ev.error)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: RadioMetadataEvent) {
        if (ev.isSuccess) {
            // Read before the queue is touched, so a clear above does not change which radio
            // number updateMetadata receives.
            val rNo = getSelectedRadioId()
            // An item counts only when something is queued and the event carries metadata.
            // Otherwise the event goes to processError, even when isSuccess is true.
            PlaybackQueueManager.singleton.current?.takeIf { ev.radioMetadata != null }?.let {
                // Car metadata empties the queue. The checks below still test `it`, the item read
                // before the clear.
                if (PlaybackQueueManager.isCarMetadata(it))
                    PlaybackQueueManager.singleton.clear()
                if (PlaybackQueueManager.isLiveContent(it) &&
                    PlaybackQueueManager.isRadio(it, ev.radioNumber)
                ) {
                    ev.radioMetadata?.let {
                        PlaybackQueueManager.singleton.updateMetadata(
                            it,
                            rNo,
                            showTitle,
                            musicTitleFormat,
                            radioName
                        )
                        // Re-read current after updateMetadata so the view gets the updated item.
                        PlaybackQueueManager.singleton.current?.let {
                            view.updateMediaMetadata(it, ev.startAutoPlay)
                        }
                    }
                }
                view.showContent()
            } ?: processError(ev.error)
        } else processError(ev.error)
    }

    override fun getPlayerMetadata() {
        PlaybackQueueManager.singleton.current?.let {
            if (PlaybackQueueManager.singleton.hasMultiple()) {
                // A multi-item queue is treated as a podcast. This requests its first 100
                // episodes, offset 0, for the parent id.
                podcastsDAO.getEpisodes(
                    it.getString("RRProvider.metadata.key.parent_id"),
                    0,
                    100,
                    podcastsDAO
                )
            }
            view.updateMediaMetadata(it, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: PodcastEpisodesEvent) {
        // Episode events reach every subscriber on the bus. Only replies to this presenter's own
        // podcastsDAO are handled.
        if (!ev.isFromDAO(podcastsDAO)) return

        if (ev.isSuccess) {
            ev.episodes?.run {
                if (isNotEmpty()) {
                    // Episodes are forwarded only while the current item is a podcast episode.
                    if (PlaybackQueueManager.singleton.currentEpisodePodcastId != null) {
                        PlaybackQueueManager.singleton.current?.getString("RRProvider.metadata.key.id")?.let {
                            view.onPodcastsEpisodesReceived(this, it)
                        }
                    }

                    view.showContent()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: UnreadNotificationsEvent) {
        ev.takeIf { it.isSuccess }?.let {
            // Failed checks are ignored, and a null result counts as no unread notifications.
            view.onUnreadNotificationsChecked(it.hasUnreadNotifications() ?: false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: WebRadioEvent) {
        if (ev.stopRadio) view.onRadioStop()
    }

    override fun getRadios() = mediaDAO.getRadios()

    override fun getMediaMetadata(uid: String, startAutoPlay: Boolean) =
        mediaDAO.getRadioMetadata(uid, startAutoPlay = startAutoPlay)


    override fun markSelectedWebRadio(radio: RadioModel) {
        // The number is stored before queueing, so getSelectedRadioId returns it right away.
        mediaDAO.setCurrentRadioNumber(radio.number)
        PlaybackQueueManager.singleton.newQueue(toMediaMetadata(radio))
        view.setRadio(radio, hasWebRadios)
        getMediaMetadata(radio.number, false)
        view.setOnSelectedRadio()
    }

    override fun markSelectedWebRadio(radioNumber: String?) {
        radioNumber?.run {
            getRadio(this)?.let { markSelectedWebRadio(it) }
        }
    }

    override fun switchToRadio(radioNumber: String?) {
        getRadio(radioNumber)?.let {
            markSelectedWebRadio(it)
            // This is a second metadata request, sent with autoplay on after
            // markSelectedWebRadio's request without it.
            getMediaMetadata(it.number, true)
        }
    }

    /**
     * This returns a copy, or an empty list before radios load.
     */
    override fun getAvailableWebRadios() = radios?.toList() ?: listOf()

    override fun getSelectedRadioId(): String? {
        // Fallback order: the stored number, then the radio flagged default, then the first radio.
        // The result is null when nothing is stored and radios have not loaded.
        var rdNumber = mediaDAO.getCurrentRadioNumber()

        if (rdNumber == null)
            radios?.run {
                rdNumber = firstOrNull { it.default }?.number
                if (rdNumber == null)
                    firstOrNull()?.let {
                        rdNumber = it.number
                    }
            }

        return rdNumber
    }

    override fun getSelectedRadio() = getRadio(getSelectedRadioId())

    private fun getRadio(radioNumber: String?): RadioModel? {
        radios?.let {
            for (r in it)
                if (r.number == radioNumber)
                    return r
        }
        return null
    }

    fun hasDefaultSelectedRadio() = mediaDAO.getCurrentRadioNumber() != null

    override fun playLiveRadio() = mediaDAO.clearExternalMedia()

    private fun handleRadiosData(data: List<RadioModel>?) {
        val rNo = getSelectedRadioId()
        when {
            data == null -> view.onRadioSetupError(rNo)
            // With one radio there is no picker, so hasWebRadios stays false.
            data.size == 1 -> {
                hasWebRadios = false
                view.setRadio(data.first(), hasWebRadios)
                if (PlaybackQueueManager.singleton.current == null)
                    PlaybackQueueManager.singleton.newQueue(toMediaMetadata(data.first()))
            }
            data.isNotEmpty() -> {
                val webRadios = getAvailableWebRadios()
                // webRadios copies the `radios` field, which onEvent(RadiosEvent) set to this same
                // list just before.
                hasWebRadios = webRadios.size > 1
                view.hasWebRadios(hasWebRadios)
                val rd = getRadio(rNo)

                // The third argument is true only when the user has a stored selection.
                view.setRadio(rd ?: data.first(), hasWebRadios, mediaDAO.getCurrentRadioNumber() != null)

                // Unlike the single-radio case, the queue is seeded only when the selected number
                // matches a loaded radio. There is no fallback to the first radio.
                if (PlaybackQueueManager.singleton.current == null && rd != null)
                    PlaybackQueueManager.singleton.newQueue(toMediaMetadata(rd))

                // The picker is set up only when no radio number has been stored yet.
                if (!hasDefaultSelectedRadio())
                    view.setupWebRadios(webRadios)
            }
            else -> view.onRadioSetupError(rNo)
        }
    }

    override fun setExternalAudioMetadata(
        audioId: String,
        audioUrl: String,
        imageUrl: String?,
        mediaTitle: String
    ) = mediaDAO.setExternalMedia(audioId, audioUrl, imageUrl, mediaTitle)
}

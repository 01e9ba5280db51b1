/*
 * Drives the search screen: a keyword search goes out through the search DAO, and the results come
 * back as EventBus events on the main thread, which move the view between loading, empty, results
 * and error states. A separate chain loads a podcast and then its episodes. requestEpisodes
 * records the wanted id, the PodcastEvent handler keeps the matching podcast and asks for its
 * episodes, and the PodcastEpisodesEvent handler hands both to the view. Every handler first drops
 * events that fail isFromDAO for this presenter's own DAO instance.
 */
package cr.legend.renascenca.ui.main.search

import android.content.Context

import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.PodcastsDAO
import cr.legend.renascenca.dao.RestPodcastsDAO
import cr.legend.renascenca.dao.RestSearchDAO
import cr.legend.renascenca.dao.SearchDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.PodcastEpisodesEvent
import cr.legend.renascenca.dao.events.PodcastEvent
import cr.legend.renascenca.dao.events.SearchEvent
import cr.legend.renascenca.dao.models.PodcastItemModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchPresenter(context: Context?, view: SearchContract.View)
    : RenascencaBasePresenter<SearchContract.View>(context, view), SearchContract.Presenter {

    private val userDAO by lazy { UserDAO.getInstance(this.context) }
    private val searchDAO: RestSearchDAO = SearchDAO.getInstance(this.context)
    private val podcastsDAO: RestPodcastsDAO by lazy { PodcastsDAO.getInstance(this.context) }

    /**
     * Set by requestEpisodes and read by both podcast handlers, so requestEpisodes must run before
     * their events arrive.
     */
    private lateinit var playingPodcastId: String
    /**
     * Stored by the PodcastEvent handler so the episodes handler can pass it to the view with the
     * episode list.
     */
    private lateinit var playingPodcast: PodcastItemModel

    override fun isContentLocked(): Boolean {
        return !userDAO.isUserLoggedIn
    }

    override fun search(keyword: String) {
        view.showLoading()
        // Passes the DAO itself as dao; the same instance is what onEvent checks with isFromDAO.
        searchDAO.shortSearch(keyword, dao = searchDAO)
    }

    fun requestEpisodes(id: String) {
        playingPodcastId = id
        podcastsDAO.getPodcast(playingPodcastId, podcastsDAO)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchEvent) {
        if (!event.isFromDAO(searchDAO)) {
            return
        }

        if (event.isSuccess) {
            // A successful but empty search shows the empty view without looking at searchGroups.
            if (event.isContentEmpty) {
                view.showEmptyView()
                return
            }

            // A null group list also ends in the empty view, through the elvis branch below.
            event.searchGroups?.let {
                view.showSearchResults(it)
                view.showContent()
            }
                    ?: view.showEmptyView()
        } else {
            processError(event.error)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PodcastEvent) {
        if (!event.isFromDAO(podcastsDAO)) return

        if (event.isSuccess) {
            // Only a podcast whose id matches the latest request moves on, so a reply to an
            // earlier request is ignored. Example: request "A", then "B"; when A's reply arrives
            // its id is not "B" and nothing happens.
            if (event.item?.id == playingPodcastId) {
                playingPodcast = event.item!!
                podcastsDAO.getEpisodes(playingPodcastId, dao = podcastsDAO)
            }
        } else {
            view.onPodcastEpisodesError()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PodcastEpisodesEvent) {
        if (!event.isFromDAO(podcastsDAO)) return

        if (event.isSuccess) {
            event.episodes?.let {
                val firstEpisode = it.firstOrNull()
                // Only the first episode is checked against the requested id, and a mismatch
                // counts as an error. An empty list skips the check and reaches the view as is.
                if (firstEpisode != null && firstEpisode.podcastId != playingPodcastId) {
                    view.onPodcastEpisodesError()
                    return
                }
                view.onPodcastsEpisodesReceived(playingPodcast, it)
            }
                    ?: view.onPodcastEpisodesError()
        } else {
            view.onPodcastEpisodesError()
        }
    }
}

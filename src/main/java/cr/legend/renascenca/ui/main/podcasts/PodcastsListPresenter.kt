package cr.legend.renascenca.ui.main.podcasts

import android.content.Context

import cr.legend.renascenca.base.RenascencaPagingBasePresenter
import cr.legend.renascenca.dao.PodcastsDAO
import cr.legend.renascenca.dao.RestPodcastsDAO
import cr.legend.renascenca.dao.events.PodcastCategoryEvent
import cr.legend.renascenca.dao.events.PodcastEpisodesEvent
import cr.legend.renascenca.dao.models.PodcastItemModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [PodcastsListPresenter], presenter for [PodcastsListFragment]
 *
 * @see PodcastsListFragment
 */
class PodcastsListPresenter(ctx: Context?, view: PodcastsListContract.View) :
    RenascencaPagingBasePresenter<PodcastsListContract.View>(ctx, view),
    PodcastsListContract.Presenter {

    private val podcastsDAO: RestPodcastsDAO by lazy { PodcastsDAO.getInstance(context) }
    private val podcasts: MutableList<PodcastItemModel> by lazy { mutableListOf<PodcastItemModel>() }
    private var wipeData = false
    private var categoryId: String? = null
    private var podcast: PodcastItemModel? = null

    /**
     * [setWipeData], enables or disables the wipe data from the adapter.
     *
     * @param enable, value to set to the property.
     */
    private fun setWipeData(enable: Boolean) {
        // Clearing when the request is made means the next successful page replaces the list
        // instead of being appended to it.
        if (enable) {
            podcasts.clear()
        }
        wipeData = enable
    }

    /**
     * [onEvent],  receives [PodcastCategoryEvent] to process them and display the data obtained
     * on the view.
     *
     * @param event, holds result data or error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PodcastCategoryEvent) {
        // Every subscriber receives each PodcastCategoryEvent, so responses belonging to other DAO
        // instances are dropped.
        if (!event.isFromDAO(podcastsDAO)) return
        // Reset before branching, so it is cleared on success and on error alike.
        requesting = false
        if (event.isSuccess) {
            setPaging(event.paging)

            // An empty page shows the empty view only when no earlier page is in the list.
            if (event.items.isNullOrEmpty()) {
                if (podcasts.isEmpty()) view.showEmptyView() else view.showContent()
                return
            }

            podcasts.addAll(event.items!!)

            // A copy is passed, so later appends do not change the list the view holds.
            val results = podcasts.toList()
            view.onItemsReceived(results)

            view.showContent()
        } else {
            processError(event.error)
        }
    }

    /**
     * [onEvent],  receives [PodcastEpisodesEvent] to process them and display the data obtained
     * on the view.
     *
     * @param event, holds result data or error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PodcastEpisodesEvent) {
        if (!event.isFromDAO(podcastsDAO)) return
        if (event.isSuccess) {
            // An empty episode list is reported to the view as an error.
            if (event.episodes.isNullOrEmpty()) {
                view.onPodcastEpisodesError()
                return
            }

            // Paired with the item from the most recent requestEpisodes call; the reply to an
            // earlier call carries another podcast's episodes and is dropped.
            if (event.episodes!!.first().podcastId != podcast?.id) return
            view.onPodcastsEpisodesReceived(podcast!!, event.episodes!!)
        } else {
            view.onPodcastEpisodesError()
        }
    }

    /**
     * [requestItems], makes an event bus call to the DAO.
     *
     * @param id, id of the category to get the podcasts
     * @param wipeData, enables to display new data or wipes the old one and displays the new
     */
    override fun requestItems(id: String, wipeData: Boolean) {
        // Runs before the request, so old items are gone before the first page arrives.
        setWipeData(wipeData)
        this.categoryId = id
        requesting = true
        view.showLoading()
        // Passing the DAO as sender lets onEvent match the response with isFromDAO.
        podcastsDAO.getCategory(id, dao = podcastsDAO)
    }

    /**
     * [requestItemsNextPage], requests the next page of the current category, or notifies
     * the view that the last page was reached.
     */ /* Pagination */
    override fun requestItemsNextPage() {
        requesting = true
        // The offset comes from the last page received. categoryId is set only by requestItems, so
        // that call must come first.
        if (getPaging().hasNext()) {
            podcastsDAO.getCategory(
                categoryId!!, getPaging().nextPageOffset.toInt(), dao = podcastsDAO
            )
        } else view.onLastPageReached()
    }

    /**
     * [requestEpisodes], requests the episodes of the podcast [item].
     *
     * @param item, podcast whose episodes are requested
     */
    override fun requestEpisodes(item: PodcastItemModel) {
        podcast = item
        // Requests up to 100 episodes in a single call.
        if (item != null) podcastsDAO.getEpisodes(item.id, limit = 100, dao = podcastsDAO)
    }
}

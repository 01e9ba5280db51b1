/*
 * Declares the view and presenter sides of the podcast list screen on top of the base list
 * contract, adding a request for one podcast's episodes and its two outcomes.
 */
package cr.legend.renascenca.ui.main.podcasts

import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.ui.main.base.BaseListContract

/**
 * [PodcastsListContract], contract used by [PodcastsListFragment] and [PodcastsListPresenter].
 *
 * @see PodcastsListFragment
 */
interface PodcastsListContract {
    interface Presenter : BaseListContract.Presenter {
        /**
         * Answered through onPodcastsEpisodesReceived on success or onPodcastEpisodesError on
         * failure or empty results.
         */
        fun requestEpisodes(item: PodcastItemModel)
    }

    interface View : BaseListContract.View<PodcastItemModel> {

        fun onPodcastsEpisodesReceived(podcast: PodcastItemModel, episodes: List<PodcastEpisodeModel>)

        fun onPodcastEpisodesError()

        /**
         * Empty default, so views need not react to reaching the first page.
         */
        override fun onFirstPageReached() {
        }
    }
}

/*
 * Connects the programme detail screen to its presenter: the presenter loads details, podcast
 * episodes and share text, and reports each through the matching View callback.
 */
package cr.legend.renascenca.ui.main.schedule.programme

import cr.legend.base.framework.BaseView
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.ProgrammeModel

interface ProgrammeContract {
    interface View : BaseView {
        fun setScheduleItemDetails(programme: ProgrammeModel)
        fun onPodcastsEpisodesReceived(podcast: PodcastItemModel, episodes: List<PodcastEpisodeModel>)
        fun onPodcastEpisodesError()
        fun onDataToShareReceived(title: String?, content: String, coverUrl: String?)
    }

    interface Presenter {
        fun getDetails()
        fun requestEpisodes(podcastId: String)
        /**
         * Returns null when no programme is loaded or none of its podcasts has this id.
         */
        fun findProgrammePodcast(podcastId: String): PodcastItemModel?
        fun requestDataToShare()
    }
}

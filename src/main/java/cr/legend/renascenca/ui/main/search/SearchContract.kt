/*
 * Defines the search screen's view–presenter contract. The presenter runs keyword searches and
 * reports content locking, and the view receives result lists, a podcast with its episodes, or an
 * episodes error.
 */
package cr.legend.renascenca.ui.main.search

import cr.legend.base.framework.BaseView
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.SearchModel

interface SearchContract {
  interface View : BaseView {
    fun showSearchResults(results: List<SearchModel>)
    fun onPodcastEpisodesError()
    fun onPodcastsEpisodesReceived(
      podcast: PodcastItemModel,
      episodes: List<PodcastEpisodeModel>
    )
  }

  interface Presenter {
    fun search(keyword: String)
    fun isContentLocked(): Boolean
  }
}

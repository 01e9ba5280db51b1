/*
 * Builds one podcasts page per category and passes each page the category at its own position.
 */
package cr.legend.renascenca.ui.main.podcasts

import androidx.fragment.app.Fragment
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.ui.main.base.BaseCategoriesAdapter

/**
 * One [PodcastsListFragment] page per podcast category.
 */
class PodcastsCategoriesAdapter(fragment: Fragment, categories: List<CategoryModel>?) :
    BaseCategoriesAdapter<PodcastsListFragment>(fragment, categories) {

    /**
     * categories must not be null here, or the !! throws; the position indexes the list directly.
     */
    override fun createFragment(position: Int): Fragment = PodcastsListFragment.newInstance(categories!![position])
}

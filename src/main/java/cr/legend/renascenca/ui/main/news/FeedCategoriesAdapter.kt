/*
 * Builds the news tab's pager pages, one NewsListFragment for each category position.
 */
package cr.legend.renascenca.ui.main.news

import androidx.fragment.app.Fragment
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.ui.main.base.BaseCategoriesAdapter

/**
 * One [NewsListFragment] page per news category.
 */
class FeedCategoriesAdapter(fragment: Fragment, categories: List<CategoryModel>?) :
    BaseCategoriesAdapter<NewsListFragment>(fragment, categories) {

    /**
     * Needs categories to be non-null whenever the pager asks for a page; a null list throws here.
     */
    override fun createFragment(position: Int): Fragment = NewsListFragment.newInstance(categories!![position])
}

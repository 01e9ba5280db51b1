/*
 * Runs the news screen as a paged, collapsible list of categories. It passes data work to one
 * lazily built NewsPresenter and gives the base fragment its adapter, category icons, empty-state
 * resources and header title. Page selection sends an analytics screen name. Swipes and the search
 * and what-song actions send events built from the presenter's category names. The fragment
 * records the presenter's lock state when it is hidden, and on being shown again it reloads the
 * categories if that state has changed.
 */
package cr.legend.renascenca.ui.main.news

import cr.legend.base.framework.IPresenter
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.ui.main.base.BaseCollapsibleListFragment
import cr.legend.renascenca.utils.analytics.sendEvent
import cr.legend.renascenca.utils.analytics.sendScreenName

class NewsFragment : BaseCollapsibleListFragment(), NewsContract.View {

    /**
     * Lock state recorded when the fragment was last hidden. It is compared with the current state
     * when the fragment is shown again.
     */
    private var isCurrentContentLocked: Boolean = false

    /**
     * Built on first access with whatever context the fragment has at that moment. Every other
     * member uses this one instance.
     */
    private val newsPresenter by lazy {
        NewsPresenter(context, this)
    }

    /**
     * Gives the base fragment the same lazy instance, so the base's first call may be what builds
     * the presenter.
     */
    override fun getPresenter(): IPresenter<*>? = newsPresenter

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            isCurrentContentLocked = newsPresenter.isContentLocked()
        } else {
            // Sends the screen name again for the page the pager is showing now.
            onSelectedPage(pager.currentItem)
        }
        // Example: hidden while locked (true) and shown when the presenter reports false, so the
        // categories are fetched again. Equal states skip the fetch.
        if (!hidden && isCurrentContentLocked != newsPresenter.isContentLocked()) {
            newsPresenter.getCategories()
        }
    }

    override fun requestCategories() {
        newsPresenter.getCategories()
    }

    override fun getCategoriesAdapter(categories: List<CategoryModel>?): FeedCategoriesAdapter {
        return FeedCategoriesAdapter(this@NewsFragment, categories)
    }

    override fun getCategoryIconAtPosition(position: Int): String? {
        return newsPresenter.getCategoryIconAtPosition(position)
    }

    /**
     * Does nothing when the pager's adapter is not a FeedCategoriesAdapter or has no current
     * fragment.
     */
    override fun onEnablePullDownToRefresh(enable: Boolean) {
        (this@NewsFragment.pager.adapter as? FeedCategoriesAdapter)?.currentFragment?.enablePullDownToRefresh(enable)
    }

    override fun onSelectedPage(position: Int) {
        activity?.apply {
            sendScreenName(getString(R.string.analytics_screen_name_news_of_category,
                    newsPresenter.getCategoryNameAtPosition(position)),
                    this@NewsFragment.javaClass.simpleName)
        }
    }

    override fun onSwipePageStart(position: Int) {
        // The category name is used both as the event's label value and as the argument of the
        // formatted GA string.
        val categoryName = newsPresenter.getCategoryNameAtPosition(position)
        this.sendEvent(
            R.string.analytics_event_news_swipe_tab_category,
            R.string.analytics_category_news,
            R.string.analytics_action_swipe,
            R.string.analytics_event_label_news_swipe_tab_category,
            categoryName,
            getString(R.string.analytics_event_ga_news_swipe_tab_category, categoryName)
        )
    }

    override fun onSearchClicked() {
        this.sendEvent(
            R.string.analytics_event_news_open_search,
            R.string.analytics_category_news,
            R.string.analytics_action_click,
            R.string.analytics_event_label_news_open_search,
            null,
            getString(R.string.analytics_event_ga_news_open_search)
        )
    }

    override fun onWhatSongClicked() {
        this.sendEvent(
            R.string.analytics_event_news_open_air_history,
            R.string.analytics_category_news,
            R.string.analytics_action_click,
            R.string.analytics_event_label_news_open_air_history,
            null,
            getString(R.string.analytics_event_ga_news_open_air_history)
        )
    }

    override fun getEmptyViewImageResource(): Int {
        return R.drawable.placeholder_news_no_data
    }

    override fun getEmptyViewTitleResource(): Int {
        return R.string.news_no_data_error_title
    }

    override fun getHeaderTitle(): Int {
        return R.string.news_toolbar_title
    }

    /**
     * Left empty because the presenter comes from the lazy property instead.
     */
    override fun setupPresenter() {}

    companion object {
        const val TAG: String = "NewsFragment"

        fun newInstance() = NewsFragment()
    }
}

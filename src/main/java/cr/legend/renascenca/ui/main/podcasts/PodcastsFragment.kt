/*
 * Shows podcast categories as pages of a collapsible list, filling the hooks of
 * BaseCollapsibleListFragment. Category data, names and icons come from a PodcastsPresenter, and
 * each page list is wrapped in a PodcastsCategoriesAdapter. Most of the remaining overrides send
 * analytics: a screen name per selected category page, and events for tab swipes, search clicks
 * and air-history clicks.
 */
package cr.legend.renascenca.ui.main.podcasts

import cr.legend.base.framework.IPresenter
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.ui.main.base.BaseCollapsibleListFragment
import cr.legend.renascenca.utils.analytics.sendEvent
import cr.legend.renascenca.utils.analytics.sendScreenName

/**
 * [PodcastsFragment], fragment which displays the podcast categories in a collapsible list.
 */
class PodcastsFragment : BaseCollapsibleListFragment(), PodcastsContract.View {

    /**
     * Built on first access, so it gets the context the fragment holds at that moment rather than
     * at construction.
     */
    private val presenter by lazy { PodcastsPresenter(context, this) }

    override fun getPresenter(): IPresenter<*> = presenter

    /**
     * When the fragment is shown again, the screen name of the page currently in the pager is
     * re-sent.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // trigger page change analytics
        if (!hidden) onSelectedPage(pager.currentItem)
    }

    /**
     * The presenter is already created lazily by the property above, so no setup is needed here.
     */
    override fun setupPresenter() { /* NOOP */
    }

    override fun requestCategories() {
        presenter.getCategories()
    }

    override fun getCategoriesAdapter(categories: List<CategoryModel>?): PodcastsCategoriesAdapter =
        PodcastsCategoriesAdapter(this, categories)

    override fun getCategoryIconAtPosition(position: Int): String? = presenter.getCategoryIconAtPosition(position)

    /**
     * Only the page the adapter holds as current gets the flag; if the adapter is another type or
     * has no current page, nothing happens.
     */
    override fun onEnablePullDownToRefresh(enable: Boolean) {
        (pager.adapter as? PodcastsCategoriesAdapter)?.currentFragment?.enablePullDownToRefresh(enable)
    }

    override fun onSelectedPage(position: Int) {
        // No screen name is sent while the fragment has no activity.
        activity?.let { activity ->
            activity.sendScreenName(
                getString(R.string.analytics_screen_name_podcasts_of_category, presenter.getCategoryNameAtPosition(position)),
                javaClass.simpleName
            )
        }
    }

    override fun onSwipePageStart(position: Int) {
        // The category name serves both as the raw label value and inside the formatted GA string.
        val categoryName = presenter.getCategoryNameAtPosition(position)
        sendEvent(
            R.string.analytics_event_podcasts_swipe_tab_category,
            R.string.analytics_category_podcasts,
            R.string.analytics_action_swipe,
            R.string.analytics_event_label_podcasts_swipe_tab_category,
            categoryName,
            getString(R.string.analytics_event_ga_podcasts_swipe_tab_category, categoryName)
        )
    }

    override fun onSearchClicked() {
        // There is no category here, so the label value is null.
        sendEvent(
            R.string.analytics_event_podcasts_open_search,
            R.string.analytics_category_podcasts,
            R.string.analytics_action_click,
            R.string.analytics_event_label_podcasts_open_search,
            null,
            getString(R.string.analytics_event_ga_podcasts_open_search)
        )
    }

    override fun onWhatSongClicked() {
        sendEvent(
            R.string.analytics_event_podcasts_open_air_history,
            R.string.analytics_category_podcasts,
            R.string.analytics_action_click,
            R.string.analytics_event_label_podcasts_open_air_history,
            null,
            getString(R.string.analytics_event_ga_podcasts_open_air_history)
        )
    }

    override fun getEmptyViewImageResource() = R.drawable.placeholder_podcasts_no_data

    override fun getEmptyViewTitleResource() = R.string.podcasts_no_data_error_title

    override fun getHeaderTitle() = R.string.podcasts_toolbar_title

    companion object {
        const val TAG = "PodcastsFragment"

        fun newInstance(): PodcastsFragment =
            PodcastsFragment()
    }
}

package cr.legend.renascenca.ui.main.podcasts

import cr.legend.renascenca.ui.main.base.BaseCollapsibleListContract

/**
 * [PodcastsContract], contract used by [PodcastsFragment] and [PodcastsPresenter].
 *
 * @see PodcastsFragment
 */
interface PodcastsContract {
    /**
     * Adds nothing to the collapsible list contract; both sides reuse it unchanged.
     */
    interface Presenter : BaseCollapsibleListContract.Presenter

    interface View : BaseCollapsibleListContract.View
}

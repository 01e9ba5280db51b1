/*
 * Pairs a paged search-results view with its presenter: the presenter loads a term within an area
 * and then further pages, and the view receives each item list with its search type.
 */
package cr.legend.renascenca.ui.main.search.detail

import cr.legend.base.framework.PagingBaseView
import cr.legend.renascenca.dao.models.SearchItemModel
import cr.legend.renascenca.dao.models.SearchType

interface SearchDetailContract {

    interface View: PagingBaseView {
        fun onItemsReceived(items: List<SearchItemModel>, type: SearchType?)
        override fun onFirstPageReached() = Unit
    }

    interface Presenter {
        fun requestItems(search: String, searchArea: String)
        fun requestItemsNextPage()

        fun isContentLocked(): Boolean
    }
}

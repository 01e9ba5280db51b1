package cr.legend.renascenca.ui.main.base

import cr.legend.base.framework.PagingBaseView

interface BaseListContract {

    /**
     * T is the item type delivered through onItemsReceived; paging comes from PagingBaseView.
     */
    interface View<T> : PagingBaseView {
        /**
         * Called when **items** are ready
         */
        fun onItemsReceived(items: List<T>)
    }

    interface Presenter {
        /**
         * Requests a list of items
         */
        fun requestItems(id: String, wipeData: Boolean)

        /**
         * Requests the next page of items
         */
        fun requestItemsNextPage()
    }

}

/*
 * Declares the notifications list's paging view, which receives item lists, and its presenter,
 * which loads pages, keeps a refresh flag and reports whether content is locked.
 */
package cr.legend.renascenca.ui.main.notifications.list

import cr.legend.base.framework.PagingBaseView
import cr.legend.renascenca.dao.models.NotificationModel

interface NotificationsContract {

    interface View : PagingBaseView {
        fun onItemsReceived(items: List<NotificationModel>)
        override fun onFirstPageReached() { }
    }

    interface Presenter {
        fun setRefreshAction(isRefresh: Boolean)
        fun wasRefreshed(): Boolean

        fun requestItems(wipeData: Boolean)
        fun requestItemsNextPage()

        fun isContentLocked(): Boolean
    }
}

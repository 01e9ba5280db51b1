package cr.legend.renascenca.ui.main.notifications.list

import android.content.Context
import cr.legend.renascenca.base.RenascencaPagingBasePresenter
import cr.legend.renascenca.dao.NotificationsConsentDAO
import cr.legend.renascenca.dao.RestNotificationsConsentDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.NotificationsEvent
import cr.legend.renascenca.dao.models.NotificationModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [NotificationsPresenter], presenter for [NotificationsFragment]: the user's messages, page by page.
 */
class NotificationsPresenter(ctx: Context?, view: NotificationsContract.View) :
    RenascencaPagingBasePresenter<NotificationsContract.View>(ctx, view),
    NotificationsContract.Presenter {

    private val notificationsDAO: RestNotificationsConsentDAO by lazy { NotificationsConsentDAO.getInstance(context) }
    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }
    private val items: MutableList<NotificationModel> = mutableListOf()
    private var refreshAction = false
    private var refreshed = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationsEvent) {
        if (!event.isFromDAO(notificationsDAO)) return
        requesting = false
        refreshed = refreshAction
        refreshAction = false
        if (event.isSuccess) {
            paging = event.paging
            // Listed messages count as read on the server: the tab's badge is checked again.
            notificationsDAO.checkUnreadNotifications()
            if (event.items.isNullOrEmpty() && items.isEmpty()) {
                view.showEmptyView()
                return
            }
            items.addAll(event.items.orEmpty())
            view.onItemsReceived(items.toList())
            view.showContent()
        } else {
            processError(event.error)
        }
    }

    /**
     * A pull-to-refresh request: the list stays on screen while it runs.
     */
    override fun setRefreshAction(isRefresh: Boolean) {
        refreshAction = isRefresh
    }

    /**
     * Whether the last answer was to a pull-to-refresh.
     */
    override fun wasRefreshed(): Boolean = refreshed

    override fun requestItems(wipeData: Boolean) {
        if (wipeData) items.clear()
        requesting = true
        if (!refreshAction) view.showLoading()
        notificationsDAO.getNotifications(dao = notificationsDAO)
    }

    override fun requestItemsNextPage() {
        requesting = true
        if (paging.hasNext()) {
            notificationsDAO.getNotifications(paging.nextPageOffset.toInt(), dao = notificationsDAO)
        } else {
            requesting = false
            view.onLastPageReached()
        }
    }

    /**
     * Locked only means no user is logged in, as in the news list.
     */
    override fun isContentLocked(): Boolean = !userDAO.isUserLoggedIn
}

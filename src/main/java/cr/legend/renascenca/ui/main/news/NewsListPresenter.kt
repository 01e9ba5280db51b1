/*
 * Loads one category's feed page by page and keeps every received item in items, so the view
 * always gets the whole list so far. requestItems starts or restarts a category, and
 * requestItemsNextPage follows the paging of the last successful answer. onEvent handles each
 * answer on the main thread. The requesting flag is set while a call is pending and cleared on
 * every answer from this DAO, or when the last page is reached.
 */
package cr.legend.renascenca.ui.main.news

import android.content.Context
import cr.legend.renascenca.base.RenascencaPagingBasePresenter
import cr.legend.renascenca.dao.FeedDAO
import cr.legend.renascenca.dao.RestFeedDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.FeedCategoryEvent
import cr.legend.renascenca.dao.models.FeedItemModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [NewsListPresenter], presenter for [NewsListFragment]: the news of one category, page by page.
 */
class NewsListPresenter(ctx: Context?, view: NewsListContract.View) :
    RenascencaPagingBasePresenter<NewsListContract.View>(ctx, view),
    NewsListContract.Presenter {

    private val feedDAO: RestFeedDAO by lazy { FeedDAO.getInstance(context) }
    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }
    private val items: MutableList<FeedItemModel> = mutableListOf()
    private var categoryId: String? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedCategoryEvent) {
        // Events that did not come from this presenter's DAO are skipped, leaving requesting
        // untouched.
        if (!event.isFromDAO(feedDAO)) return
        requesting = false
        if (event.isSuccess) {
            // Paging is updated even for an empty page, so the next hasNext check uses the latest
            // answer.
            paging = event.paging
            // An empty page shows the empty view only when no earlier page is in the list.
            if (event.items.isNullOrEmpty()) {
                if (items.isEmpty()) view.showEmptyView() else view.showContent()
                return
            }
            items.addAll(event.items!!)
            view.onItemsReceived(items.toList())
            view.showContent()
        } else {
            processError(event.error)
        }
    }

    override fun requestItems(id: String, wipeData: Boolean) {
        // A wiping refresh clears the items and skips the loading view. The list on screen is
        // replaced when the answer arrives, and an empty answer then shows the empty view.
        if (wipeData) items.clear()
        categoryId = id
        requesting = true
        if (!wipeData) view.showLoading()
        feedDAO.getCategory(id, dao = feedDAO)
    }

    override fun requestItemsNextPage() {
        requesting = true
        if (paging.hasNext()) {
            // categoryId is only set by requestItems, so that call must come first.
            feedDAO.getCategory(categoryId!!, paging.nextPageOffset.toInt(), dao = feedDAO)
        } else {
            requesting = false
            view.onLastPageReached()
        }
    }

    /**
     * Locked only means no user is logged in, as in the news detail.
     */
    override fun isContentLocked(): Boolean = !userDAO.isUserLoggedIn
}

/*
 * Keeps one search term and area, asks SearchDAO for a page at a time, and holds every item
 * received so far in items. requestItems starts over (clears the list, saves the query) and
 * requestItemsNextPage reuses the saved query with the next offset from paging. Results come back
 * as SearchEvents on the main thread, only those tagged with this presenter's DAO are handled, and
 * each good page is appended before the full list is sent to the view. requestItems must run
 * before requestItemsNextPage, which relies on the saved query.
 */
package cr.legend.renascenca.ui.main.search.detail

import android.content.Context

import cr.legend.renascenca.base.RenascencaPagingBasePresenter
import cr.legend.renascenca.dao.RestSearchDAO
import cr.legend.renascenca.dao.SearchDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.SearchEvent
import cr.legend.renascenca.dao.models.SearchItemModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter for all the results of one search group, page by page. Each page's items are added to
 * the ones before, and the view gets the whole list.
 */
class SearchDetailPresenter(context: Context?, view: SearchDetailContract.View)
    : RenascencaPagingBasePresenter<SearchDetailContract.View>(context, view), SearchDetailContract.Presenter {

    private val userDAO by lazy { UserDAO.getInstance(this.context) }
    /**
     * Built eagerly, because it is also passed as dao so answers can be matched to this presenter
     * in onEvent.
     */
    private val searchDAO: RestSearchDAO = SearchDAO.getInstance(this.context)

    private val items = mutableListOf<SearchItemModel>()
    /**
     * Kept so the next page can repeat the same query.
     */
    private var search: String? = null
    private var searchArea: String? = null

    override fun isContentLocked(): Boolean {
        return !userDAO.isUserLoggedIn
    }

    override fun requestItems(search: String, searchArea: String) {
        this.search = search
        this.searchArea = searchArea
        // A new search starts with an empty list, so the first empty answer shows the empty view.
        items.clear()
        setRequesting(true)
        view.showLoading()
        searchDAO.search(search, searchArea, dao = searchDAO)
    }

    override fun requestItemsNextPage() {
        if (paging.hasNext()) {
            setRequesting(true)
            // The !! casts hold only after requestItems has stored the query.
            searchDAO.search(search!!, searchArea!!, paging.nextPageOffset.toInt(), dao = searchDAO)
        } else {
            view.onLastPageReached()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchEvent) {
        // Events from other searches' DAOs are ignored, and the requesting flag is left alone.
        if (!event.isFromDAO(searchDAO)) {
            return
        }

        setRequesting(false)

        if (event.isSuccess) {
            // Only the first group in the answer is used; the others are ignored.
            val group = event.searchGroups?.firstOrNull()
            val page = group?.items
            if (page.isNullOrEmpty()) {
                // Nothing at all shows the empty view; an empty later page only ends the list.
                if (items.isEmpty()) view.showEmptyView() else view.onLastPageReached()
                return
            }
            group?.paging?.let { paging = it }
            items.addAll(page)
            // The view gets a copy of the whole list, for example 20 items after page one and 40
            // after page two.
            view.onItemsReceived(items.toList(), group?.id)
            view.showContent()
            if (!paging.hasNext()) {
                view.onLastPageReached()
            }
        } else {
            processError(event.error)
        }
    }
}

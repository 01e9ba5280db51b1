package cr.legend.renascenca.ui.main.news

import android.content.Context
import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.FeedDAO
import cr.legend.renascenca.dao.RestFeedDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.FeedCategoriesEvent
import cr.legend.renascenca.dao.models.CategoryModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [NewsPresenter], presenter for [NewsFragment]: the news categories shown as tabs.
 */
class NewsPresenter(ctx: Context?, view: NewsContract.View) :
    RenascencaBasePresenter<NewsContract.View>(ctx, view), NewsContract.Presenter {

    private val feedDAO: RestFeedDAO by lazy { FeedDAO.getInstance(context) }
    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }
    private var categories: List<CategoryModel>? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedCategoriesEvent) {
        if (event.isSuccess) {
            categories = event.categories
            val items = categories
            if (items.isNullOrEmpty()) {
                view.showEmptyView()
                return
            }
            view.setCategories(items, items.indexOfFirst { it.isSelected == true }.coerceAtLeast(0))
            view.showContent()
        } else {
            processError(event.error)
        }
    }

    override fun getCategories() {
        view.showLoading()
        feedDAO.getCategories()
    }

    override fun getCategoryNameAtPosition(position: Int): String? = categories?.getOrNull(position)?.name

    override fun getCategoryIconAtPosition(position: Int): String? = categories?.getOrNull(position)?.icon

    /**
     * Locked only means no user is logged in, as in the news detail.
     */
    override fun isContentLocked(): Boolean = !userDAO.isUserLoggedIn
}

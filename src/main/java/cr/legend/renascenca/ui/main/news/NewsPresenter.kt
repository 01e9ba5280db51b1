package cr.legend.renascenca.ui.main.news

import android.content.Context
import cr.legend.renascenca.dao.FeedDAO
import cr.legend.renascenca.dao.RestFeedDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.FeedCategoriesEvent
import cr.legend.renascenca.ui.main.base.BaseCategoriesPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [NewsPresenter], presenter for [NewsFragment]: the news categories shown as tabs.
 */
class NewsPresenter(ctx: Context?, view: NewsContract.View) :
    BaseCategoriesPresenter<NewsContract.View>(ctx, view), NewsContract.Presenter {

    private val feedDAO: RestFeedDAO by lazy { FeedDAO.getInstance(context) }
    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedCategoriesEvent) = showCategories(event, event.categories)

    override fun getCategories() {
        view.showLoading()
        feedDAO.getCategories()
    }

    /**
     * Locked only means no user is logged in, as in the news detail.
     */
    override fun isContentLocked(): Boolean = !userDAO.isUserLoggedIn
}

/*
 * Loads the podcast categories shown as tabs. getCategories shows the loading view and asks
 * PodcastsDAO. The answer comes back as a PodcastsCategoriesEvent on the main thread and is handed
 * to the base class's showCategories.
 */
package cr.legend.renascenca.ui.main.podcasts

import android.content.Context
import cr.legend.renascenca.dao.PodcastsDAO
import cr.legend.renascenca.dao.RestPodcastsDAO
import cr.legend.renascenca.dao.events.PodcastsCategoriesEvent
import cr.legend.renascenca.ui.main.base.BaseCategoriesPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [PodcastsPresenter], presenter for [PodcastsFragment]: the podcast categories shown as tabs.
 */
class PodcastsPresenter(ctx: Context?, view: PodcastsContract.View) :
    BaseCategoriesPresenter<PodcastsContract.View>(ctx, view), PodcastsContract.Presenter {

    private val podcastsDAO: RestPodcastsDAO by lazy { PodcastsDAO.getInstance(context) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PodcastsCategoriesEvent) = showCategories(event, event.categories)

    override fun getCategories() {
        view.showLoading()
        podcastsDAO.getCategories()
    }
}

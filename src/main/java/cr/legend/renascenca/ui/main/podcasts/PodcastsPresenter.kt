package cr.legend.renascenca.ui.main.podcasts

import android.content.Context
import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.PodcastsDAO
import cr.legend.renascenca.dao.RestPodcastsDAO
import cr.legend.renascenca.dao.events.PodcastsCategoriesEvent
import cr.legend.renascenca.dao.models.CategoryModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [PodcastsPresenter], presenter for [PodcastsFragment]: the podcast categories shown as tabs.
 */
class PodcastsPresenter(ctx: Context?, view: PodcastsContract.View) :
    RenascencaBasePresenter<PodcastsContract.View>(ctx, view), PodcastsContract.Presenter {

    private val podcastsDAO: RestPodcastsDAO by lazy { PodcastsDAO.getInstance(context) }
    private var categories: List<CategoryModel>? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PodcastsCategoriesEvent) {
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
        podcastsDAO.getCategories()
    }

    override fun getCategoryNameAtPosition(position: Int): String? = categories?.getOrNull(position)?.name

    override fun getCategoryIconAtPosition(position: Int): String? = categories?.getOrNull(position)?.icon
}

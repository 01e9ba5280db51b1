package cr.legend.renascenca.ui.main.base

import android.content.Context
import cr.legend.base.framework.event.BaseEvent
import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.models.CategoryModel

/**
 * Presenter of a list split by categories: keeps the categories the DAO answered and shows them
 * as the view's tabs.
 */
abstract class BaseCategoriesPresenter<V : BaseCollapsibleListContract.View>(ctx: Context?, view: V) :
    RenascencaBasePresenter<V>(ctx, view), BaseCollapsibleListContract.Presenter {

    private var categories: List<CategoryModel>? = null

    /**
     * Shows the [received] categories of a successful [event], opening on the one flagged
     * selected (else the first); no categories show the empty view, a failure its error.
     */
    protected fun showCategories(event: BaseEvent, received: List<CategoryModel>?) {
        if (event.isSuccess) {
            if (received.isNullOrEmpty()) {
                view.showEmptyView()
                return
            }
            categories = received
            view.setCategories(received, received.indexOfFirst { it.isSelected == true }.coerceAtLeast(0))
            view.showContent()
        } else {
            processError(event.error)
        }
    }

    override fun getCategoryNameAtPosition(position: Int): String? = categories?.getOrNull(position)?.name

    override fun getCategoryIconAtPosition(position: Int): String? = categories?.getOrNull(position)?.icon
}

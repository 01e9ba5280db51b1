/*
 * Supplies the notifications holder with a fixed single category, titled from a string resource.
 * It answers null to every per-position icon or name lookup, so nothing varies by position.
 */
package cr.legend.renascenca.ui.main.notifications

import android.content.Context

import cr.legend.renascenca.R
import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.models.CategoryModel

class NotificationsHolderPresenter(
        ctx: Context?,
        view: NotificationsHolderContract.View
) : RenascencaBasePresenter<NotificationsHolderContract.View>(ctx, view),
        NotificationsHolderContract.Presenter {

    override fun getCategoryIconAtPosition(position: Int): String? {
        return null
    }

    override fun getCategories() {
        view.setCategories(listOf(CategoryModel("", context.getString(R.string.notifications_title), null, true)))
    }

    override fun getCategoryNameAtPosition(position: Int): String? {
        return null
    }
}

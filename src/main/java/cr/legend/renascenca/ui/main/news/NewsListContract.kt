/*
 * Defines a view for a list of feed items, whose first-page callback does nothing by default, and
 * a presenter that reports whether content is locked.
 */
package cr.legend.renascenca.ui.main.news

import cr.legend.renascenca.dao.models.FeedItemModel
import cr.legend.renascenca.ui.main.base.BaseListContract

interface NewsListContract {
    interface View : BaseListContract.View<FeedItemModel> {
        override fun onFirstPageReached() {}
    }

    interface Presenter : BaseListContract.Presenter {
        fun isContentLocked(): Boolean
    }
}

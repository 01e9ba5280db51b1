/*
 * Pairs a collapsible-list view with a presenter that can also report whether the content is
 * locked.
 */
package cr.legend.renascenca.ui.main.news

import cr.legend.renascenca.ui.main.base.BaseCollapsibleListContract

interface NewsContract {
    interface View : BaseCollapsibleListContract.View

    interface Presenter : BaseCollapsibleListContract.Presenter {
        fun isContentLocked(): Boolean
    }
}

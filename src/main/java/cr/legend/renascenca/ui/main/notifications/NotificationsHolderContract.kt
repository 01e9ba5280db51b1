/*
 * Ties the notifications holder's view and presenter to the shared collapsible-list contract,
 * adding no members of their own.
 */
package cr.legend.renascenca.ui.main.notifications

import cr.legend.renascenca.ui.main.base.BaseCollapsibleListContract

interface NotificationsHolderContract {

    interface View : BaseCollapsibleListContract.View

    interface Presenter : BaseCollapsibleListContract.Presenter

}

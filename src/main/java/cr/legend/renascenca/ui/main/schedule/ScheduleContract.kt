/*
 * Schedule screen contract, reusing the collapsible category list contract unchanged.
 */
package cr.legend.renascenca.ui.main.schedule

import cr.legend.renascenca.ui.main.base.BaseCollapsibleListContract

interface ScheduleContract {

    interface View : BaseCollapsibleListContract.View

    interface Presenter : BaseCollapsibleListContract.Presenter

}

/*
 * Defines the schedule list's view and presenter on the shared list contract; the view ignores the
 * first-page-reached callback.
 */
package cr.legend.renascenca.ui.main.schedule.list

import cr.legend.renascenca.dao.models.ProgrammeModel
import cr.legend.renascenca.ui.main.base.BaseListContract

interface ScheduleListContract {
    interface View : BaseListContract.View<ProgrammeModel> {
        override fun onFirstPageReached() {}
    }

    interface Presenter : BaseListContract.Presenter
}

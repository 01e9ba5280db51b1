/*
 * Loads the schedule's day categories from the schedule DAO and passes the result to
 * BaseCategoriesPresenter's showCategories when the DAO's event arrives on the main thread.
 */
package cr.legend.renascenca.ui.main.schedule

import android.content.Context

import cr.legend.renascenca.dao.RestScheduleDAO
import cr.legend.renascenca.dao.ScheduleDAO
import cr.legend.renascenca.dao.events.ScheduleCategoriesEvent

import cr.legend.renascenca.ui.main.base.BaseCategoriesPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchedulePresenter(
        ctx: Context?,
        view: ScheduleContract.View
) : BaseCategoriesPresenter<ScheduleContract.View>(ctx, view), ScheduleContract.Presenter {

    private val scheduleDAO: RestScheduleDAO by lazy {
        ScheduleDAO.getInstance(context)
    }

    /**
     * Loading is shown first; the answer comes back asynchronously as a ScheduleCategoriesEvent.
     */
    override fun getCategories() {
        view.showLoading()
        scheduleDAO.getCategories()
    }

    /**
     * Hands both the event and its categories to the base presenter, which handles success and
     * error display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScheduleCategoriesEvent) = showCategories(event, event.categories)
}

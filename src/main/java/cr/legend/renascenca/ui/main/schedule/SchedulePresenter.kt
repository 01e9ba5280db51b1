package cr.legend.renascenca.ui.main.schedule

import android.content.Context

import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.RestScheduleDAO
import cr.legend.renascenca.dao.ScheduleDAO
import cr.legend.renascenca.dao.events.ScheduleCategoriesEvent
import cr.legend.renascenca.dao.models.CategoryModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchedulePresenter(
        ctx: Context?,
        view: ScheduleContract.View
) : RenascencaBasePresenter<ScheduleContract.View>(ctx, view), ScheduleContract.Presenter {

    private val scheduleDAO: RestScheduleDAO by lazy {
        ScheduleDAO.getInstance(context)
    }

    private var categories: List<CategoryModel>? = null

    override fun getCategories() {
        view.showLoading()
        scheduleDAO.getCategories()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScheduleCategoriesEvent) {
        if (event.isSuccess) {
            val days = event.categories
            if (days.isNullOrEmpty()) {
                view.showEmptyView()
                return
            }
            categories = days
            view.setCategories(days)
            view.showContent()
        } else {
            processError(event.error)
        }
    }

    override fun getCategoryNameAtPosition(position: Int): String? = categories?.getOrNull(position)?.name

    override fun getCategoryIconAtPosition(position: Int): String? = categories?.getOrNull(position)?.icon
}

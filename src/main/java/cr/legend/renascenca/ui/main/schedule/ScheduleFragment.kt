/*
 * Shows the schedule as a pager of day categories, loaded through SchedulePresenter, and lays an
 * "on air" tooltip over the screen. The base class drives loading: requestCategories asks the
 * presenter, which calls back setCategories, and the pager is built from getCategoriesAdapter. The
 * tooltip binding lives only between onViewCreated and onDestroyView, so its setters do nothing
 * while there is no view. Its click listener is kept in a separate field so it can be set at any
 * time and is read only when the tooltip is tapped.
 */
package cr.legend.renascenca.ui.main.schedule

import android.os.Bundle
import android.view.View

import cr.legend.base.framework.IPresenter
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.databinding.ViewScheduleOnAirTooltipBinding
import cr.legend.renascenca.ui.main.base.BaseCollapsibleListFragment

/**
 * The schedule tab: one [cr.legend.renascenca.ui.main.schedule.list.ScheduleListFragment] page a
 * day, today's selected, and the "on air" tooltip its pages point to the on-air programme with.
 */
class ScheduleFragment : BaseCollapsibleListFragment(), ScheduleContract.View {

    companion object {
        const val TAG = "ScheduleFragment"
        fun newInstance() = ScheduleFragment()
    }

    /**
     * Lazy so it is built with the attached context when the base class first asks for it.
     */
    private val presenter by lazy { SchedulePresenter(context, this) }

    /**
     * Null outside the view's lifetime, which makes the tooltip setters below no-ops then.
     */
    private var tooltip: ViewScheduleOnAirTooltipBinding? = null

    /**
     * Stored apart from the view, so the listener set before the view exists still works once the
     * tooltip is inflated.
     */
    private var onAirTooltipClickListener: (() -> Unit)? = null

    override fun getPresenter(): IPresenter<*> = presenter

    override fun setupPresenter() { /* NOOP */
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated and attached to the root of the base layout, so it sits over the list; taps are
        // forwarded to whatever listener is set at that moment.
        tooltip = ViewScheduleOnAirTooltipBinding.inflate(layoutInflater, binding.root, true).apply {
            root.setOnClickListener { onAirTooltipClickListener?.invoke() }
        }
    }

    override fun onDestroyView() {
        // Dropped before the base view is torn down so no reference to the old views outlives
        // them.
        tooltip = null
        super.onDestroyView()
    }

    override fun requestCategories() {
        presenter.getCategories()
    }

    override fun getCategoriesAdapter(categories: List<CategoryModel>?) = ScheduleCategoriesAdapter(this, categories)

    override fun getCategoryIconAtPosition(position: Int): String? = presenter.getCategoryIconAtPosition(position)

    /**
     * The day flagged selected (today) is shown first.
     */
    override fun setCategories(categories: List<CategoryModel>?, defaultPosition: Int) {
        // Chooses the first day with isSelected true, for example days [false, false, true] give
        // position 2; if none is selected (-1) or the list is null, defaultPosition is used.
        super.setCategories(categories, categories?.indexOfFirst { it.isSelected == true }?.takeIf { it != -1 } ?: defaultPosition)
    }

    /**
     * Forwarded to the page currently shown, if the adapter is a schedule adapter and has a
     * current page.
     */
    override fun onEnablePullDownToRefresh(enable: Boolean) {
        (pager.adapter as? ScheduleCategoriesAdapter)?.currentFragment?.enablePullDownToRefresh(enable)
    }

    override fun getEmptyViewImageResource() = R.drawable.placeholder_programme_no_data

    override fun getEmptyViewTitleResource() = R.string.schedule_no_data_error_title

    override fun getHeaderTitle() = R.string.schedule_toolbar_title

    fun setOnAirTooltipClickListener(l: () -> Unit) {
        onAirTooltipClickListener = l
    }

    fun setOnAirTooltipTitle(title: String?) {
        tooltip?.onAirTooltipTitle?.text = getString(R.string.schedule_on_air_tooltip, title)
    }

    /**
     * Shows or hides the tooltip and points its arrow down or up; does nothing while the view is
     * gone.
     */
    fun setOnAirTooltipVisibility(show: Boolean, arrowDown: Boolean) {
        tooltip?.run {
            root.visibility = if (show) View.VISIBLE else View.GONE
            onAirTooltipArrow.setImageResource(if (arrowDown) R.drawable.ic_schedule_arrow_down else R.drawable.ic_schedule_arrow_up)
        }
    }
}

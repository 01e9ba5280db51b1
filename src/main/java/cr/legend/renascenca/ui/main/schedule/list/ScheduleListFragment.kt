/*
 * Shows one category's schedule as a paged list built on BaseListFragment, which drives the hooks
 * overridden here. The category is taken from the arguments, rows are built by
 * ScheduleListAdapter, and page requests go to ScheduleListPresenter. For a selected category, it
 * finds the first on-air programme and drives a tooltip owned by the parent ScheduleFragment. The
 * tooltip shows while that row is scrolled off screen, points up or down toward it, and hides when
 * the row is visible. Once the tooltip is tapped it stays hidden and the list scrolls to the row.
 * readBundle must run before any hook that reads category.
 */
package cr.legend.renascenca.ui.main.schedule.list

import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cr.legend.base.framework.IPresenter
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.dao.models.ProgrammeModel
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.base.BaseListFragment
import cr.legend.renascenca.ui.main.schedule.ScheduleFragment
import cr.legend.renascenca.ui.main.schedule.programme.ProgrammeFragment
import cr.legend.renascenca.utils.analytics.sendEvent

import kotlinx.coroutines.launch

class ScheduleListFragment :
    BaseListFragment<ProgrammeModel>(),
    ScheduleListContract.View {
    companion object {
        private const val BUNDLE_CATEGORY = "bundle_category"

        /**
         * Only instances built here carry the category; readBundle throws for any other.
         */
        fun newInstance(category: CategoryModel): ScheduleListFragment {
            return ScheduleListFragment().apply {
                arguments = bundleOf(BUNDLE_CATEGORY to category)
            }
        }
    }

    private lateinit var category: CategoryModel
    /**
     * Reads category on each access, so it throws UninitializedPropertyAccessException before
     * readBundle has run.
     */
    private val categoryId
        get() = category.id

    /**
     * -1 means no on-air row was found in the last received items.
     */
    private var onAirItemIndex = -1
    /**
     * Once true, neither onResume nor the scroll listener shows the tooltip again for this
     * fragment instance.
     */
    private var onAirTooltipClicked = false

    override fun onResume() {
        super.onResume()
        // When this page becomes the current one, the tooltip is restored if an on-air item exists
        // and has not been tapped.
        showTooltip(onAirItemIndex != -1 && !onAirTooltipClicked)
    }

    override fun setupPresenter() {
        //do nothing
    }

    override fun readBundle() {
        val args = arguments ?: throw IllegalAccessException("Bundle must exist. Call Fragment with getInstance().")
        if (!args.containsKey(BUNDLE_CATEGORY)) {
            throw IllegalAccessException("Bundle must contains a category.")
        }
        // The !! throws if the key maps to null or to a value that is not a CategoryModel.
        category = args.getParcelable<CategoryModel>(BUNDLE_CATEGORY)!!
    }

    // Shows the on-air tooltip pointing towards the on-air item while it is scrolled out of view
    private val onScrollListener by lazy {
        // It is built lazily as a single object, so onDestroyView removes the same instance that
        // setupUI added.
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Tracking works only with a LinearLayoutManager; with any other manager the
                // tooltip is never updated on scroll.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                if (onAirItemIndex == -1 || onAirTooltipClicked) {
                    return
                }
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // The schedule adapter comes first in the list, so its indices match the layout
                // positions. With on-air index 3 and first visible 6, the tooltip points up; with
                // index 20 and last visible 12, it points down.
                when {
                    onAirItemIndex < firstVisible -> showTooltip(true, false)
                    onAirItemIndex > lastVisible -> showTooltip(true, true)
                    else -> showTooltip(false)
                }
            }
        }
    }

    override fun onViewCreated(
        view: android.view.View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun onDestroyView() {
        // Pairs with the add in setupUI; removing a listener that was never added does nothing.
        getList().removeOnScrollListener(onScrollListener)
        super.onDestroyView()
    }

    private val presenter by lazy {
        // Created on first use with whatever context the fragment has at that moment.
        ScheduleListPresenter(context, this)
    }

    override fun getPresenter(): IPresenter<*> {
        return presenter
    }

    override fun getEmptyViewImageResource(): Int {
        return R.drawable.placeholder_programme_no_data
    }

    override fun getEmptyViewTitleResource(): Int {
        return R.string.schedule_no_data_error_title
    }

    override fun onItemsReceived(items: List<ProgrammeModel>) {
        super.onItemsReceived(items)
        // Only an explicit false skips tracking; a null isSelected continues here, although
        // setupUI adds the scroll listener only for true.
        if (category.isSelected == false) {
            return
        }

        onAirItemIndex = items.indexOfFirst { op -> op.isOnAir }
        val onAirItem = items.firstOrNull { op -> op.isOnAir }

        if (onAirItem != null) {
            setTooltipTitle(onAirItem.title)
            // The tooltip is shown now only if resumed; otherwise onResume shows it once the page is
            // the current one.
            showTooltip(isResumed && !onAirTooltipClicked)
            // The click listener is replaced on each delivery of items. It reads onAirItemIndex
            // when tapped, so it scrolls to the latest index.
            setTooltipClickListener {
                lifecycleScope.launch {
                    onAirTooltipClicked = true
                    showTooltip(false)
                    getList().smoothScrollToPosition(onAirItemIndex)
                }
            }
        }
    }

    override fun addNextPageToAdapter(items: List<ProgrammeModel>) {
        // The list adapter sits first in the base's ConcatAdapter, before the footer.
        ((getList().adapter as ConcatAdapter).adapters[0] as ScheduleListAdapter).submitList(items)
    }

    override fun requestCategoryData(wipeData: Boolean) {
        presenter.requestItems(categoryId, wipeData)
    }

    override fun getListAdapter(items: List<ProgrammeModel>): ScheduleListAdapter {
        // category.isSelected becomes showOnAirLabel, so an unselected category shows no badges
        // and a null one lets each row decide.
        return ScheduleListAdapter(category.isSelected) { item ->
            sendEvent(
                R.string.analytics_event_schedule_open_agenda_program,
                R.string.analytics_category_schedule,
                R.string.analytics_action_click,
                R.string.analytics_event_schedule_label_open_agenda_program,
                item.title,
                getString(R.string.analytics_event_ga_schedule_open_agenda_program, item.title)
            )
            (activity as MainActivity).pushFragment(ProgrammeFragment.newInstance(item), item.id ?: "", true)
        }.also { it.submitList(items) }
    }

    /**
     * Any decorator passed in is dropped, and the base gets null instead.
     */
    override fun addItemDecoration(decorator: RecyclerView.ItemDecoration?) = super.addItemDecoration(null)

    override fun hasFixedSize(): Boolean = false

    override fun isRequesting(): Boolean {
        return presenter.isRequesting()
    }

    override fun requestCategoryNextPage() {
        presenter.requestItemsNextPage()
    }

    private fun setupUI() {
        // Only a category whose isSelected is exactly true gets on-air tracking while scrolling.
        if (category.isSelected == true) {
            getList().addOnScrollListener(onScrollListener)
        }
    }

    private fun setTooltipClickListener(listener: () -> Unit) {
        (parentFragment as? ScheduleFragment)?.setOnAirTooltipClickListener(listener)
    }

    private fun setTooltipTitle(title: String?) {
        (parentFragment as? ScheduleFragment)?.setOnAirTooltipTitle(title)
    }

    /**
     * Does nothing when the parent is not a ScheduleFragment. arrowDown defaults to true, pointing
     * toward rows below the visible range.
     */
    private fun showTooltip(show: Boolean, arrowDown: Boolean = true) {
        (parentFragment as? ScheduleFragment)?.setOnAirTooltipVisibility(show, arrowDown)
    }
}

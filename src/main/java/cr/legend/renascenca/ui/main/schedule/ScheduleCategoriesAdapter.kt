/*
 * Builds one schedule list page per category (day), creating each page's ScheduleListFragment from
 * the category at its position.
 */
package cr.legend.renascenca.ui.main.schedule

import androidx.fragment.app.Fragment

import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.ui.main.base.BaseCategoriesAdapter
import cr.legend.renascenca.ui.main.schedule.list.ScheduleListFragment

/**
 * One [ScheduleListFragment] page per day.
 */
class ScheduleCategoriesAdapter(
        fragment: Fragment,
        categories: List<CategoryModel>?
) : BaseCategoriesAdapter<ScheduleListFragment>(fragment, categories) {

    /**
     * The list must be non-null whenever a page is created; position indexes straight into it.
     */
    override fun createFragment(position: Int): Fragment =
            ScheduleListFragment.newInstance(categories!![position])
}

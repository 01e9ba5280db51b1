/*
 * Builds the pages of the alerts tab. Every position, whatever its category, gets a new
 * NotificationsFragment with no arguments, so every page shows the same message list.
 */
package cr.legend.renascenca.ui.main.notifications

import androidx.fragment.app.Fragment
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.ui.main.base.BaseCategoriesAdapter
import cr.legend.renascenca.ui.main.notifications.list.NotificationsFragment

/**
 * One [NotificationsFragment] page per category (the alerts tab has one).
 */
class NotificationsCategoriesAdapter(fragment: Fragment, categories: List<CategoryModel>?) :
    BaseCategoriesAdapter<NotificationsFragment>(fragment, categories) {

    /**
     * The position is ignored, and no category reaches the page.
     */
    override fun createFragment(position: Int): Fragment = NotificationsFragment.newInstance()
}

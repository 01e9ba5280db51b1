/*
 * Shows the alerts screen as a collapsible category list and sends a screen-name analytics event
 * both when the fragment is attached and each time it is shown again. requestCategories asks the
 * lazily built presenter for categories, and the presenter hands a list back to the view's
 * setCategories, which picks the default tab from the selected flag. prepareToolbar swaps in the
 * alerts menu. Its items open the what-song or settings screen through showFragment, and the
 * settings item also logs an analytics event first.
 */
package cr.legend.renascenca.ui.main.notifications

import android.content.Context
import android.os.Bundle

import cr.legend.base.framework.IPresenter
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.ui.main.base.BaseCollapsibleListFragment
import cr.legend.renascenca.ui.main.profile.settings.SettingsFragment
import cr.legend.renascenca.ui.main.whatsong.WhatSongFragment
import cr.legend.renascenca.utils.analytics.sendEvent
import cr.legend.renascenca.utils.analytics.sendScreenName

class NotificationsHolderFragment: BaseCollapsibleListFragment(), NotificationsHolderContract.View {

    /**
     * Built on first access, so it receives whatever context the fragment has at that moment,
     * which is null before attachment.
     */
    private val presenter: NotificationsHolderPresenter by lazy {
        NotificationsHolderPresenter(context, this)
    }

    companion object {
        const val TAG = "NotificationsHolderFragment"
        fun newInstance() = NotificationsHolderFragment()
    }

    override fun setupPresenter() { /* not needed */ }

    override fun getPresenter(): IPresenter<*> = presenter

    override fun onEnablePullDownToRefresh(enable: Boolean) { /* not needed */ }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showContent()
    }

    /**
     * onAttach covers the first display and this covers later reshows, because hide and show
     * transactions do not re-attach the fragment.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) { sendScreenName() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sendScreenName()
    }

    /**
     * Sends nothing while the fragment has no activity.
     */
    private fun sendScreenName() { activity?.sendScreenName(getString(R.string.analytics_screen_name_alerts)) }

    override fun requestCategories() {
        presenter.getCategories()
    }

    override fun getCategoriesAdapter(categories: List<CategoryModel>?)
            = NotificationsCategoriesAdapter(this@NotificationsHolderFragment, categories)

    override fun getCategoryIconAtPosition(position: Int) = presenter.getCategoryIconAtPosition(position)

    /**
     * The incoming defaultPosition is ignored. The position is recomputed as the index of the
     * first category whose isSelected is true. For example, [unselected, selected, selected] gives
     * 1, and the presenter's single selected category gives 0. A null list makes the call do
     * nothing.
     */
    override fun setCategories(categories: List<CategoryModel>?, defaultPosition: Int) {
        categories?.let {
            // -1 when no category is marked as selected
            var desiredDefaultPosition = -1

            for ((index, category) in categories.withIndex()) {
                // Comparing to true makes a null flag count as not selected, and the break keeps
                // the earliest match.
                if (category.isSelected == true) {
                    desiredDefaultPosition = index
                    break
                }
            }

            super.setCategories(categories, desiredDefaultPosition)
        }
    }

    override fun prepareToolbar() {
        super.prepareToolbar()

        toolbar.run {
            // Clearing first keeps repeated prepareToolbar calls from stacking duplicate menu
            // items.
            menu.clear()
            inflateMenu(R.menu.alerts)

            val settingsMenuItem = menu.findItem(R.id.settings)
            // The settings entry is hidden whenever the nonio_enabled boolean resource is true.
            settingsMenuItem?.isVisible = !resources.getBoolean(R.bool.nonio_enabled)

            // Returning true marks the click as consumed, and false leaves unknown items
            // unhandled.
            this.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.what_song -> {
                        onWhatSongClicked()
                        showFragment(WhatSongFragment.newInstance(), "WhatSongFragment")
                        true
                    }
                    R.id.settings -> {
                        // Qualified with the fragment because inside toolbar.run the plain
                        // receiver is the toolbar.
                        this@NotificationsHolderFragment.sendEvent(R.string.analytics_event_alerts_open_settings,
                                R.string.analytics_category_alerts,
                                R.string.analytics_action_click,
                                R.string.analytics_event_label_alerts_open_settings,
                                null,
                                getString(R.string.analytics_event_ga_alerts_open_settings))
                        showFragment(SettingsFragment.newInstance(), "SettingsFragment")
                        true
                    }

                    else -> false
                }
            }
        }
    }

    override fun getHeaderTitle() = R.string.title_notifications
}

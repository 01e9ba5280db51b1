/*
 * Declares what the notification preferences screen and its presenter promise each other: a master
 * switch, per-channel values, and a subscription call whose outcome comes back through the view.
 */
package cr.legend.renascenca.ui.main.profile.user.notifications

import cr.legend.base.framework.BaseView
import cr.legend.renascenca.dao.models.NotificationCategoryModel

interface NotificationsPreferencesContract {
    interface View : BaseView {
        fun onNotificationsStateChanged(active: Boolean)
        fun setCategories(categories: List<NotificationCategoryModel>?)
        /**
         * Reports whether saving the channel subscriptions succeeded, so the view can react to a
         * failed subscription as well as a good one.
         */
        fun channelsSubscribed(success: Boolean)
        fun closeScreen()
    }

    interface Presenter {
        fun setNotificationsState(checked: Boolean)
        fun setNotificationsSubscription()
        fun userIsLoggedIn(): Boolean
        fun setChannelValue(channelId: Int, value: Boolean)
    }
}

/*
 * Declares how the settings screen and its presenter talk. The presenter pushes session,
 * notifications-switch and dialog-button updates to the view, and the view asks it to change
 * notifications or log out.
 */
package cr.legend.renascenca.ui.main.profile.settings

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent

interface SettingsContract {
    interface View : BaseView {
        fun onNotificationsStateChanged(active: Boolean)
        fun setUserHasSession(userLoggedIn: Boolean)
        fun onDialogButtonPressed(button: SharedWarningDialogButtonPressedEvent.Button, tag: String, sender: String)
    }

    interface Presenter {
        fun setNotificationsState(checked: Boolean)
        fun logout()
    }
}

package cr.legend.renascenca.ui.main.notifications

import androidx.fragment.app.Fragment

// Early stand-in of NotificationsHolderFragment (held out in notifications/NotificationsHolderFragment.kt until its base compiles).
class NotificationsHolderFragment : Fragment() {
    companion object {
        const val TAG = "NotificationsHolderFragment"
        fun newInstance() = NotificationsHolderFragment()
    }
}

/*
 * Declares the data protection screen's contract: the presenter saves five consent flags and the
 * view shows the result or closes.
 */
package cr.legend.renascenca.ui.main.profile.user.protection

import cr.legend.base.framework.BaseView

interface DataProtectionContract {
    interface View : BaseView {
        fun permissionsSaved()
        fun closeScreen()
    }

    interface Presenter {
        fun savePermissions(newsletter: Boolean, studies: Boolean, invitations: Boolean, contests: Boolean, messages: Boolean)
    }
}

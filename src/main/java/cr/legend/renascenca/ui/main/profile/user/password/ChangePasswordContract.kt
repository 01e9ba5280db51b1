/*
 * Declares both sides of the change-password screen: the view callbacks for each possible outcome,
 * and the presenter's single submit call, which takes the three typed strings.
 */
package cr.legend.renascenca.ui.main.profile.user.password

import cr.legend.base.framework.BaseView

interface ChangePasswordContract {
    interface View : BaseView {

        fun passwordChanged()
        fun newPasswordsDiffer()
        fun newPasswordsEqual()
        fun emptyFields()
        fun oldPasswordWrong()
        fun closeScreen()
    }

    interface Presenter {

        fun changePassword(
            password: String,
            newPassword: String,
            newPasswordConfirmation: String
        )
    }
}

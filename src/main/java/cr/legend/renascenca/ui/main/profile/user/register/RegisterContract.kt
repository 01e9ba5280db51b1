/*
 * Declares the two registration calls the presenter accepts and the callbacks the register screen
 * receives back from it.
 */
package cr.legend.renascenca.ui.main.profile.user.register

import cr.legend.base.framework.BaseView
import cr.legend.renascenca.dao.models.UserBasicInfoModel

interface RegisterContract {
    interface Presenter {
        fun registerUser(userData: UserBasicInfoModel)
        fun completeSocialRegistration(userData: UserBasicInfoModel, regToken: String)
    }

    interface View : BaseView {
        fun closeScreen()
        fun showErrorDialog(errorMessage: String)
        fun registrationSuccess(socialRegistration: Boolean)
    }
}

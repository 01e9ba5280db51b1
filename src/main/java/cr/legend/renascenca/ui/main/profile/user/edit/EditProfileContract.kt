/*
 * Defines the edit-profile contract: the presenter takes basic info plus optional contact and
 * address fields, and the view gets the save result, a close request and loaded additional data.
 */
package cr.legend.renascenca.ui.main.profile.user.edit

import cr.legend.base.framework.BaseView
import cr.legend.renascenca.dao.models.UserBasicInfoModel

interface EditProfileContract {
    interface View : BaseView {
        fun editProfileResponse(success: Boolean)
        fun closeScreen()
        fun setAdditionalData(phone: String?, country: String?, address: String?, city: String?, postalCode: String?)
    }

    interface Presenter {
        fun editProfile(userBasicInfo: UserBasicInfoModel, phone: String?, country: String?, address: String?, city: String?, postalCode: String?)
    }
}

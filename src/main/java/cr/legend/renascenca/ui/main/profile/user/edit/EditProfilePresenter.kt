/*
 * Saves an edited profile and loads the user's additional contact data through three lazily
 * fetched DAO singletons, then turns results delivered as EventBus events on the main thread into
 * view calls. editProfile and getProfileInfo only start work; their outcomes reach the view later,
 * from the onEvent handlers. Both need a stored user whose uid and email are non-blank, otherwise
 * the additional-data call is skipped.
 */
package cr.legend.renascenca.ui.main.profile.user.edit

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.renascenca.dao.NotificationConsentAuxiliaryDAO
import cr.legend.renascenca.dao.NotificationsConsentDAO
import cr.legend.renascenca.dao.RestNotificationsConsentDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.EditProfileEvent
import cr.legend.renascenca.dao.events.UserAdditionalDataEvent
import cr.legend.renascenca.dao.models.UserBasicInfoModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditProfilePresenter(ctx: Context?, view: EditProfileContract.View) : BasePresenter<EditProfileContract.View>(ctx, view), EditProfileContract.Presenter {
    /**
     * Created on first use, so context is only read when a method first touches the DAO.
     */
    private val userDAO: UserDAO by lazy {
        UserDAO.getInstance(context)
    }
    private val auxDAO: NotificationConsentAuxiliaryDAO by lazy {
        NotificationConsentAuxiliaryDAO.getInstance(context)
    }
    private val notificationsDAO: RestNotificationsConsentDAO by lazy {
        NotificationsConsentDAO.getInstance(context)
    }
    private var currentUserData: UserBasicInfoModel? = null

    override fun editProfile(userBasicInfo: UserBasicInfoModel, phone: String?, country: String?, address: String?, city: String?, postalCode: String?) {
        currentUserData = userBasicInfo
        userDAO.setAccountInfo(userBasicInfo)
        // Basic info is stored before this check, so it is saved even when no valid user exists;
        // the additional data is sent only if both uid and email are non-blank.
        val user = userDAO.getUserInfo()?.takeUnless { it.uid.isBlank() || it.email.isBlank() }
        user?.apply {
            auxDAO.setAdditionalUserData(uid, phone, country, address, city, postalCode, email)
        }
    }

    fun getProfileInfo() {
        val user = userDAO.getUserInfo()?.takeUnless { it.uid.isBlank() || it.email.isBlank() }
        user?.let {
            notificationsDAO.getAdditionalUserData(it.uid, it.email)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditProfileEvent) {
        if (event.isSuccess) {
            // A successful but empty response shows the empty view and skips the success callback.
            if (event.isContentEmpty) {
                view.showEmptyView()
                return
            }
            view.editProfileResponse(true)
        } else {
            view.editProfileResponse(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserAdditionalDataEvent) {
        if (event.isSuccess) {
            if (event.isContentEmpty) {
                view.showEmptyView()
                return
            }
            // A successful event without isValuesUpdate leaves the view untouched.
            if (event.isValuesUpdate) {
                view.setAdditionalData(event.phone, event.country, event.address, event.city, event.postalCode)
            }
        } else {
            processError(event.errorCode, event.error)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SharedWarningDialogButtonPressedEvent) {
        // Only the success dialog sent by this presenter closes the screen; the failure tag or
        // another sender's dialog does nothing.
        if (DIALOG_TAG == event.sender && DIALOG_TAG_SUCCESS == event.tag) {
            view.closeScreen()
        }
    }

    private fun processError(errorCode: Int, error: ResponseError?) {
        // Errors are not handled yet
    }

    companion object {
        const val DIALOG_TAG = "EditProfilePresenter"
        const val DIALOG_TAG_FAILURE = "Edit.Dialog.Failure"
        const val DIALOG_TAG_SUCCESS = "Edit.Dialog.Success"
    }
}

/*
 * Drives account registration as a chain of asynchronous steps. A register or social-completion
 * call goes to UserDAO, and the resulting events, delivered on the main thread through EventBus
 * subscriptions, move the chain forward. A successful RegisterEvent first saves the newsletter and
 * music consents, then uploads the profile image, and the view receives registrationSuccess only
 * after the last step that actually ran. The flags in this class record which optional steps were
 * started, so each handler knows whether to wait for another event or finish at once.
 */
package cr.legend.renascenca.ui.main.profile.user.register

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.NotificationConsentAuxiliaryDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.ImageModifiedEvent
import cr.legend.renascenca.dao.events.PermissionsSubscriptionEvent
import cr.legend.renascenca.dao.events.RegisterEvent
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel
import cr.legend.renascenca.dao.models.UserBasicInfoModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterPresenter(ctx: Context?, view: RegisterContract.View) :
    BasePresenter<RegisterContract.View>(ctx, view),
    RegisterContract.Presenter {

    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }
    private val auxNotDAO: NotificationConsentAuxiliaryDAO by lazy { NotificationConsentAuxiliaryDAO.getInstance(context) }
    /**
     * Form data kept from the register call so later steps can read its consents and encoded
     * image.
     */
    private var tempUserData: UserBasicInfoModel? = null
    private var remoteUserData: LoginGSModel? = null
    /**
     * Set once a consent change has been sent; while it is true, savePermissions leaves the image
     * step to the PermissionsSubscriptionEvent handler instead of running it straight away.
     */
    private var isChangingPermissions = false
    private var imageSetRequest = false
    private var isSocialRegistration = false

    companion object {
        private const val TAG = "RegisterPresenter"
        const val DIALOG_TAG = TAG
        const val DIALOG_TAG_SUCCESS = "Reg.Dialog.Success"
        const val DIALOG_TAG_FAILURE = "Reg.Dialog.Failure"
    }

    override fun registerUser(userData: UserBasicInfoModel) {
        tempUserData = userData
        userDAO.register(userData)
    }

    override fun completeSocialRegistration(userData: UserBasicInfoModel, regToken: String) {
        tempUserData = userData
        userDAO.completeSocialRegistration(regToken, userData)
    }

    private fun savePermissions(loginGSModel: LoginGSModel?) {
        // Fall back to the global UID when the regular one is missing
        var uid = loginGSModel?.uid
        if (uid.isNullOrBlank()) {
            uid = loginGSModel?.globalUID
        }

        // Consents are sent only when an id, a non-blank email and stored form data all exist. For
        // example, a blank email skips straight to the image step.
        if (!uid.isNullOrBlank() && loginGSModel != null && loginGSModel.email.isNotBlank()) {
            tempUserData?.let { userData ->
                auxNotDAO.changePermissions(
                    userData.newsletterConcent ?: false,
                    userData.musicConcent ?: false,
                    false,
                    false,
                    false,
                    uid,
                    loginGSModel.email
                )
                isChangingPermissions = true
            }
        }

        if (!isChangingPermissions) {
            setUserImage()
        }
    }

    private fun setUserImage() {
        // The upload needs both a non-empty registration token from the server response and a
        // non-empty encoded image. If either is missing, the view is told of success directly.
        remoteUserData?.regToken?.let { regToken ->
            if (regToken.isNotEmpty()) {
                tempUserData?.encodedImage?.let { encodedImage ->
                    if (encodedImage.isNotEmpty()) {
                        userDAO.setUserImage(encodedImage, regToken)
                        imageSetRequest = true
                    }
                }
            }
        }

        if (!imageSetRequest) {
            view.registrationSuccess(isSocialRegistration)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RegisterEvent) {
        if (event.isSuccess) {
            remoteUserData = event.loginGSModel
            isSocialRegistration = event.isSocialRegistration
            savePermissions(remoteUserData)
        } else {
            processError(event.error, event.errorCode)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PermissionsSubscriptionEvent) {
        setUserImage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ImageModifiedEvent) {
        view.registrationSuccess(isSocialRegistration)

    }

    fun processError(error: ResponseError?, errorCode: Int?){
        // The error code alone picks the message: 400006 shows the fields error, 400009 shows the
        // email-in-use text, and any other code, null included, shows the expired message.
        when(errorCode){
            400006 -> view.showErrorDialog(context.getString(R.string.register_fields_error))
            400009 -> view.showErrorDialog(context.getString(R.string.register_email_already_in_use))
            else -> view.showErrorDialog(context.getString(R.string.register_error_expired))
        }

    }
}

/*
 * Sends the account's consent flags through NotificationConsentAuxiliaryDAO and turns the result
 * into view calls. savePermissions needs a stored user with both uid and email; otherwise it
 * reports an error straight away and nothing is sent. The DAO answers later with a
 * PermissionsSubscriptionEvent on the main thread: success makes the view show its success dialog,
 * and failure goes through BasePresenter's processError. Only the OK press on the success dialog,
 * recognised by sender and tag, closes the screen; the failure dialog leaves it open so the user
 * can try again.
 */
package cr.legend.renascenca.ui.main.profile.user.protection

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.NotificationConsentAuxiliaryDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.PermissionsSubscriptionEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataProtectionPresenter(ctx: Context, view: DataProtectionContract.View) :
    BasePresenter<DataProtectionContract.View>(ctx, view),
    DataProtectionContract.Presenter {

    companion object {
        /**
         * Sender tag the activity gives every dialog; the two tags below tell success and failure
         * dialogs apart.
         */
        const val DIALOG_TAG = "DataProtection"
        const val DIALOG_TAG_SUCCESS = "Data.Dialog.Success"
        const val DIALOG_TAG_FAILURE = "Data.Dialog.Failure"
    }

    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }
    private val auxNotDAO: NotificationConsentAuxiliaryDAO by lazy { NotificationConsentAuxiliaryDAO.getInstance(context) }

    /**
     * The consents belong to the account, so without a user with uid and email nothing is sent.
     */
    override fun savePermissions(newsletter: Boolean, studies: Boolean, invitations: Boolean, contests: Boolean, messages: Boolean) {
        // A user with a blank uid or email is treated the same as no user at all.
        val user = userDAO.getUserInfo()?.takeUnless { it.uid.isBlank() || it.email.isBlank() }
        if (user == null) {
            view.showGenericErrorView(context.getString(R.string.data_protection_error))
            return
        }
        // The uid and email identify the account on the request; the result returns as a
        // PermissionsSubscriptionEvent.
        auxNotDAO.changePermissions(newsletter, studies, invitations, contests, messages, user.uid, user.email)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PermissionsSubscriptionEvent) {
        if (event.isSuccess) {
            view.permissionsSaved()
        } else {
            // Errors go through BasePresenter's processError.
            processError(event.error)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SharedWarningDialogButtonPressedEvent) {
        // Only the success dialog's button closes the screen; pressing OK on a failure dialog
        // keeps the user on the form.
        if (DIALOG_TAG == event.sender && DIALOG_TAG_SUCCESS == event.tag) {
            view.closeScreen()
        }
    }
}

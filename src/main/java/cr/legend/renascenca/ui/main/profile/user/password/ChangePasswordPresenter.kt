/*
 * Validates the change-password form locally, then asks UserDAO to change the password and reacts
 * to the result, which arrives later as a ChangePasswordEvent on the main thread. Input checks run
 * in a fixed order (blanks, then mismatch), and only input that passes both reaches the DAO. A
 * success dialog tagged with DIALOG_TAG_SUCCESS and sent from DIALOG_TAG is what later closes the
 * screen.
 */
package cr.legend.renascenca.ui.main.profile.user.password

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.ChangePasswordEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangePasswordPresenter(ctx: Context, view: ChangePasswordContract.View) :
    BasePresenter<ChangePasswordContract.View>(ctx, view),
    ChangePasswordContract.Presenter {

    /**
     * Created on first use, so the DAO is only looked up once the context from BasePresenter is
     * available.
     */
    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }

    companion object {
        const val DIALOG_TAG = "ChangePasswordPresenter"
        const val DIALOG_TAG_SUCCESS = "Reg.ChangePassword.Dialog.Success"

        /**
         * The code Gigya answers with when the current password is wrong.
         */
        private const val ERROR_INVALID_PASSWORD = 403042
    }

    /**
     * The new password must be typed the same twice before the current one is checked.
     */
    override fun changePassword(password: String, newPassword: String, newPasswordConfirmation: String) {
        // Any single blank field stops the flow here, before the equality check; "  " counts as
        // blank.
        if (password.isBlank() || newPassword.isBlank() || newPasswordConfirmation.isBlank()) {
            view.emptyFields()
            return
        }
        if (newPassword != newPasswordConfirmation) {
            view.newPasswordsDiffer()
            return
        }
        // Tells the view the two new passwords match before the request is sent, so it can clear a
        // mismatch state.
        view.newPasswordsEqual()
        userDAO.changePassword(password, newPassword)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangePasswordEvent) {
        // Success is checked first; a failed event falls to the invalid-password code, and
        // anything else shows its error message, which may be null.
        when {
            event.isSuccess -> view.passwordChanged()
            event.errorCode == ERROR_INVALID_PASSWORD -> view.oldPasswordWrong()
            else -> view.showGenericErrorView(event.error?.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SharedWarningDialogButtonPressedEvent) {
        // Both sender and tag must match, so the presenter ignores button presses from dialogs
        // opened by other screens and from this screen's non-success dialogs.
        if (DIALOG_TAG == event.sender && DIALOG_TAG_SUCCESS == event.tag) {
            view.closeScreen()
        }
    }
}

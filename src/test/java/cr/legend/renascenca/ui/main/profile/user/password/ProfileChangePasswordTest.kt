/*
 * Checks the change-password screen for a signed-up user. changePassword starts a new
 * ChangePasswordActivity, types the current, new and confirmation passwords, and submits without
 * waiting. awaitDialog then polls until the presenter's dialog shows the expected string. A
 * successful change is confirmed by signing out and signing in: the old password fails and the new
 * one works. A mismatched confirmation is confirmed by the old password still working.
 */
package cr.legend.renascenca.ui.main.profile.user.password

import android.app.Application
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.ui.main.profile.ProfileTestSupport
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileChangePasswordTest {
    private val support = ProfileTestSupport()
    /**
     * Read on every access rather than stored, so it always gives the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = support.finish()

    /**
     * Each call starts its own activity, which support records for teardown.
     */
    private fun changePassword(current: String, new: String, confirmation: String): ChangePasswordActivity {
        val activity = support.start(ChangePasswordActivity::class.java)
        support.type(activity, R.id.change_password_current_edit, current)
        support.type(activity, R.id.change_password_new_edit, new)
        support.type(activity, R.id.change_password_new_confirmation_edit, confirmation)
        support.click(activity.findViewById(R.id.change_password_submit))
        return activity
    }

    private fun awaitDialog(activity: ChangePasswordActivity, message: Int) =
        support.idleUntil("dialog") {
            // The dialog is looked up by the literal tag and compared to the text of the given
            // string resource.
            support.dialogText(activity, "ChangePasswordPresenter") == activity.getString(message)
        }

    @Test
    fun theNewPasswordSignsIn() {
        val dao = support.signUp(context, password = "old-pass")
        awaitDialog(changePassword("old-pass", "new-pass", "new-pass"), R.string.change_password_modified)

        dao.logout()
        // The old password is expected to be refused.
        dao.login(ProfileTestSupport.EMAIL, "old-pass", false)
        // The condition is already true, so this drains the main looper once and returns. The
        // assertion that follows sees whatever that pass delivered.
        support.idleUntil("refused sign-in") { true }
        assertFalse(dao.isUserLoggedIn)
        dao.login(ProfileTestSupport.EMAIL, "new-pass", false)
        // Succeeds only once the new password signs in. Otherwise idleUntil fails after its
        // timeout.
        support.idleUntil("sign-in") { dao.isUserLoggedIn }
    }

    @Test
    fun aWrongCurrentPasswordIsRefused() {
        support.signUp(context, password = "old-pass")
        awaitDialog(changePassword("not-mine", "new-pass", "new-pass"), R.string.change_password_wrong_current)
    }

    @Test
    fun differingNewPasswordsAreNotSent() {
        val dao: UserDAO = support.signUp(context, password = "old-pass")
        // The mismatch is caught with the dialog, and the password stays unchanged.
        awaitDialog(changePassword("old-pass", "new-pass", "other-pass"), R.string.change_password_passwords_differ)
        dao.logout()
        dao.login(ProfileTestSupport.EMAIL, "old-pass", false)
        // Signing in with the original password proves that no change was sent.
        support.idleUntil("sign-in with the unchanged password") { dao.isUserLoggedIn }
    }
}

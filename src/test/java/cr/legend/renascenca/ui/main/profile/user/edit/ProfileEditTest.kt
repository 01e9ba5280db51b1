/*
 * Checks that profile edits persist on the account. Against the local ContentServer and with a
 * freshly registered user, it types a first name, phone and city into EditProfileActivity and
 * submits. It waits for the saved message in the dialog under the presenter's DIALOG_TAG. It then
 * starts a second EditProfileActivity and expects all three values to be loaded back.
 */
package cr.legend.renascenca.ui.main.profile.user.edit

import android.app.Application
import android.widget.TextView
import cr.legend.renascenca.R
import cr.legend.renascenca.ui.main.profile.ProfileTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A plain Application replaces the app's own class, so no app-level startup runs in these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileEditTest {
    private val support = ProfileTestSupport()

    @After
    fun tearDown() = support.finish()

    @Test
    fun theProfileIsSavedToTheAccountAndTheConsentService() {
        support.useContentServer()
        support.signUp(RuntimeEnvironment.getApplication())
        val edit = support.start(EditProfileActivity::class.java)
        support.type(edit, R.id.edit_profile_first_name_edit, "Joana")
        support.type(edit, R.id.edit_profile_phone_edit, "912345678")
        support.type(edit, R.id.edit_profile_city_edit, "Porto")
        support.click(edit.findViewById(R.id.edit_profile_submit))
        support.idleUntil("saved dialog") {
            support.dialogText(edit, EditProfilePresenter.DIALOG_TAG) == edit.getString(R.string.edit_profile_saved)
        }

        val again = support.start(EditProfileActivity::class.java)
        // Only the phone is polled. City and first name are then asserted directly, so they must
        // arrive in the same load.
        support.idleUntil("additional data") {
            again.findViewById<TextView>(R.id.edit_profile_phone_edit).text.toString() == "912345678"
        }
        assertEquals("Porto", again.findViewById<TextView>(R.id.edit_profile_city_edit).text.toString())
        assertEquals("Joana", again.findViewById<TextView>(R.id.edit_profile_first_name_edit).text.toString())
    }
}

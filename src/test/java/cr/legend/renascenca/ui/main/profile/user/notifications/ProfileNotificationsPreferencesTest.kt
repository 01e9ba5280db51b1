/*
 * Checks the notification preferences screen against the channels the ContentServer returns.
 * channels waits until the category container has children, then keeps only the CompoundButton
 * ones. The test reads their labels and initial states, flips two of them, saves, and waits for
 * the saved dialog. It then opens a new activity to confirm the stored states come back.
 */
package cr.legend.renascenca.ui.main.profile.user.notifications

import android.app.Application
import android.widget.CompoundButton
import android.widget.LinearLayout
import cr.legend.renascenca.R
import cr.legend.renascenca.ui.main.profile.ProfileTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileNotificationsPreferencesTest {
    private val support = ProfileTestSupport()

    @After
    fun tearDown() = support.finish()

    /** The channel switches once the stand-in's channels have arrived. */
    private fun channels(activity: NotificationsPreferencesActivity): List<CompoundButton> {
        val container = activity.findViewById<LinearLayout>(R.id.notifications_preferences_categories)
        // Any child counts as arrival, so all channels are assumed to be added in one pass.
        support.idleUntil("channels") { container.childCount > 0 }
        // Children that are not switches are dropped, so the list index matches the channel order.
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<CompoundButton>()
    }

    @Test
    fun theStandInsChannelsAreListedAndAChangeIsStored() {
        support.useContentServer()
        support.signUp(RuntimeEnvironment.getApplication())
        val activity = support.start(NotificationsPreferencesActivity::class.java)
        val switches = channels(activity)
        assertEquals(listOf("Breaking news", "Weather", "New episodes", "Contests"), switches.map { it.text.toString() })
        // The server's initial states, in the same order as the labels above.
        assertEquals(listOf(true, false, true, false), switches.map { it.isChecked })

        // Turning index 1 on and index 2 off changes [true, false, true, false] into [true, true,
        // false, false], which is what the reopened screen must show.
        switches[1].isChecked = true
        switches[2].isChecked = false
        support.click(activity.findViewById(R.id.notifications_preferences_save))
        support.idleUntil("saved dialog") {
            support.dialogText(activity, NotificationsPreferencesPresenter.DIALOG_TAG) ==
                activity.getString(R.string.notification_preferences_saved)
        }

        // A new activity instance, so the states shown there come from a fresh load rather than
        // the edited views.
        val again = channels(support.start(NotificationsPreferencesActivity::class.java))
        assertEquals(listOf(true, true, false, false), again.map { it.isChecked })
    }
}

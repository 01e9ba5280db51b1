/*
 * Checks that SharedWarningDialogFragment posts a SharedWarningDialogButtonPressedEvent on
 * EventBus's default bus for its OK and cancel buttons. Each event must carry the tag and sender
 * given to newInstance. Recreating the activity must post nothing and must leave the dialog
 * showing. The test object registers itself on the bus in setUp and unregisters in tearDown,
 * collecting events into a list. pressIn builds an activity, shows the dialog, idles the main
 * looper so the dialog exists, then clicks one button by its id.
 */
package cr.legend.base.framework.dialog

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import cr.legend.base.framework.R
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent.Button
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FrameworkSharedWarningDialogTest {

    /**
     * JUnit makes a new test object for each test method, so this list starts empty every time.
     */
    private val events = mutableListOf<SharedWarningDialogButtonPressedEvent>()

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. The event is in the list
     * as soon as the click's looper work has run.
     */
    @Subscribe
    fun onEvent(event: SharedWarningDialogButtonPressedEvent) {
        events.add(event)
    }

    @Before
    fun setUp() = EventBus.getDefault().register(this)

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    private fun pressIn(buttonId: Int) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = SharedWarningDialogFragment.newInstance("Leave?", true, "Yes", "Pref.Dialog.Success", "SettingsPresenter")
        dialog.show(activity.supportFragmentManager, SharedWarningDialogFragment.TAG)
        // show commits the fragment transaction asynchronously. Idling runs it, so requireDialog
        // then returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireDialog().findViewById<View>(buttonId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun okPostsTheOkButtonWithTagAndSender() {
        pressIn(R.id.ok_button)

        assertEquals(1, events.size)
        assertEquals(Button.OK_BUTTON, events[0].button)
        assertEquals("Pref.Dialog.Success", events[0].tag)
        assertEquals("SettingsPresenter", events[0].sender)
    }

    @Test
    fun cancelPostsTheCancelButtonWithTagAndSender() {
        pressIn(R.id.cancel_button)

        assertEquals(1, events.size)
        assertEquals(Button.CANCEL_BUTTON, events[0].button)
        assertEquals("Pref.Dialog.Success", events[0].tag)
        assertEquals("SettingsPresenter", events[0].sender)
    }

    @Test
    fun recreationKeepsTheDialogAndReportsNoButton() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        SharedWarningDialogFragment.newInstance("Leave?", true, "Yes", "Pref.Dialog.Success", "SettingsPresenter")
            .show(controller.get().supportFragmentManager, SharedWarningDialogFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog under the same TAG.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        // Tearing down the old dialog must not be reported as a button press.
        assertEquals(emptyList<SharedWarningDialogButtonPressedEvent>(), events)
        val restored = controller.get().supportFragmentManager.findFragmentByTag(SharedWarningDialogFragment.TAG)
        assertTrue((restored as SharedWarningDialogFragment).requireDialog().isShowing)
    }
}

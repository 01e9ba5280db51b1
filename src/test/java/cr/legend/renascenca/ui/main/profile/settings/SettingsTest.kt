/*
 * Drives the settings screen inside MainActivity the way a user reaches it. Each test launches the
 * activity, switches the bottom navigation to the notifications tab, taps the settings action in
 * that tab's toolbar, and waits for SettingsFragment to resume. The tests then check three things:
 * the switch and MiscelaneousDAO's stored flag move together, the logout row signs the user out
 * only after its dialog is confirmed, and the terms row opens GigyaWebViewFragment with its web
 * view attached to GSWebBridge until the page is popped. MainActivityTest.close runs after every
 * test.
 */
package cr.legend.renascenca.ui.main.profile.settings

import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.gigya.socialize.android.GSWebBridge
import com.google.android.material.bottomnavigation.BottomNavigationView
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.MiscelaneousDAO
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.MainActivityTest
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.waitFor
import cr.legend.renascenca.ui.main.notifications.NotificationsHolderFragment
import cr.legend.renascenca.ui.main.profile.ProfileTestSupport
import cr.legend.renascenca.ui.webview.GigyaWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Settings, opened as a user does: the alerts tab's toolbar, then its rows.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun tearDown() = MainActivityTest.close()

    /**
     * Only the logout and page tests use it, for signUp and clock-advancing clicks.
     */
    private val support = ProfileTestSupport()

    private fun openSettings(activity: MainActivity): SettingsFragment {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_notifications
        var tab: NotificationsHolderFragment? = null
        // The tab fragment is polled until its view exists, because its toolbar is read next.
        waitFor("the alerts tab") {
            tab = activity.supportFragmentManager.findFragmentByTag("tab_navigation_notifications") as? NotificationsHolderFragment
            tab?.view != null
        }
        // performIdentifierAction returns true only when the settings item exists and its action
        // was handled. A missing or ignored item fails here.
        assertTrue(tab!!.toolbar.menu.performIdentifierAction(R.id.settings, 0))
        var settings: SettingsFragment? = null
        waitFor("settings") {
            settings = activity.supportFragmentManager.findFragmentByTag("SettingsFragment") as? SettingsFragment
            // Waiting for the resumed state guarantees requireView succeeds in the callers.
            settings?.isResumed == true
        }
        return settings!!
    }

    @Test
    fun theSwitchTurnsNotificationsOffAndOn() {
        val activity = launch()
        val switch = openSettings(activity).requireView().findViewById<SwitchCompat>(R.id.notification_preferences_switch)
        val dao = MiscelaneousDAO.getInstance(activity)
        // Notifications are expected to be on initially, both in the UI and in storage.
        assertTrue(switch.isChecked && dao.notificationsState)

        switch.performClick()
        // Checked right after the click with no idling, so the stored flag must change
        // synchronously with the switch.
        assertFalse(switch.isChecked || dao.notificationsState)
        switch.performClick()
        assertTrue(switch.isChecked && dao.notificationsState)
    }

    @Test
    fun logoutAfterItsDialogLeavesTheUserSignedOut() {
        val activity = launch()
        val user = support.signUp(activity)
        val settings = openSettings(activity)
        val logout = settings.requireView().findViewById<View>(R.id.settings_logout)
        assertEquals(View.VISIBLE, logout.visibility)

        support.click(logout)
        // The confirmation is a child of SettingsFragment under the presenter's tag. The cast
        // fails the test if the click showed no dialog.
        val dialog = settings.childFragmentManager.findFragmentByTag("SettingsPresenter") as DialogFragment
        // Still signed in: the first click only asks for confirmation.
        assertTrue(user.isUserLoggedIn)
        dialog.requireView().findViewById<View>(R.id.ok_button).performClick()
        // Logout completes asynchronously, so the signed-out state is polled for.
        waitFor("the logout") { !user.isUserLoggedIn }
        // The logout row hides itself once no user is signed in.
        assertEquals(View.GONE, logout.visibility)
    }

    @Test
    fun aPageRowOpensItsPage() {
        val activity = launch()
        support.click(openSettings(activity).requireView().findViewById(R.id.settings_terms))
        var web: WebView? = null
        waitFor("the terms page") {
            web = (activity.supportFragmentManager.findFragmentByTag("GigyaWebViewFragment") as? GigyaWebViewFragment)
                ?.view?.findViewById(R.id.webview_content)
            web != null
        }
        // Reads the URL the WebView was last asked to load, as recorded by Robolectric's shadow.
        assertEquals("https://station.example/termos-e-condicoes", shadowOf(web).lastLoadedUrl)
        assertTrue(GSWebBridge.isAttached(web))

        // Leaving the page lets the sign-in bridge go of its web view.
        val page = activity.supportFragmentManager.findFragmentByTag("GigyaWebViewFragment")!!
        // Returns true only if there was a back-stack entry to pop, which confirms the page was
        // added to the back stack.
        assertTrue(activity.supportFragmentManager.popBackStackImmediate())
        // A fragment's context becomes null once it is detached, which marks the page as fully
        // gone.
        waitFor("the page to close") { page.context == null }
        assertFalse(GSWebBridge.isAttached(web))
    }
}

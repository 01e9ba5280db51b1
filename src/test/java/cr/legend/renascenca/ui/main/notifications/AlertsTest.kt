/*
 * Robolectric tests of the alerts tab against a ContentServer that each test instance starts on a
 * free port, so the read state of its messages starts fresh. launch(server.apiUrl) points the app
 * at that server. openTab selects the tab and waits for exactly four messages. One test taps the
 * first message and the other watches the navigation badge appear and then go.
 */
package cr.legend.renascenca.ui.main.notifications

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import cr.legend.renascenca.R
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.MainActivityTest
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.waitFor
import cr.legend.renascenca.ui.main.news.details.NewsDetailFragment
import cr.legend.renascenca.ui.main.notifications.list.NotificationsAdapter
import cr.legend.stubserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The alerts tab on a fresh content stand-in (whose messages are unread until listed).
 */
@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    /**
     * Port 0 lets the system pick a free port. JUnit makes a new instance for each test method, so
     * each test gets its own server.
     */
    private val server = ContentServer.start(0)

    @After
    fun stopServer() {
        // The activity is closed before its server is stopped.
        MainActivityTest.close()
        server.stop()
    }

    private fun MainActivity.navigation() = findViewById<BottomNavigationView>(R.id.bottom_navigation)

    /** Opens the tab and returns its list once the messages are in. */
    private fun openTab(activity: MainActivity): RecyclerView {
        activity.navigation().selectedItemId = R.id.navigation_notifications
        var list: RecyclerView? = null
        // The list is looked up again on each poll; the wait ends only when exactly four messages
        // are shown.
        waitFor("the messages") {
            list = (activity.supportFragmentManager.findFragmentByTag("tab_navigation_notifications")
                as? NotificationsHolderFragment)?.view?.findViewById(R.id.list)
            (list?.adapter?.itemCount ?: 0) == 4
        }
        return list!!
    }

    @Test
    fun listsTheStandInsMessagesAndATapMarksOneReadAndOpensIt() {
        val activity = launch(server.apiUrl)
        val list = openTab(activity)
        val adapter = list.adapter as NotificationsAdapter
        // The fourth message has no title.
        assertEquals(listOf("Festival tonight", "Last-minute winner", "New episode", null), adapter.currentList.map { it.title })
        val dot = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.unread_circle)
        assertEquals(View.VISIBLE, dot.visibility)

        // The dot and the read flags are asserted right after the click, so they must change
        // synchronously; only the article is awaited.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(View.GONE, dot.visibility)
        assertEquals(listOf(true, false, false, false), adapter.currentList.map { it.isRead })
        waitFor("the article") { activity.supportFragmentManager.findFragmentByTag("NewsDetailFragment") is NewsDetailFragment }
    }

    @Test
    fun theBadgeGoesOnceTheMessagesAreListed() {
        val activity = launch(server.apiUrl)
        // The badge is awaited first, so its later disappearance is an observed change rather than
        // a badge that never appeared.
        waitFor("the unread badge") { activity.navigation().getBadge(R.id.navigation_notifications) != null }
        openTab(activity)
        waitFor("no badge") { activity.navigation().getBadge(R.id.navigation_notifications) == null }
    }
}

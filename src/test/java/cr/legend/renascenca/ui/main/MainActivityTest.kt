package cr.legend.renascenca.ui.main

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.renascenca.R
import cr.legend.renascenca.base.RenascencaBaseDAO
import androidx.media.MediaBrowserServiceCompat
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.RenascencaRadioService
import cr.legend.renascenca.ui.main.news.NewsFragment
import cr.legend.stubserver.ContentServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start: the launcher intent opens MainActivity against the content stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        val server: ContentServer by lazy { ContentServer.start(0) }

        fun waitFor(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 15_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(5)
            }
        }

        /**
         * Starts the app as the launcher does, with the DAOs on the stand-in and the radio
         * service bound as the system would bind it, and waits for the radios on the player.
         */
        fun launch(): MainActivity {
            System.setProperty(RenascencaBaseDAO.BASE_URL_PROPERTY, server.apiUrl)
            RetrofitHolder.invalidateHolder()
            val app = RuntimeEnvironment.getApplication()
            val service = Robolectric.buildService(RenascencaRadioService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RenascencaRadioService::class.java),
                service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.packageName, MainActivity::class.java.name)
            val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
            waitFor("the radios on the player") { PlaybackQueueManager.singleton.current != null }
            return activity
        }
    }

    @Test
    fun startsOnTheMainScreen() {
        val activity = launch()
        val news = activity.supportFragmentManager.findFragmentByTag("tab_navigation_news") as NewsFragment
        waitFor("the first tab") { news.view?.findViewById<View>(R.id.pager)?.isShown == true }
        assertTrue(activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).isShown)
        assertNotNull(PlaybackQueueManager.singleton.current?.description?.title)
    }
}

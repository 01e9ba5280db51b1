package cr.legend.renascenca.ui.main

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.internal.player.service.RadioService
import cr.legend.renascenca.R
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.RenascencaRadioService
import cr.legend.renascenca.ui.main.news.FeedCategoriesAdapter
import cr.legend.renascenca.ui.main.news.NewsFragment
import cr.legend.renascenca.ui.main.podcasts.PodcastsFragment
import cr.legend.stubserver.ContentServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.ServerSocket
import java.time.Duration

/**
 * The app's start: the launcher intent opens MainActivity against the content stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun tearDown() = close()

    companion object {
        val server: ContentServer by lazy { ContentServer.start(0) }

        /** The radio service [launch] bound the app to. */
        lateinit var service: RenascencaRadioService
        private var started: Pair<ActivityController<MainActivity>, ServiceController<RenascencaRadioService>>? = null

        /**
         * Ends what [launch] started, as the system would, so that its presenters and service
         * leave the event bus before the next test.
         */
        fun close() {
            started?.let { (activity, service) ->
                activity.pause().stop().destroy()
                service.destroy()
            }
            started = null
        }

        /** The radio service's session callback: Robolectric's session does not pass a controller's commands to it. */
        val sessionCallback get() = RadioService::class.java.getDeclaredMethod("getExoSessionCallback")
            .apply { isAccessible = true }.invoke(service) as MediaSessionCompat.Callback

        fun waitFor(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 15_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(5)
            }
        }

        /** A tab's category pager: it runs under a generated id (BaseCollapsibleListFragment.setupUI). */
        fun pagerOf(tab: Fragment): ViewPager2? =
            tab.view?.findViewById<ViewGroup>(R.id.content_frame)?.getChildAt(0) as? ViewPager2

        /**
         * Starts the app as the launcher does, with the DAOs on [apiUrl] (the stand-in) and the
         * radio service bound as the system would bind it; then waits for the radios on the player.
         * It starts from a fresh default bus: Robolectric empties the main looper between tests, and a
         * bus whose main-thread delivery was queued there when an earlier test ended delivers no more.
         */
        fun launch(apiUrl: String = server.apiUrl, waitForRadios: Boolean = true): MainActivity {
            close()
            EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
            System.setProperty(RenascencaBaseDAO.BASE_URL_PROPERTY, apiUrl)
            RetrofitHolder.invalidateHolder()
            PlaybackQueueManager.singleton.clear()
            val app = RuntimeEnvironment.getApplication()
            val serviceController = Robolectric.buildService(RenascencaRadioService::class.java).create()
            service = serviceController.get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RenascencaRadioService::class.java),
                service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.packageName, MainActivity::class.java.name)
            val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
            started = controller to serviceController
            val activity = controller.get()
            if (waitForRadios) waitFor("the radios on the player") { PlaybackQueueManager.singleton.current != null }
            return activity
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun startsOnTheMainScreen() {
        val activity = launch()
        val news = activity.supportFragmentManager.findFragmentByTag("tab_navigation_news") as NewsFragment
        waitFor("the first tab's news") {
            val page = (pagerOf(news)?.adapter as? FeedCategoriesAdapter)?.currentFragment
            (page?.view?.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount ?: 0) > 1
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).isShown)
        assertNotNull(PlaybackQueueManager.singleton.current?.description?.title)

        // The screen as a user would see it.
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(System.getProperty("main.screenshot", "target/main-screen.png")).apply { parentFile?.mkdirs() }
            .outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aTabTapShowsThatTab() {
        val activity = launch()
        activity.findViewById<View>(R.id.navigation_podcasts).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val podcasts = activity.supportFragmentManager.findFragmentByTag("tab_navigation_podcasts")
        assertTrue(podcasts is PodcastsFragment && podcasts.isVisible)
        assertFalse(activity.supportFragmentManager.findFragmentByTag("tab_navigation_news")!!.isVisible)
    }

    @Test
    fun aFailedRadioListPutsThePlayerOffline() {
        val closedPort = ServerSocket(0).use { it.localPort }
        val activity = launch("http://127.0.0.1:$closedPort/clientservice.svc/rest/", waitForRadios = false)
        val title = activity.playerView.findViewById<TextView>(R.id.footer_title)
        waitFor("the offline player") { title.text == activity.getString(R.string.player_collapsed_offline) }
        assertEquals(null, PlaybackQueueManager.singleton.current)
    }
}

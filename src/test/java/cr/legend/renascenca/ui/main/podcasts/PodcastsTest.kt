/*
 * Robolectric tests of MainActivity's podcasts tab. openTab launches against a given server,
 * selects the tab and waits for three category tabs. page then polls the current category page
 * until its first ConcatAdapter child holds enough podcasts. The tests subscribe to EventBus
 * events around the app's own handlers, recording queue state or editing server data between
 * pages. The last test runs its own ContentServer over a temporary copy of the data. Every test
 * ends with MainActivityTest.close.
 */
package cr.legend.renascenca.ui.main.podcasts

import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.events.PodcastCategoryEvent
import cr.legend.renascenca.dao.events.PodcastEpisodesEvent
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.PlayerServiceTest
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.MainActivityTest
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.pagerOf
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.sessionCallback
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.waitFor
import cr.legend.renascenca.ui.main.base.FooterWarningsAdapter
import cr.legend.stubserver.ContentServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The podcasts tab on the content stand-in: categories as tabs, paged podcasts, and playing one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayerServiceTest.MetadataKeepingSession::class, PlayerServiceTest.MetadataReadingController::class])
class PodcastsTest {
    @After
    fun tearDown() = MainActivityTest.close()


    /**
     * Defaults to the shared server's API URL; one test passes its own server's.
     */
    private fun openTab(apiUrl: String = MainActivityTest.server.apiUrl): Pair<MainActivity, PodcastsFragment> {
        val activity = launch(apiUrl)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_podcasts
        // Three tabs mean the categories have loaded; the fragment is then fetched by the same
        // tag.
        waitFor("the categories") {
            activity.supportFragmentManager.findFragmentByTag("tab_navigation_podcasts")?.view
                ?.findViewById<TabLayout>(R.id.tab_layout)?.tabCount == 3
        }
        val tab = activity.supportFragmentManager.findFragmentByTag("tab_navigation_podcasts") as PodcastsFragment
        return activity to tab
    }

    /** The list of the category page shown, once it holds at least [count] podcasts. */
    private fun page(tab: PodcastsFragment, count: Int): RecyclerView {
        var list: RecyclerView? = null
        waitFor("$count podcasts") {
            // The pager must exist, but its current page and view may not yet; a missing link
            // counts as 0 podcasts.
            list = (pagerOf(tab)!!.adapter as? PodcastsCategoriesAdapter)
                ?.currentFragment?.view?.findViewById(R.id.list)
            ((list?.adapter as? ConcatAdapter)?.adapters?.get(0)?.itemCount ?: 0) >= count
        }
        return list!!
    }

    @Test
    fun listsTheCategoriesAndPagesOn() {
        val (_, tab) = openTab()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Music", "Talk", "Stories"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // The first category's page must hold these two podcasts in this order.
        assertEquals(listOf("Morning Sessions", "Classics Hour"),
            (page(tab, 2).adapter as ConcatAdapter).adapters[0].let { it as PodcastsListAdapter }.currentList.map { it.title })

        tabs.getTabAt(2)!!.select()
        waitFor("the Stories page") { pagerOf(tab)!!.currentItem == 2 }
        val list = page(tab, 10)
        list.scrollToPosition(9)
        // Scrolling to the tenth row and down by 10 pixels should request Stories' second page.
        list.scrollBy(0, 10)
        page(tab, 11)
        // The last page is in: the next scroll finds no further page and the footer row goes.
        list.scrollBy(0, -10)
        waitFor("the end of the list") { (list.adapter as ConcatAdapter).adapters.size == 1 }
        val adapter = (list.adapter as ConcatAdapter).adapters[0] as PodcastsListAdapter
        // The last page ends with "Tales 10".
        assertEquals("Tales 10", adapter.currentList.last().title)
    }

    @Test
    fun aPodcastShowsItsEpisodesAndOneOfThemPlays() {
        val (activity, tab) = openTab()
        val list = page(tab, 2)
        // Classics Hour, then Morning Sessions before the first episodes are in: no episode goes
        // with the other podcast.
        val queued = mutableListOf<Pair<String?, String?>>()
        // Subscriber with priority -1 on the main thread, so among main-thread subscribers to the
        // same event it runs after those with default priority. It records the queue's podcast and
        // episode ids as each episode reply lands.
        val replies = object {
            @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
            fun onEvent(event: PodcastEpisodesEvent) {
                queued += PlaybackQueueManager.singleton.run { currentEpisodePodcastId to currentEpisodeId }
            }
        }
        EventBus.getDefault().register(replies)
        // Clicks position 1 then position 0 back to back, so the second podcast is requested
        // before the first one's episodes arrive.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Unregistered after both replies, so later events are not recorded.
        waitFor("both podcasts' episodes") { queued.size == 2 }
        EventBus.getDefault().unregister(replies)
        // Podcast 201 with episode 306 must never be recorded; the recorded pairs form the failure
        // message.
        assertFalse(queued.toString(), ("201" to "306") in queued)

        // Three episodes are expected in the player's episode list before the second is tapped.
        waitFor("the episodes in the player") { activity.findViewById<RecyclerView>(R.id.list_podcasts)?.adapter?.itemCount == 3 }
        val episodes = activity.findViewById<RecyclerView>(R.id.list_podcasts)
        val second = episodes.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Ana Faria, acoustic", second.findViewById<TextView>(R.id.episode_title).text.toString())
        second.performClick()
        // Robolectric's session does not pass a controller's play on: it is called as the session would.
        sessionCallback.onPlay()
        // Both the current episode id and the playing state must hold at the same poll.
        waitFor("the second episode playing") {
            PlaybackQueueManager.singleton.currentEpisodeId == "302" &&
                PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING
        }
    }

    @Test
    fun anEmptyCategoryShowsItsEmptyViewAndAnEmptyLaterPageKeepsTheList() {
        // The stand-in over a copy of its data with no podcast in Talk.
        val data = Files.createTempDirectory("podcasts").toFile()
        File("stubs/data").copyRecursively(data)
        val podcasts = File(data, "podcasts.json")
        // A plain text replace that needs the JSON to contain exactly this spacing; otherwise Talk
        // keeps its podcasts and the empty-view check fails.
        podcasts.writeText(podcasts.readText().replace("\"category\": \"p2\"", "\"category\": \"none\""))
        System.setProperty(ContentServer.DATA_DIR_PROPERTY, data.path)
        // The property is cleared in finally even if start throws, so later servers read their
        // default data.
        val server = try { ContentServer.start(0) } finally { System.clearProperty(ContentServer.DATA_DIR_PROPERTY) }
        // Once Stories' first page is sent, its last podcast goes, so its next page comes back empty.
        lateinit var tab: PodcastsFragment
        var footerOnEmptyPage: Int? = null
        val pages = object {
            // Priority 1 runs before subscribers with default priority on the same thread mode. It
            // edits the file only when the event holds "Short Stories", as Stories' first page
            // does.
            @Subscribe(priority = 1)
            fun beforeTheApp(event: PodcastCategoryEvent) {
                if (event.items.orEmpty().any { it.title == "Short Stories" }) podcasts.writeText(podcasts.readText()
                    .replace("\"category\": \"p3\", \"title\": \"Tales 10\"", "\"category\": \"none\", \"title\": \"Tales 10\""))
            }

            @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
            fun afterTheApp(event: PodcastCategoryEvent) {
                // Reacts only to a successful empty page that has a previous page, so Talk's empty
                // first page does not count.
                if (event.isSuccess && event.items.isNullOrEmpty() && event.paging.hasPrevious()) {
                    val stories = categoryPage(tab, "f2")!!.getList().adapter as ConcatAdapter
                    // Records the footer type of the adapter after the list, or NONE when there is
                    // no FooterWarningsAdapter at index 1.
                    footerOnEmptyPage = (stories.adapters.getOrNull(1) as? FooterWarningsAdapter)?.footerType
                        ?: FooterWarningsAdapter.NONE
                }
            }
        }
        try {
            tab = openTab(server.apiUrl).second
            EventBus.getDefault().register(pages)
            val tabs = tab.requireView().findViewById<TabLayout>(R.id.tab_layout)
            tabs.getTabAt(1)!!.select()
            // Talk has answered once its page is resumed and no longer requesting.
            waitFor("Talk's answer") { categoryPage(tab, "f1")?.isResumed == true && !categoryPage(tab, "f1")!!.isRequesting() }
            assertEquals(View.VISIBLE, categoryPage(tab, "f1")!!.emptyErrorView.visibility)

            // Stories' first page asks for the next one on its own.
            tabs.getTabAt(2)!!.select()
            val list = page(tab, 10)
            waitFor("Stories' empty next page") { footerOnEmptyPage != null }
            assertEquals(FooterWarningsAdapter.NONE, footerOnEmptyPage)
            // The ten podcasts stay, with no loading row after them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The ConcatAdapter's count of 10 means the ten podcasts remain and no footer row
            // follows them.
            assertEquals(10, list.adapter!!.itemCount)
        } finally {
            // Runs even when an assertion fails: unregisters the subscriber, stops this server and
            // deletes the temporary data.
            EventBus.getDefault().unregister(pages)
            server.stop()
            data.deleteRecursively()
        }
    }

    /** The category page the pager added under [tag]: "f" and the page's position. */
    private fun categoryPage(tab: PodcastsFragment, tag: String) =
        tab.childFragmentManager.findFragmentByTag(tag) as? PodcastsListFragment
}

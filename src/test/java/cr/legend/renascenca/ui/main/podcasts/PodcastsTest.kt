package cr.legend.renascenca.ui.main.podcasts

import android.support.v4.media.session.PlaybackStateCompat
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import cr.legend.renascenca.R
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.PlayerServiceTest
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.MainActivityTest
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.pagerOf
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.sessionCallback
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The podcasts tab on the content stand-in: categories as tabs, paged podcasts, and playing one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayerServiceTest.MetadataKeepingSession::class, PlayerServiceTest.MetadataReadingController::class])
class PodcastsTest {
    @After
    fun tearDown() = MainActivityTest.close()


    private fun openTab(): Pair<MainActivity, PodcastsFragment> {
        val activity = launch()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_podcasts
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
        assertEquals(listOf("Morning Sessions", "Classics Hour"),
            (page(tab, 2).adapter as ConcatAdapter).adapters[0].let { it as PodcastsListAdapter }.currentList.map { it.title })

        tabs.getTabAt(2)!!.select()
        waitFor("the Stories page") { pagerOf(tab)!!.currentItem == 2 }
        val list = page(tab, 10)
        list.scrollToPosition(9)
        list.scrollBy(0, 10)
        page(tab, 11)
        // The last page is in: the next scroll finds no further page and the footer row goes.
        list.scrollBy(0, -10)
        waitFor("the end of the list") { (list.adapter as ConcatAdapter).adapters.size == 1 }
        val adapter = (list.adapter as ConcatAdapter).adapters[0] as PodcastsListAdapter
        assertEquals("Tales 10", adapter.currentList.last().title)
    }

    @Test
    fun aPodcastShowsItsEpisodesAndOneOfThemPlays() {
        val (activity, tab) = openTab()
        val list = page(tab, 2)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        waitFor("the episodes in the player") { activity.findViewById<RecyclerView>(R.id.list_podcasts)?.adapter?.itemCount == 3 }
        val episodes = activity.findViewById<RecyclerView>(R.id.list_podcasts)
        val second = episodes.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Ana Faria, acoustic", second.findViewById<TextView>(R.id.episode_title).text.toString())
        second.performClick()
        // Robolectric's session does not pass a controller's play on: it is called as the session would.
        sessionCallback.onPlay()
        waitFor("the second episode playing") {
            PlaybackQueueManager.singleton.currentEpisodeId == "302" &&
                PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING
        }
    }
}

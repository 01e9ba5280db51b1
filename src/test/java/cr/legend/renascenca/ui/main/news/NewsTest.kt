/*
 * Robolectric tests of MainActivity's news tab against the shared content server. The helpers find
 * the NewsFragment by its tab tag and poll the current category page until the first ConcatAdapter
 * child holds enough items. Another helper opens the first item's NewsDetailFragment and waits for
 * its body. The tests scroll, tap and pull that list, or read text out of the detail's views. The
 * last test adds the player shadows and follows an audio block into the shared
 * PlaybackQueueManager.
 */
package cr.legend.renascenca.ui.main.news

import android.support.v4.media.session.PlaybackStateCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import cr.legend.renascenca.R
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.PlayerServiceTest
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.close
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.pagerOf
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.sessionCallback
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.waitFor
import cr.legend.renascenca.ui.main.news.details.NewsDetailFragment
import cr.legend.renascenca.widgets.FeedAudioView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The news tab on the content stand-in: categories as tabs, a paged list, and an item's detail.
 */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    @After
    fun tearDown() = close()

    /** The list of the category page shown, once it holds at least [count] items. */
    private fun page(news: NewsFragment, count: Int): RecyclerView {
        var list: RecyclerView? = null
        waitFor("$count news") {
            // Looked up again on each poll, since the pager, its page or the page's view may not
            // exist yet; any missing link counts as 0 items.
            list = (pagerOf(news)?.adapter as? FeedCategoriesAdapter)?.currentFragment?.view?.findViewById(R.id.list)
            ((list?.adapter as? ConcatAdapter)?.adapters?.get(0)?.itemCount ?: 0) >= count
        }
        // waitFor has returned, so list was set on the poll that passed.
        return list!!
    }

    /**
     * Assumes the first ConcatAdapter child is the NewsListAdapter and returns its items' ids in
     * order.
     */
    private fun RecyclerView.ids() = ((adapter as ConcatAdapter).adapters[0] as NewsListAdapter).currentList.map { it.id }

    private fun newsTab(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("tab_navigation_news") as NewsFragment

    /** Opens the first item of the first category; the detail once its body is in. */
    private fun openFirstItem(): Pair<MainActivity, View> {
        val activity = launch()
        page(newsTab(activity), 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var detail: View? = null
        waitFor("the news detail") {
            // The detail fragment is found under the tag "101", the id of the first item of the
            // first category.
            detail = (activity.supportFragmentManager.findFragmentByTag("101") as? NewsDetailFragment)?.view
            (detail?.findViewById<ViewGroup>(R.id.news_media_list)?.childCount ?: 0) > 0
        }
        return activity to detail!!
    }

    /**
     * Collects the trimmed text of every TextView under view, depth first in child order; other
     * leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString().trim())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun listsTheCategoriesAndPagesOn() {
        val activity = launch()
        val news = newsTab(activity)
        val tabs = news.requireView().findViewById<TabLayout>(R.id.tab_layout)
        waitFor("the categories") { tabs.tabCount == 3 }
        assertEquals(listOf("Latest", "Culture", "Sport"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })

        // A page holds 10 items; a scroll near the end asks for the next one, then finds no more.
        val list = page(news, 10)
        // Scrolling to the last of the first 10 rows and back by 10 pixels leaves the list near
        // its end, which should request page two.
        list.scrollToPosition(9)
        list.scrollBy(0, -10)
        // The second page adds a single item, for 11 in all.
        page(news, 11)
        list.scrollToPosition(10)
        list.scrollBy(0, -10)
        // Only the list adapter remains once the footer adapter is dropped after the last page.
        waitFor("the end of the list") { (list.adapter as ConcatAdapter).adapters.size == 1 }
        // Ids 101 to 111 in order: page two was appended with no gap or duplicate.
        assertEquals((101..111).map { "$it" }, list.ids())

        // Tapping the tab again brings the list back to the top.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_news
        waitFor("the top of the list") { !list.canScrollVertically(-1) }

        // Pulling the list down loads it again from its first page.
        val before = list.adapter
        val swipe = list.parent as ViewGroup
        // Down, two moves of 300 px each, then up, all at x 100: a 600 px pull on the list's
        // parent.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 310f,
                MotionEvent.ACTION_MOVE to 610f, MotionEvent.ACTION_UP to 610f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Robolectric does not run the spinner's animation: its end is signalled as a frame would.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.first { it !== list }
        // onAnimationEnd is protected on View, so it is reached through reflection and made
        // accessible before being invoked.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        waitFor("the refreshed list") { list.adapter !== before && list.ids().size >= 10 }
        // After the refresh, no id appears twice, so the first page replaced the old list rather
        // than being added to it.
        assertEquals(list.ids().distinct(), list.ids())
    }

    @Test
    fun aSwipeSendsItsCategoryInTheGaText() {
        val news = newsTab(launch())
        // Waits for a loaded page first, so a category exists for the drag to report.
        page(news, 1)
        // A fake drag starts a page drag without touch events; its start alone is expected to log
        // the category.
        pagerOf(news)!!.beginFakeDrag()
        // Searches Robolectric's captured log messages for the tag "FA".
        assertTrue(ShadowLog.getLogsForTag("FA").any { it.msg.contains("gA=news swipe tab category - Latest") })
    }

    @Test
    fun anItemShowsItsBodyAuthorsAndRelatedItems() {
        val (_, detail) = openFirstItem()
        val body = texts(detail.findViewById(R.id.news_media_list))
        assertTrue(body.contains("Ten stages across the old town host local bands until midnight."))
        assertTrue(body.contains("The festival runs for a week, with a different neighbourhood each night."))
        assertEquals("Rita Costa", detail.findViewById<TextView>(R.id.names).text.toString())
        val related = detail.findViewById<ViewGroup>(R.id.news_media_list).findViewById<RecyclerView>(R.id.list)
        // The related list sits inside the detail's media list and must hold items 102, 103 and
        // 104 in that order.
        assertEquals(listOf("102", "103", "104"), (related.adapter as NewsListAdapter).currentList.map { it.id })
    }

    @Test
    @Config(shadows = [PlayerServiceTest.MetadataKeepingSession::class, PlayerServiceTest.MetadataReadingController::class])
    fun anAudioBlockPlaysThroughMainActivity() {
        val (activity, detail) = openFirstItem()
        // single() fails unless exactly one direct child of the media list is a FeedAudioView.
        val audio = detail.findViewById<ViewGroup>(R.id.news_media_list).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<FeedAudioView>().single()
        }
        assertFalse(audio.isPlayingAudio)
        audio.getChildAt(0).performClick()
        // Clicking the block's first child should make the queue's current episode id "101-3-1".
        waitFor("the audio queued") { PlaybackQueueManager.singleton.currentEpisodeId == "101-3-1" }
        // Robolectric's session does not pass a controller's play on: it is called as the session would.
        sessionCallback.onPlay()
        waitFor("the audio playing") { PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING }
        // The player footer must show the audio's title once it plays.
        assertEquals("Opening night, first song", activity.playerView.findViewById<TextView>(R.id.footer_title).text.toString())
    }
}

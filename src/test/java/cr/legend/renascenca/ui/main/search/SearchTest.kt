/*
 * Drives search inside MainActivity. search launches the activity, switches to the podcasts tab,
 * presses the first ImageButton in that tab's toolbar, waits for SearchFragment, and submits the
 * query as the keyboard's search key would. Results appear in separate RecyclerViews for best
 * results, feed and podcasts. Each is backed by a SearchResultsAdapter whose currentList ids the
 * tests compare. The tests cover grouping, paging from "see more" into SearchDetailFragment, the
 * empty message in the flipper, and opening a news result into NewsDetailFragment with its id as
 * an argument.
 */
package cr.legend.renascenca.ui.main.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import cr.legend.renascenca.R
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.MainActivityTest
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.waitFor
import cr.legend.renascenca.ui.main.news.details.NewsDetailFragment
import cr.legend.renascenca.ui.main.search.detail.SearchDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Search, opened from the podcasts tab's toolbar, on the content stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @After
    fun tearDown() = MainActivityTest.close()


    /**
     * Assigned by search. Tests touch it only after calling search, since reading it earlier
     * throws.
     */
    private lateinit var activity: MainActivity

    /** Opens search and submits [query] as the keyboard's search key does. */
    private fun search(query: String): SearchFragment {
        activity = launch()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_podcasts
        waitFor("the podcasts tab") { activity.supportFragmentManager.findFragmentByTag("tab_navigation_podcasts")?.view != null }
        // The tab is looked up again by the same tag once the wait above has seen its view.
        val toolbar = activity.supportFragmentManager.findFragmentByTag("tab_navigation_podcasts")!!
            .requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // Search opens asynchronously, so its fragment is polled for by tag.
        waitFor("the search screen") { activity.supportFragmentManager.findFragmentByTag("SearchFragment")?.view != null }
        val fragment = activity.supportFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        fragment.requireView().findViewById<EditText>(R.id.search_input).apply {
            setText(query)
            // onEditorAction calls the field's editor-action listener, just as pressing the search
            // key would.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        return fragment
    }

    /**
     * Finds one result group's list inside the fragment's view.
     */
    private fun SearchFragment.section(id: Int) = requireView().findViewById<RecyclerView>(id)

    /**
     * Reads the ids from the adapter's item list, which does not include the header row.
     */
    private fun RecyclerView.ids() = (adapter as SearchResultsAdapter).currentList.map { it.id }

    @Test
    fun aQueryShowsItsResultsInGroups() {
        val fragment = search("festival")
        // Best results mixes groups: 101 also shows under feed and 303 under podcasts.
        waitFor("the results") { fragment.section(R.id.search_best_results).ids() == listOf("101", "303") }
        assertEquals(listOf("101"), fragment.section(R.id.search_feed).ids())
        assertEquals(listOf("303"), fragment.section(R.id.search_podcasts).ids())
        // Row 0 is the group's header.
        assertEquals(3, fragment.section(R.id.search_best_results).adapter!!.itemCount)
        // The podcasts group has only one result, so its see-more row is hidden.
        assertFalse(fragment.requireView().findViewById<View>(R.id.search_podcasts_more).isShown)
    }

    @Test
    fun seeMorePagesThroughOneGroup() {
        val fragment = search("chapter")
        // Three podcast results, and, as the next line checks, no feed results.
        waitFor("the results") { fragment.section(R.id.search_podcasts).ids().size == 3 }
        assertFalse(fragment.section(R.id.search_feed).isShown)
        // The see-more button is nested inside the group's more row, so it is found through that
        // row.
        fragment.requireView().findViewById<View>(R.id.search_podcasts_more).findViewById<View>(R.id.search_see_more).performClick()

        waitFor("the group's screen") { activity.supportFragmentManager.findFragmentByTag("SearchDetailFragment")?.view != null }
        val list = activity.supportFragmentManager.findFragmentByTag("SearchDetailFragment")!!
            .requireView().findViewById<RecyclerView>(R.id.list)
        // The first adapter holds the loaded rows: eleven after the first page. Any later adapters
        // in the ConcatAdapter follow it.
        waitFor("the first page") { (list.adapter as? ConcatAdapter)?.adapters?.get(0)?.itemCount == 11 }
        // Scrolling to the last loaded row, index 10, makes the list request the next page.
        list.scrollToPosition(10)
        // The second page adds a single row, bringing the total to twelve.
        waitFor("the second page") { (list.adapter as ConcatAdapter).adapters[0].itemCount == 12 }
        // After the last page there is no footer row left.
        waitFor("the end of the list") { (list.adapter as ConcatAdapter).adapters.size == 1 }
        // Index 11 is the last row once paging has ended.
        list.scrollToPosition(11)
        waitFor("the last rows") { list.findViewHolderForAdapterPosition(11) != null }
        // The last three rows, 9 to 11, must list the chapters in descending order.
        val titles = (9..11).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.podcast_title).text.toString()
        }
        assertEquals(listOf("Chapter 3", "Chapter 2", "Chapter 1"), titles)
    }

    @Test
    fun aQueryWithoutResultsShowsTheEmptyMessage() {
        // A query expected to match nothing.
        val fragment = search("zzzz")
        val flipper = fragment.requireView().findViewById<ViewFlipper>(R.id.flipper)
        waitFor("the empty message") {
            // The flipper's visible child must show the no-data title. Null-safe because the shown
            // child may lack a title view while still loading.
            flipper.currentView.findViewById<TextView>(R.id.title)?.text == activity.getString(R.string.search_no_data_error_title)
        }
    }

    @Test
    fun aNewsResultOpensItsDetail() {
        val fragment = search("library")
        val feed = fragment.section(R.id.search_feed)
        // Position 1 is the first result, since row 0 is the group's header. The wait also
        // requires that row to be bound.
        waitFor("the news result") { feed.ids() == listOf("104") && feed.findViewHolderForAdapterPosition(1) != null }
        feed.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("the news detail") { activity.supportFragmentManager.findFragmentByTag("NewsDetailFragment")?.isResumed == true }
        val detail = activity.supportFragmentManager.findFragmentByTag("NewsDetailFragment") as NewsDetailFragment
        // The detail receives the clicked result's id under this argument key.
        assertEquals("104", detail.requireArguments().getString("bundle_feed_item_id"))
        assertTrue(detail.requireView().isShown)
    }
}

/*
 * Drives ErrorHandlerFragment through its loading, content, error and empty views, using
 * ContentFragment, a minimal subclass hosted in a FragmentActivity. Each show call is checked
 * through the shown helper, which reads the current child of the ViewFlipper that holds
 * loadingView. A tap on an error view must count one retry and return to loading. The last test
 * checks that LoadingDecoratorAdapter inserts and removes its loading row right after the wrapped
 * adapter's items.
 */
package cr.legend.base.framework.fragment

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.R
import cr.legend.base.framework.adapters.BaseRecyclerViewListAdapter
import cr.legend.base.framework.adapters.BaseRecyclerViewListAdapter.BaseViewHolder
import cr.legend.base.framework.adapters.LoadingDecoratorAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
class FrameworkErrorHandlerFragmentTest {

    /**
     * A subclass with no presenter and no bundle handling. onErrorClick only counts taps, so the
     * retry test can read retries.
     */
    class ContentFragment : ErrorHandlerFragment() {
        var retries = 0
        /**
         * This layout contains R.id.request_loading, which the first test looks for inside the
         * content view to confirm the content view was built from it.
         */
        override fun getContentView(): Int = R.layout.fragment_request_loading_layout
        override fun getPresenter(): IPresenter<*>? = null
        override fun setupPresenter() = Unit
        override fun readBundle() = Unit
        override fun onErrorClick() {
            retries++
        }
    }

    private lateinit var fragment: ContentFragment

    /**
     * Assumes that the loading, content, error and empty views all share loadingView's ViewFlipper
     * parent.
     */
    private val shown get() = (fragment.loadingView.parent as android.widget.ViewFlipper).currentView

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = ContentFragment()
        // commitNow runs the fragment lifecycle synchronously, so the flipper and its views exist
        // before any test starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @Test
    fun switchesBetweenLoadingContentErrorsAndEmpty() {
        // Loading is the state the fragment starts in.
        assertSame(fragment.loadingView, shown)

        fragment.showContent()
        assertTrue(fragment.isContentShown)
        assertSame(fragment.flipperContentView, shown)
        assertTrue(shown.findViewById<android.view.View>(R.id.request_loading) != null)

        fragment.showConnectionError()
        assertSame(fragment.connectionErrorView, shown)

        fragment.showGenericErrorView("Server down")
        assertSame(fragment.genericErrorView, shown)
        assertEquals("Server down", shown.findViewById<TextView>(R.id.description).text.toString())

        fragment.showEmptyView()
        assertSame(fragment.emptyErrorView, shown)
        // isContentShown is true while the content child is current and turns false once another
        // view, here the empty view, replaces it.
        assertFalse(fragment.isContentShown)

        fragment.showLoading()
        assertSame(fragment.loadingView, shown)
    }

    @Test
    fun tappingAnErrorShowsLoadingAndRetries() {
        fragment.showConnectionError()
        // Lets any work posted by showConnectionError run before the click.
        shadowOf(Looper.getMainLooper()).idle()

        fragment.connectionErrorView.performClick()

        assertEquals(1, fragment.retries)
        // Besides calling onErrorClick once, the tap switches the flipper back to loading.
        assertSame(fragment.loadingView, shown)
    }

    @Test
    fun loadingRowOfAListIsRemovedAtItsOwnPosition() {
        val items = object : BaseRecyclerViewListAdapter<String, BaseViewHolder>() {
            // No RecyclerView binds this adapter here, so creating a holder would be a test
            // failure. Only item counts and change notifications matter.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = throw AssertionError()
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = Unit
        }
        items.addAll(listOf("first", "second"))
        val adapter = LoadingDecoratorAdapter<String>(items)
        val changes = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                changes.add("inserted $positionStart+$itemCount")
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                changes.add("removed $positionStart+$itemCount")
            }
        })

        adapter.setIsLoading(true)
        adapter.setIsLoading(false)

        // With two items, the loading row sits at position 2, so both the insert and the remove
        // report "2+1". Removing at any other position would touch a real item instead of the row.
        assertEquals(listOf("inserted 2+1", "removed 2+1"), changes)
    }
}

/*
 * Drives a paginated RecyclerView screen. Subclasses supply the data adapter and the requests,
 * while this class wires a scroll listener that asks for the next page, a pull-to-refresh control,
 * and a shared footer adapter placed after the data adapter in a ConcatAdapter. The first page
 * builds the ConcatAdapter, a refresh swaps in a new one, and later pages go through
 * addNextPageToAdapter. Error and empty callbacks choose between the base class's full-screen
 * state views and a footer warning, depending on whether a full load or refresh was under way. The
 * binding exists only between setContentView and onDestroyView, so every binding access must fall
 * inside that window.
 */
package cr.legend.renascenca.ui.main.base

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.fragment.ErrorHandlerFragment
import cr.legend.base.framework.utils.decorators.OffsetItemDecoration
import cr.legend.base.framework.utils.recyclerview.RecyclerOnScrollListener
import cr.legend.renascenca.R
import cr.legend.renascenca.databinding.FragmentBaseListBinding
import cr.legend.renascenca.player.getThemeColorResId
import cr.legend.renascenca.ui.main.RequestScrollToTopListener
import cr.legend.renascenca.utils.awaitAnimationFrame
import kotlinx.coroutines.launch

abstract class BaseListFragment<T>: ErrorHandlerFragment(), BaseListContract.View<T>, RequestScrollToTopListener {

    private var _binding: FragmentBaseListBinding? = null
    /**
     * Throws if read outside the view's lifetime, since _binding is set in setContentView and
     * cleared in onDestroyView.
     */
    private val binding: FragmentBaseListBinding get() = _binding!!

    /**
     * Lazy, so a single footer instance is reused by every ConcatAdapter built here. Tapping its
     * error row retries the next page.
     */
    private val footerAdapter: FooterWarningsAdapter by lazy { FooterWarningsAdapter { requestNextPage() } }

    private var onScrollListener: RecyclerOnScrollListener? = null
    private var itemDecorator: RecyclerView.ItemDecoration? = null

    companion object {
        private const val TAG = "NewsListFragment"
    }

    override fun setContentView(layoutResId: Int): View {
        val view = super.setContentView(layoutResId)
        // Binds to the view the base class inflated; every later binding read depends on this
        // having run.
        _binding = FragmentBaseListBinding.bind(view)
        return view
    }

    override fun onErrorClick() {
        super.onErrorClick()
        // Retrying after a full-screen error reloads without wiping data, because wipeData
        // defaults to false.
        requestCategoryData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // setupUI runs first so the layout manager, scroll listener and refresh handler exist
        // before any results arrive.
        requestCategoryData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listener and decorator are detached before the binding is dropped, so the list no longer
        // holds them.
        onScrollListener?.let {
            binding.list.removeOnScrollListener(it)
            onScrollListener = null
        }

        itemDecorator?.let {
            binding.list.removeItemDecoration(it)
            itemDecorator = null
        }
        _binding = null
    }

    override fun showContent() {
        super.showContent()
        // Hides the footer, which removes its row if one was showing.
        footerAdapter.footerType = FooterWarningsAdapter.NONE
    }

    override fun showEmptyView() {
        // The full-screen state view is shown when the full-screen load or a pull-to-refresh
        // failed. Otherwise a later page failed, so the loaded items stay and the footer shows a
        // generic error.
        if(binding.swipeRefresh.isRefreshing || loadingView.visibility == View.VISIBLE) {
            super.showEmptyView()
            binding.swipeRefresh.isRefreshing = false
            onRefreshFinished()
        } else {
            footerAdapter.footerType = FooterWarningsAdapter.GENERIC_ERROR
        }
    }

    /**
     * Same split as showEmptyView: full-screen error during a full load or refresh, footer error
     * for a failed later page.
     */
    override fun showGenericErrorView(errorMessage: String?) {
        if(binding.swipeRefresh.isRefreshing || loadingView.visibility == View.VISIBLE) {
            super.showGenericErrorView(errorMessage)
            binding.swipeRefresh.isRefreshing = false
            onRefreshFinished()
        } else {
            footerAdapter.footerType = FooterWarningsAdapter.GENERIC_ERROR
        }
    }

    /**
     * The base class's connection error is shown in both branches. Only the non-refresh path also
     * sets the footer, and the loading view's visibility is not checked here.
     */
    override fun showConnectionError() {
        if (binding.swipeRefresh.isRefreshing) {
            super.showConnectionError()
            binding.swipeRefresh.isRefreshing = false
            onRefreshFinished()
        } else {
            super.showConnectionError()
            footerAdapter.footerType = FooterWarningsAdapter.CONNECTIVITY_ERROR
        }
    }

    fun getList(): RecyclerView = binding.list

    override fun onItemsReceived(items: List<T>) {
        // No adapter, or one that isn't a ConcatAdapter, means this view has not received any page
        // yet.
        if (binding.list.adapter as? ConcatAdapter == null) {
            // first page, just create adapter
            val adapter = ConcatAdapter(getListAdapter(items), footerAdapter)
            binding.list.adapter = adapter
        } else {
            if(binding.swipeRefresh.isRefreshing) {
                // swipe to refresh request, reset all data with new pull-to-refresh response data
                val adapter = ConcatAdapter(getListAdapter(items), footerAdapter)
                // swapAdapter replaces every row with the refreshed first page, recycling existing
                // views. The same footer instance is reattached.
                binding.list.swapAdapter(adapter, true)
            } else {
                // Clears the loading footer set by requestNextPage. This update waits for an
                // animation frame, so it can land after the new items are added.
                showNextPageLoading(false)
                addNextPageToAdapter(items)
            }
        }

        // Reset on every path, so the spinner and the header animation stop whenever data arrives.
        binding.swipeRefresh.isRefreshing = false
        onRefreshFinished()
    }

    override fun onLastPageReached() {
        Log.d(TAG, "Last page reached. Removing scroll listener to avoid new requests.")
        // The listener stays referenced in onScrollListener so pull-to-refresh can re-add it.
        // Removing the footer leaves the ConcatAdapter with one child, which is how the refresh
        // handler knows to put it back.
        onScrollListener?.let {
            binding.list.removeOnScrollListener(it)
        }

        (binding.list.adapter as? ConcatAdapter)?.removeAdapter(footerAdapter)
    }

    protected open fun hasFixedSize(): Boolean = true

    protected open fun getLayoutManager(): LinearLayoutManager =
        LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    override fun getContentView(): Int = R.layout.fragment_base_list

    override fun onRequestScrollToTop(): Boolean {
        // Scrolls to position 0 and returns true only when the list can still scroll up. Returns
        // false when it is already at the top.
        return (binding.list.canScrollVertically(-1) != false).also {
            if (it) binding.list.scrollToPosition(0)
        }
    }

    protected open fun onPullToRefresh() {}

    /**
     * -1 keeps the layout's default image. setupUI ignores -1 for both this and the title
     * resource.
     */
    protected open fun getEmptyViewImageResource(): Int = -1

    protected open fun getEmptyViewTitleResource(): Int = -1

    private fun setupUI() {
        val llm = getLayoutManager()

        // The listener is built on the same llm that is attached to the list below, so both work
        // from one layout manager.
        onScrollListener = createOnScrollListener(llm)
        addItemDecoration(OffsetItemDecoration(context, R.dimen.thick_divider_height))

        binding.list.setHasFixedSize(hasFixedSize())
        binding.list.layoutManager = llm
        onScrollListener?.let { binding.list.addOnScrollListener(it) }
        binding.swipeRefresh.setColorSchemeResources(
            requireContext().getThemeColorResId(R.attr.themeColorAccent),
            requireContext().getThemeColorResId(R.attr.themeColorPrimary)
        )
        binding.swipeRefresh.setOnRefreshListener {
            Log.d(TAG, "Refresh called from swipe to refresh.")
            // Set explicitly because onItemsReceived and the error callbacks read isRefreshing to
            // tell a refresh from a next-page load.
            binding.swipeRefresh.isRefreshing = true
            // put the footer back if it was removed when the last page was reached
            (binding.list.adapter as? ConcatAdapter)?.let { adapter ->
                adapter.adapters.takeIf { it.size == 1 }?.let { adapter.addAdapter(footerAdapter) }
            }
            // The results reach onItemsReceived's swapAdapter branch because isRefreshing is still
            // true.
            requestCategoryData(true)
            // Re-adding restores a listener removed by onLastPageReached. Removing it first avoids
            // attaching it twice.
            onScrollListener?.let {
                binding.list.removeOnScrollListener(it)
                binding.list.addOnScrollListener(it)
            }
            onPullToRefresh()
            onRefreshStarted()
        }
        // CUSTOM ERROR VIEW
        setCustomEmptyView(R.layout.view_news_no_data_error)
        // RECALCULATE PADDING
        val overlap = resources.getDimensionPixelOffset(R.dimen.feed_pager_overlap)
        // Bottom padding keeps state-view content clear of the bottom navigation and the player
        // sheet header. For example, heights of 56 and 64 px give 120.
        val bottomPadding =
            resources.getDimensionPixelSize(R.dimen.bottom_navigation_view_height) +
            resources.getDimensionPixelSize(R.dimen.player_bottom_sheet_header_height)

        // All four state views get the same top offset and bottom padding and keep their own side
        // padding.
        loadingView.setPadding(
            loadingView.paddingLeft,
            overlap,
            loadingView.paddingRight,
            bottomPadding
        )
        connectionErrorView.setPadding(
            connectionErrorView.paddingLeft,
            overlap,
            connectionErrorView.paddingRight,
            bottomPadding
        )
        genericErrorView.setPadding(
            genericErrorView.paddingLeft,
            overlap,
            genericErrorView.paddingRight,
            bottomPadding
        )
        emptyErrorView.setPadding(
            emptyErrorView.paddingLeft,
            overlap,
            emptyErrorView.paddingRight,
            bottomPadding
        )

        getEmptyViewImageResource().takeIf { it != -1 }
            ?.let { emptyErrorView.findViewById<ImageView>(R.id.logo).setImageResource(it) }
        getEmptyViewTitleResource().takeIf { it != -1 }
            ?.let { emptyErrorView.findViewById<TextView>(R.id.title).text = getString(it) }
        // INVISIBLE rather than GONE, so the description still takes up its space in the layout.
        emptyErrorView.findViewById<View>(R.id.description).visibility = View.INVISIBLE
    }

    /**
     * Only the latest decorator is remembered, so onDestroyView removes just that one.
     */
    protected open fun addItemDecoration(decorator: RecyclerView.ItemDecoration?) {
        itemDecorator = decorator
        decorator?.let { binding.list.addItemDecoration(decorator) }
    }

    fun enablePullDownToRefresh(enable: Boolean) {
        // Does nothing unless the fragment is resumed and the requested state differs from the
        // current one.
        if (!isResumed) return

        if (enable == binding.swipeRefresh.isEnabled) return

        lifecycleScope.launch {
            binding.swipeRefresh.post { binding.swipeRefresh.isEnabled = enable }
            binding.swipeRefresh.awaitAnimationFrame()
        }
    }

    private fun createOnScrollListener(llm: LinearLayoutManager): RecyclerOnScrollListener =
        object: RecyclerOnScrollListener(llm) {

            override fun getRemainingBeforeLoadMore(): Int {
                // Threshold handed to RecyclerOnScrollListener for deciding when onLoadMore fires.
                return 10
            }

            override fun onLoadMore() {
                requestNextPage()
            }

            override fun onOrientationChange(llm: LinearLayoutManager) {
                // Relayout and decoration invalidation recompute item offsets for the new
                // orientation.
                llm.requestLayout()
                binding.list.invalidateItemDecorations()
            }
        }

    protected open fun requestNextPage() {
        // Prevents duplicate page requests from repeated scroll callbacks or footer taps while one
        // is in flight.
        if (isRequesting()) {
            return
        }

        showNextPageLoading(true)
        requestCategoryNextPage()
    }

    private fun showNextPageLoading(enable: Boolean) {
        // Deferring keeps the footer's insert and remove notifications out of the scroll callback
        // that triggers requestNextPage.
        lifecycleScope.launch {
            // wait for the list's next animation frame before updating the footer
            binding.list.awaitAnimationFrame()

            footerAdapter.footerType =
                if (enable) { FooterWarningsAdapter.LOADING } else { FooterWarningsAdapter.NONE }
        }
    }

    /**
     * Both refresh hooks only have an effect when the parent is a BaseCollapsibleListFragment.
     */
    private fun onRefreshFinished() {
        (parentFragment as? BaseCollapsibleListFragment)?.stopHeaderLogoRefreshAnimation()
    }

    private fun onRefreshStarted() {
        (parentFragment as? BaseCollapsibleListFragment)?.startHeaderLogoRefreshAnimation()
    }

    /**
     * Receives only the newly loaded page for pages after the first. It must append to the adapter
     * built by getListAdapter.
     */
    abstract fun addNextPageToAdapter(items: List<T>)

    /**
     * Called for the first page and for every refresh to build a new data adapter.
     */
    abstract fun getListAdapter(items: List<T>): RecyclerView.Adapter<*>

    /**
     * requestNextPage returns early while this is true.
     */
    abstract fun isRequesting(): Boolean

    /**
     * Called with true only from pull-to-refresh.
     */
    abstract fun requestCategoryData(wipeData: Boolean = false)

    /**
     * Called by requestNextPage once the loading footer has been requested.
     */
    abstract fun requestCategoryNextPage()

}

/*
 * Shows the results for one search term within one search type as a paged list, with a footer row
 * for loading and error states. The term and type come in through newInstance and are read back in
 * readBundle. onViewCreated sets up the list and asks the presenter for the first page. Scrolling
 * or the footer's retry asks for later pages. The first onItemsReceived builds a ConcatAdapter of
 * results plus footer, and later calls resubmit to the results adapter. Whether that adapter
 * exists decides whether an error takes the whole screen or only the footer. While resumed, the
 * fragment observes playback so rows can follow the playing episode.
 */
package cr.legend.renascenca.ui.main.search.detail

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.ErrorHandlerToolbarFragment
import cr.legend.base.framework.utils.decorators.OffsetItemDecoration
import cr.legend.base.framework.utils.recyclerview.RecyclerOnScrollListener
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.SearchItemModel
import cr.legend.renascenca.dao.models.SearchType
import cr.legend.renascenca.databinding.FragmentSearchDetailBinding
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.base.FooterWarningsAdapter
import cr.legend.renascenca.ui.main.news.details.NewsDetailFragment
import cr.legend.renascenca.ui.main.search.SearchResultsAdapter
import cr.legend.renascenca.utils.analytics.sendBackEvent
import cr.legend.renascenca.utils.analytics.sendEvent
import cr.legend.renascenca.utils.analytics.sendScreenName
import cr.legend.renascenca.utils.awaitAnimationFrame
import kotlinx.coroutines.launch

class SearchDetailFragment : ErrorHandlerToolbarFragment(), SearchDetailContract.View,
    PlaybackQueueManager.StateObserver {

    companion object {
        const val TAG = "SearchDetailFragment"

        private const val BUNDLE_SEARCH_BY = "bundle_search_by"
        private const val BUNDLE_SEARCH_TYPE = "bundle_search_type"

        /**
         * The type travels as a Serializable under the same keys that readBundle checks, so any
         * other way of creating the fragment fails in readBundle.
         */
        fun newInstance(searchBy: String, type: SearchType): SearchDetailFragment {
            val args = bundleOf(
                    BUNDLE_SEARCH_BY to searchBy,
                    BUNDLE_SEARCH_TYPE to type
            )
            return SearchDetailFragment().apply {
                arguments = args
            }
        }
    }

    private var _binding: FragmentSearchDetailBinding? = null
    /**
     * Only valid between setContentView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * These two are kept in fields so onDestroyView can remove exactly the instances that setupUI
     * added.
     */
    private var itemDecorator: RecyclerView.ItemDecoration? = null
    private var onScrollListener: RecyclerOnScrollListener? = null

    private var searchBy: String? = null
    private var searchType: SearchType? = null

    /**
     * The footer's retry click calls requestNextPage, so retrying after a later-page error asks
     * again for the next page rather than the first.
     */
    private val footerAdapter: FooterWarningsAdapter by lazy {
        FooterWarningsAdapter { requestNextPage() }
    }

    /**
     * Created on first use with this fragment as its view, so `context` is read at that moment.
     */
    private val searchPresenter: SearchDetailPresenter by lazy {
        SearchDetailPresenter(context, this)
    }

    // region Lifecycle

    override fun getPresenter(): IPresenter<*> = searchPresenter

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()

        // searchBy and searchType are set only in readBundle; the `!!` throws if either value, or
        // the type's `type` string, is null.
        searchPresenter.requestItems(searchBy!!, searchType?.type!!)

        searchType?.let(::sendScreenName)
    }

    /**
     * Listeners and decorations are detached through binding first, so `_binding` is cleared only
     * at the end, after the getter is no longer needed.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        removeElevationListener(binding.list)
        onScrollListener?.let { binding.list.removeOnScrollListener(it) }
        onScrollListener = null
        itemDecorator?.let { binding.list.removeItemDecoration(it) }
        itemDecorator = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Registering only between onResume and onPause means playbackStateChanged runs only while
        // the view and its binding exist.
        PlaybackQueueManager.singleton.register(this)
    }

    override fun onPause() {
        super.onPause()
        PlaybackQueueManager.singleton.unregister(this)
    }

    // endregion

    // region ErrorHandlerToolbarFragment requirements

    override fun getContentView(): Int = R.layout.fragment_search_detail
    override fun getToolbarLayout(): Int = R.layout.fragment_notifications_toolbar

    /**
     * This is the only place `_binding` is assigned, from the content view the base class
     * inflates.
     */
    override fun setContentView(layoutResId: Int): android.view.View =
            super.setContentView(layoutResId).also {
                _binding = FragmentSearchDetailBinding.bind(it)
            }

    override fun setupPresenter() {}

    /**
     * Each missing argument throws IllegalAccessException. A key that is present but holds null
     * passes these checks.
     */
    override fun readBundle() {
        if (arguments == null) {
            throw IllegalAccessException("Bundle must exist. Call SearchDetailFragment with newInstance().")
        }
        if (arguments?.containsKey(BUNDLE_SEARCH_BY) == false) {
            throw IllegalAccessException("Bundle must contains a string to search ny related terms.")
        }
        if (arguments?.containsKey(BUNDLE_SEARCH_TYPE) == false) {
            throw IllegalAccessException("Bundle must contains a string area.")
        }

        searchBy = arguments?.getString(BUNDLE_SEARCH_BY)
        // The non-null cast throws if the stored value is null or is not a SearchType.
        searchType = arguments?.getSerializable(BUNDLE_SEARCH_TYPE) as SearchType
    }

    override fun prepareToolbar(toolbar: Toolbar?) {
        // The title combines the searched term with the type's title resource, e.g. the term plus
        // the localized name of the type.
        setToolbarTitle(getString(R.string.search_toolbar_title, searchBy, getString(searchType!!.title)))

        toolbar?.apply {
            // Turning off all-caps keeps the user's term in its typed casing.
            findViewById<TextView>(R.id.toolbar_title).isAllCaps = false
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                activity?.apply {
                    // The back event is sent before onBackPressed, while the activity is still
                    // current.
                    sendBackEvent()
                    onBackPressed()
                }
            }
        }
    }

    override fun showContent() {
        super.showContent()
        // Content is showing, so any footer warning from an earlier error is cleared.
        footerAdapter.footerType = FooterWarningsAdapter.NONE
        enableErrorRetry(true)
    }

    override fun showEmptyView() {
        val currentFullAdapter: ConcatAdapter? = binding.list.adapter as ConcatAdapter?

        if (currentFullAdapter == null) {
            super.showEmptyView()
            enableErrorRetry(false)
        } else {
            footerAdapter.footerType = FooterWarningsAdapter.GENERIC_ERROR
        }
    }

    /**
     * After the first page, errors only change the footer, so the loaded results stay on screen.
     */
    override fun showGenericErrorView(errorMessage: String?) {
        val currentFullAdapter: ConcatAdapter? = binding.list.adapter as ConcatAdapter?
        if (currentFullAdapter == null) {
            super.showGenericErrorView(errorMessage)
            enableErrorRetry(true)

        } else {
            footerAdapter.footerType = FooterWarningsAdapter.GENERIC_ERROR
        }
    }

    override fun showConnectionError() {
        val currentFullAdapter = binding.list.adapter as ConcatAdapter?
        if (currentFullAdapter == null) {
            // Same split as showGenericErrorView: full-screen error before the first page,
            // connectivity footer afterwards.
            super.showConnectionError()
            enableErrorRetry(true)

        } else {
            footerAdapter.footerType = FooterWarningsAdapter.CONNECTIVITY_ERROR
        }
    }

    // endregion

    // region SearchDetailContract.View Implementation

    override fun onItemsReceived(items: List<SearchItemModel>, type: SearchType?) {

        // A null adapter marks the first page. That call builds the adapters, and every later call
        // only resubmits to index 0.
        val currentFullAdapter: ConcatAdapter? = binding.list.adapter as? ConcatAdapter

        if (currentFullAdapter == null) {
            val complementaryLabel = type?.let {
                getString(it.title)
            }

            // The id is always a string here. With no current episode, toString on the null id
            // yields "null".
            val podcastPlayingId = PlaybackQueueManager.singleton.currentEpisodeId.toString()

            val searchAdapter = SearchResultsAdapter(complementaryLabel,
                    podcastPlayingId) {
                // Analytics
                this@SearchDetailFragment.sendEvent(
                        R.string.analytics_event_search_open_result,
                        R.string.analytics_category_search,
                        R.string.analytics_action_click,
                        R.string.analytics_event_label_search_open_result,
                        it.title,
                        getString(R.string.analytics_event_ga_search_open_result, it.title))

                // Type id "1" opens the news detail and "2" starts or toggles podcast playback.
                // Any other id only sends the analytics event above.
                when (it.type.id) {
                    "1" -> {
                        val fragment = NewsDetailFragment.newInstance(it.id, true)
                        (activity as MainActivity).pushFragment(fragment, "NewsDetailFragment", true)
                    }

                    "2" -> {

                        // The clicked row toggles the current playback only when an item is
                        // current, its metadata type is 32 and the playing id matches the row's
                        // id. Every other case starts the clicked podcast.
                        PlaybackQueueManager.singleton.currentEpisodeId?.let { playingId ->
                            val current = PlaybackQueueManager.singleton.current
                            if (current != null) {
                                if (current.getLong("RRProvider.metadata.key.type") == 32L &&
                                        playingId.toString() == it.id) {
                                    (activity as MainActivity).togglePlayPodcastEpisode(PlaybackQueueManager.singleton.currentEpisodeId)

                                } else {
                                    (activity as MainActivity).playPodcasts(it)
                                }

                            } else {
                                (activity as MainActivity).playPodcasts(it)
                            }
                        } ?: run {
                            (activity as MainActivity).playPodcasts(it)
                        }
                    }
                }
            }.apply {
                submitList(items)
                // The lock state is read from the presenter once, when the adapter is first built.
                contentLocked = searchPresenter.isContentLocked()
            }

            // The results adapter must stay at index 0, because onItemsReceived and
            // playbackStateChanged cast adapters[0] to SearchResultsAdapter. The footer sits after
            // it as the last row.
            val adapters = ConcatAdapter(searchAdapter, footerAdapter)
            binding.list.adapter = adapters
        } else {
            (currentFullAdapter.adapters[0] as SearchResultsAdapter).submitList(items)
        }
    }

    override fun onLastPageReached() {
        Log.d(TAG, "Last page reached. Removing scroll listener to avoid new requests.")
        // Without the listener, onLoadMore no longer fires, so scrolling cannot request past the
        // last page.
        onScrollListener?.apply { binding.list.removeOnScrollListener(this) }
        // The footer row shows the loading layout even for NONE, so it goes with the last page.
        showNextPageLoading(false)
        (binding.list.adapter as? ConcatAdapter)?.removeAdapter(footerAdapter)
    }

    override fun onErrorClick() {
        super.onErrorClick()
        // Retry from a full-screen error reloads the first page, not the next one.
        searchPresenter.requestItems(searchBy!!, searchType?.type!!)
    }

    // endregion

    // region Implementation

    private fun setupUI() {
        setBackgroundColor(R.color.default_window_background)

        val layoutManager = LinearLayoutManager(context,
                RecyclerView.VERTICAL, false)

        onScrollListener = createOnScrollListener(layoutManager)
        itemDecorator = OffsetItemDecoration(context, R.dimen.what_song_list_divider_height)

        with(binding.list) {
            // The RecyclerView is told its size does not depend on its adapter's contents.
            setHasFixedSize(true)
            this.layoutManager = layoutManager

            // Decorations
            itemDecorator?.let {
                addItemDecoration(it)
            }

            // Scroll Listener
            onScrollListener?.apply {
                addOnScrollListener(this)
            }

            // Paired with removeElevationListener in onDestroyView.
            addElevationListener(this)
        }
        // This layout is what super.showEmptyView displays when the first page is empty.
        setCustomEmptyView(R.layout.view_search_no_data_error)
    }

    /**
     * Only STATE_PLAYING marks the row as playing. Every other state, paused or buffering
     * included, calls stop for that media id.
     */
    override fun playbackStateChanged(state: Int, type: Long, mediaId: String?, mediaParentId: String?) {
        // The list has no adapter until the first results arrive
        val currentFullAdapter: ConcatAdapter = binding.list.adapter as? ConcatAdapter ?: return
        val searchAdapter = currentFullAdapter.adapters[0] as SearchResultsAdapter

        if (state == PlaybackStateCompat.STATE_PLAYING) {
            searchAdapter.play(mediaId)
        } else {
            searchAdapter.stop(mediaId)
        }
    }

    private fun createOnScrollListener(llm: LinearLayoutManager): RecyclerOnScrollListener =
            object : RecyclerOnScrollListener(llm) {
                // Scroll-triggered loads go through requestNextPage, which shares the in-progress
                // guard with the footer's retry.
                override fun onLoadMore() {
                    requestNextPage()
                }
            }

    internal fun requestNextPage() {
        // Avoid duplicate calls while a request is in progress.
        if (searchPresenter.isRequesting) {
            return
        }

        showNextPageLoading(true)
        searchPresenter.requestItemsNextPage()
    }

    private fun showNextPageLoading(enable: Boolean) {
        // Runs in the fragment's lifecycleScope, so the footer update is skipped if that lifecycle
        // ends first.
        lifecycleScope.launch {

            // Waiting for the next animation frame keeps the footer change out of the scroll
            // callback from which requestNextPage can be reached.
            binding.list.awaitAnimationFrame()
            footerAdapter.footerType = if (enable)
                FooterWarningsAdapter.LOADING
            else
                FooterWarningsAdapter.NONE
        }
    }

    /**
     * Only FEEDS and PODCASTS send a screen name, and only while an activity is attached. Every
     * other type sends nothing.
     */
    private fun sendScreenName(type: SearchType) {
        when (type) {
            SearchType.FEEDS -> {
                activity?.let {
                    val screenName = getString(R.string.analytics_screen_name_search_news)
                    it.sendScreenName(screenName)
                }
            }
            SearchType.PODCASTS -> {
                activity?.let {
                    val screenName = getString(R.string.analytics_screen_name_search_podcasts)
                    it.sendScreenName(screenName)
                }
            }
            else -> {}
        }
    }

    // endregion
}

/*
 * Runs a search screen whose toolbar text input sends a query to the presenter when the keyboard's
 * search action fires. The presenter's callback fills three result lists: best results, feeds and
 * podcasts. Tapping a result either opens a news detail screen or starts (or toggles) a podcast
 * episode through the hosting activity. While resumed, the fragment listens to the playback queue
 * manager so podcast rows can show play or stop. Both view bindings exist only between the base
 * class's layout callbacks and onDestroyView, and setupUI must run after both are bound because it
 * reads them.
 */
package cr.legend.renascenca.ui.main.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.ErrorHandlerToolbarFragment
import cr.legend.base.framework.utils.decorators.OffsetItemDecoration
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.SearchItemModel
import cr.legend.renascenca.dao.models.SearchModel
import cr.legend.renascenca.dao.models.SearchType
import cr.legend.renascenca.databinding.FragmentSearchBinding
import cr.legend.renascenca.databinding.SearchToolbarBinding
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.news.details.NewsDetailFragment
import cr.legend.renascenca.ui.main.search.detail.SearchDetailFragment
import cr.legend.renascenca.utils.KeyboardUtils
import cr.legend.renascenca.utils.analytics.sendBackEvent
import cr.legend.renascenca.utils.analytics.sendEvent
import cr.legend.renascenca.utils.analytics.sendScreenName

/**
 * The class is itself a (SearchItemModel) -> Unit, so it passes `this` as the click listener to
 * every results adapter, and each click arrives in invoke.
 */
class SearchFragment : ErrorHandlerToolbarFragment(), SearchContract.View, (SearchItemModel) -> Unit,
        PlaybackQueueManager.StateObserver {
    companion object {
        fun newInstance() = SearchFragment()

        const val TAG = "SearchFragment"
    }

    /**
     * Created on first access, using the fragment's context at that moment; getPresenter, setupUI
     * and the retry handler all share this one instance.
     */
    private val searchPresenter: SearchPresenter by lazy {
        SearchPresenter(context, this)
    }

    private var _binding: FragmentSearchBinding? = null
    /**
     * Throws if read before setContentView binds it or after onDestroyView clears it; the same
     * holds for bindingToolbar.
     */
    private val binding get() = _binding!!

    private var _bindingToolbar: SearchToolbarBinding? = null
    private val bindingToolbar get() = _bindingToolbar!!

    /**
     * The decorators are kept as fields so onDestroyView can remove exactly the instances it added
     * to each list.
     */
    private var bestDecorator: OffsetItemDecoration? = null
    private var feedDecorator: OffsetItemDecoration? = null
    private var podcastsDecorator: OffsetItemDecoration? = null

    override fun readBundle() {
    }

    override fun setupPresenter() {
    }

    override fun getPresenter(): IPresenter<*>? = searchPresenter

    /**
     * The base class inflates the toolbar layout; the view binding is attached to the view it
     * returns.
     */
    override fun injectToolbarLayout(layoutResId: Int): View {
        val view = super.injectToolbarLayout(layoutResId)
        _bindingToolbar = SearchToolbarBinding.bind(view)
        return view
    }

    override fun setContentView(layoutResId: Int): View {
        val view = super.setContentView(layoutResId)
        _binding = FragmentSearchBinding.bind(view)
        return view
    }

    /**
     * setupUI needs both bindings, which the base class has set up by this point; the keyboard
     * opens last so the input is ready for typing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        showContent()
        KeyboardUtils.showKeyboard(bindingToolbar.searchInput)
    }

    /**
     * Decorators and the elevation listener are removed while the bindings still exist, and only
     * then are the bindings nulled.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        clearFocusWithCloseKeyboard(bindingToolbar.searchInput)
        bestDecorator?.let {
            binding.searchBestResults.removeItemDecoration(it)
            bestDecorator = null
        }
        feedDecorator?.let {
            binding.searchFeed.removeItemDecoration(it)
            feedDecorator = null
        }
        podcastsDecorator?.let {
            binding.searchPodcasts.removeItemDecoration(it)
            podcastsDecorator = null
        }
        removeElevationListener(binding.searchResultsContainer)

        _binding = null
        _bindingToolbar = null
    }

    /**
     * Registration is tied to resume and pause, so playbackStateChanged, which reads the binding,
     * only arrives while the view is live.
     */
    override fun onResume() {
        super.onResume()
        PlaybackQueueManager.singleton.register(this)
    }

    override fun onPause() {
        super.onPause()
        PlaybackQueueManager.singleton.unregister(this)
    }

    override fun getContentView(): Int = R.layout.fragment_search

    override fun getToolbarLayout(): Int = R.layout.search_toolbar

    /**
     * The back arrow logs a back event and then behaves like the system back button.
     */
    override fun prepareToolbar(toolbar: Toolbar?) {
        toolbar?.setNavigationIcon(R.drawable.ic_back)
        toolbar?.setNavigationOnClickListener {
            activity?.sendBackEvent()
            activity?.onBackPressed()
        }
    }

    /**
     * Retry runs the search again with whatever text the input holds now.
     */
    override fun onErrorClick() {
        super.onErrorClick()
        searchPresenter.search(bindingToolbar.searchInput.text.toString())
    }

    /**
     * Each section is routed by its id. Sections missing from results keep their previous
     * contents, and a null id is ignored. Best results never get a "see more" row. Feeds and
     * podcasts pass their paging total, or 0 when paging is absent, which hides "see more".
     */
    override fun showSearchResults(results: List<SearchModel>) {
        activity?.sendScreenName(getString(R.string.analytics_screen_name_search))
        results.forEach {
            when (it.id) {
                SearchType.BEST_RESULTS -> populateSection(it.items, binding.searchBestResults)
                SearchType.FEEDS -> populateSection(it.items, binding.searchFeed,
                        binding.searchFeedMore.root, it.paging?.totalItems ?: 0)
                SearchType.PODCASTS -> populateSection(it.items, binding.searchPodcasts,
                        binding.searchPodcastsMore.root, it.paging?.totalItems ?: 0)
                null -> Unit
            }
        }
    }

    protected fun setupUI() {
        setBackgroundColor(R.color.default_window_background)
        setCustomEmptyView(R.layout.view_search_no_data_error)
        addElevationListener(binding.searchResultsContainer)

        bindingToolbar.searchCancel.setOnClickListener {
            cancelSearch()
        }
        // The handler reports the event as handled only for the IME search action, so other editor
        // actions keep their default behaviour.
        bindingToolbar.searchInput.setOnEditorActionListener { text, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val inputText = text.text.toString()

                sendEvent(R.string.analytics_event_search,
                        R.string.analytics_category_search,
                        R.string.analytics_action_search,
                        R.string.analytics_event_label_search,
                        inputText,
                        getString(R.string.analytics_event_ga_search, inputText))

                searchPresenter.search(inputText)
                clearFocusWithCloseKeyboard(text)
                handled = true
            }
            handled
        }
        // The detail screen receives the input's text at click time together with the section
        // type.
        binding.searchFeedMore.searchSeeMore.setOnClickListener {
            sendEventSeeAll()
            (activity as MainActivity).pushFragment(SearchDetailFragment.newInstance(
                    bindingToolbar.searchInput.text.toString(), SearchType.FEEDS),
                    "SearchDetailFragment", true)
        }
        binding.searchPodcastsMore.searchSeeMore.setOnClickListener {
            sendEventSeeAll()
            (activity as MainActivity).pushFragment(SearchDetailFragment.newInstance(
                    bindingToolbar.searchInput.text.toString(), SearchType.PODCASTS),
                    "SearchDetailFragment", true)
        }
        // Each list gets its own decorator instance, since onDestroyView removes them one by one.
        bestDecorator = OffsetItemDecoration(context, R.dimen.what_song_list_divider_height)
        feedDecorator = OffsetItemDecoration(context, R.dimen.what_song_list_divider_height)
        podcastsDecorator = OffsetItemDecoration(context, R.dimen.what_song_list_divider_height)
        // The locked flag is read once here, and every adapter receives the same value.
        val contentLocked = searchPresenter.isContentLocked()
        setupSection(
            binding.searchBestResults,
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
            bestDecorator!!, R.string.search_type_best_results, contentLocked, this)
        setupSection(
            binding.searchFeed,
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
            feedDecorator!!, R.string.search_type_feed, contentLocked, this)
        setupSection(
            binding.searchPodcasts,
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
            podcastsDecorator!!, R.string.search_type_podcasts, contentLocked, this)
    }

    private fun sendEventSeeAll() {
        val inputText = bindingToolbar.searchInput.text.toString()
        sendEvent(
            R.string.analytics_event_search_all,
            R.string.analytics_category_search,
            R.string.analytics_action_click,
            R.string.analytics_event_label_search_all,
            inputText,
            getString(R.string.analytics_event_ga_search_view_all, inputText)
        )
    }

    /**
     * An empty or null list hides both the list and its "see more" row. For example, 5 items with
     * totalItems 12 shows the list and "see more", while totalItems 3 shows the list only.
     */
    private fun populateSection(items: List<SearchItemModel>?, list: RecyclerView,
                                seeMoreContainer: View? = null, totalItems: Int = 0) {
        if (items.isNullOrEmpty()) {
            list.visibility = View.GONE
            seeMoreContainer?.visibility = View.GONE
        } else {
            list.visibility = View.VISIBLE
            (list.adapter as SearchResultsAdapter).submitList(items)
            // "See more" only when there are more results than the preview shows
            seeMoreContainer?.visibility = if (totalItems > 3) View.VISIBLE else View.GONE
        }
    }

    /**
     * Every section gets a vertical layout, its decorator, and an adapter built from the section
     * title, the current episode id and the shared click listener.
     */
    private fun setupSection(section: RecyclerView,
                             linearLayoutManager: RecyclerView.LayoutManager,
                             decorator: RecyclerView.ItemDecoration,
                             @StringRes sectionNameId: Int, contentLocked: Boolean,
                             clickListener: (SearchItemModel) -> Unit) {
        // Not fixed: each list wraps its rows, so it has to grow when results arrive.
        section.setHasFixedSize(false)
        section.layoutManager = linearLayoutManager
        section.addItemDecoration(decorator)
        // With nested scrolling off, the list does not scroll on its own within its parent.
        section.isNestedScrollingEnabled = false
        // The episode id goes through a string template, so a null id reaches the adapter as the
        // text "null".
        section.adapter = SearchResultsAdapter(
            getString(sectionNameId),
            "${PlaybackQueueManager.singleton.currentEpisodeId}",
            clickListener)
        (section.adapter as SearchResultsAdapter).contentLocked = contentLocked
    }

    /**
     * This is the entry point used by the adapters for every tapped row.
     */
    override fun invoke(item: SearchItemModel) = openItem(item)

    @SuppressLint("RestrictedApi")
    private fun openItem(searchItemModel: SearchItemModel) {

        sendEvent(
            R.string.analytics_event_search_open_result,
            R.string.analytics_category_search,
            R.string.analytics_action_click,
            R.string.analytics_event_label_search_open_result,
            searchItemModel.title,
            getString(R.string.analytics_event_ga_search_open_result,
                searchItemModel.title)
        )

        // Type id "1" opens a news detail and "2" handles a podcast episode; any other id only
        // sends the analytics event.
        when (searchItemModel.type.id) {
            "1" ->
                (activity as MainActivity).pushFragment(NewsDetailFragment.newInstance(
                        searchItemModel.id, true),
                        "NewsDetailFragment", true)

            "2" -> {
                // The item toggles playback only when an episode is current, its metadata type is
                // 32 and its id matches the item's. For example, current 123 with item "123"
                // toggles, while item "124" falls through to playPodcasts.
                val currentEpisodeId = PlaybackQueueManager.singleton.currentEpisodeId
                if (currentEpisodeId != null) {
                    PlaybackQueueManager.singleton.current?.let {
                        // The selected episode is the one already loaded: toggle it instead of restarting
                        if (it.getLong("RRProvider.metadata.key.type") == 32L
                                && currentEpisodeId.toString() == searchItemModel.id) {
                            (activity as MainActivity).togglePlayPodcastEpisode(
                                    PlaybackQueueManager.singleton.currentEpisodeId)
                            return
                        }
                    }
                }
                (activity as MainActivity).playPodcasts(searchItemModel)
            }
        }
    }

    /**
     * Only the podcasts and best-results adapters are told about playback; the feeds list is not.
     * Any state other than STATE_PLAYING, including paused or buffering, counts as stop.
     */
    override fun playbackStateChanged(state: Int,
                                      type: Long,
                                      mediaId: String?,
                                      mediaParentId: String?) {

        val podcastsAdapter = binding.searchPodcasts.adapter as SearchResultsAdapter
        val bestResultsAdapter = binding.searchBestResults.adapter as SearchResultsAdapter

        if (state == PlaybackStateCompat.STATE_PLAYING) {
            podcastsAdapter.play("$mediaId")
            bestResultsAdapter.play("$mediaId")
        } else {
            podcastsAdapter.stop("$mediaId")
            bestResultsAdapter.stop("$mediaId")
        }
    }

    /**
     * When the presenter delivers a podcast's episodes, the list and its podcast go to the
     * activity to play.
     */
    override fun onPodcastsEpisodesReceived(podcast: PodcastItemModel, episodes: List<PodcastEpisodeModel>) {
        (activity as MainActivity).playPodcasts(episodes, podcast)
    }

    /**
     * A failed episode load only shows a short toast; the lists stay unchanged.
     */
    override fun onPodcastEpisodesError() {
        Toast.makeText(context, R.string.podcasts_episode_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Clears focus from the root of whatever view currently has focus, which may be outside the
     * search input.
     */
    private fun clearFocus() {
        activity?.currentFocus?.rootView?.clearFocus()
    }

    /**
     * The given view is focused before the keyboard is hidden, and then focus is cleared from the
     * whole hierarchy.
     */
    private fun clearFocusWithCloseKeyboard(view: TextView) {
        view.requestFocus()
        KeyboardUtils.hideKeyboard(view)
        clearFocus()
    }

    /**
     * Cancelling empties the input, closes the keyboard and then leaves the screen the same way
     * the toolbar back arrow does.
     */
    private fun cancelSearch() {
        bindingToolbar.searchInput.setText("")
        clearFocusWithCloseKeyboard(bindingToolbar.searchInput)
        activity?.sendBackEvent()
        activity?.onBackPressed()
    }

}

/*
 * A base fragment that shows category pages in a ViewPager2 under a collapsing app bar, with a
 * TabLayout, a Lottie header logo and a search and what-song toolbar. After onViewCreated wires
 * the toolbar, pager, tabs and app bar listeners, it calls requestCategories. The subclass then
 * answers through setCategories, which installs a new adapter, a TabLayoutMediator and custom tab
 * views whose icons load through Glide, and selects the default page. The app bar offset listener
 * cross-fades the title and logo and switches pull-to-refresh on or off. The refresh animation
 * runs between paired start and stop calls, and onDestroyView removes everything before the
 * binding is cleared.
 */
package cr.legend.renascenca.ui.main.base

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import cr.legend.base.framework.fragment.ErrorHandlerFragment
import cr.legend.base.framework.utils.DrawableUtils
import cr.legend.base.framework.utils.ViewUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.databinding.FragmentBaseCollapsibleListBinding
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.RequestScrollToTopListener
import cr.legend.renascenca.ui.main.search.SearchFragment
import cr.legend.renascenca.ui.main.whatsong.WhatSongFragment
import kotlin.math.absoluteValue
import kotlin.math.min

/**
 * Subclasses supply the header title, the categories adapter, tab icon URLs, category loading and
 * the pull-to-refresh switch, while this class owns the binding lifetime and all listener wiring.
 */
abstract class BaseCollapsibleListFragment : ErrorHandlerFragment(),
    BaseCollapsibleListContract.View,
    TabLayout.OnTabSelectedListener,
    RequestScrollToTopListener {

    /**
     * Set only in setContentView and cleared as the last step of onDestroyView, so the binding
     * getter throws outside that span.
     */
    private var _binding: FragmentBaseCollapsibleListBinding? = null

    /**
     * Stays -1 until onCreate sets it from the saved state or a newly generated id; it is saved
     * again in onSaveInstanceState, so a recreated pager gets the same view id.
     */
    private var generatedPagerId = -1

    protected val binding get() = _binding!!

    private var tabMediator: TabLayoutMediator? = null
    /**
     * True only around the programmatic setCurrentItem calls in setCategories, so onTabSelected
     * does not also move the pager while those calls update the tabs.
     */
    internal var isInternalTabSelection = false
    
    /**
     * -1 means the subclass gives no value, and setupUI then leaves the empty view's default image
     * and title.
     */
    protected open fun getEmptyViewImageResource(): Int = -1
    protected open fun getEmptyViewTitleResource(): Int = -1

    companion object {
        const val TAG = "BaseCollapsibleListFragment"
    }

    /**
     * The listeners are registered before requestCategories, so a category result finds the pager
     * and tabs already wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareToolbar()
        setupUI()
        requestCategories()
    }

    override fun onDestroyView() {
        // Runs before the binding is cleared, because the stop returns early once _binding is null
        // and a posted stop would stay queued on the logo.
        stopHeaderLogoRefreshAnimationNow()
        super.onDestroyView()
        (binding.pager.adapter as? BaseCategoriesAdapter<*>)?.release()

        // The mediator is detached so it stops syncing the tabs with a pager that is being
        // destroyed.
        tabMediator?.detach()
        tabMediator = null

        // The lazy listener instances are the ones that were added, so these removals match them.
        binding.appbar.removeOnOffsetChangedListener(onAppbarLayoutOffsetListener)
        binding.tabLayout.removeOnTabSelectedListener(this)
        binding.pager.unregisterOnPageChangeCallback(onPageChangeListener)

        // Cleared last, because every line above still reads the views through binding.
        _binding = null
    }

    /**
     * Binds the inflated layout that the parent returns, which makes the binding usable from here
     * until onDestroyView.
     */
    override fun setContentView(@LayoutRes layoutResID: Int): View {
        val view = super.setContentView(layoutResID)
        _binding = FragmentBaseCollapsibleListBinding.bind(view)
        return view
    }

    @LayoutRes
    override fun getContentView(): Int = R.layout.fragment_base_collapsible_list

    // Handle when tab gets selected and unselected
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Unselected tabs get black_40 text, and setTabFormat reloads the icon with the unselected
        // tint.
        setTabFormat(tab, R.color.black_40, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

    /**
     * Example: the pager is on page 0 and the user taps tab 2, so setCurrentItem(2, true) scrolls
     * there. When a pager swipe selects the tab, currentItem already equals the tab index, so the
     * pager is not moved again.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        setTabFormat(tab, R.color.white, true)

        tab?.let { safeTab ->
            val tabIndex = safeTab.position

            if (binding.pager.currentItem != tabIndex &&
                !isInternalTabSelection
            ) {
                binding.pager.setCurrentItem(tabIndex, true)
            }
        }
    }

    // Sets a list of categories and chose the default one
    override fun setCategories(categories: List<CategoryModel>?, defaultPosition: Int) {
        (binding.pager.adapter as? BaseCategoriesAdapter<*>)?.release()
        // The old adapter is released before the new one replaces it.
        binding.pager.adapter = getCategoriesAdapter(categories)

        tabMediator?.detach()
        // A new mediator is built for the new adapter, and each tab is titled with the name of the
        // category at the same position (null when categories is null).
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.pager) { tab, pos ->
            tab.text = categories?.get(pos)?.name
        }.apply { attach() }

        val pager = binding.pager
        // setCurrentItem runs at once when the pager is attached. Otherwise a one-shot listener,
        // removed on its first call, runs it on attach.
        if (ViewCompat.isAttachedToWindow(pager)) {
            isInternalTabSelection = true
            pager.setCurrentItem(defaultPosition, false)
            isInternalTabSelection = false
        } else {
            pager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    pager.removeOnAttachStateChangeListener(this)
                    isInternalTabSelection = true
                    binding.pager.setCurrentItem(defaultPosition, false)
                    isInternalTabSelection = false
                }
                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        }

        // Tabs appear only for two or more categories. For a null, empty or single-item list the
        // tab strip is hidden.
        if (categories != null && categories.size > 1) {
            createTabs(categories)
            // Called directly so the default tab's new custom view gets the selected colour.
            // getTabAt returns null for an out-of-range position, and setTabFormat then returns
            // without doing anything.
            onTabSelected(binding.tabLayout.getTabAt(defaultPosition))
        } else {
            hideTabLayout()
        }
    }

    private var headerRefreshStartUptimeMs: Long = 0L
    private var isHeaderRefreshAnimating: Boolean = false
    private var pendingHeaderStopRunnable: Runnable? = null

    /**
     * Cancels any posted delayed stop first, so a restart before that stop fires keeps the logo
     * running. A start while already animating does not reset the start time.
     */
    fun startHeaderLogoRefreshAnimation() {
        val binding = _binding ?: return
        pendingHeaderStopRunnable?.let { binding.logo.removeCallbacks(it) }
        pendingHeaderStopRunnable = null

        if (isHeaderRefreshAnimating) return
        isHeaderRefreshAnimating = true
        headerRefreshStartUptimeMs = SystemClock.uptimeMillis()

        // The flag and start time are set even when the logo is not a LottieAnimationView, so a
        // later stop still clears them.
        val lottie = binding.logo as? LottieAnimationView ?: return
        lottie.repeatCount = LottieDrawable.INFINITE

        if (!lottie.isAnimating) {
            if (lottie.composition != null) {
                lottie.playAnimation()
            } else {
                // If the composition is not loaded yet, playback starts on load, but only if no
                // stop has come in the meantime.
                lottie.addLottieOnCompositionLoadedListener {
                    if (isHeaderRefreshAnimating) {
                        lottie.playAnimation()
                    }
                }
            }
        }
    }

    /**
     * Lets the logo run for at least one composition duration after the start. Example: duration
     * 2000 ms and elapsed 500 ms posts a stop in 1500 ms. An elapsed time of 2500 ms, or a null
     * composition, stops it immediately.
     */
    fun stopHeaderLogoRefreshAnimation() {
        val binding = _binding ?: return
        val lottie = binding.logo as? LottieAnimationView ?: return
        val duration = lottie.composition?.duration?.toLong() ?: 0L
        val elapsed = (SystemClock.uptimeMillis() - headerRefreshStartUptimeMs).coerceAtLeast(0L)
        val remaining = (duration - elapsed).coerceAtLeast(0L)

        if (remaining == 0L) {
            stopHeaderLogoRefreshAnimationNow()
            return
        }

        // A stop already pending is replaced, so only the latest one stays posted.
        pendingHeaderStopRunnable?.let { lottie.removeCallbacks(it) }
        val stopRunnable = Runnable { stopHeaderLogoRefreshAnimationNow() }
        pendingHeaderStopRunnable = stopRunnable
        lottie.postDelayed(stopRunnable, remaining)
    }

    /**
     * Clears the pending stop and the flag, then cancels playback and resets progress to 0,
     * leaving the first frame showing.
     */
    private fun stopHeaderLogoRefreshAnimationNow() {
        val binding = _binding ?: return
        pendingHeaderStopRunnable?.let { binding.logo.removeCallbacks(it) }
        pendingHeaderStopRunnable = null
        isHeaderRefreshAnimating = false
        val lottie = binding.logo as? LottieAnimationView ?: return
        lottie.cancelAnimation()
        lottie.progress = 0f
    }

    /**
     * Delegates to the visible page and expands the app bar only when that page handled the
     * request. It returns false when the fragment is not resumed, the adapter is not a
     * BaseCategoriesAdapter, or the page does not implement the listener.
     */
    override fun onRequestScrollToTop(): Boolean {
        if (!isResumed) return false
        val pagerAdapter = binding.pager.adapter as? BaseCategoriesAdapter<*> ?: return false
        val currentFragment = pagerAdapter.currentFragment as? RequestScrollToTopListener ?: return false
        val handled = currentFragment.onRequestScrollToTop()
        if (handled) {
            binding.appbar.setExpanded(true, true)
        }
        return handled
    }

    override fun readBundle() = Unit

    /**
     * Retry reloads the categories and asks MainActivity to refresh the player metadata.
     */
    override fun onErrorClick() {
        super.onErrorClick()

        requestCategories()
        (activity as MainActivity).updatePlayerMetadata()
    }

    abstract fun getHeaderTitle(): Int

    private fun setupUI() {
        // Uses the id kept across recreation (see generatedPagerId).
        binding.pager.id = generatedPagerId
        // Keeps one page built on each side of the visible one.
        binding.pager.offscreenPageLimit = 1
        binding.pager.registerOnPageChangeCallback(onPageChangeListener)

        binding.title.text = getString(getHeaderTitle())
        binding.tabLayout.addOnTabSelectedListener(this)

        binding.appbar.addOnOffsetChangedListener(onAppbarLayoutOffsetListener)

        setCustomNoNetworkView(R.layout.view_feed_network_error)
        setCustomEmptyView(R.layout.view_feed_generic_no_data_error)
        setCustomGenericErrorView(R.layout.view_feed_generic_error)

        // Changes the shared empty view only for the resources a subclass overrides, and always
        // hides its description.
        val logoRes = getEmptyViewImageResource()
        if (logoRes != -1) {
            emptyErrorView.findViewById<ImageView>(R.id.logo)?.setImageResource(logoRes)
        }

        val titleRes = getEmptyViewTitleResource()
        if (titleRes != -1) {
            emptyErrorView.findViewById<TextView>(R.id.title).text = getString(titleRes)
        }
        
        emptyErrorView.findViewById<View>(R.id.description).visibility = View.GONE
    }

    val toolbar: Toolbar get() = binding.toolbar

    protected open val pager: ViewPager2 get() = binding.pager

    /**
     * Sets the text colour for the given tab, then reloads the icon for the TabLayout's
     * selectedTabPosition with the tint matching the selected flag.
     */
    private fun setTabFormat(tab: TabLayout.Tab?, @ColorRes colorRes: Int, selected : Boolean) {
        // Tabs without a TextView custom view, which means any tab before createTabs has run, are
        // left unchanged.
        val textView = tab?.customView as TextView? ?: return
        val position = binding.tabLayout.selectedTabPosition

        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))

        requestIconForTabAtPosition(textView, getCategoryIconAtPosition(position), selected)
    }

    /**
     * Inflates one TextView per category, starts its icon load with the unselected tint and puts
     * it on the tab at that category's index.
     */
    private fun createTabs(categories: List<CategoryModel>) {
        categories.forEach {
            val customView = LayoutInflater.from(context).inflate(R.layout.view_tab_layout_custom, binding.tabLayout, false) as TextView

            customView.text = it.name

            requestIconForTabAtPosition(customView, it.icon, false)
            binding.tabLayout.getTabAt(categories.indexOf(it))?.customView = customView
        }
    }

    // Call to request a icon from network
    private fun requestIconForTabAtPosition(textView: TextView, url: String?, selected: Boolean) {
        // Does nothing when the fragment has no context or the URL is null or blank. Otherwise
        // Glide, tied to this fragment, decodes a square bitmap at the tab icon size.
        val context = context ?: return

        if (url.isNullOrBlank()) return

        val tabSize = resources.getDimensionPixelSize(R.dimen.feed_tab_layout_icon_size)

        Glide.with(this)
            .asBitmap()
            .load(url)
            .fitCenter()
            .override(tabSize, tabSize)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) = Unit

                override fun onResourceReady(resource: Bitmap,
                                             transition: Transition<in Bitmap>?) {
                    // Tinted white when selected and black_40 when not, then shown as the start
                    // drawable of the tab text.
                    val drawable = DrawableUtils.tintDrawable(BitmapDrawable(resources, resource), ContextCompat.getColor(context, if (selected) R.color.white else R.color.black_40))

                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                }
            })
    }

    /**
     * Offset 0 means fully expanded and -totalScrollRange means fully collapsed. Any offset in
     * between cross-fades the logo and title and leaves pull-to-refresh as it was.
     */
    private val onAppbarLayoutOffsetListener: AppBarLayout.OnOffsetChangedListener by lazy {
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            when (verticalOffset) {
                0 -> { // expanded
                    binding.title.visibility = View.GONE
                    binding.title.alpha = 0f

                    binding.logo.visibility = View.VISIBLE
                    binding.logo.alpha = 1f

                    // Pull-to-refresh is switched on only at the fully expanded offset and off at
                    // the collapsed one.
                    onEnablePullDownToRefresh(true)
                }

                -appBarLayout.totalScrollRange -> { // collapsed
                    onEnablePullDownToRefresh(false)

                    binding.title.visibility = View.VISIBLE
                    binding.title.alpha = 1f

                    binding.logo.visibility = View.GONE
                    binding.logo.alpha = 0f
                }

                else -> { // appbar not on initial position nor on toolbar position
                    binding.title.visibility = View.VISIBLE

                    binding.logo.visibility = View.VISIBLE

                    // Example: totalScrollRange 300 and a y difference of -150 give percentHidden
                    // 0.5 and mAlpha 0.5, so the logo alpha is 0.75 and the title alpha is 0.5.
                    val percentHidden = ((appBarLayout.y - binding.toolbar.y) / binding.appbar.totalScrollRange).absoluteValue // means abs() in Kotlin

                    val mAlpha = min(1f, (1f - percentHidden))

                    binding.logo.alpha = 1.5f * mAlpha
                    binding.title.alpha = (1.0f - mAlpha)
                }
            }
        }
    }

    /**
     * A click on any menu item opens the what-song screen, and the navigation icon opens search.
     * The subclass hooks run before each fragment is shown.
     */
    protected open fun prepareToolbar() {
        toolbar.apply {
            inflateMenu(R.menu.podcasts)
            setNavigationIcon(R.drawable.ic_search_big)

            setOnMenuItemClickListener {
                onWhatSongClicked()
                showFragment(WhatSongFragment.newInstance(), "WhatSongFragment")
                true
            }

            setNavigationOnClickListener {
                onSearchClicked()
                showFragment(SearchFragment.newInstance(), "SearchFragment")
            }
        }
    }

    protected open fun onSearchClicked() {

    }

    protected open fun onWhatSongClicked() {

    }

    /**
     * Casts the host to MainActivity, adds the fragment and hides the navigation.
     */
    protected fun showFragment(fragment: Fragment, tag: String) {
        (activity as MainActivity).apply {
            addFragment(fragment, tag, true, true)
            setNavigationVisible(false, true)
        }
    }

    // Called to update the selected icon for the UI
    abstract fun getCategoryIconAtPosition(position : Int) : String?

    private val onPageChangeListener: ViewPager2.OnPageChangeCallback by lazy {
        // Glide requests are paused while the pager is dragging or settling and resumed when it is
        // idle. At the start of a drag, currentItem is still the page being left, so it is passed
        // on as the old position.
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // resume glide requests once the pager is idle
                    Glide.with(this@BaseCollapsibleListFragment).resumeRequests()
                } else {
                    Glide.with(this@BaseCollapsibleListFragment).pauseRequests()
                }

                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    onSwipePageStart(binding.pager.currentItem)
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                onSelectedPage(position)
            }
        }
    }

    protected open fun onSelectedPage(position: Int) {

    }

    protected open fun onSwipePageStart(oldPosition: Int) {

    }

    // Called to enable or disable pull down to refresh depending on the appbar offset
    abstract fun onEnablePullDownToRefresh(enable: Boolean)

    fun getAppbarLayout(): AppBarLayout = binding.appbar

    // Called to request categories for a page
    abstract fun requestCategories()

    /**
     * The key is always written in onSaveInstanceState, so a restored bundle contains the earlier
     * id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        generatedPagerId = savedInstanceState?.getInt("generatedPagerId") ?: ViewUtils.generateViewId()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("generatedPagerId", generatedPagerId)
    }

    // TODO: a more flexible approach - might need to use a multiplier when using margins and stuff to move down or up and etc
    private fun hideTabLayout() {
        // The GONE check makes the layout changes below run at most once per view. Running them
        // again would subtract the tab height a second time.
        if (binding.tabLayout.visibility == View.GONE) return
        binding.tabLayout.visibility = View.GONE

        binding.appbar.let { appbar ->
            appbar.layoutParams = (appbar.layoutParams as CoordinatorLayout.LayoutParams).apply {
                // The tab strip height is removed from the app bar, the pager margin and the
                // content overlap together, once per created view.
                height -= resources.getDimensionPixelSize(R.dimen.feed_tab_layout_height)
            }
        }

        binding.pager.let { pager ->
            pager.layoutParams = (pager.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // With no tab strip above it, the pager no longer needs a top margin.
                topMargin = 0
            }
        }

        updateBehavior<AppBarLayout.ScrollingViewBehavior>(binding.contentFrame) { behavior ->
            behavior.overlayTop -= resources.getDimensionPixelSize(R.dimen.feed_tab_layout_height)
        }

        binding.collapsingToolbar.let { collapsingToolbar ->
            collapsingToolbar.layoutParams = (collapsingToolbar.layoutParams as AppBarLayout.LayoutParams).apply {
                // EXIT_UNTIL_COLLAPSED lets the collapsing toolbar scroll away only until it
                // reaches its collapsed height.
                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            }
        }
    }

    // Get the created adapter for a list of categories - to be used by the type of instance of this class
    abstract fun getCategoriesAdapter(categories: List<CategoryModel>?): BaseCategoriesAdapter<*>

    // Helper function to simplify the process of updating the behavior
    private inline fun <reified T : CoordinatorLayout.Behavior<View>> updateBehavior(view: View, action: (T) -> Unit) {
        // The action runs only when the current behavior is a T. The layout params are set again
        // either way, so the view is asked to lay out once more.
        val layoutParams = view.layoutParams as CoordinatorLayout.LayoutParams
        (layoutParams.behavior as? T)?.let { behavior ->
            action(behavior)
            layoutParams.behavior = behavior
        }
        view.layoutParams = layoutParams
    }
}

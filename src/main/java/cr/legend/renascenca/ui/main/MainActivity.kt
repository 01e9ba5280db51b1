/*
 * Hosts the main screen: bottom navigation tabs whose fragments are added once and then shown or
 * hidden, screens pushed over them in fragment_container on the back stack, and the player bottom
 * sheet. The MainContract.View overrides at the end take the presenter's results and set the
 * player's radio and metadata, restarting playback through the MediaPlayerHandler when autoplay is
 * asked. The handler and the player view's registration with PlaybackQueueManager follow onStart
 * and onStop. isNavigationVisible is shared by setNavigationVisible and the sheet's slide
 * callback, and onCreate must run setupPlayer before setupBottomNavigation and handleIntent, since
 * both reach mBottomSheetBehavior.
 */
package cr.legend.renascenca.ui.main

import android.content.ComponentName
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.annotation.IdRes
import com.google.android.gms.cast.MediaMetadata as CastMediaMetadata
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.images.WebImage
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.activity.BaseViewActivity
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.internal.player.MediaPlayerHandler
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.dao.models.SearchItemModel
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.RenascencaRadioService
import cr.legend.renascenca.player.toMetadata
import cr.legend.renascenca.ui.main.news.NewsFragment
import cr.legend.renascenca.ui.main.notifications.NotificationsHolderFragment
import cr.legend.renascenca.ui.main.podcasts.PodcastsFragment
import cr.legend.renascenca.ui.main.schedule.ScheduleFragment
import cr.legend.renascenca.ui.main.whatsong.WhatSongFragment
import cr.legend.renascenca.ui.optin.OptInDialogFragment
import cr.legend.renascenca.widgets.PlayerView

/**
 * The main screen: the four tabs of the bottom navigation, the screens pushed over them in
 * fragment_container, and the player in a bottom sheet (collapsed = mini player).
 */
class MainActivity : BaseViewActivity(), MainContract.View {

    /**
     * Created in setupPresenter; onCreate calls getRadios on it, so setupPresenter must have run
     * by then or the lateinit read throws.
     */
    lateinit var mPresenter: MainPresenter
    /**
     * Created in setupPlayer; handleIntent, onBackPressed and setNavigationVisible all read it, so
     * they fail if called before that.
     */
    lateinit var mBottomSheetBehavior: BottomSheetBehavior<PlayerView>
    /**
     * Built in initMediaHandler; onStart starts it, onStop stops it, and playback commands such as
     * togglePlayback go through it.
     */
    lateinit var mediaPlayerHandler: MediaPlayerHandler
    lateinit var playerView: PlayerView
    private lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Title of the programme or episode on the player, sent with the player's analytics events.
     */
    var playerProgramTitle: String? = null

    val isNonioFeatureEnabled: Boolean by lazy { resources.getBoolean(R.bool.nonio_enabled) }

    /**
     * Mirrors the last setNavigationVisible call; onSlide moves the bar only while this is true,
     * so a bar hidden for a pushed screen is not pulled back in by a sheet drag.
     */
    private var isNavigationVisible = true

    override fun getPresenter(): IPresenter<*>? = mPresenter

    override fun setupPresenter() {
        mPresenter = MainPresenter(this, this)
    }

    override fun readBundle() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        playerView = findViewById(R.id.player_view)
        bottomNavigationView = findViewById(R.id.bottom_navigation)

        // setupPlayer must come before setupBottomNavigation: showing the first tab runs
        // removeAllFragments, which sets the sheet's peek height through setNavigationVisible.
        setupPlayer()
        setupBottomNavigation()
        initMediaHandler()
        setMenuItemsTypeface()
        // Back from the last pushed screen shows the navigation again.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) setNavigationVisible(true, true)
        }
        // The radio list is requested on each creation; setRadio then asks for the chosen radio's
        // metadata.
        mPresenter.getRadios()
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // The player view follows queue changes only between onStart and onStop; onStop undoes
        // these two steps in reverse order.
        PlaybackQueueManager.singleton.register(playerView)
        mediaPlayerHandler.start()
    }

    override fun onStop() {
        mediaPlayerHandler.stop()
        PlaybackQueueManager.singleton.unregister(playerView)
        super.onStop()
    }

    override fun onBackPressed() {
        // An expanded player is collapsed instead of going back; in any other sheet state back is
        // handled normally, which pops a pushed screen first.
        if (mBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else super.onBackPressed()
    }

    /**
     * The media notification opens "<dp_string>://player": the player is shown expanded.
     */
    private fun handleIntent(intent: Intent?) {
        val data = intent?.data ?: return
        if (data.scheme == getString(R.string.dp_string) && data.host == "player") {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun setupBottomNavigation() {
        bottomNavigationView.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        // Reselecting a tab first clears pushed screens; only when there are none does its
        // fragment, if it implements RequestScrollToTopListener, scroll to the top.
        bottomNavigationView.setOnItemReselectedListener { item ->
            if (supportFragmentManager.backStackEntryCount > 0) removeAllFragments()
            else (supportFragmentManager.findFragmentByTag(tabTag(item.itemId)) as? RequestScrollToTopListener)?.onRequestScrollToTop()
        }
        // Tab fragments survive recreation in the fragment manager, so the selected tab is added
        // only when no fragment carries its tag, avoiding a second copy.
        if (supportFragmentManager.findFragmentByTag(tabTag(bottomNavigationView.selectedItemId)) == null) {
            showTab(bottomNavigationView.selectedItemId)
        }
    }

    /**
     * For example, an item whose id is named navigation_podcasts is tagged
     * tab_navigation_podcasts; showTab finds every tab fragment by the tab_ prefix.
     */
    private fun tabTag(itemId: Int) = "tab_" + resources.getResourceEntryName(itemId)

    /**
     * Tab fragments are added once, then only shown and hidden.
     */
    private fun showTab(itemId: Int) {
        // Pushed screens go first, so the chosen tab appears on its own and the navigation is
        // shown again.
        removeAllFragments()
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Every tab fragment is hidden, the chosen one included; the show below, in the same
        // transaction, brings that one back.
        fm.fragments.filter { it.tag?.startsWith("tab_") == true }.forEach { transaction.hide(it) }
        val fragment = fm.findFragmentByTag(tabTag(itemId))
        if (fragment == null) {
            val tab: Fragment = when (itemId) {
                R.id.navigation_podcasts -> PodcastsFragment.newInstance()
                R.id.navigation_schedule -> ScheduleFragment.newInstance()
                R.id.navigation_notifications -> NotificationsHolderFragment.newInstance()
                else -> NewsFragment.newInstance()
            }
            transaction.add(R.id.fragment_container, tab, tabTag(itemId))
        } else {
            transaction.show(fragment)
        }
        // commit schedules the transaction, so a fragment added here is found by its tag only
        // after it has run.
        transaction.commit()
    }

    private fun setMenuItemsTypeface() {
        // Both handlers are built up front; the font loads asynchronously and its callback, on the
        // main thread since no handler is given, runs the one that matches the outcome.
        val success = ScaleMenuTitlesWithTypeface(bottomNavigationView)
        val failure = ScaleMenuTitles(bottomNavigationView)
        ResourcesCompat.getFont(this, R.font.roboto_medium, object : ResourcesCompat.FontCallback() {
            override fun onFontRetrieved(typeface: Typeface) = success(typeface)
            override fun onFontRetrievalFailed(reason: Int) = failure()
        }, null)
    }

    private fun setupPlayer() {
        mBottomSheetBehavior = BottomSheetBehavior.from(playerView)
        // The navigation starts visible, so the collapsed sheet peeks above it: header height plus
        // navigation height.
        mBottomSheetBehavior.peekHeight = peekHeight(true)
        mBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The value passed goes from 1 when collapsed to 0 when expanded; at slideOffset
                // 0.25 it is 0.75.
                playerView.setCollapsedPlayerFade(1 - slideOffset)
                // The navigation slides out while the player expands.
                if (isNavigationVisible) bottomNavigationView.translationY = bottomNavigationView.height * slideOffset
            }
        })
        playerView.setCollapsedPlayerClickListener { mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }
        playerView.setCloseExpandedPlayerClickListener { mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED }
        playerView.setWebRadioClickListener {
            // The picker gets the radios, the selected id and whether live content is playing
            // right now, so paused or stopped playback passes false; the chosen radio comes back
            // through onActivityResult.
            WebRadiosActivity.start(this, mPresenter.getAvailableWebRadios(), mPresenter.getSelectedRadioId(),
                    mediaPlayerHandler.playbackState == PlaybackStateCompat.STATE_PLAYING && PlaybackQueueManager.singleton.isPlayingLiveContent())
        }
        playerView.setOnWhatSongClickListener {
            // Collapses the player, pushes WhatSongFragment onto the back stack with a fade and
            // hides the navigation; the back stack listener shows the navigation again once that
            // screen is popped and the stack is empty.
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            addFragment(WhatSongFragment.newInstance(), "WhatSongFragment", true, true)
            setNavigationVisible(false, true)
        }
        playerView.setListenLiveClickListener {
            // Back to the selected radio: its metadata arrives with autoplay on.
            mPresenter.playLiveRadio()
            mPresenter.switchToRadio(mPresenter.getSelectedRadioId())
        }
        // Retry from the offline player reloads the radio list, as onCreate does.
        playerView.setOnPlayerConnectionRetryClickListener { mPresenter.getRadios() }
        playerView.setCastClickListener(::castAudio)
    }

    /**
     * Plays the player's audio on the cast device of the current cast session, if there is one
     * (without Play services' cast module there is no cast context and nothing is cast).
     */
    private fun castAudio(audioUrl: String?, audioTitle: String?, audioSubtitle: String?, thumbnail: String?) {
        // getSharedInstance returns a task; the load runs only when it succeeds and a cast session
        // with a remote media client is current.
        CastContext.getSharedInstance(this, ContextCompat.getMainExecutor(this)).addOnSuccessListener { castContext ->
            castContext.sessionManager.currentCastSession?.remoteMediaClient?.load(castRequest(audioUrl, audioTitle, audioSubtitle, thumbnail))
        }
    }

    private fun castRequest(audioUrl: String?, audioTitle: String?, audioSubtitle: String?, thumbnail: String?): MediaLoadRequestData {
        val metadata = CastMediaMetadata(CastMediaMetadata.MEDIA_TYPE_MUSIC_TRACK).apply {
            putString(CastMediaMetadata.KEY_TITLE, audioTitle.orEmpty())
            putString(CastMediaMetadata.KEY_SUBTITLE, audioSubtitle.orEmpty())
            thumbnail?.let { addImage(WebImage(Uri.parse(it))) }
        }
        // Every request is a live audio/mpeg stream; a null url is sent as an empty content id,
        // and null title or subtitle become empty strings.
        val media = MediaInfo.Builder(audioUrl.orEmpty()).setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("audio/mpeg").setMetadata(metadata).build()
        return MediaLoadRequestData.Builder().setMediaInfo(media).build()
    }

    /**
     * For example, with a 64 px header and a 56 px navigation, the peek is 120 px with navigation
     * and 64 px without.
     */
    private fun peekHeight(withNavigation: Boolean): Int =
            resources.getDimensionPixelSize(R.dimen.player_bottom_sheet_header_height) +
                    if (withNavigation) resources.getDimensionPixelSize(R.dimen.bottom_navigation_view_height) else 0

    private fun initMediaHandler() {
        // The handler connects to RenascencaRadioService; PlayerSessionCallback gets the same
        // handler so it can issue the play that restartPlayback defers.
        mediaPlayerHandler = MediaPlayerHandler(this, ComponentName(this, RenascencaRadioService::class.java))
        mediaPlayerHandler.setCallback(PlayerSessionCallback(this, mediaPlayerHandler))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick switches the radio; a missing extra is passed on as null.
        if (requestCode == WebRadiosActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            mPresenter.switchToRadio(data?.getStringExtra(WebRadiosActivity.EXTRA_SELECTED_RADIO))
        }
    }

    fun togglePlayback(isPlaying: Boolean) {
        // isPlaying is the current state: true pauses or stops, false plays.
        if (isPlaying) {
            // Live content is stopped, not paused.
            if (PlaybackQueueManager.singleton.isPlayingLiveContent()) mediaPlayerHandler.stopTransportControls()
            else mediaPlayerHandler.pauseTransportControls()
        } else {
            mediaPlayerHandler.playTransportControls()
        }
    }

    /**
     * The episode is already in the queue: it becomes current and restarts, or, when it already
     * is the current one, it is paused or resumed.
     */
    fun togglePlayPodcastEpisode(episodeId: String?) {
        if (PlaybackQueueManager.singleton.skipTo(episodeId)) {
            restartPlayback()
        } else {
            // When skipTo returns false, the session's PLAYING state decides between pause and
            // resume.
            togglePlayback(mediaPlayerHandler.playbackState == PlaybackStateCompat.STATE_PLAYING)
        }
    }

    fun playPodcasts(item: SearchItemModel) {
        // A search result replaces the whole queue with one item, which is then shown and played
        // from the start.
        PlaybackQueueManager.singleton.newQueue(item.toMetadata(getString(R.string.radio_name)))
        PlaybackQueueManager.singleton.current?.let { updateMediaMetadata(it, true) }
    }

    fun playPodcasts(episodes: List<PodcastEpisodeModel>, podcast: PodcastItemModel) {
        // An empty list leaves the current queue and player untouched.
        if (episodes.isEmpty()) return
        val titleFormat = getString(R.string.radio_notification_title)
        val radioName = getString(R.string.radio_name)
        // The title format and radio name are read once and shared by every episode's metadata.
        PlaybackQueueManager.singleton.newQueue(episodes.map { it.toMetadata(podcast, titleFormat, radioName) })
        PlaybackQueueManager.singleton.current?.let { updateMediaMetadata(it, true) }
        playerView.addEpisodes(episodes, PlaybackQueueManager.singleton.currentEpisodeId, true)
    }

    /** Set by [restartPlayback]: the play waits until the stop's state has reached the session's listeners. */
    internal var playWhenStopped = false

    private fun restartPlayback() {
        // Stop first, so the service loads the new source; the notification sees the stop before
        // the new item plays (PlayerSessionCallback plays on the STOPPED state).
        playWhenStopped = true
        mediaPlayerHandler.stopTransportControls()
    }

    fun pushFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) =
            addFragment(fragment, tag, addToBackStack, true)

    fun addFragment(fragment: Fragment, tag: String, addToBackStack: Boolean, animate: Boolean) =
            showFragment(R.id.fragment_container, fragment, tag, addToBackStack, animate)

    /**
     * Adds the fragment over what the container shows, hiding that one until back.
     */
    fun showFragment(@IdRes container: Int, fragment: Fragment, tag: String, addToBackStack: Boolean, animate: Boolean) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
        }
        // Only the last listed visible fragment in the container is hidden: the current tab or the
        // top pushed screen. Popping the back stack undoes the hide together with the add; without
        // addToBackStack it stays hidden.
        fm.fragments.lastOrNull { it.id == container && !it.isHidden }?.let { transaction.hide(it) }
        transaction.add(container, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commit()
    }

    /**
     * Back to the current tab: every pushed screen is removed.
     */
    fun removeAllFragments() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Pops every entry at once, not only the top one; popping is asynchronous like commit.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Runs even with an empty back stack, so calling this also restores a navigation hidden
        // directly.
        setNavigationVisible(true, true)
    }

    fun setNavigationVisible(visible: Boolean, animate: Boolean) {
        isNavigationVisible = visible
        // Hidden means moved down by the bar's full height, off the bottom edge.
        val translation = if (visible) 0f else bottomNavigationView.height.toFloat()
        if (animate) bottomNavigationView.animate().translationY(translation)
        else bottomNavigationView.translationY = translation
        // Without the navigation, the mini player sits at the bottom of the screen.
        mBottomSheetBehavior.setPeekHeight(peekHeight(visible), animate)
    }

    /**
     * After an error retry: the radios (and with them the player's metadata) are asked again.
     */
    fun updatePlayerMetadata() {
        mPresenter.getRadios()
    }

    override fun onOptInRequested() {
        // Skips the dialog when one with the same tag already exists, so repeated requests do not
        // stack it.
        if (supportFragmentManager.findFragmentByTag(OptInDialogFragment.TAG) == null) {
            OptInDialogFragment().show(supportFragmentManager, OptInDialogFragment.TAG)
        }
    }

    override fun onRadioStop() = mediaPlayerHandler.stopTransportControls()

    /**
     * A new radio is queued: the player shows it until its live metadata arrives.
     */
    override fun setOnSelectedRadio() {
        PlaybackQueueManager.singleton.current?.let { playerView.setMediaMetadata(it) }
    }

    override fun onRadioSetupError(lastRadioNumber: String?) = playerView.enableOfflineMode()

    /**
     * The picker reads the presenter's radios whenever it opens; nothing to prepare here.
     */
    override fun setupWebRadios(radios: List<RadioModel>) = Unit

    override fun updateMediaMetadata(mediaMetadata: MediaMetadataCompat, startAutoPlay: Boolean) {
        playerView.setMediaMetadata(mediaMetadata)
        // The programme-title key wins; without it the item title is used, and with neither the
        // value is null.
        playerProgramTitle = mediaMetadata.getString("cr.legend.rr.metadata_program_title")
                ?: mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        if (startAutoPlay) restartPlayback()
    }

    override fun setRadio(radio: RadioModel?, hasWebRadios: Boolean, wasSelectedByUser: Boolean) {
        radio ?: return
        playerView.updateRadioLogo(radio)
        playerView.setHasWebRadios(hasWebRadios)
        mPresenter.getMediaMetadata(radio.number)
    }

    override fun hasWebRadios(hasWebRadios: Boolean) = playerView.setHasWebRadios(hasWebRadios)

    override fun onPodcastsEpisodesReceived(episodes: List<PodcastEpisodeModel>, currentlyPlaying: String) =
            playerView.addEpisodes(episodes, currentlyPlaying)

    override fun onUnreadNotificationsChecked(unreadNotifications: Boolean) {
        if (unreadNotifications) bottomNavigationView.getOrCreateBadge(R.id.navigation_notifications)
        else bottomNavigationView.removeBadge(R.id.navigation_notifications)
    }

    override fun onDialogButtonPressed(button: SharedWarningDialogButtonPressedEvent.Button, tag: String, sender: String) = Unit

    override fun showContent() = Unit

    override fun showLoading() = Unit

    override fun showEmptyView() = Unit

    /**
     * The radios or their metadata could not be had: the player goes offline, with its retry.
     */
    override fun showConnectionError() = playerView.enableOfflineMode()

    /**
     * Any error, with or without a message, takes the player offline like showConnectionError.
     */
    override fun showGenericErrorView(errorMessage: String?) = playerView.enableOfflineMode()
}

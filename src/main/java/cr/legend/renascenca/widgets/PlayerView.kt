/*
 * Shows playback in two linked layouts, a collapsed footer and an expanded screen with covers,
 * seek bar and controls, and turns taps on them into calls to listeners set by the host. Media
 * metadata comes in through setMediaMetadata, which picks a branch by the metadata type value and
 * fills texts and covers. It uses currentMetadataType, currentMediaId and currentProgram so that
 * controls and the seek bar are reset only when the type, item or program changes. Progress from
 * the PlaybackQueueManager.StateObserver callbacks is posted through a Handler bound to the main
 * looper, so the views are always written on the main thread. An app bar offset listener fades the
 * web radio selector and reshapes the title and live button as the expanded header scrolls.
 * Offline mode swaps the controls for an error or loading child of a flipper until
 * setMediaMetadata runs again.
 */
package cr.legend.renascenca.widgets

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowInsets
import android.view.animation.AlphaAnimation
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.android.material.appbar.AppBarLayout
import cr.legend.base.framework.utils.sharedpreferences.SharedPreferencesUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.databinding.ViewPlayerBinding
import cr.legend.renascenca.databinding.ViewPlayerCollapsedBinding
import cr.legend.renascenca.databinding.ViewPlayerExpandedBinding
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.ui.main.podcasts.detail.PodcastEpisodeAdapter
import cr.legend.renascenca.utils.CenteredImageSpan
import cr.legend.renascenca.utils.DateFormatter
import cr.legend.renascenca.utils.decorator.PodcastEpisodesListDecorator
import cr.legend.utils.device.DeviceUtils
import kotlin.math.abs
import kotlin.math.min

/**
 * A composite view that provides control over the player, with a collapsed mode (footer) and an
 * expanded mode showing the covers, the current content and the available controls.
 */
class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, PlaybackQueueManager.StateObserver {
    /**
     * Lateinit because it is assigned in the init block at the end of the class, after the
     * property initializers run; any member that touches it before init finishes would throw.
     */
    private lateinit var bindingExpanded: ViewPlayerExpandedBinding

    /**
     * Bound to the same inflated root as bindingExpanded, so both bindings look up views in one
     * hierarchy.
     */
    private val bindingCollapsed: ViewPlayerCollapsedBinding
    private var onCollapsedPlayerClickListener: OnCollapsedPlayerClickListener? = null
    private var onCastClickListener: OnCastClickListener? = null
    private var onPreviousClickListener: ((String) -> Unit)? = null
    private var onNextClickListener: ((String) -> Unit)? = null
    private var onWebRadioClickListener: OnWebRadioClickListener? = null
    /**
     * Only written and read through the saved instance state bundle; setPlaybackState changes
     * icons without updating it.
     */
    private var playbackState = 0

    /**
     * Read from the showAdvancedControls XML attribute in init and kept across instance state
     * restores.
     */
    private var showAdvancedControls = false
    private var onRewindClickListener: ((String) -> Unit)? = null
    private var onForwardClickListener: ((String) -> Unit)? = null
    private var onPlayClickListener: (() -> Unit)? = null
    private var onCloseExpandedPlayerClickListener: OnCloseExpandedPlayerClickListener? = null
    private var onStartLiveListener: (() -> Unit)? = null
    private var onPlayerConnectionRetryClickListener: (() -> Unit)? = null
    /**
     * Lateinit with no default, so the host must call setPlaylistItemClickListener before a user
     * can tap an episode row, or the invoke throws UninitializedPropertyAccessException.
     */
    private lateinit var onPlaylistItemClickListener: (podcastEpisodeModel: PodcastEpisodeModel) -> Unit
    /**
     * Lateinit, but the what_song view only gets a click listener inside
     * setOnWhatSongClickListener, so a tap cannot reach onClick before this is assigned.
     */
    private lateinit var onWhatSongClickListener: () -> Unit
    private var onSeekListener: OnSeekListener? = null
    private var playlistAdapter: PodcastEpisodeAdapter? = null
    /**
     * Length of the current live program in the units returned by DateFormatter.getTimeLong, used
     * as the divisor for seek bar progress in setRadioMetadata; zero or negative means no progress
     * is drawn.
     */
    private var duration = 0
    private var startLong = 0
    private var endLong = 0
    /**
     * Records which ConstraintSet the live emission button currently has, so the offset listener
     * animates only when the wanted state differs and playLive can tell whether a tap should start
     * live playback or scroll back up.
     */
    private var isHearEmissionCollapsed = false
    /**
     * Tracks whether the title is constrained to its shrunk width; it also decides whether
     * updateExpandedHeaderTitleVisibility shows the header title and subtitle texts.
     */
    private var isTitleCollapsed = false
    private var isOffline = false
    /**
     * Snapshot of the on-air label visibility taken when going offline, so disableOfflineMode can
     * restore either the on-air label or the live button.
     */
    private var isOnAirWasVisible = false
    private var hasMultipleRadiosAvailable = false
    private var connectionErrorContainer: View? = null
    private var loadingContainer: View? = null
    /**
     * Stored show title and subtitle are reused as the expanded header for metadata types 16 and
     * 8, and passed to the cast listener.
     */
    private var showTitle: String = EMPTY_STRING
    private var showSubtitle: String = EMPTY_STRING
    private var musicName: String = EMPTY_STRING
    private var musicArtist: String = EMPTY_STRING
    private var musicCoverUrl: String = EMPTY_STRING
    private var expandedHeaderTitle: String = EMPTY_STRING
    private var expandedHeaderSubtitle: String = EMPTY_STRING
    private var tooltipVisible = false

    /**
     * Lazy so one decoration instance is shared between add and remove calls; removeItemDecoration
     * needs the same object that was added.
     */
    private val episodeItemDecoration: PodcastEpisodesListDecorator by lazy { PodcastEpisodesListDecorator(context) }

    private lateinit var myHandler: ProgressUpdateHandler
    /**
     * Change-detection markers: -1 and the empty string mean nothing has been shown yet, so the
     * first metadata of any kind always takes the reset paths.
     */
    private var currentProgram = -1L
    private var currentMediaId = EMPTY_STRING
    private var currentMetadataType = -1L
    /**
     * Source URL of the current media, refreshed by every metadata branch and handed to the cast
     * listener, with null sent as an empty string.
     */
    private var radioUrl: String? = EMPTY_STRING
    /**
     * Reads the persisted flag that hideTooltip writes; false when the key has never been stored.
     */
    private fun tooltipAcknowledged(): Boolean {
        return SharedPreferencesUtils().getBoolean(context, EXPANDED_TOOLTIP_DISMISSED, false)
    }

    /**
     * Fades the tooltip from opaque to transparent over TOOLTIP_FADE_SPEED milliseconds. fillAfter
     * keeps it transparent after the animation ends, because its visibility is left unchanged.
     * Turning off clickable and focusable stops the invisible tooltip from catching taps. The
     * dismissal is saved in shared preferences, so later instances skip showTooltip.
     */
    private fun hideTooltip() {
        val animation = AlphaAnimation(1.0f, 0.0f)
        tooltipVisible = false
        animation.duration = TOOLTIP_FADE_SPEED
        animation.fillAfter = true
        bindingExpanded.expandedTooltip.isClickable = false
        bindingExpanded.expandedTooltip.isFocusable = false
        bindingExpanded.expandedTooltip.startAnimation(animation)
        val utils = SharedPreferencesUtils()
        utils.putBoolean(context, EXPANDED_TOOLTIP_DISMISSED, true)
    }

    /**
     * Unregisters the offset listener that init added, so the app bar no longer calls into this
     * view once it is detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bindingExpanded.appbar.removeOnOffsetChangedListener(onAppbarLayoutOffsetListener)
    }

    /**
     * Lazy so the same listener instance is passed to both addOnOffsetChangedListener in init and
     * removeOnOffsetChangedListener in onDetachedFromWindow.
     */
    private val onAppbarLayoutOffsetListener: AppBarLayout.OnOffsetChangedListener by lazy {
        // i is the app bar vertical offset, zero when fully expanded and negative while
        // collapsing; the header counts as fully scrolled when its absolute value equals
        // totalScrollRange.
        AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, i: Int ->
            val atScrolledPosition = abs(i) - appBarLayout.totalScrollRange == 0
            if (atScrolledPosition) {
                bindingExpanded.webRadioContainer.root.alpha = 0f
                bindingExpanded.webRadioContainer.root.visibility = GONE
            } else {
                // Fraction of the scroll range already travelled, as a float because
                // appBarLayout.y is a Float. For example, a range of 300 and y of -150 gives 0.5,
                // so the web radio container gets alpha 0.5. When the range is 0, a zero offset
                // already counts as scrolled, so this division is not reached.
                val percentage = abs(appBarLayout.y / bindingExpanded.appbar.totalScrollRange)
                bindingExpanded.webRadioContainer.root.alpha = min(1f, 1 - percentage)
                bindingExpanded.webRadioContainer.root.visibility = VISIBLE
            }
            // While the tooltip is showing it fades in step with the web radio selector it points
            // to.
            if (tooltipVisible) {
                bindingExpanded.expandedTooltip.alpha = bindingExpanded.webRadioContainer.root.alpha
            }
            // Collapses the live emission button only while it is visible, and only when the
            // scrolled state differs from the state already applied, so a ConstraintSet transition
            // is not restarted on every offset tick.
            if (bindingExpanded.liveEmission.root.visibility == VISIBLE) {
                if (isHearEmissionCollapsed != atScrolledPosition) {
                    animateLiveEmissionButton(atScrolledPosition)
                }
            }
            // Integer half of the range: with a range of 301 the threshold is 150, so the title
            // shrinks once the absolute offset reaches 151.
            val shouldShrink = abs(i) > bindingExpanded.appbar.totalScrollRange / 2
            if (isTitleCollapsed != shouldShrink) {
                animateTitleShrink(shouldShrink)
            }
            // Re-evaluated on every offset so the header texts appear or clear as soon as
            // isTitleCollapsed flips.
            updateExpandedHeaderTitleVisibility()
        }
    }

    /**
     * Passes the same insets to every child and returns them unchanged, so each child gets the
     * full insets whatever an earlier child does with them.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        var i = 0
        val childCount = childCount
        while (i < childCount) {
            getChildAt(i).dispatchApplyWindowInsets(insets)
            i++
        }
        return insets
    }

    override fun onSaveInstanceState(): Parcelable {
        // The parent view state is nested under KEY_SUPER, and onRestoreInstanceState unwraps it
        // before calling super.
        return bundleOf(KEY_STATE to playbackState, KEY_TITLE to showTitle, KEY_SUBTITLE to showSubtitle, KEY_MUSIC_NAME to musicName, KEY_MUSIC_ARTIST to musicArtist, KEY_COVER_URL to musicCoverUrl, KEY_SHOW_ADV_CONTROLS to showAdvancedControls, KEY_SUPER to super.onSaveInstanceState())
    }

    /**
     * A state that is not a Bundle goes to super unchanged. A Bundle has its fields restored, and
     * then its nested parent state replaces it before the super call. The restored fields are only
     * stored here and are not pushed back into the views.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        var state = state
        if (state is Bundle) {
            playbackState = state.getInt(KEY_STATE)
            showTitle = state.getString(KEY_TITLE, EMPTY_STRING)
            showSubtitle = state.getString(KEY_SUBTITLE, EMPTY_STRING)
            musicName = state.getString(KEY_MUSIC_NAME, EMPTY_STRING)
            musicArtist = state.getString(KEY_MUSIC_ARTIST, EMPTY_STRING)
            musicCoverUrl = state.getString(KEY_COVER_URL, EMPTY_STRING)
            showAdvancedControls = state.getBoolean(KEY_SHOW_ADV_CONTROLS)
            state = state.getParcelable(KEY_SUPER)
        }
        super.onRestoreInstanceState(state)
    }

    /**
     * Dispatches the clicks on the player controls to their listeners.
     */
    override fun onClick(view: View?) {
        // A null view gives a null id and falls through to the empty else branch.
        val viewId = view?.id

        when (viewId) {
            R.id.collapsed_player -> {
                onCollapsedPlayerClickListener?.onCollapsedPlayerClick()
            }
            // Both play/pause buttons, expanded and footer, share one toggle.
            R.id.pl_exp_play_pause, R.id.footer_play_pause -> {
                togglePlayback()
            }
            R.id.pl_exp_next -> {
                nextTrack()
            }
            R.id.pl_exp_previous -> {
                previousTrack()
            }
            R.id.pl_exp_time_backward -> {
                rewindTrack()
            }
            R.id.pl_exp_time_forward -> {
                fastForwardTrack()
            }
            // Tapping the web radio selector also counts as dismissing the tooltip, so it is
            // hidden and persisted before the host listener runs.
            R.id.web_radio_container -> {
                if (tooltipVisible) {
                    hideTooltip()
                }
                onWebRadioClickListener?.onWebRadioClick()
            }
            // The live button either starts live playback or scrolls back up, depending on its
            // current form; see playLive.
            R.id.live_emission -> {
                playLive()
            }
            R.id.player_retry -> {
                requestData()
            }
            R.id.player_cast_button -> {
                // A missing radioUrl is sent as an empty string; the other values are the stored
                // show texts and cover URL.
                onCastClickListener?.cast(radioUrl ?: EMPTY_STRING, showTitle, showSubtitle, musicCoverUrl)
            }
            R.id.what_song -> {
                onWhatSongClickListener.invoke()
            }
            else -> {}
        }
    }

    /**
     * Switches the flipper to the loading child before asking the host to retry, so the error
     * child is replaced right away.
     */
    private fun requestData() {
        showLoading()
        onPlayerConnectionRetryClickListener?.let { it.invoke() }
    }

    /**
     * When the button is in its collapsed form, the header has been fully scrolled away, so a tap
     * expands the app bar and scrolls the content back to the top instead of starting live
     * playback.
     */
    private fun playLive() {
        if (!isHearEmissionCollapsed) {
            if (onStartLiveListener != null) {
                onStartLiveListener!!.invoke()
            }
        } else {
            bindingExpanded.appbar.setExpanded(true, true)
            bindingExpanded.scroll.fullScroll(FOCUS_UP)
            bindingExpanded.scroll.smoothScrollTo(0, 0)
        }
    }

    private fun togglePlayback() {
        onPlayClickListener?.let { it.invoke() }
    }

    /**
     * The next, previous, rewind and forward handlers all pass the current expanded music title
     * text to their listener and do nothing when it is unset.
     */
    private fun nextTrack() {
        if (onNextClickListener != null) {
            onNextClickListener!!.invoke(bindingExpanded.musicTitle.text.toString())
        }
    }

    private fun previousTrack() {
        if (onPreviousClickListener != null) {
            onPreviousClickListener!!.invoke(bindingExpanded.musicTitle.text.toString())
        }
    }

    private fun rewindTrack() {
        if (onRewindClickListener != null) {
            onRewindClickListener!!.invoke(bindingExpanded.musicTitle.text.toString())
        }
    }

    private fun fastForwardTrack() {
        if (onForwardClickListener != null) {
            onForwardClickListener!!.invoke(bindingExpanded.musicTitle.text.toString())
        }
    }

    fun setOnWhatSongClickListener(whatSong: () -> Unit) {
        onWhatSongClickListener = whatSong
        bindingExpanded.whatSong.setOnClickListener(this)
    }

    /**
     * Ignored while offline, so offline mode keeps the button in whatever state it had. Hiding
     * uses INVISIBLE, which keeps its layout space.
     */
    private fun setWhatSongVisible(isVisible: Boolean) {
        if (isOffline) {
            return
        }
        val visibility = if (isVisible) VISIBLE else INVISIBLE
        bindingExpanded.whatSong.visibility = visibility
    }

    /**
     * Takes the collapsed footer alpha and gives the expanded toolbar the complement. For example,
     * 0.3 gives footer 0.3 and toolbar 0.7, above 1 gives 1 and 0, and below 0 gives 0 and 1. NaN
     * also lands in the last branch because both comparisons are false.
     */
    fun setCollapsedPlayerFade(alpha: Float) {
        if (0.0 <= alpha && alpha <= 1.0) {
            bindingCollapsed.collapsedPlayer.alpha = alpha
            bindingExpanded.toolbar.alpha = 1 - alpha
        } else if (alpha > 1) {
            bindingCollapsed.collapsedPlayer.alpha = 1f
            bindingExpanded.toolbar.alpha = 0f
        } else {
            bindingCollapsed.collapsedPlayer.alpha = 0f
            bindingExpanded.toolbar.alpha = 1f
        }
        // A fully transparent view is set to GONE so it stops taking taps and layout space; any
        // other alpha makes it VISIBLE again.
        val collapsedPlayerVisibility = if (bindingCollapsed.collapsedPlayer.alpha == 0f) GONE else VISIBLE
        bindingCollapsed.collapsedPlayer.visibility = collapsedPlayerVisibility
        val toolbarVisibility = if (bindingExpanded.toolbar.alpha == 0f) GONE else VISIBLE
        bindingExpanded.toolbar.visibility = toolbarVisibility
    }

    /**
     * Leaves offline mode first, so the texts written below are not covered by the error child.
     * The type is read with getLong, which gives 0 when the key is absent, and 0 falls through to
     * the else branch.
     */
    fun setMediaMetadata(metadata: MediaMetadataCompat) {
        disableOfflineMode()
        val mediaType = metadata.getLong("RRProvider.metadata.key.type")
        // The header cover scaling behaviour is switched on only for type 4 and off for every
        // other type.
        setShowCoverScaleEnabled(mediaType == 4L)
        when (mediaType) {
            // Types 4 and 32 show the show image as header cover and the album art as music cover.
            // The header subtitle is empty and the show title doubles as artist line.
            4L, 32L -> {
                val programCover = metadata.getString("RRProvider.metadata.key.show_image")
                val liveCover = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                val footerTime = metadata.getString("RRProvider.metadata.key.date")
                val footerTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                val footerDescription = metadata.getString("RRProvider.metadata.key.show_title")
                val headerTitle = metadata.getString("RRProvider.metadata.key.show_title")
                val headerSubtitle = EMPTY_STRING
                val musicTime = metadata.getString("RRProvider.metadata.key.date")
                val musicTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                val musicArtist = metadata.getString("RRProvider.metadata.key.show_title")
                val mediaUrl = metadata.getString(RadioModel.METADATA_KEY_SOURCE)
                val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                loadShowCover(programCover)
                // Uses the feed placeholder and cut = false, so the music covers get their wider
                // size.
                loadMusicCover(liveCover, R.drawable.placeholder_feed_item, false)
                radioUrl = mediaUrl
                bindingCollapsed.footerTime.text = DateFormatter.getPodcastDate(footerTime)
                bindingCollapsed.footerTitle.text = footerTitle
                bindingCollapsed.footerDescription.text = footerDescription
                expandedHeaderTitle = headerTitle ?: EMPTY_STRING
                expandedHeaderSubtitle = headerSubtitle
                updateExpandedHeaderTitleVisibility()
                bindingExpanded.musicTime.text = DateFormatter.getPodcastDate(musicTime)
                bindingExpanded.musicTitle.text = musicTitle
                bindingExpanded.musicArtist.text = musicArtist
                // Runs once per switch into this type, and a switch between 4 and 32 also counts.
                // The seek bar thumb is made opaque and progress reset. The touch listener returns
                // false so the seek bar handles drags itself. All four navigation buttons are
                // shown, and the live-only indicators are hidden.
                if (currentMetadataType != mediaType) {
                    currentMetadataType = mediaType
                    currentProgram = -1
                    bindingExpanded.seekBar.progressBar.thumb.mutate().alpha = 255
                    bindingExpanded.seekBar.progressBar.progress = 0
                    bindingExpanded.seekBar.root.visibility = VISIBLE
                    bindingExpanded.seekBar.progressBar.setOnTouchListener(OnTouchListener { _, _ -> false })
                    bindingExpanded.plExpPrevious.visibility = VISIBLE
                    bindingExpanded.plExpNext.visibility = VISIBLE
                    bindingExpanded.plExpTimeBackward.visibility = VISIBLE
                    bindingExpanded.plExpTimeForward.visibility = VISIBLE

                    bindingCollapsed.footerOnAir.visibility = GONE
                    setOnAirState(false)
                }
                // Runs only for a new media id. The end time is replaced only when the duration is
                // non-zero, otherwise the previous text stays until mediaDurationCalculated sets
                // it. The media id must be present here, since the !! throws on null.
                if (currentMediaId != mediaId) {
                    bindingExpanded.seekBar.progressStartTime.text = context.getString(R.string.player_beginning_time)
                    val duration = metadata.getLong("RRProvider.metadata.key.duration")
                    if (duration != 0L) {
                        bindingExpanded.seekBar.progressEndTime.text = DateFormatter.millisToHour(duration)
                    }
                    currentMediaId = mediaId!!
                }
            }
            // Type 16 takes the footer, expanded texts and cover from the standard metadata keys,
            // and uses the stored show title and subtitle as header.
            16L -> {
                val footerTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                val footerDescription = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
                val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                val footerCover = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                val episodeDuration = metadata.getLong("RRProvider.metadata.key.duration")
                val musicAiredHour = getMusicAiredHour(metadata.getString("RRProvider.metadata.key.date"))
                val globalSources = metadata.getString(RadioModel.METADATA_KEY_SOURCE)
                bindingCollapsed.footerTitle.text = footerTitle
                bindingCollapsed.footerDescription.text = footerDescription
                bindingCollapsed.footerTime.text = musicAiredHour
                bindingExpanded.musicTime.text = musicAiredHour
                expandedHeaderTitle = showTitle
                expandedHeaderSubtitle = showSubtitle
                updateExpandedHeaderTitleVisibility()
                bindingExpanded.musicTitle.text = footerTitle
                bindingExpanded.musicArtist.text = footerDescription
                radioUrl = globalSources
                loadMusicCover(footerCover)
                loadShowCover(null)
                // Previous and next are made INVISIBLE for this type while the time skip buttons
                // stay visible.
                if (currentMetadataType != 16L) {
                    currentMetadataType = 16L
                    currentProgram = -1
                    bindingExpanded.seekBar.progressBar.thumb.mutate().alpha = 255
                    bindingExpanded.seekBar.progressBar.progress = 0
                    bindingExpanded.seekBar.root.visibility = VISIBLE
                    bindingExpanded.seekBar.progressBar.setOnTouchListener(OnTouchListener { _, _ -> false })
                    bindingExpanded.plExpPrevious.visibility = INVISIBLE
                    bindingExpanded.plExpNext.visibility = INVISIBLE
                    bindingExpanded.plExpTimeBackward.visibility = VISIBLE
                    bindingExpanded.plExpTimeForward.visibility = VISIBLE
                    bindingCollapsed.footerOnAir.visibility = GONE
                    setOnAirState(false)
                }
                if (currentMediaId != mediaId) {
                    bindingExpanded.seekBar.progressStartTime.text = context.getString(R.string.player_beginning_time)
                    if (episodeDuration != 0L) {
                        bindingExpanded.seekBar.progressEndTime.text = DateFormatter.millisToHour(episodeDuration)
                    }
                    currentMediaId = mediaId!!
                }
                // Clears any episode list and sets the what-song button from the type just
                // recorded, which is hidden for type 16.
                hideEpisodes()
            }
            // Type 8 reads its title and artist from the title and display subtitle keys, and its
            // media id from the media id key.
            8L -> {
                val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                val artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
                val audioUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                val albumArtUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                val duration = metadata.getLong("RRProvider.metadata.key.duration")
                radioUrl = metadata.getString(RadioModel.METADATA_KEY_SOURCE)
                bindingCollapsed.footerTitle.text = title
                bindingCollapsed.footerDescription.text = artist
                bindingCollapsed.footerTime.text = EMPTY_STRING

                bindingExpanded.musicTime.text = EMPTY_STRING
                expandedHeaderTitle = showTitle
                expandedHeaderSubtitle = showSubtitle
                updateExpandedHeaderTitleVisibility()
                bindingExpanded.musicTitle.text = title
                bindingExpanded.musicArtist.text = artist
                loadMusicCover(albumArtUri)
                loadShowCover(null)
                // Records 16 rather than 8 as the current type. A switch between types 16 and 8
                // therefore skips this reset block, and hideEpisodes treats this type like 16.
                // Unlike type 16, this reset shows the footer on-air indicator.
                if (currentMetadataType != 16L) {
                    currentMetadataType = 16L
                    currentProgram = -1
                    bindingExpanded.seekBar.progressBar.thumb.mutate().alpha = 255
                    bindingExpanded.seekBar.progressBar.progress = 0
                    bindingExpanded.seekBar.root.visibility = VISIBLE
                    bindingExpanded.seekBar.progressBar.setOnTouchListener(OnTouchListener { _, _ -> false })
                    bindingExpanded.plExpPrevious.visibility = INVISIBLE
                    bindingExpanded.plExpNext.visibility = INVISIBLE
                    bindingExpanded.plExpTimeBackward.visibility = VISIBLE
                    bindingExpanded.plExpTimeForward.visibility = VISIBLE
                    bindingCollapsed.footerOnAir.visibility = VISIBLE
                    setOnAirState(false)
                }
                // Compared against the media id read into audioUrl, so a new id resets the start
                // time and, when non-zero, the end time.
                if (currentMediaId != audioUrl) {
                    bindingExpanded.seekBar.progressStartTime.text = context.getString(R.string.player_beginning_time)
                    if (duration != 0L) {
                        bindingExpanded.seekBar.progressEndTime.text = DateFormatter.millisToHour(duration)
                    }
                    currentMediaId = audioUrl!!
                }
                hideEpisodes()
            }
            else -> {
                // Falls back to the radio name when there is no program title.
                var footerTitle = metadata.getString("cr.legend.rr.metadata_program_title")
                if (footerTitle.isNullOrEmpty()) {
                    footerTitle = metadata.getString(RadioModel.METADATA_KEY_RADIO_NAME)
                }
                val footerDescription = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                val footerTime = getMusicAiredHour(metadata.getString("cr.legend.rr.metadata_live_date"))
                val liveTitle = metadata.getString("cr.legend.rr.metadata_live_title")
                val liveSubtitle = metadata.getString("cr.legend.rr.metadata_live_subtitle")
                val mediaUrl = metadata.getString(RadioModel.METADATA_KEY_SOURCE)
                val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                val programId = metadata.getLong("cr.legend.rr.metadata_program_id")
                val programCover = metadata.getString("cr.legend.rr.metadata_program_cover")
                val liveArtworkUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                val startTime = metadata.getString("cr.legend.rr.metadata_program_start")
                val endTime = metadata.getString("cr.legend.rr.metadata_program_end")
                // Stays empty unless both start and end are present; getShowSchedule can still
                // return null when either is an empty string.
                var schedule: String? = EMPTY_STRING
                if (startTime != null && endTime != null) {
                    schedule = getShowSchedule(startTime, endTime)
                }
                // The schedule fills both the footer time and the header subtitle slots. The
                // program title, or the radio name fallback, becomes the header title, and the
                // live title and subtitle become the music lines.
                setRadioMetadata(footerTitle, footerDescription, schedule, footerTime, footerTitle, schedule, liveTitle, liveSubtitle, mediaUrl, mediaId, programId, programCover, liveArtworkUri, startTime, endTime)
                hideEpisodes()
            }
        }
    }

    /**
     * The episode list sits behind a ViewStub. On the first call the stub is inflated and its
     * listener loads the list into the new RecyclerView. Later calls find no stub, because
     * inflation replaces it, and look the list up by its own id. The what-song button is hidden in
     * both cases.
     */
    fun addEpisodes(episodes: List<PodcastEpisodeModel>, currentlyPlayingId: String?, forceClearEpisodes: Boolean = false) {
        val vsToInflate = findViewById<ViewStub?>(R.id.list_podcasts_stub)
        if (vsToInflate != null) {
            // Set before inflate() because the inflate listener fires during that call.
            vsToInflate.setOnInflateListener { _, inflated ->
                val rvInflatedView = inflated as RecyclerView
                loadEpisodes(rvInflatedView, episodes, currentlyPlayingId, forceClearEpisodes)
            }
            vsToInflate.inflate()
        } else {
            val rv = findViewById<RecyclerView>(R.id.list_podcasts)
            loadEpisodes(rv, episodes, currentlyPlayingId, forceClearEpisodes)
        }
        setWhatSongVisible(false)
    }

    /**
     * With forceClearEpisodes the old adapter and decoration are dropped, so a new adapter is
     * built with the given currentlyPlayingId. Otherwise an existing adapter just receives the new
     * list, and currentlyPlayingId is not applied to it.
     */
    private fun loadEpisodes(rv: RecyclerView, episodes: List<PodcastEpisodeModel>, currentlyPlayingId: String?, forceClearEpisodes: Boolean) {
        if (forceClearEpisodes && rv.adapter != null) {
            rv.adapter = null
            rv.removeItemDecoration(episodeItemDecoration)
        }
        rv.visibility = VISIBLE
        // Setup runs only when there is no adapter, so the decoration is added once per adapter
        // and removal in this method or hideEpisodes keeps it from stacking.
        if (rv.adapter == null) {
            // Nested scrolling is off so the list scrolls with the surrounding content instead of
            // on its own.
            ViewCompat.setNestedScrollingEnabled(rv, false)
            rv.setHasFixedSize(true)
            val lmgr = LinearLayoutManager(rv.context, LinearLayoutManager.VERTICAL, false)
            rv.layoutManager = lmgr
            rv.addItemDecoration(episodeItemDecoration)
            // Row taps go to onPlaylistItemClickListener, which must already be set by then.
            val adapter = PodcastEpisodeAdapter(currentlyPlayingId) { item -> onPlaylistItemClickListener.invoke(item) }
            adapter.submitList(episodes)
            rv.adapter = adapter
            playlistAdapter = adapter
            (rv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        } else {
            (rv.adapter as PodcastEpisodeAdapter).submitList(episodes)
        }
    }

    /**
     * Sets the what-song button from the current type first. A stub still in the layout means the
     * list was never inflated, so there is nothing to clear.
     */
    private fun hideEpisodes() {
        setWhatSongVisible(currentMetadataType != 16L)
        if (findViewById<ViewStub>(R.id.list_podcasts_stub) != null) {
            return
        }
        val rv = findViewById<RecyclerView>(R.id.list_podcasts)
        if (rv != null) {
            // Dropping the adapter also drops playlistAdapter's rows from the view, though
            // playlistAdapter itself still refers to the old adapter for progress and playing
            // updates.
            rv.adapter = null
            rv.removeItemDecoration(episodeItemDecoration)
            rv.visibility = GONE
        }
    }

    /**
     * Fills the views for live radio. The musicAirTime argument is taken but not written anywhere
     * in this method.
     */
    private fun setRadioMetadata(footerTitle: String?, footerDescription: String?, footerTime: String?, musicAirTime: String?, showTitle: String?, showSubtitle: String?, musicTitle: String?, artistName: String?, mediaUrl: String?, mediaId: String?, programId: Long, showCoverUrl: String?, musicCoverUrl: String?, startTimeStr: String?, endTimeStr: String?) {
        bindingCollapsed.footerTitle.text = footerTitle
        bindingCollapsed.footerDescription.text = footerDescription
        bindingCollapsed.footerTime.text = footerTime

        expandedHeaderTitle = showTitle ?: EMPTY_STRING
        expandedHeaderSubtitle = showSubtitle ?: EMPTY_STRING
        updateExpandedHeaderTitleVisibility()
        bindingExpanded.musicTitle.text = musicTitle
        bindingExpanded.musicArtist.text = artistName
        radioUrl = mediaUrl
        // The footer on-air indicator is shown on every radio update, not only on the first.
        bindingCollapsed.footerOnAir.visibility = VISIBLE
        // On entering type 2 the media id is cleared, so the program check below always runs on
        // the first radio update. All four navigation buttons are hidden and the on-air state is
        // set.
        if (currentMetadataType != 2L) {
            currentMetadataType = 2L
            currentProgram = -1
            currentMediaId = EMPTY_STRING
            bindingExpanded.plExpPrevious.visibility = INVISIBLE
            bindingExpanded.plExpTimeBackward.visibility = INVISIBLE
            bindingExpanded.plExpTimeForward.visibility = INVISIBLE
            bindingExpanded.plExpNext.visibility = INVISIBLE
            setOnAirState(true)
        }
        // A new program or new media id reloads the header cover and re-reads the schedule.
        if (programId != currentProgram || mediaId != currentMediaId) {
            currentProgram = programId
            if (mediaId != null) {
                currentMediaId = mediaId
            }
            // A program has changed meaning we must change the top cover too.
            loadShowCover(showCoverUrl)
            // This touch listener returns true, consuming every touch, so the user cannot drag the
            // seek bar during live radio.
            bindingExpanded.seekBar.progressBar.setOnTouchListener(OnTouchListener { _, _ -> true })
            // Change times only if they are available, otherwise just show/hide them
            if (!startTimeStr.isNullOrBlank() && !endTimeStr.isNullOrBlank()) {
                bindingExpanded.seekBar.progressStartTime.text = DateFormatter.getShowTime(startTimeStr)
                bindingExpanded.seekBar.progressEndTime.text = DateFormatter.getShowTime(endTimeStr)
                bindingCollapsed.footerTime.text = getShowSchedule(startTimeStr, endTimeStr)
                bindingExpanded.showSubtitle.text = bindingCollapsed.footerTime.text
                // A value of -1 from getTimeLong is treated as unparseable; only when both ends
                // parse is a duration stored and the bar scaled to 0..100.
                startLong = DateFormatter.getTimeLong(startTimeStr)
                endLong = DateFormatter.getTimeLong(endTimeStr)
                if (endLong != -1 && startLong != -1) {
                    bindingExpanded.seekBar.root.visibility = VISIBLE
                    duration = endLong - startLong
                    bindingExpanded.seekBar.progressBar.max = 100
                }
            } else { // hide the progress thumb
                // Without times the bar stays visible but its thumb is hidden and progress reset,
                // and both labels show the no-time text.
                bindingExpanded.seekBar.root.visibility = VISIBLE
                bindingExpanded.seekBar.progressEndTime.text = context.getString(R.string.player_no_time)
                bindingExpanded.seekBar.progressBar.thumb.mutate().alpha = 0
                bindingExpanded.seekBar.progressBar.progress = 0
                bindingExpanded.seekBar.progressStartTime.text = context.getString(R.string.player_no_time)
            }
        }
        // Recomputed on every call, not only on program change, so each metadata update advances
        // the bar. For example, startLong 1000, endLong 3000 and a current value of 1500 give 500
        // / 2000 = 0.25, shown as progress 25 of 100.
        if (bindingExpanded.seekBar.root.visibility == VISIBLE && duration > 0) {
            val progress = (DateFormatter.getTimeLong() - startLong).toFloat() / duration
            bindingExpanded.seekBar.progressBar.progress = (progress * 100).toInt()
            bindingExpanded.seekBar.progressBar.thumb.mutate().alpha = 0
        }
        loadMusicCover(musicCoverUrl)
    }

    /**
     * Formats the raw date through DateFormatter.getTime with its default pattern.
     */
    private fun getMusicAiredHour(rawDate: String?): String {
        return DateFormatter.getTime(rawDate)
    }

    /**
     * Returns null if either bound is empty. Otherwise both bounds are formatted with the given
     * time pattern and joined as "start - end".
     */
    private fun getShowSchedule(rawStartTime: String, rawEndTime: String): String? {
        if (rawStartTime.isEmpty() || rawEndTime.isEmpty()) {
            return null
        }
        return DateFormatter.getTime(rawStartTime, "HH:mm:ss.000Z") + " - " +
                DateFormatter.getTime(rawEndTime, "HH:mm:ss.000Z")
    }

    /**
     * The arrow, click listener and enabled state all follow hasWebRadios. The tooltip is shown on
     * each call with true until the user has dismissed it once.
     */
    fun setHasWebRadios(hasWebRadios: Boolean) {
        hasMultipleRadiosAvailable = hasWebRadios
        bindingExpanded.webRadioContainer.webRadioArrow.visibility = if (hasWebRadios) VISIBLE else GONE
        bindingExpanded.webRadioContainer.root.setOnClickListener(if (hasWebRadios) this else null)
        bindingExpanded.webRadioContainer.root.isEnabled = hasWebRadios
        if (hasMultipleRadiosAvailable && !tooltipAcknowledged()) {
            showTooltip()
        }
    }

    /**
     * The tooltip dismisses itself on tap, and the web radio selector tap in onClick also hides
     * it.
     */
    private fun showTooltip() {
        tooltipVisible = true
        bindingExpanded.expandedTooltip.visibility = VISIBLE
        bindingExpanded.expandedTooltip.isClickable = true
        bindingExpanded.expandedTooltip.isFocusable = true
        bindingExpanded.expandedTooltip.setOnClickListener { hideTooltip() }
    }

    fun updateRadioLogo(radio: RadioModel) {
        // Glide is given the application context, so the request follows the application lifecycle
        // rather than an activity's.
        Glide.with(context.applicationContext).load(radio.logo).placeholder(R.drawable.placeholder_webradio).error(R.drawable.placeholder_webradio).fitCenter().dontAnimate().into(bindingExpanded.webRadioContainer.webRadioLogo)
    }

    /**
     * The on-air label and the live emission button are mutually exclusive; the button is
     * clickable only while it is shown.
     */
    fun setOnAirState(isPlayingLiveContent: Boolean) {
        bindingExpanded.onAir.visibility = if (isPlayingLiveContent) VISIBLE else GONE
        bindingExpanded.liveEmission.root.isClickable = !isPlayingLiveContent
        bindingExpanded.liveEmission.root.visibility = if (!isPlayingLiveContent) VISIBLE else GONE
    }

    /**
     * The error stub is inflated once and cached, because the stub is gone from the hierarchy
     * after inflation and the !! lookup would fail on a second try.
     */
    private fun showConnectionError() {
        if (connectionErrorContainer == null) {
            connectionErrorContainer = findViewById<ViewStub>(R.id.player_connection_error_container)!!.inflate()
            connectionErrorContainer?.setOnClickListener(this)
        }
        bindingExpanded.playerFlipper.setDisplayedChild(FLIPPER_ERROR_CHILD)
    }

    /**
     * Same one-time inflation as the error container, followed by switching the flipper to the
     * loading child.
     */
    private fun showLoading() {
        if (loadingContainer == null) {
            loadingContainer = findViewById<ViewStub>(R.id.player_loading_container)!!.inflate()
        }
        bindingExpanded.playerFlipper.setDisplayedChild(FLIPPER_LOADING_CHILD)
    }

    private fun showContent() {
        bindingExpanded.playerFlipper.setDisplayedChild(FLIPPER_CONTROLS_CHILD)
    }

    /**
     * Turning off the collapsed footer removes its click listener as well as disabling it, so taps
     * reach nothing.
     */
    private fun enableCollapsedPlayer(enabled: Boolean) {
        if (enabled) {
            bindingCollapsed.collapsedPlayer.setOnClickListener(this)
            bindingCollapsed.collapsedPlayer.setEnabled(true)
        } else {
            bindingCollapsed.collapsedPlayer.setOnClickListener(null)
            bindingCollapsed.collapsedPlayer.setEnabled(false)
        }
    }

    /**
     * Can be called repeatedly. Everything is re-applied each time, but the on-air snapshot is
     * taken only on the first entry, because after that the on-air label is already GONE and would
     * be recorded as not visible.
     */
    fun enableOfflineMode() {
        setTextSize(bindingCollapsed.footerTitle, R.dimen.player_collapsed_title_offline_text_size)
        bindingCollapsed.footerTitle.setText(R.string.player_collapsed_offline)
        bindingCollapsed.footerDescription.setText(R.string.player_collapsed_retry)
        bindingCollapsed.footerPlayPause.setEnabled(false)
        // 102 of 255 is 40% opacity for the disabled footer button.
        bindingCollapsed.footerPlayPause.setImageAlpha(102) /* 40% */
        loadMusicCover(null)
        loadShowCover(null)
        // Locks the expanded content and app bar from scrolling, so the header cannot be dragged
        // while the error child is shown.
        lockContentScroll(true)
        if (!isOffline) {
            isOnAirWasVisible = isOnAirState()
        }
        bindingExpanded.liveEmission.root.visibility = GONE
        bindingCollapsed.footerOnAir.visibility = GONE
        bindingCollapsed.footerTime.visibility = GONE
        bindingCollapsed.footerCover.visibility = GONE
        bindingExpanded.onAir.visibility = GONE
        enableCollapsedPlayer(false)
        showConnectionError()
        isOffline = true
    }

    /**
     * Returns at once unless offline, so every setMediaMetadata call can invoke it cheaply. Footer
     * texts are cleared for the metadata branch to fill, and the flipper goes back to the controls
     * child.
     */
    fun disableOfflineMode() {
        if (!isOffline) {
            return
        }
        isOffline = false
        setTextSize(bindingCollapsed.footerTitle, R.dimen.player_collapsed_title_text_size)
        bindingCollapsed.footerTitle.text = null
        bindingCollapsed.footerDescription.text = null
        bindingCollapsed.footerPlayPause.isEnabled = true
        bindingCollapsed.footerPlayPause.imageAlpha = 255 /* Restore it */
        lockContentScroll(false)
        // Restores whichever of the on-air label or live button was showing when offline mode
        // began.
        if (isOnAirWasVisible) {
            bindingExpanded.onAir.visibility = VISIBLE
        } else {
            bindingExpanded.liveEmission.root.visibility = VISIBLE
        }
        bindingCollapsed.footerOnAir.visibility = VISIBLE
        bindingCollapsed.footerTime.visibility = VISIBLE
        bindingCollapsed.footerCover.visibility = VISIBLE
        enableCollapsedPlayer(true)
        showContent()
    }

    private fun isOnAirState(): Boolean {
        return bindingExpanded.onAir.visibility == VISIBLE
    }

    /**
     * Loads as a bitmap into a BitmapImageViewTarget. A null URL, as offline mode and several
     * metadata branches pass, ends with the show cover placeholder.
     */
    private fun loadShowCover(resUrl: String?) {
        val showImage = bindingExpanded.playerShowImage
        Glide.with(context.applicationContext)
            .asBitmap()
            .load(resUrl)
            .placeholder(R.drawable.placeholder_show_cover)
            .error(R.drawable.placeholder_show_cover)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(BitmapImageViewTarget(showImage))
    }

    /**
     * Swaps the live button between the constraints of two layout resources, animated by a delayed
     * transition. If the root is not a ConstraintLayout, it returns without updating
     * isHearEmissionCollapsed, so the listener will retry on the next offset.
     */
    private fun animateLiveEmissionButton(isCollapsed: Boolean) {
        val liveEmissionButton = bindingExpanded.liveEmission.root
        val vh = liveEmissionButton as? ConstraintLayout ?: return

        val expandedSet = ConstraintSet()
        expandedSet.clone(context, R.layout.view_hear_emission)

        val collapsedSet = ConstraintSet()
        collapsedSet.clone(context, R.layout.view_hear_emission_alt)

        TransitionManager.beginDelayedTransition(vh)
        (if (isCollapsed) collapsedSet else expandedSet).applyTo(vh)

        isHearEmissionCollapsed = isCollapsed
    }

    /**
     * Shrinking caps the title at the screen width minus the live button width and twice the
     * button margin. For example, 1080 - 300 - 2 * 48 = 684 pixels. Expanding sets it back to wrap
     * content.
     */
    private fun animateTitleShrink(isCollapsed: Boolean) {
        val screenWidth = DeviceUtils.getScreenWidth(context)
        val titleMaxWidth = screenWidth - bindingExpanded.liveEmission.root.width - 2 * resources.getDimensionPixelOffset(R.dimen.hear_emission_margin_end)
        val collapsedSet = ConstraintSet()
        // Cloned from the live layout so only the title width and centring change and the other
        // constraints are kept.
        collapsedSet.clone(bindingExpanded.resumeAnchorView)
        collapsedSet.centerHorizontally(R.id.show_title, ConstraintSet.PARENT_ID)
        if (isCollapsed) {
            collapsedSet.constrainWidth(R.id.show_title, titleMaxWidth)
        } else {
            collapsedSet.constrainWidth(R.id.show_title, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The change is animated only when the title is wider than the cap, the only case where
        // its width visibly changes.
        if (bindingExpanded.showTitle.width > titleMaxWidth) {
            TransitionManager.beginDelayedTransition(bindingExpanded.resumeAnchorView)
        }
        collapsedSet.applyTo(bindingExpanded.resumeAnchorView)
        isTitleCollapsed = isCollapsed
    }

    /**
     * Resizes both cover views first, then loads the same URL into each with an override equal to
     * the new size, so the decoded bitmaps match the views.
     */
    private fun loadMusicCover(resUrl: String?, placeholder: Int = R.drawable.placeholder_artwork, cut: Boolean = true) {
        val (footerParams, musicParams) = setMusicCoverParams(cut)
        Glide.with(context.applicationContext)
            .load(resUrl)
            .placeholder(placeholder)
            .error(placeholder)
            .centerCrop()
            .override(musicParams.width, musicParams.height)
            .into(bindingExpanded.playerMusicCover)
        Glide.with(context.applicationContext)
            .load(resUrl)
            .placeholder(placeholder)
            .error(placeholder)
            .centerCrop()
            .override(footerParams.width, footerParams.height)
            .into(bindingCollapsed.footerCover)
    }

    /**
     * cut selects the standard widths and false the wider maximum widths, while heights are fixed.
     * The layout params are changed in place, reassigned to request a layout, and returned for the
     * Glide overrides.
     */
    private fun setMusicCoverParams(cut: Boolean): Pair<ConstraintLayout.LayoutParams, ConstraintLayout.LayoutParams> {
        val footerCoverWidth = if (cut) resources.getDimensionPixelSize(R.dimen.player_collapsed_cover_width) else resources.getDimensionPixelSize(R.dimen.player_collapsed_cover_max_width)
        val params = bindingCollapsed.footerCover.layoutParams as ConstraintLayout.LayoutParams
        params.height = resources.getDimensionPixelSize(R.dimen.player_collapsed_cover_height)
        params.width = footerCoverWidth
        bindingCollapsed.footerCover.layoutParams = params

        val expandedCoverWidth = if (cut) resources.getDimensionPixelSize(R.dimen.player_expanded_music_image_size) else resources.getDimensionPixelSize(R.dimen.player_expanded_music_max_image_size)
        val params2 = bindingExpanded.playerMusicCover.layoutParams as ConstraintLayout.LayoutParams
        params2.height = resources.getDimensionPixelSize(R.dimen.player_expanded_music_image_size)
        params2.width = expandedCoverWidth
        bindingExpanded.playerMusicCover.layoutParams = params2
        return Pair(params, params2)
    }

    /**
     * The down arrow closes the expanded player through the host listener and does nothing when
     * none is set.
     */
    private fun prepareToolbar() {
        bindingExpanded.toolbar.setNavigationIcon(R.drawable.ic_arrow_down)
        bindingExpanded.toolbar.setNavigationOnClickListener {
            Log.d(TAG, "Clicked player button to close expanded mode.")
            if (onCloseExpandedPlayerClickListener != null) {
                onCloseExpandedPlayerClickListener!!.onCloseExpandedPlayerClick()
                return@setNavigationOnClickListener
            }
        }
    }

    /**
     * Locks or Unlocks all content to scroll vertically.
     * If [lock] is true then for example text wont be scrollable, if its false it
     * will. By default, the player is set to FALSE so the content can be scrolled.
     */
    private fun lockContentScroll(lock: Boolean) {
        // Each call installs a new AppBarLayout.Behavior, replacing the previous one, whose drag
        // callback allows dragging only when unlocked.
        ViewCompat.setNestedScrollingEnabled(bindingExpanded.scroll, !lock)
        val params = bindingExpanded.appbar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = AppBarLayout.Behavior()
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = !lock
        })
        params.behavior = behavior
    }

    /**
     * Enables or disables the scaling behavior of the expanded player header.
     */
    private fun setShowCoverScaleEnabled(enable: Boolean) {
        // Does nothing when the header has no ExpandedPlayerImageBehavior attached.
        val cl = bindingExpanded.resumeAnchorView.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = cl.behavior as? ExpandedPlayerImageBehavior
        if (behavior != null) {
            behavior.setEnable(enable)
        }
    }

    /**
     * STATE_PLAYING shows the pause or stop icons, that is the action a tap will take, and any
     * other value shows the play icons.
     */
    fun setPlaybackState(newState: Int) {
        if (newState == STATE_PLAYING) {
            pausePlayback()
        } else {
            resumePlayback()
        }
    }

    /**
     * Live content shows a stop icon instead of pause, decided from the on-air label visibility at
     * the time of the call.
     */
    private fun pausePlayback() {
        val isShowingLive = isOnAirState()

        var drawableResId = if (isShowingLive) R.drawable.ic_media_stop_mini else R.drawable.ic_media_pause_mini
        val stopDrawable = ContextCompat.getDrawable(context, drawableResId)
        bindingCollapsed.footerPlayPause.setImageDrawable(stopDrawable)

        drawableResId = if (isShowingLive) R.drawable.ic_media_stop else R.drawable.ic_media_pause
        val pauseDrawable = ContextCompat.getDrawable(context, drawableResId)
        bindingExpanded.plExpPlayPause.setImageDrawable(pauseDrawable)
    }

    private fun resumePlayback() {
        var drawableResId = R.drawable.ic_media_play_mini
        val playDrawable = ContextCompat.getDrawable(context, drawableResId)
        bindingCollapsed.footerPlayPause.setImageDrawable(playDrawable)

        drawableResId = R.drawable.ic_media_play
        val resumeDrawable = ContextCompat.getDrawable(context, drawableResId)
        bindingExpanded.plExpPlayPause.setImageDrawable(resumeDrawable)
    }

    /**
     * init already registers this view on both buttons; registering again replaces the same
     * listener.
     */
    fun setOnPlayClickListener(function: () -> Unit) {
        this.onPlayClickListener = function
        bindingExpanded.plExpPlayPause.setOnClickListener(this)
        bindingCollapsed.footerPlayPause.setOnClickListener(this)
    }

    /**
     * Re-registers the live button click, which init also set up.
     */
    fun setListenLiveClickListener(function: () -> Unit) {
        onStartLiveListener = function
        bindingExpanded.liveEmission.root.setOnClickListener(this)
    }

    /**
     * Uses the raw pixel size from getDimension with COMPLEX_UNIT_PX, so the dimension resource is
     * not scaled a second time.
     */
    private fun setTextSize(textView: TextView, @DimenRes res: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(res))
    }

    /**
     * Prepends three spaces and puts the icon span over the first one, so the other two act as a
     * gap before the text. Running it again would prepend a second icon, so it is called once,
     * from init.
     */
    private fun setDrawableToWhatSongButton() {
        val sb = SpannableStringBuilder("   ")
        sb.append(bindingExpanded.whatSong.text)
        val logo = CenteredImageSpan(context, R.drawable.ic_what_song)
        sb.setSpan(logo, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        bindingExpanded.whatSong.text = sb
    }

    /**
     * Only the episode list reacts: stopped and paused clear its playing mark, playing marks
     * mediaId, and nothing happens when no list has been loaded.
     */
    override fun playbackStateChanged(state: Int, type: Long, mediaId: String?, mediaParentId: String?) {
        playlistAdapter?.let {
            when (state) {
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> it.stopCurrent()
                PlaybackStateCompat.STATE_PLAYING -> it.setPlaying(mediaId)
                else -> {}
            }
        }
    }

    /**
     * Replaces the end time label once the player knows the real length, which covers metadata
     * that arrived with duration 0.
     */
    override fun mediaDurationCalculated(duration: Long) {
        bindingExpanded.seekBar.progressEndTime.text = DateFormatter.millisToHour(duration)
        Log.d(TAG, "Current media length:" + bindingExpanded.seekBar.progressEndTime.text)
    }

    /**
     * Dropped before any metadata arrived (-1) and during live radio (2), where setRadioMetadata
     * drives the bar from the schedule. The Long values are cut to Int for the message, so values
     * above Int.MAX_VALUE keep only their low 32 bits.
     */
    override fun postProgress(progress: Long, duration: Long) {
        if (currentMetadataType == -1L || currentMetadataType == 2L) {
            return
        }
        val msg = Message()
        msg.arg1 = progress.toInt()
        msg.arg2 = duration.toInt()
        msg.obj = DateFormatter.millisToHour(progress).toString()
        myHandler.sendMessage(msg)
    }

    /**
     * Must run before anything calls postProgress, since myHandler is lateinit; init calls it
     * before inflating the layout.
     */
    private fun configureHandler() {
        myHandler = ProgressUpdateHandler(Looper.getMainLooper())
    }

    /**
     * Inner class so it can reach the bindings and playlistAdapter of this view. It runs on the
     * looper it was built with, the main looper.
     */
    inner class ProgressUpdateHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // max is set before progress, because SeekBar clamps progress to the current max.
            // Setting progress first against a smaller old max would cut it short.
            bindingExpanded.seekBar.progressBar.max = msg.arg2
            bindingExpanded.seekBar.progressBar.progress = msg.arg1
            bindingExpanded.seekBar.progressStartTime.text = msg.obj as String
            if (playlistAdapter != null) {
                playlistAdapter?.setProgress(msg.arg1, msg.arg2)
            }
        }
    }

    /**
     * The header texts are filled only while the title is shrunk, and blank otherwise; the stored
     * values are kept so they can reappear when the header scrolls.
     */
    private fun updateExpandedHeaderTitleVisibility() {
        bindingExpanded.showTitle.text = if (isTitleCollapsed) expandedHeaderTitle else EMPTY_STRING
        bindingExpanded.showSubtitle.text = if (isTitleCollapsed) expandedHeaderSubtitle else EMPTY_STRING
    }

    fun setCastClickListener(listener: OnCastClickListener) {
        onCastClickListener = listener
    }

    fun setCloseExpandedPlayerClickListener(listener: OnCloseExpandedPlayerClickListener) {
        onCloseExpandedPlayerClickListener = listener
    }

    fun setCollapsedPlayerClickListener(listener: OnCollapsedPlayerClickListener) {
        onCollapsedPlayerClickListener = listener
    }

    /**
     * The forward, next, previous and rewind setters only store the function; the buttons already
     * send their clicks to onClick from init.
     */
    fun setOnForwardClickListener(function: (String) -> Unit) {
        this.onForwardClickListener = function
    }

    fun setOnNextClickListener(function: (String) -> Unit) {
        this.onNextClickListener = function
    }

    fun setOnPlayerConnectionRetryClickListener(function: () -> Unit) {
        this.onPlayerConnectionRetryClickListener = function
    }

    fun setOnPreviousClickListener(function: (String) -> Unit) {
        this.onPreviousClickListener = function
    }

    fun setOnRewindClickListener(function: (String) -> Unit) {
        this.onRewindClickListener = function
    }

    /**
     * The seek listener is called only for user drags, which live radio blocks by consuming
     * touches on the seek bar.
     */
    fun setOnSeekListener(listener: OnSeekListener) {
        this.onSeekListener = listener
    }

    /**
     * Used by the adapter created in loadEpisodes, so it must be set before episode rows can be
     * tapped.
     */
    fun setPlaylistItemClickListener(function: (PodcastEpisodeModel) -> Unit) {
        this.onPlaylistItemClickListener = function
    }

    fun setWebRadioClickListener(listener: OnWebRadioClickListener) {
        onWebRadioClickListener = listener
    }

    /**
     * Responsible to listen when the seek bar has been touched
     */
    interface OnSeekListener {
        /**
         * The user has moved the progress bar.
         * @param position new progress.
         * @param playerTitle player music title
         */
        fun seekTo(position: Long, playerTitle: String?)
    }

    /**
     * Allows to detect the user has interacted with the cast button.
     */
    fun interface OnCastClickListener {
        /**
         * Called from onClick with the radio URL, stored show title and subtitle, and music cover
         * URL.
         */
        fun cast(audioUrl: String?, audioTitle: String?, audioSubtitle: String?, thumbnail: String?)
    }

    /**
     * Allows to detect the user has interacted with the player in collapsed mode.
     */
    fun interface OnCollapsedPlayerClickListener {
        fun onCollapsedPlayerClick()
    }

    /**
     * Allows to detect the user has interacted on the "Close player" button.
     */
    fun interface OnCloseExpandedPlayerClickListener {
        fun onCloseExpandedPlayerClick()
    }

    /**
     * Allows to detect the user has interacted with the web radios button available on expanded player mode.
     */
    fun interface OnWebRadioClickListener {
        fun onWebRadioClick()
    }

    companion object {
        /**
         * Duration in milliseconds of the tooltip fade in hideTooltip.
         */
        private const val TOOLTIP_FADE_SPEED: Long = 400
        /**
         * Public shared preferences key; once true, no PlayerView shows the web radio tooltip
         * again.
         */
        const val EXPANDED_TOOLTIP_DISMISSED = "renascenca.player.sp.tooltip_dismissed"
        private const val TAG = "PlayerView"
        private const val KEY_COVER_URL = "renascenca.player.key_cover_url"
        private const val KEY_MUSIC_ARTIST = "renascenca.player.key_music_artist"
        private const val KEY_MUSIC_NAME = "renascenca.player.key_music_name"
        private const val KEY_TITLE = "renascenca.player.key_title"
        private const val KEY_SUBTITLE = "renascenca.player.key_subtitle"
        private const val KEY_STATE = "renascenca.player.key_state"
        private const val KEY_SHOW_ADV_CONTROLS = "renascenca.player.key_show_advanced_controls"
        private const val KEY_SUPER = "renascenca.player.key_super"
        /**
         * Child indexes of the player flipper used by showContent, showConnectionError and
         * showLoading.
         */
        private const val FLIPPER_CONTROLS_CHILD = 0
        private const val FLIPPER_ERROR_CHILD = 1
        private const val FLIPPER_LOADING_CHILD = 2
        private const val EMPTY_STRING = ""
        /**
         * Compared against the value passed to setPlaybackState to choose pause or play icons.
         */
        const val STATE_PLAYING = 1
        const val STATE_STOPPED = 0
    }

    /**
     * Resets the change-detection markers so the first metadata of any type takes the reset paths,
     * then reads the XML attribute.
     */
    init {
        currentProgram = -1L
        currentMediaId = EMPTY_STRING
        currentMetadataType = -1L
        radioUrl = EMPTY_STRING
        // The typed array is recycled right after reading, as TypedArray requires.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerView, defStyleAttr, 0)
        showAdvancedControls = typedArray.getBoolean(R.styleable.PlayerView_showAdvancedControls, false)
        typedArray.recycle()
        // The handler is created before the layout exists, but it touches views only when a
        // message is handled.
        configureHandler()
        // Inflating with this view as parent attaches the layout, and both bindings are bound to
        // its root.
        val playerBinding = ViewPlayerBinding.inflate(LayoutInflater.from(context), this)
        bindingExpanded = ViewPlayerExpandedBinding.bind(playerBinding.root)
        bindingCollapsed = ViewPlayerCollapsedBinding.bind(playerBinding.root)

        // This registration happens once here and is undone in onDetachedFromWindow.
        bindingExpanded.appbar.addOnOffsetChangedListener(onAppbarLayoutOffsetListener)
        bindingCollapsed.collapsedPlayer.setOnClickListener(this)
        bindingExpanded.plExpPlayPause.setOnClickListener(this)
        bindingCollapsed.footerPlayPause.setOnClickListener(this)
        bindingExpanded.liveEmission.root.setOnClickListener(this)
        bindingExpanded.plExpNext.setOnClickListener(this)
        bindingExpanded.plExpPrevious.setOnClickListener(this)
        bindingExpanded.plExpTimeBackward.setOnClickListener(this)
        bindingExpanded.plExpTimeForward.setOnClickListener(this)
        findViewById<View>(R.id.player_cast_button).setOnClickListener(this)

        bindingExpanded.seekBar.progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags are forwarded. Programmatic progress changes from the handler
                // and setRadioMetadata do not send seek requests.
                if (fromUser) {
                    onSeekListener?.let { it.seekTo(progress.toLong(), bindingExpanded.musicTitle.text.toString()) }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        bindingExpanded.playerFlipper.setInAnimation(context, R.anim.ascend)
        bindingExpanded.playerFlipper.setOutAnimation(context, R.anim.radio_fadeout)
        setDrawableToWhatSongButton()
        prepareToolbar()
        // Starts with the collapsed footer fully shown and the expanded toolbar GONE.
        setCollapsedPlayerFade(1f)
        if (!tooltipAcknowledged() && hasMultipleRadiosAvailable) {
            showTooltip()
        }
        // Installs the draggable app bar behavior so the expanded content can scroll until offline
        // mode locks it.
        lockContentScroll(false)
    }
}

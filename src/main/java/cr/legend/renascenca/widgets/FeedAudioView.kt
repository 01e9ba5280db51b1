/*
 * Shows an audio feed entry either as a cover card or as a text button, and reports play and pause
 * taps to a callback supplied by the caller. setData stores the item, callback and margin choice,
 * picks the layout from whether the item has a cover, and rebuilds the children. Taps in either
 * layout run playToggle, which calls the callback and flips isPlayingAudio locally. updateState
 * lets the owner push the real playback state and redraws the icon in whichever layout is present,
 * so it must follow setData.
 */
package cr.legend.renascenca.widgets

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import cr.legend.base.framework.utils.DeviceUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.FeedMediaItemModel
import cr.legend.renascenca.utils.CenteredImageSpan

class FeedAudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface PlaybackCallback {
        fun playAudio(audioItem: FeedMediaItemModel)
        fun pauseAudio(audioItem: FeedMediaItemModel)
    }

    /**
     * This is flipped by each tap before playback is confirmed, and overwritten by updateState.
     */
    var isPlayingAudio: Boolean = false
        private set
    private var audioItem: FeedMediaItemModel? = null
    private var hasImage: Boolean = false
    /**
     * Does nothing before setData, since audioItem is still null. It asks to play when the view
     * thinks it is stopped, otherwise to pause, and then flips the flag.
     */
    private val playToggle: () -> Unit = {
        if (audioItem != null) {
            if (!isPlayingAudio) callback?.playAudio(audioItem!!)
            else callback?.pauseAudio(audioItem!!)
            isPlayingAudio = !isPlayingAudio
        }
    }

    private var callback: PlaybackCallback? = null
    private var addMargins: Boolean = true

    fun setData(audioItem: FeedMediaItemModel, addMargins: Boolean = true, callback: PlaybackCallback) {
        this.audioItem = audioItem
        this.callback = callback
        this.addMargins = addMargins
        // A null or empty cover selects the button layout. updateState relies on this flag
        // matching what was inflated, because each branch looks up ids that exist in only one
        // layout.
        hasImage = !audioItem.cover.isNullOrEmpty()
        setupData()
        invalidate()
    }

    fun updateState(isPlaying: Boolean) {
        this.isPlayingAudio = isPlaying
        if (hasImage) {
            findViewById<ImageButton>(R.id.view_feed_media_button).setImageDrawable(
                ContextCompat.getDrawable(context, getPlayStateIconBig(isPlaying))
            )
        } else {
            findViewById<TextView>(R.id.feed_media_button).apply {
                this.text = createIconSpannable(isPlaying)
                this.isActivated = isPlaying
            }
        }
    }

    /**
     * The first of the three spaces is replaced by the icon span, and the other two separate it
     * from the label. Both icon and label show the action a tap would take: while playing, a pause
     * icon and the pause text.
     */
    private fun createIconSpannable(isPlaying: Boolean): SpannableStringBuilder =
        SpannableStringBuilder("   ").apply {
            this.append(context.getString(getPlaystateText(!isPlaying)))
            CenteredImageSpan(context, getPlayStateIcon(isPlaying)).apply {
                setSpan(this, 0, " ".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }


    private fun setupData() {
        // A view bound again shows only the layout of its new data.
        removeAllViews()
        val title = audioItem?.title
        if (hasImage) {
            val viewItem = LayoutInflater.from(context).inflate(R.layout.view_feed_item_audio, this, false) as ConstraintLayout
            val description = viewItem.findViewById<TextView>(R.id.view_feed_media_description)
            val image = viewItem.findViewById<ImageView>(R.id.view_feed_media_image)
            val playAudioButton = viewItem.findViewById<ImageButton>(R.id.view_feed_media_button)
            // Without margins, the card fills its parent and the image is given zero height and
            // stretched between the parent's top and bottom constraints, so it fills the card's
            // height.
            if (!addMargins) {
                val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                layoutParams.setMargins(0, 0, 0, 0)
                viewItem.layoutParams = layoutParams

                val set = ConstraintSet().apply { clone(viewItem) }
                set.constrainHeight(R.id.view_feed_media_image, 0)
                set.connect(R.id.view_feed_media_image, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(R.id.view_feed_media_image, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                set.applyTo(viewItem)
            }
            addView(viewItem)
            if (title.isNullOrEmpty()) description.visibility = View.GONE else {
                description.text = title
                description.visibility = View.VISIBLE
            }

            // The image is requested at screen width minus the news body margins and at a fixed
            // height, so Glide decodes it at that size.
            val imageWidth = DeviceUtils.getScreenWidth(context) -
                    resources.getDimensionPixelOffset(R.dimen.news_item_body_margin_left) -
                    resources.getDimensionPixelOffset(R.dimen.news_item_body_margin_right)
            val imageHeight = resources.getDimensionPixelOffset(R.dimen.news_item_image_height)
            // The placeholder shows while loading. The fallback shows when the cover value is
            // null.
            Glide.with(context)
                .load(audioItem?.cover)
                .placeholder(R.drawable.placeholder_show_cover)
                .fallback(R.drawable.placeholder_show_cover)
                .fitCenter()
                .override(imageWidth, imageHeight)
                .into(image)

            // A freshly bound card always starts with the play icon. The real state arrives only
            // through updateState.
            playAudioButton.setImageDrawable(ContextCompat.getDrawable(context, getPlayStateIconBig(false)))
            // The whole card takes the tap, not only the button.
            viewItem.setOnClickListener {
                playToggle.invoke()
            }
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.view_feed_item_button, this, false)
            if (!addMargins) {
                val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                layoutParams.setMargins(0, 0, 0, 0)
                v.layoutParams = layoutParams
            }
            addView(v)
            val button = v.findViewById<TextView>(R.id.feed_media_button)
            val description = v.findViewById<TextView>(R.id.feed_media_description)
            button.text = createIconSpannable(false)
            button.setOnClickListener {
                playToggle.invoke()
            }
            description.text = title
            description.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }


    @DrawableRes private fun getPlayStateIcon(isPlaying: Boolean) =
        when (isPlaying) {
            true -> R.drawable.ic_feed_media_pause
            else -> R.drawable.ic_media_play_audio
        }

    @DrawableRes
    private fun getPlayStateIconBig(isPlaying: Boolean) =
        when (isPlaying) {
            true -> R.drawable.ic_media_pause
            else -> R.drawable.ic_media_play_audio
        }

    /**
     * The parameter means paused, so true gives the play label. Callers pass the negated playing
     * state.
     */
    @StringRes
    private fun getPlaystateText(isPaused: Boolean) =
        when (isPaused) {
            true -> R.string.play_audio
            else -> R.string.pause_audio
        }


}

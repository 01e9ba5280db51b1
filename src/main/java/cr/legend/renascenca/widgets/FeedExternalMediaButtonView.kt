/*
 * Builds, at construction, a feed button for an external media link from a media container. It
 * inflates the button layout, sets a title prefixed with an icon for Twitter, Instagram, YouTube,
 * Facebook or a generic type, and shows the first media item's title beneath it. A tap first calls
 * the listener given to setOnMediaButtonClickListener with the media type. It then opens a web
 * view fragment if the first item has a non-empty URL and the context is MainActivity. The
 * listener is lateinit, so it must be set before the first tap.
 */
package cr.legend.renascenca.widgets

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.FeedMediaContainerModel
import cr.legend.renascenca.dao.models.FeedMediaTypeModel
import cr.legend.renascenca.databinding.ViewFeedItemButtonBinding
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.webview.GigyaWebViewFragment
import cr.legend.renascenca.utils.CenteredImageSpan

class FeedExternalMediaButtonView @JvmOverloads constructor(
    private val mediaItem: FeedMediaContainerModel,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var _binding: ViewFeedItemButtonBinding? = null
    /**
     * This throws once _binding is cleared on detach.
     */
    private val binding get() = _binding!!

    init {
        // inflate the layout
        _binding = ViewFeedItemButtonBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        // setupData only installs a click listener that reads buttonTapped when clicked. The
        // second init block assigns buttonTapped before any click can happen.
        setupData()
    }

    private lateinit var clickListener: (FeedMediaTypeModel) -> Unit

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach the binding is gone, and only init touches it.
        _binding = null
    }

    private lateinit var buttonTapped: () -> Unit

    init {
        buttonTapped = {
            val url = mediaItem.mediaItems?.firstOrNull()?.url
            val hasUrl = url?.isNotEmpty() ?: false
            if (hasUrl && context is MainActivity) {
                context.pushFragment(GigyaWebViewFragment.newInstance(url!!, mediaItem.text), "GigyaWebViewFragment", true)
            }
        }
    }

    private fun setupData() = with(binding) {
        val typeId = mediaItem.type.id
        // As with the audio button, the first space becomes the icon and the other two pad it from
        // the title.
        feedMediaButton.text = SpannableStringBuilder("   ").apply {
            this.append(getButtonTitle(typeId, mediaItem.text))
            CenteredImageSpan(context, getMediaIconResourceId(typeId)).apply {
                setSpan(this, 0, " ".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        binding.feedMediaButton.setOnClickListener {
            // The listener runs before navigation. If it was never set, the tap throws here and
            // nothing opens.
            clickListener.invoke(mediaItem.type)
            buttonTapped.invoke()
        }
        val title = mediaItem.mediaItems?.firstOrNull()?.title
        binding.feedMediaDescription.apply {
            this.text = title
            this.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Empty text falls back to the type's "see more" string.
     */
    private fun getButtonTitle(typeId: String, text: String): String = if (text.isEmpty()) context.getString(getMediaTitleResourceId(typeId)) else text

    /**
     * Type ids are compared as strings against each enum entry's type value. Any unmatched id gets
     * the generic external icon, and the title function below does the same with the generic
     * string.
     */
    @DrawableRes private fun getMediaIconResourceId(id: String) = when (id) {
        FeedMediaTypeModel.Type.TWITTER.type.toString() -> R.drawable.ic_feed_media_twitter
        FeedMediaTypeModel.Type.INSTAGRAM.type.toString() -> R.drawable.ic_feed_media_instagram
        FeedMediaTypeModel.Type.YOUTUBE.type.toString() -> R.drawable.ic_feed_media_youtube
        FeedMediaTypeModel.Type.FACEBOOK.type.toString() -> R.drawable.ic_feed_media_facebook
        else -> R.drawable.ic_feed_media_external
    }

    @StringRes private fun getMediaTitleResourceId(id: String) = when (id) {
        FeedMediaTypeModel.Type.TWITTER.type.toString() -> R.string.see_more_twitter
        FeedMediaTypeModel.Type.INSTAGRAM.type.toString() -> R.string.see_more_instagram
        FeedMediaTypeModel.Type.YOUTUBE.type.toString() -> R.string.see_more_youtube
        FeedMediaTypeModel.Type.FACEBOOK.type.toString() -> R.string.see_more_facebook
        else -> R.string.see_more
    }

    fun setOnMediaButtonClickListener(l: (FeedMediaTypeModel) -> Unit) {
        clickListener = l
    }

}

/*
 * Shows one news item whose id arrives through arguments. The presenter loads it and calls the set
 * methods back, and each appends a block to newsMediaList in call order. Audio blocks are kept by
 * item id and follow the shared playback queue while this observer is registered, from onResume to
 * onPause. A single ExoPlayer plays whichever video was started last. The flipper switches between
 * the body and the locked layout, and sharing goes from the toolbar menu through the presenter to
 * a send chooser.
 */
package cr.legend.renascenca.ui.main.news.details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.ErrorHandlerFragment
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.AuthorModel
import cr.legend.renascenca.dao.models.FeedItemModel
import cr.legend.renascenca.dao.models.FeedMediaContainerModel
import cr.legend.renascenca.dao.models.FeedMediaItemModel
import cr.legend.renascenca.databinding.FragmentNewsDetailBinding
import cr.legend.renascenca.databinding.ViewFeedGalleryBinding
import cr.legend.renascenca.databinding.ViewFeedItemVideoBinding
import cr.legend.renascenca.databinding.ViewFeedRelatedNewsBinding
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.toMetadata
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.news.NewsListAdapter
import cr.legend.renascenca.utils.DateFormatter
import cr.legend.renascenca.widgets.FeedAudioView
import cr.legend.renascenca.widgets.FeedExternalMediaButtonView

/**
 * [NewsDetailFragment], a news item: header, resume, authors, intro, body blocks and related news,
 * or the locked layout when the presenter gates the content.
 */
class NewsDetailFragment : ErrorHandlerFragment(), NewsDetailContract.View,
    FeedAudioView.PlaybackCallback, PlaybackQueueManager.StateObserver {

    companion object {
        private const val BUNDLE_FEED_ITEM_ID = "bundle_feed_item_id"
        private const val BUNDLE_SHOW_BACK = "bundle_show_back"

        /**
         * Child indexes of the flipper for the body and the locked layout; they must match the
         * layout's child order.
         */
        private const val FLIPPER_BODY = 1
        private const val FLIPPER_LOCKED = 2

        fun newInstance(id: String, showBack: Boolean) = NewsDetailFragment().apply {
            arguments = bundleOf(BUNDLE_FEED_ITEM_ID to id, BUNDLE_SHOW_BACK to showBack)
        }
    }

    private var _binding: FragmentNewsDetailBinding? = null
    /**
     * Valid only between setContentView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private var showBack = true
    /**
     * At most one player exists at a time: starting a video releases the one before.
     */
    private var videoPlayer: ExoPlayer? = null

    /**
     * The audio blocks with the id of the item each plays.
     */
    private val audioViews = mutableMapOf<String, FeedAudioView>()

    private val presenter by lazy {
        // Lazy because the Nonio flag comes from the hosting MainActivity, which is reachable only
        // once attached. Any other host activity fails the cast.
        NewsDetailPresenter(context, this, (activity as MainActivity).isNonioFeatureEnabled)
    }

    override fun getPresenter(): IPresenter<*> = presenter

    override fun setupPresenter() = Unit

    override fun readBundle() {
        val args = requireArguments()
        // getDetails in onViewCreated relies on this id already being on the presenter.
        presenter.feedItemId = args.getString(BUNDLE_FEED_ITEM_ID)
        showBack = args.getBoolean(BUNDLE_SHOW_BACK)
    }

    override fun getContentView(): Int = R.layout.fragment_news_detail

    override fun setContentView(layoutResId: Int): View {
        val view = super.setContentView(layoutResId)
        _binding = FragmentNewsDetailBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.feedItemToolbar.apply {
            if (showBack) setNavigationIcon(R.drawable.ic_action_back)
            setNavigationOnClickListener { activity?.onBackPressed() }
            inflateMenu(R.menu.news_detail)
            // Every menu item asks for share data, so the whole menu acts as one share action.
            setOnMenuItemClickListener {
                presenter.requestDataToShare()
                true
            }
        }
        presenter.getDetails()
    }

    override fun onResume() {
        super.onResume()
        // setAudio reads the queue state itself when a block is built, because updates only come
        // while resumed.
        PlaybackQueueManager.singleton.register(this)
    }

    override fun onPause() {
        super.onPause()
        PlaybackQueueManager.singleton.unregister(this)
        // The video is paused when the screen leaves the foreground; it is released only in
        // onDestroyView.
        videoPlayer?.pause()
    }

    override fun onDestroyView() {
        // The player and the audio map are dropped before the views go, and the binding is nulled
        // last.
        videoPlayer?.release()
        videoPlayer = null
        audioViews.clear()
        super.onDestroyView()
        _binding = null
    }

    override fun onErrorClick() {
        super.onErrorClick()
        presenter.getDetails()
    }

    override fun setFeedDetails(feedItem: FeedItemModel, handleAnalytics: Boolean) {
        // Clearing first lets a repeated call rebuild the body without doubling blocks. The other
        // setters' blocks must therefore arrive after this call.
        binding.newsMediaList.removeAllViews()
        audioViews.clear()
        binding.feedItemToolbarTitle.text = feedItem.title
        Glide.with(this)
            .load(feedItem.cover)
            .placeholder(R.drawable.placeholder_feed_item)
            .error(R.drawable.placeholder_feed_item)
            .centerCrop()
            .into(binding.newsHeaderImage)
        binding.newsMediaResume.apply {
            newsTag.text = feedItem.tag
            newsTag.visibility = if (feedItem.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
            // A null date leaves the text empty, which hides the view on the next line.
            newsDate.text = feedItem.date?.let { DateFormatter.getDateAndTime(it, getString(R.string.news_date_time_divider)) }
            newsDate.visibility = if (newsDate.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            newsTitle.text = feedItem.title
        }
        binding.flipper.displayedChild = FLIPPER_BODY
    }

    override fun setAuthors(authors: List<AuthorModel>, hasDetails: Boolean) {
        binding.authorsLayout.visibility = View.VISIBLE
        binding.authorsLayout.setAuthors(authors, hasDetails)
    }

    override fun setIntro(intro: String) {
        addText(intro, true)
    }

    override fun setMarkup(markup: FeedMediaContainerModel) {
        // The markup is parsed as HTML in compact mode, so block elements are separated by single
        // line breaks.
        addText(HtmlCompat.fromHtml(markup.text, HtmlCompat.FROM_HTML_MODE_COMPACT), false)
    }

    /**
     * Intro text is 18sp bold and markup is 16sp. Vertical padding is half the left margin, so a
     * 32px margin gives 16px at top and bottom.
     */
    private fun addText(text: CharSequence, bold: Boolean) {
        val margin = resources.getDimensionPixelSize(R.dimen.news_item_body_margin_left)
        binding.newsMediaList.addView(TextView(requireContext()).apply {
            this.text = text
            textSize = if (bold) 18f else 16f
            if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
            setPadding(margin, margin / 2, resources.getDimensionPixelSize(R.dimen.news_item_body_margin_right), margin / 2)
        })
    }

    override fun setExternalMedia(externalMedia: FeedMediaContainerModel) {
        binding.newsMediaList.addView(FeedExternalMediaButtonView(externalMedia, requireContext()).apply {
            setOnMediaButtonClickListener { }
        })
    }

    override fun setGallery(id: String, title: String, gallery: List<FeedMediaItemModel>) {
        val galleryBinding = ViewFeedGalleryBinding.inflate(layoutInflater, binding.newsMediaList, false)
        galleryBinding.galleryDescription.text = title
        galleryBinding.galleryPager.adapter = NewsGalleryPagerAdapter(gallery) { }
        // The counter is 1-based: page 0 of 5 shows as 1 of 5, and position + 1 keeps that on
        // every swipe.
        galleryBinding.galleryCounter.text = getString(R.string.news_gallery_counter, 1, gallery.size)
        galleryBinding.galleryPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                galleryBinding.galleryCounter.text = getString(R.string.news_gallery_counter, position + 1, gallery.size)
            }
        })
        binding.newsMediaList.addView(galleryBinding.root)
    }

    override fun setImage(image: FeedMediaItemModel) {
        val imageView = ImageView(requireContext()).apply {
            // A fixed height with center crop gives every image block the same height, whatever
            // the picture's aspect ratio.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.news_item_image_height)
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        binding.newsMediaList.addView(imageView)
        Glide.with(this).load(image.url).placeholder(R.drawable.placeholder_feed_item)
            .error(R.drawable.placeholder_feed_item).into(imageView)
    }

    override fun setVideo(video: FeedMediaContainerModel) {
        // Only the first media item is used, and a container with no items adds no block.
        val item = video.mediaItems?.firstOrNull() ?: return
        val videoBinding = ViewFeedItemVideoBinding.inflate(layoutInflater, binding.newsMediaList, false)
        videoBinding.videoDescription.text = item.title
        Glide.with(this).load(item.cover).placeholder(R.drawable.placeholder_feed_item)
            .error(R.drawable.placeholder_feed_item).into(videoBinding.videoThumbnail)
        videoBinding.videoPlayButton.setOnClickListener {
            // Without a url, the tap does nothing and the thumbnail stays.
            val url = item.url ?: return@setOnClickListener
            // Releasing first means starting a second video stops the one playing.
            videoPlayer?.release()
            videoPlayer = ExoPlayer.Builder(requireContext()).build().apply {
                setMediaItem(MediaItem.fromUri(Uri.parse(url)))
                prepare()
                play()
            }
            videoBinding.videoPlayerView.player = videoPlayer
            videoBinding.videoPlayerView.visibility = View.VISIBLE
            videoBinding.videoThumbnail.visibility = View.GONE
            videoBinding.videoPlayButton.visibility = View.GONE
        }
        binding.newsMediaList.addView(videoBinding.root)
    }

    override fun setAudio(audio: FeedMediaContainerModel) {
        // Same as video: only the first item is shown, and with no items nothing is added.
        val item = audio.mediaItems?.firstOrNull() ?: return
        val audioView = FeedAudioView(requireContext())
        audioView.setData(item, callback = this)
        // Keyed by item id, so a second block with the same id replaces the first in the map, and
        // only the last one gets state updates.
        audioViews[item.id] = audioView
        binding.newsMediaList.addView(audioView)
        val current = PlaybackQueueManager.singleton.currentEpisodeId
        // Starts as playing only if the queue's current episode is this item and the queue is
        // playing.
        audioView.updateState(current == item.id && PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING)
    }

    override fun setRelatedNews(news: List<FeedItemModel>) {
        val container = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Inflated and attached into the container, which is the view added to the body.
        val relatedBinding = ViewFeedRelatedNewsBinding.inflate(LayoutInflater.from(requireContext()), container)
        relatedBinding.list.layoutManager = LinearLayoutManager(requireContext())
        // A related item opens another detail on the stack, the same way the list does.
        relatedBinding.list.adapter = NewsListAdapter { item ->
            (activity as MainActivity).pushFragment(newInstance(item.id, true), item.id, true)
        }.also { it.submitList(news) }
        binding.newsMediaList.addView(container)
    }

    override fun onDataToShareReceived(title: String, body: String, coverUrl: String) {
        // A plain-text send, with the title as subject and chooser title and the body as text.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(intent, title))
    }

    /**
     * The header overlay and the flipper child change together, both here and in showLockedLayout.
     */
    override fun hideLockedLayout() {
        binding.newsHeaderLockOverlay.visibility = View.GONE
        binding.flipper.displayedChild = FLIPPER_BODY
    }

    override fun showLockedLayout() {
        binding.newsHeaderLockOverlay.visibility = View.VISIBLE
        binding.flipper.displayedChild = FLIPPER_LOCKED
    }

    /**
     * The audio item becomes the player's queue and plays through MainActivity.
     */
    override fun playAudio(audioItem: FeedMediaItemModel) {
        // The queue is replaced by this single item before MainActivity is asked to play it.
        val metadata = audioItem.toMetadata()
        PlaybackQueueManager.singleton.newQueue(metadata)
        (activity as MainActivity).updateMediaMetadata(metadata, true)
    }

    /**
     * Pausing goes through MainActivity's toggle, whatever item is passed.
     */
    override fun pauseAudio(audioItem: FeedMediaItemModel) {
        (activity as MainActivity).togglePlayback(true)
    }

    override fun playbackStateChanged(state: Int, type: Long, mediaId: String?, mediaParentId: String?) {
        // Every audio block is refreshed. Only the one whose id equals mediaId shows playing, and
        // only while the state is STATE_PLAYING, so a pause resets them all.
        audioViews.forEach { (id, view) -> view.updateState(state == PlaybackStateCompat.STATE_PLAYING && id == mediaId) }
    }
}

/*
 * Shows a programme's details and its podcasts, and keeps the podcast pager's play state in step
 * with the player. The programme arrives in the arguments and is handed to ProgrammePresenter in
 * readBundle; onViewCreated then asks for details, which come back through setScheduleItemDetails
 * and build the podcast adapter. Play taps either toggle the current episode through MainActivity
 * or ask the presenter for a podcast's episodes, which return through onPodcastsEpisodesReceived
 * and start playback. Between onResume and onPause the fragment is registered with
 * PlaybackQueueManager, so playbackStateChanged marks the pages as playing or stopped. The binding
 * and the adapter are both cleared in onDestroyView, and playback updates stop early while the
 * adapter is null.
 */
package cr.legend.renascenca.ui.main.schedule.programme

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.ErrorHandlerToolbarFragment
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.ProgrammeModel
import cr.legend.renascenca.databinding.FragmentProgrammeBinding
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.utils.analytics.sendBackEvent

/**
 * A programme's detail: header, authors, description and its podcasts, each playable.
 */
class ProgrammeFragment : ErrorHandlerToolbarFragment(), ProgrammeContract.View,
    PlaybackQueueManager.StateObserver {

    companion object {
        const val TAG = "ProgrammeFragment"

        private const val BUNDLE_PROGRAMME = "bundle_programme"

        /**
         * The programme travels as a Parcelable argument under BUNDLE_PROGRAMME, so it survives
         * the fragment being recreated.
         */
        fun newInstance(item: ProgrammeModel) = ProgrammeFragment().apply {
            arguments = bundleOf(BUNDLE_PROGRAMME to item)
        }
    }

    private var _binding: FragmentProgrammeBinding? = null
    /**
     * Valid only between setContentView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * Set only once details arrive, and cleared with the binding; its null state guards
     * playbackStateChanged.
     */
    private var podcastsAdapter: RelatedContentPagerAdapter? = null

    private val presenter: ProgrammePresenter by lazy {
        ProgrammePresenter(context, this)
    }

    override fun getPresenter(): IPresenter<*> = presenter

    override fun setupPresenter() {}

    override fun readBundle() {
        // A missing programme fails at once with an exception instead of a screen with no data.
        presenter.programme = arguments?.getParcelable(BUNDLE_PROGRAMME)
            ?: throw IllegalAccessException("Bundle must contain a programme. Call ProgrammeFragment with newInstance().")
    }

    override fun getContentView(): Int = R.layout.fragment_programme

    override fun getToolbarLayout(): Int = R.layout.fragment_notifications_toolbar

    override fun setContentView(layoutResId: Int): View =
        super.setContentView(layoutResId).also {
            // The binding is made from the view the base class inflates, not inflated a second
            // time.
            _binding = FragmentProgrammeBinding.bind(it)
        }

    override fun prepareToolbar(toolbar: Toolbar?) {
        // Uses the title from the arguments until the details call sets it again.
        setToolbarTitle(presenter.programme?.title)
        toolbar?.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                activity?.apply {
                    sendBackEvent()
                    onBackPressed()
                }
            }
            inflateMenu(R.menu.programme)
            // Every menu item starts sharing; the reply comes back through onDataToShareReceived.
            setOnMenuItemClickListener {
                presenter.requestDataToShare()
                true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBackgroundColor(R.color.default_window_background)
        // Details come back asynchronously through setScheduleItemDetails.
        presenter.getDetails()
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so state changes are not applied to the pages while the
        // screen is in the background.
        PlaybackQueueManager.singleton.register(this)
    }

    override fun onPause() {
        super.onPause()
        PlaybackQueueManager.singleton.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared together with the binding, so the null check in playbackStateChanged also keeps
        // it from touching a destroyed view.
        podcastsAdapter = null
        _binding = null
    }

    override fun setScheduleItemDetails(programme: ProgrammeModel) {
        setToolbarTitle(programme.title)
        binding.programmeHeader.run {
            Glide.with(this@ProgrammeFragment)
                .load(programme.imageUrl?.trim())
                .placeholder(R.drawable.placeholder_feed_item)
                .error(R.drawable.placeholder_feed_item)
                .centerCrop()
                .into(programmeImage)
            programmeTitle.text = programme.title
            programmeSubtitle.text = programme.subtitle
        }

        // Authors are hidden and not bound when the list is empty.
        binding.programmeAuthors.isVisible = programme.authors.isNotEmpty()
        if (programme.authors.isNotEmpty()) {
            binding.programmeAuthors.setAuthors(programme.authors, false)
        }
        // A null or blank description hides the text view; the text is set regardless.
        binding.programmeDescription.isVisible = !programme.description.isNullOrBlank()
        binding.programmeDescription.text = programme.description

        // Title and pager are both hidden when the programme has no podcasts.
        binding.programmePodcastsTitle.isVisible = programme.podcasts.isNotEmpty()
        binding.programmePodcasts.isVisible = programme.podcasts.isNotEmpty()
        // Every podcast becomes a playable page, and the podcast of the episode currently playing
        // is passed in so its page starts marked as playing.
        podcastsAdapter = RelatedContentPagerAdapter(
            programme.podcasts.map {
                RelatedContentModel(it.id, it.title, it.cover, it.subtitle, it.applyLabels, isPlayable = true)
            },
            PlaybackQueueManager.singleton.currentEpisodePodcastId
        ).apply {
            setOnPlayClickListener { item, isPlaying ->
                // The podcast already loaded is paused or resumed; another one starts from its
                // episodes.
                if (isPlaying) {
                    (activity as MainActivity).togglePlayPodcastEpisode(
                        PlaybackQueueManager.singleton.currentEpisodeId)
                } else {
                    // The episodes come back through onPodcastsEpisodesReceived or, on failure,
                    // onPodcastEpisodesError.
                    presenter.requestEpisodes(item.id)
                }
            }
        }
        binding.programmePodcasts.adapter = podcastsAdapter
    }

    /**
     * Playback is handed to MainActivity with the full episode list and its podcast; this cast
     * assumes the fragment lives in MainActivity.
     */
    override fun onPodcastsEpisodesReceived(podcast: PodcastItemModel, episodes: List<PodcastEpisodeModel>) {
        (activity as MainActivity).playPodcasts(episodes, podcast)
    }

    override fun onPodcastEpisodesError() {
        Toast.makeText(context, R.string.podcasts_episode_error, Toast.LENGTH_SHORT).show()
    }

    override fun onDataToShareReceived(title: String?, content: String, coverUrl: String?) {
        // Plain-text share: the title goes in the subject and also titles the chooser.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, content)
        startActivity(Intent.createChooser(intent, title))
    }

    override fun playbackStateChanged(state: Int, type: Long, mediaId: String?, mediaParentId: String?) {
        // Returns when there is no adapter yet or the view is gone, so the binding is never read
        // without a view.
        val adapter = podcastsAdapter ?: return
        // The pager's pages are the rows of its inner RecyclerView.
        val viewAtPosition = { position: Int ->
            (binding.programmePodcasts.getChildAt(0) as RecyclerView)
                .findViewHolderForAdapterPosition(position)?.itemView
        }
        // Only STATE_PLAYING marks a page as playing; any other state, such as paused or
        // buffering, marks it stopped, matched by the parent media id.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            adapter.play(mediaParentId, viewAtPosition)
        } else {
            adapter.stop(mediaParentId, viewAtPosition)
        }
    }
}

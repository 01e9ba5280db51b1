/*
 * Lists the podcasts of the category passed in the arguments. BaseListFragment drives loading
 * through requestCategoryData and requestCategoryNextPage, which forward to PodcastsListPresenter
 * with the category id. While resumed, the fragment observes PlaybackQueueManager so that the row
 * of the playing podcast follows playback. A tap on a row or on its play button either toggles
 * playback or asks the presenter for the episodes. The episodes then arrive in
 * onPodcastsEpisodesReceived, which hands them to MainActivity to play.
 */
package cr.legend.renascenca.ui.main.podcasts

import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ConcatAdapter
import cr.legend.base.framework.IPresenter
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.base.BaseListFragment

/**
 * [PodcastsListFragment], the podcasts of one category: a page of the podcasts tab. A podcast is
 * played, with all its episodes, from its row.
 */
class PodcastsListFragment : BaseListFragment<PodcastItemModel>(), PodcastsListContract.View,
    PlaybackQueueManager.StateObserver {

    companion object {
        private const val BUNDLE_CATEGORY = "bundle_category"

        fun newInstance(category: CategoryModel): PodcastsListFragment {
            return PodcastsListFragment().apply {
                // readBundle reads this back, so the category travels as a Parcelable and survives
                // recreation.
                arguments = bundleOf(BUNDLE_CATEGORY to category)
            }
        }
    }

    private lateinit var category: CategoryModel

    private val presenter by lazy { PodcastsListPresenter(context, this) }

    override fun getPresenter(): IPresenter<*> = presenter

    override fun setupPresenter() = Unit

    override fun readBundle() {
        // Throws if the fragment was not created through newInstance.
        category = requireArguments().getParcelable(BUNDLE_CATEGORY)!!
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed; a page that is not showing gets no playback updates.
        PlaybackQueueManager.singleton.register(this)
    }

    override fun onPause() {
        super.onPause()
        PlaybackQueueManager.singleton.unregister(this)
    }

    override fun getEmptyViewImageResource(): Int = R.drawable.placeholder_podcasts_no_data

    override fun getEmptyViewTitleResource(): Int = R.string.podcasts_no_data_error_title

    override fun getListAdapter(items: List<PodcastItemModel>): PodcastsListAdapter {
        // Only the state STATE_PLAYING counts. Paused or buffering gives null, so no row starts
        // out as playing.
        val playingPodcastId = PlaybackQueueManager.singleton.currentEpisodePodcastId
            .takeIf { PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING }
        // The row tap and the play button lead to the same handler.
        return PodcastsListAdapter(playingPodcastId) { item, isPlaying -> onPodcastClicked(item, isPlaying) }.also {
            it.setOnPlayClickListener { item, isPlaying -> onPodcastClicked(item, isPlaying) }
            it.submitList(items)
        }
    }

    /**
     * The podcast playing is paused; any other one is played from its first episode.
     */
    private fun onPodcastClicked(item: PodcastItemModel, isPlaying: Boolean) {
        // isPlaying comes from the adapter: true means this row is the one currently playing.
        if (isPlaying) {
            (activity as MainActivity).togglePlayback(true)
        } else {
            presenter.requestEpisodes(item)
        }
    }

    private val listAdapter: PodcastsListAdapter?
        get() = (getList().adapter as? ConcatAdapter)?.adapters?.get(0) as? PodcastsListAdapter

    override fun addNextPageToAdapter(items: List<PodcastItemModel>) {
        // submitList diffs against the current contents, so items must hold every podcast to show,
        // not just the new page.
        listAdapter?.submitList(items)
    }

    override fun onPodcastsEpisodesReceived(podcast: PodcastItemModel, episodes: List<PodcastEpisodeModel>) {
        (activity as MainActivity).playPodcasts(episodes, podcast)
    }

    override fun onPodcastEpisodesError() {
        Toast.makeText(context, R.string.podcasts_episode_error, Toast.LENGTH_SHORT).show()
    }

    override fun playbackStateChanged(state: Int, type: Long, mediaId: String?, mediaParentId: String?) {
        // mediaParentId identifies the podcast. Every state other than playing is passed to stop.
        if (state == PlaybackStateCompat.STATE_PLAYING) listAdapter?.play(mediaParentId)
        else listAdapter?.stop(mediaParentId)
    }

    override fun isRequesting(): Boolean = presenter.isRequesting()

    /**
     * wipeData is passed through unchanged to the presenter.
     */
    override fun requestCategoryData(wipeData: Boolean) = presenter.requestItems(category.id, wipeData)

    override fun requestCategoryNextPage() = presenter.requestItemsNextPage()
}

/*
 * Lists a podcast's episodes and marks the one that is playing. Playback state lives in
 * currentlyPlayingId and in a progress and duration pair shared by all rows. Each change rebinds
 * only the affected rows, found by id through notifyEpisodeChanged. Rows count as the same item by
 * id and as unchanged by equality.
 */
package cr.legend.renascenca.ui.main.podcasts.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.utils.DateFormatter

/**
 * The episodes of a podcast. The row of [currentlyPlayingId] shows the pause icon and the playback
 * progress; a tap on any row goes to [listener].
 */
class PodcastEpisodeAdapter(
    private var currentlyPlayingId: String?,
    private val listener: (PodcastEpisodeModel) -> Unit
) : ListAdapter<PodcastEpisodeModel, PodcastEpisodeAdapter.ViewHolder>(EpisodesDiffUtil()) {

    /**
     * One pair for the whole list: only the playing row shows progress, but every row takes its
     * max from duration.
     */
    private var progress = 0
    private var duration = 0

    class EpisodesDiffUtil : DiffUtil.ItemCallback<PodcastEpisodeModel>() {
        override fun areItemsTheSame(oldItem: PodcastEpisodeModel, newItem: PodcastEpisodeModel) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: PodcastEpisodeModel, newItem: PodcastEpisodeModel) =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_podcast_episode, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * Marks [mediaId] as the playing episode.
     */
    fun setPlaying(mediaId: String?) {
        // Both rows are rebound: the old one loses its pause icon and the new one gains it. If
        // they are the same, that row is notified twice.
        val previous = currentlyPlayingId
        currentlyPlayingId = mediaId
        notifyEpisodeChanged(previous)
        notifyEpisodeChanged(mediaId)
    }

    /**
     * Clears the playing episode: every row shows the play icon.
     */
    fun stopCurrent() = setPlaying(null)

    /**
     * Updates the progress bar of the playing episode.
     */
    fun setProgress(progress: Int, duration: Int) {
        this.progress = progress
        this.duration = duration
        // Only the playing row is rebound when progress changes.
        notifyEpisodeChanged(currentlyPlayingId)
    }

    private fun notifyEpisodeChanged(id: String?) {
        val index = currentList.indexOfFirst { it.id == id }
        // The result is -1 when the id is not in the current list, and then nothing is rebound.
        if (index != -1) notifyItemChanged(index)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.episode_title)
        private val date = view.findViewById<TextView>(R.id.episode_date)
        private val playPause = view.findViewById<ImageView>(R.id.episode_play_pause)
        private val progressBar = view.findViewById<ProgressBar>(R.id.episode_progress)

        fun bind(item: PodcastEpisodeModel) {
            val isPlaying = item.id == currentlyPlayingId
            title.text = item.title
            date.text = item.date?.let { DateFormatter.getPodcastDate(it) }
            // Hidden when the date is null or empty.
            date.visibility = if (item.date.isNullOrEmpty()) View.GONE else View.VISIBLE
            playPause.setImageResource(if (isPlaying) R.drawable.ic_media_pause_mini else R.drawable.ic_media_play_mini)
            progressBar.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
            // Example: with progress 30 and duration 120, the playing row's bar is a quarter full,
            // and every other row shows 0.
            progressBar.max = duration
            progressBar.progress = if (isPlaying) progress else 0
            // Set again on each bind, so a recycled view always reports the item it now shows.
            itemView.setOnClickListener { listener(item) }
        }
    }
}

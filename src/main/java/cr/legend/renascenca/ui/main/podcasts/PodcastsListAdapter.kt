package cr.legend.renascenca.ui.main.podcasts

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.databinding.ListItemProgrammeBinding

/**
 * [PodcastsListAdapter], adapter for [PodcastItemModel] list.
 *
 * @param listener called when an item is clicked
 */
class PodcastsListAdapter(
    private var currentPlayingId: String?,
    private val listener: (PodcastItemModel, Boolean) -> Unit
) : ListAdapter<PodcastItemModel, RecyclerView.ViewHolder>(PodcastsDiffUtil()) {
    /**
     * Event used on play and pause button click
     */
    private lateinit var playPauseListener: (item: PodcastItemModel, play: Boolean) -> Unit

    /**
     * [PodcastsDiffUtil], used to calculate the diff between two lists.
     * It provides optimizations for [ListAdapter] such as item animations when list changes.
     *
     */
    class PodcastsDiffUtil : DiffUtil.ItemCallback<PodcastItemModel>() {
        /**
         * [areItemsTheSame], compare two items and determine if the are the same.
         *
         * @return true if the are the same
         */
        override fun areItemsTheSame(oldItem: PodcastItemModel, newItem: PodcastItemModel) =
            oldItem.id == newItem.id

        /**
         * [areContentsTheSame], compare two items and determine if the contents are the same.
         *
         * @return true if the contents are the same
         */
        override fun areContentsTheSame(oldItem: PodcastItemModel, newItem: PodcastItemModel) =
            oldItem == newItem
    }

    /**
     * [onCreateViewHolder], initializes the [ViewHolder].
     *
     * @param parent, view group in which the view will be inflated
     * @param viewType, not used
     *
     * @return [ViewHolder], instance for view rendering
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListItemProgrammeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * [onBindViewHolder], bind or render the item in position [position].
     *
     * @param holder, already initialized [ViewHolder] in charge of rendering the view
     * @param position, position of the item in the list
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(getItem(position), listener)
    }

    /**
     * [onViewRecycled], used to manually stop the adapter from using memory from a ViewHolder
     * which is been recycled.
     *
     * @param holder, viewHolder being recycled
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ViewHolder)?.onRecycled()
    }

    /**
     * [ViewHolder], In charge of rendering the podcasts in the screen.
     *
     * @param binding, view binding of the layout [list_item_programme].
     */
    inner class ViewHolder(binding: ListItemProgrammeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val picture = binding.item.podcastPicture
        private val title = binding.item.resume.podcastTitle
        private val description = binding.item.resume.podcastDescription
        private val playPause = binding.item.resume.podcastPlayPause
        private val gradient = binding.item.gradient


        /**
         * [bind], sets the [item] data on the view and sets the click listener.
         *
         * @param item, item value to display
         * @param listener, event for when this item is clicked.
         */
        fun bind(item: PodcastItemModel, listener: (PodcastItemModel, Boolean) -> Unit) {
            // Rows are reused, so any alpha, tint or state left by a previous item is reset before
            // the new cover loads.
            picture.alpha = 1f
            picture.clearColorFilter()
            picture.isSelected = false
            picture.isActivated = false
            picture.isPressed = false
            // The same placeholder covers loading, a failed load and a null cover. dontAnimate
            // stops a fade each time a row is rebound.
            Glide.with(itemView)
                .load(item.cover)
                .placeholder(R.drawable.placeholder_feed_item)
                .error(R.drawable.placeholder_feed_item)
                .fallback(R.drawable.placeholder_feed_item)
                .centerCrop()
                .dontAnimate()
                .into(picture)

            title.text = item.title
            description.text = item.subtitle

            // A false applyLabels hides the gradient, title and description together. The
            // description is also hidden when blank.
            gradient.isVisible = item.applyLabels

            title.isVisible = item.applyLabels
            description.isVisible = !description.text.isNullOrBlank() && item.applyLabels
            // The icon reflects currentPlayingId when the row is bound. play and stop call
            // notifyItemChanged so the affected rows rebind.
            playPause.setImageResource(if(item.id == currentPlayingId) R.drawable.ic_media_pause_mini else R.drawable.ic_media_play_mini)
            // playPauseListener is lateinit, so setOnPlayClickListener must run before any button
            // is tapped. The Boolean is true when this item was playing at tap time.
            playPause.setOnClickListener {
                playPauseListener.invoke(item, item.id == currentPlayingId)
            }
            // Uses the same playing flag as the button, read when the row is tapped.
            itemView.setOnClickListener {
                listener.invoke(item, item.id == currentPlayingId)
            }
        }

        /**
         * [onRecycled], used to manually stop the adapter from using memory from this ViewHolder.
         *
         */
        fun onRecycled() {
            // Cancels any pending load so a late result cannot land on the view after it is reused
            // for another item.
            Glide.with(itemView).clear(picture)
            picture.setImageResource(R.drawable.placeholder_feed_item)
            picture.alpha = 1f
            picture.clearColorFilter()
        }

        private fun isPlaying(item: PodcastItemModel): Boolean = item.id == currentPlayingId
    }

    /**
     * Rebinds the first row matching podcastId or the current playing id. Clearing
     * currentPlayingId afterwards makes that row show the play icon.
     */
    fun stop(podcastId: String?) {
        val index = currentList.indexOfFirst {
            it.id == podcastId || it.id == currentPlayingId
        }
        notifyItemChanged(index)
        currentPlayingId = null
    }

    /**
     * stop runs first so the previously playing row returns to its play icon. The new id is set
     * before notifying, so the new row binds with the pause icon.
     */
    fun play(podcastId: String?) {
        stop(currentPlayingId)
        currentPlayingId = podcastId
        val index = currentList.indexOfFirst {
            it.id == podcastId
        }
        notifyItemChanged(index)
    }

    fun setOnPlayClickListener(listener: (item: PodcastItemModel, play: Boolean) -> Unit) {
        playPauseListener = listener
    }
}

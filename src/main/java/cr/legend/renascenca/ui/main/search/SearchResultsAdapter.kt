/*
 * Shows search results in a RecyclerView, with a header row at position 0 and the
 * AsyncListDiffer's items after it, so each list index is the adapter position minus one. Items
 * whose type id is 2 use a podcast row with a play/pause icon; all other items use a news row that
 * can show a lock overlay. play and stop track one playing id and refresh only the rows they
 * affect. Clicks on any row, and on the podcast play button, go to the single listener passed in.
 */
package cr.legend.renascenca.ui.main.search

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import cr.legend.base.framework.utils.DeviceUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.SearchItemModel
import cr.legend.renascenca.utils.DateFormatter

class SearchResultsAdapter(
        private val title: String?,
        private var currentlyPlayingId: String?,
        private val listener: (SearchItemModel) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when a row binds, so changing it does not redraw rows that are already bound.
     */
    var contentLocked: Boolean = false

    // The differ reports list positions; each is moved down one row, past the header.
    private val differ = AsyncListDiffer(object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + 1, count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + 1, count)
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + 1, toPosition + 1)
        override fun onChanged(position: Int, count: Int, payload: Any?) =
                notifyItemRangeChanged(position + 1, count, payload)
    }, AsyncDifferConfig.Builder(SearchResultsDiffCallback()).build())

    /**
     * Holds the differ's list, which is replaced only after a submitted list has finished diffing.
     */
    val currentList: List<SearchItemModel> get() = differ.currentList

    /**
     * Diffs in the background with SearchResultsDiffCallback; the changes reach the RecyclerView
     * through the shifted callback above.
     */
    fun submitList(list: List<SearchItemModel>?) = differ.submitList(list)

    override fun getItemCount(): Int {
        // The extra one is the header, so an empty list still shows one row.
        return currentList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Layout ids serve as view types, so onCreateViewHolder can inflate viewType directly.
        // Position 0 is checked first so getItem is never called with index -1.
        return if (position == 0) R.layout.list_item_header
        else if (getItem(position).type.id.toInt() == 2) R.layout.list_item_programme
        else R.layout.list_item_search_news
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context).inflate(viewType, parent, false).let {
            when (viewType) {
                R.layout.list_item_header -> HeaderHolder(it)
                R.layout.list_item_programme -> PodcastsHolder(it)
                else -> NewsHolder(it)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.list_item_header -> (holder as HeaderHolder).bind(title)
            R.layout.list_item_programme -> (holder as PodcastsHolder).bind(getItem(position), listener)
            else -> (holder as NewsHolder).bind(getItem(position), contentLocked, listener)
        }
    }

    // Adapter position 0 is the header, so list items are shifted by one
    fun getItem(position: Int): SearchItemModel {
        return currentList[position - 1]
    }

    fun stop(id: String?) {
        currentlyPlayingId = null
        // indexOfFirst gives -1 when no item matches, so the row refreshed is position 0, the
        // header. Example: with list [a, b, c], stop("b") finds index 1 and refreshes position 2.
        notifyItemChanged(1 + currentList.toTypedArray().indexOfFirst { it.id == id })
    }

    fun play(id: String?) {
        // The old row is cleared first so that only one podcast row shows the pause icon.
        stop(currentlyPlayingId)
        currentlyPlayingId = id
        notifyItemChanged(1 + currentList.toTypedArray().indexOfFirst { it.id == id })
    }

    private fun isPlaying(item: SearchItemModel): Boolean {
        return item.id == currentlyPlayingId
    }

    inner class NewsHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Evaluated lazily, once per holder, on the first bind.
         */
        private val isNonioFeatureEnabled: Boolean by lazy { NONIOFeatureFlip.nonioFeatureEnabled(itemView.context) }

        /**
         * Black is kept unless the view has a context to resolve the colour resources.
         */
        private var titleColorDisabled = Color.BLACK
        private var dateColorDisabled = Color.BLACK

        init {
            view.context?.let { viewContext ->
                titleColorDisabled = ContextCompat.getColor(viewContext, R.color.black_35)
                dateColorDisabled = ContextCompat.getColor(viewContext, R.color.black_20)
            }
        }

        private val picture = itemView.findViewById<ImageView>(R.id.picture)
        private val txtTag = itemView.findViewById<TextView>(R.id.tag)
        private val title = itemView.findViewById<TextView>(R.id.title)
        private val date = itemView.findViewById<TextView>(R.id.date)
        private val overlayGroup = itemView.findViewById<Group>(R.id.lock_group)
        /**
         * The layout's original colour lists are captured once, so unlocking can restore them
         * after setTextColor has replaced them.
         */
        private val titleColors = title.textColors
        private val dateColors = date.textColors

        fun bind(item: SearchItemModel, contentLocked: Boolean, listener: (SearchItemModel) -> Unit) {
            val width = itemView.resources.getDimensionPixelOffset(R.dimen.messages_list_item_picture_width)
            val height = itemView.resources.getDimensionPixelOffset(R.dimen.messages_list_item_picture_height)

            Glide.with(itemView.context)
                    .load(item.cover)
                    .placeholder(R.drawable.placeholder_feed_item)
                    .error(R.drawable.placeholder_feed_item)
                    .centerCrop()
                    .override(width, height)
                    .into(picture)

            txtTag.text = item.subtitle
            // The tag is hidden when the subtitle is empty.
            txtTag.visibility = if (item.subtitle!!.isEmpty()) View.GONE else View.VISIBLE

            title.text = item.title
            date.text = item.date?.let { DateFormatter.getDateAndTime(it, itemView.context.getString(R.string.news_date_time_divider)) }

            itemView.setOnClickListener { listener(item) }

            // When the flag is off, the overlay and the text colours are never touched and keep
            // their layout values.
            if (isNonioFeatureEnabled) {
                setLockOverlayVisibility(contentLocked)
            }
        }

        private fun setLockOverlayVisibility(contentLocked: Boolean) {
            // Both branches set the overlay and both colours, because a recycled holder may still
            // carry the other state.
            if (contentLocked) {
                overlayGroup.visibility = View.VISIBLE
                title.setTextColor(titleColorDisabled)
                date.setTextColor(dateColorDisabled)
            } else {
                overlayGroup.visibility = View.GONE
                title.setTextColor(titleColors)
                date.setTextColor(dateColors)
            }
        }
    }

    inner class PodcastsHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val picture = itemView.findViewById<ImageView>(R.id.podcast_picture)
        private val title = itemView.findViewById<TextView>(R.id.podcast_title)
        private val description = itemView.findViewById<TextView>(R.id.podcast_description)
        private val playPause = itemView.findViewById<ImageView>(R.id.podcast_play_pause)

        fun bind(item: SearchItemModel, listener: (SearchItemModel) -> Unit) {
            // The width is the screen width minus the list's side paddings, so Glide decodes at
            // the row's size. For example, a 1080px screen with 48px on each side gives 984.
            val width = DeviceUtils.getScreenWidth(itemView.context) - itemView.resources.getDimensionPixelOffset(R.dimen.feed_list_padding_left) - itemView.resources.getDimensionPixelOffset(R.dimen.feed_list_padding_right)
            val height = itemView.resources.getDimensionPixelOffset(R.dimen.feed_item_picture_height)

            // The icon comes from isPlaying, which is why play and stop call notifyItemChanged on
            // these rows.
            playPause.setImageResource(if (isPlaying(item)) R.drawable.ic_media_pause_mini else R.drawable.ic_media_play_mini)

            Glide.with(itemView.context)
                    .load(item.cover)
                    .placeholder(R.drawable.placeholder_feed_item)
                    .error(R.drawable.placeholder_feed_item)
                    .centerCrop()
                    .override(width, height)
                    .into(picture)

            title.text = item.title
            description.text = item.subtitle
            title.visibility = if (item.applyLabels) View.VISIBLE else View.GONE
            // The description shows only when it has visible text and applyLabels is set.
            description.visibility = if (description.text.isNullOrBlank() || !item.applyLabels) View.GONE else View.VISIBLE

            itemView.setOnClickListener { listener(item) }
            // The row and the play button both pass the same item, so the listener cannot tell
            // which one was tapped.
            playPause.setOnClickListener { listener(item) }
        }

    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Casts the root view to TextView, so the header layout's root must be one. Its padding is
         * cleared.
         */
        fun bind(title: String?) = with(itemView) {
            (this as TextView).text = title
            setPadding(0, 0, 0, 0)
        }
    }

    class SearchResultsDiffCallback : DiffUtil.ItemCallback<SearchItemModel>() {
        /**
         * Items are the same when their ids match. Contents are compared with equals, so a changed
         * field triggers a change notice for that row.
         */
        override fun areItemsTheSame(oldItem: SearchItemModel, newItem: SearchItemModel): Boolean =
                oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: SearchItemModel, newItem: SearchItemModel): Boolean =
                oldItem == newItem
    }
}

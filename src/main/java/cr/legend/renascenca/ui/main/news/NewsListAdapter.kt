/*
 * Shows feed items in a RecyclerView list and diffs new lists by id and then by equality, so only
 * changed rows rebind. Each row shows a cover loaded by Glide, an optional date and tag, the title
 * and a type stamp, and it passes clicks to the constructor's listener. An overlay appears only
 * when both the adapter-wide contentLocked flag and the host's isNonioFeatureEnabled are true.
 * Holders reset their image state on bind and on recycle, so settings from an earlier item do not
 * carry over.
 */
package cr.legend.renascenca.ui.main.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.FeedItemModel
import cr.legend.renascenca.dao.models.FeedItemTypeModel
import cr.legend.renascenca.databinding.ListItemFeedBinding
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.utils.DateFormatter

class NewsListAdapter(private val listener: (FeedItemModel) -> Unit) : ListAdapter<FeedItemModel, NewsListAdapter.ViewHolder>(NewsDiffCallback()) {

    /**
     * Read only at bind time. Changing it does not rebind rows already on screen, so those rows
     * keep their overlay until they are bound again.
     */
    var contentLocked: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsListAdapter.ViewHolder {
        val view = ListItemFeedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewsListAdapter.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, contentLocked)
    }

    override fun onViewRecycled(holder: NewsListAdapter.ViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    /**
     * The id decides identity, so an item that keeps its id but changes fields is redrawn in place
     * rather than removed and reinserted.
     */
    class NewsDiffCallback : DiffUtil.ItemCallback<FeedItemModel>() {
        override fun areItemsTheSame(oldItem: FeedItemModel, newItem: FeedItemModel): Boolean =
                oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: FeedItemModel, newItem: FeedItemModel): Boolean =
                oldItem == newItem
    }

    inner class ViewHolder(viewBinding: ListItemFeedBinding) : RecyclerView.ViewHolder(viewBinding.root) {

        private val picture = viewBinding.picture
        private val stampPicture = viewBinding.stampPicture
        private val newsTag = viewBinding.info.newsTag
        private val newsDate = viewBinding.info.newsDate
        private val newsTitle = viewBinding.info.newsTitle
        private val overlayGroup = viewBinding.viewFeedOverlayGroup

        /**
         * Resolved once per holder, on first use. It comes from the view's activity, or else from
         * the context's activity, or else isNonioFeatureEnabledDefaultValue when neither gives a
         * MainActivity.
         */
        private val isNonioFeatureEnabled: Boolean
                by lazy {
                    (itemView.activity as? MainActivity
                            ?: itemView.context?.getActivityFromContext<MainActivity>() as? MainActivity)?.isNonioFeatureEnabled
                            ?: isNonioFeatureEnabledDefaultValue
                }

        fun bind(item: FeedItemModel, contentLocked: Boolean) {
            with(itemView) {
                // A reused holder may still carry alpha, a colour filter or state flags from an
                // earlier item, so these are restored before the new image loads.
                picture.apply {
                    alpha = 1f
                    clearColorFilter()
                    isSelected = false
                    isActivated = false
                    isPressed = false
                }
                // The same placeholder covers loading, a failed load and a null cover. dontAnimate
                // turns off Glide's transition.
                Glide.with(itemView)
                        .load(item.cover)
                        .placeholder(R.drawable.placeholder_feed_item)
                        .error(R.drawable.placeholder_feed_item)
                        .fallback(R.drawable.placeholder_feed_item)
                        .centerCrop()
                        .dontAnimate()
                        .into(picture)

                // A missing date and an empty formatter result both hide the date view. For
                // example, a null date gives null here, which then leads to GONE.
                val date = if (item.date.isNullOrEmpty()) {
                    null
                } else {
                    DateFormatter.getDateAndTime(item.date, context.getString(R.string.news_date_time_divider))
                }
                if (!date.isNullOrEmpty()) {
                    newsDate.visibility = View.VISIBLE
                    newsDate.text = date
                } else {
                    newsDate.visibility = View.GONE
                }

                if (!item.tag.isNullOrEmpty()) {
                    newsTag.visibility = View.VISIBLE
                    newsTag.text = item.tag
                } else {
                    newsTag.visibility = View.GONE
                }

                newsTitle.text = item.title

                stampPicture.run {
                    val stamp = item.type.getStampPicture
                    // A stamp of 0 hides the view. The 0 also comes from every type id other than
                    // "2" and "3".
                    visibility = if (stamp != 0) View.VISIBLE else View.GONE
                    setImageResource(stamp)
                }

                // The listener is set on the whole row and captures this item, replacing the one
                // from the holder's previous binding.
                setOnClickListener {
                    listener(item)
                }
                overlayGroup.visibility = if (isNonioFeatureEnabled && contentLocked) View.VISIBLE else View.GONE
            }
        }

        fun onRecycled() {
            // Cancels any pending load, so a late result cannot land on the view after it has been
            // reused for another item.
            Glide.with(itemView).clear(picture)
            picture.run {
                setImageResource(R.drawable.placeholder_feed_item)
                alpha = 1f
                clearColorFilter()
            }
            // The overlay stays hidden until the next bind decides again from the two flags.
            overlayGroup.visibility = View.GONE
        }

        // Stamp drawable for the item type, or 0 when the type has no stamp
        private val FeedItemTypeModel?.getStampPicture: Int
            get() {
                // A null type gives a null id and so falls to the else branch.
                return when (this?.id) {
                    "2" -> R.drawable.ic_logo_v_plus
                    "3" -> R.drawable.ic_logo_audio
                    else -> 0
                }
            }
    }
}

/*
 * Lists notification messages in a RecyclerView, diffing submitted lists by id plus date and
 * building each row from its cover, date, read state, text and target. Rows with a target are
 * clickable, and a click marks the model read, hides its unread dot and passes the target to the
 * listener given at construction. Dates are labelled relative to curDateTime as today, yesterday
 * or the day before, and otherwise as a full date. contentLocked is read only at bind time; when
 * the nonio_enabled resource is true, locked rows get a lock overlay or icon and greyed title and
 * date. markAllRead flips read flags in place and redraws all rows.
 */
package cr.legend.renascenca.ui.main.notifications.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.NotificationModel
import cr.legend.renascenca.dao.models.TargetModel
import cr.legend.renascenca.databinding.ListItemMessageBinding
import cr.legend.renascenca.utils.DateFormatter

import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days

/**
 * curDateTime is fixed for the adapter's lifetime, so every relative date label is measured
 * against this one instant.
 */
class NotificationsAdapter(private val curDateTime: DateTime, private val listener: ((target: TargetModel) -> Unit))
    : ListAdapter<NotificationModel, NotificationsAdapter.ViewHolder>(NotificationsDiffUtil())
{

    /**
     * Changing this triggers no redraw, so only rows bound afterwards pick up the new value.
     */
    var contentLocked: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ListItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), contentLocked, listener)
    }


    fun markAllRead() {
        // Mutates the models in place. The mapped list holds one Unit per item that was unread and
        // is used only to test whether any existed.
        val unreadCells = currentList.filter { item -> !item.isRead }.map { item -> item.isRead = true }

        if (unreadCells.isNullOrEmpty().not()) {
            // Because the same objects are mutated, a diff would see no change, so every row is
            // redrawn explicitly. For example, 20 items with 2 unread redraws all 20.
            notifyItemRangeChanged(0, currentList.size)
        }
    }

    class NotificationsDiffUtil : DiffUtil.ItemCallback<NotificationModel>() {
        /**
         * An id with a different date counts as a different item, so it is removed and inserted
         * rather than updated.
         */
        override fun areItemsTheSame(oldItem: NotificationModel, newItem: NotificationModel) =
                (oldItem.id == newItem.id && oldItem.date == newItem.date)

        override fun areContentsTheSame(oldItem: NotificationModel, newItem: NotificationModel) = oldItem == newItem
    }

    inner class ViewHolder(binding: ListItemMessageBinding)
        :RecyclerView.ViewHolder(binding.root) {

        /**
         * These stay black if itemView has no context in init. Otherwise they are resolved once
         * per holder from colour resources.
         */
        private var titleColorDisabled = Color.BLACK
        private var dateColorDisabled = Color.BLACK
        private var titleColor = Color.BLACK
        private var dateColor = Color.BLACK

        private val picture: ImageView?
        private val unreadCircle: ImageView?
        private val date: TextView
        private val title: TextView
        private val description: TextView

        private val imageOverlay: Group
        private val lockIcon: ImageView

        /**
         * The flag is read from resources once per holder, on its first bind.
         */
        private val isNonioFeatureEnabled by lazy { itemView.resources.getBoolean(R.bool.nonio_enabled) }

        init {
            itemView.context?.apply {
                titleColorDisabled = ContextCompat.getColor(this, R.color.black_35)
                dateColorDisabled = ContextCompat.getColor(this, R.color.black_20)
                titleColor = ContextCompat.getColor(this, R.color.black)
                dateColor = ContextCompat.getColor(this, R.color.black_40)
            }

            picture = binding.picture
            unreadCircle = binding.unreadCircle
            date = binding.date
            title = binding.title
            description = binding.description

            imageOverlay = binding.lockGroup
            lockIcon = binding.smallLockIcon
        }

        fun bind(item: NotificationModel, contentLocked: Boolean, listener: ((target: TargetModel) -> Unit)) {
            val pictureUrl = item.cover

            // A null or blank cover hides the picture. Otherwise Glide loads it center-cropped at
            // the list-item dimensions, with the placeholder drawable shown while loading or for a
            // null model.
            if (pictureUrl.isNullOrBlank()) {
                picture?.visibility = View.GONE
            } else {
                picture?.visibility = View.VISIBLE

                val pictureWidth = itemView.resources.getDimensionPixelOffset(R.dimen.messages_list_item_picture_width)
                val pictureHeight = itemView.resources.getDimensionPixelOffset(R.dimen.messages_list_item_picture_height)

                Glide.with(itemView.context)
                        .load(item.cover)
                        .placeholder(R.drawable.placeholder_feed_item)
                        .fallback(R.drawable.placeholder_feed_item)
                        .centerCrop()
                        .override(pictureWidth, pictureHeight)
                        .into(picture!!)
            }

            date.text = getFormattedDate(itemView.context, item.date)

            unreadCircle?.visibility = if (item.isRead) View.GONE else View.VISIBLE

            title.text = item.title
            description.text = item.message
            // The description collapses when the message is empty, so title-only rows take less
            // height.
            description.visibility = if (item.message.isEmpty()) View.GONE else View.VISIBLE

            // Marking the model itself read means later rebinds keep the dot hidden without a new
            // list being submitted.
            if (item.target != null) {
                itemView.isClickable = true
                if (item.isRead.not()) { unreadCircle?.visibility = View.VISIBLE }
                itemView.setOnClickListener {
                    item.isRead = true
                    unreadCircle?.visibility = View.GONE
                    listener.invoke(item.target!!)
                }
            } else {
                itemView.isClickable = false
            }

            // This runs after the picture visibility is set above, because
            // setLockOverlayVisibility chooses overlay or icon from it.
            if (isNonioFeatureEnabled) setLockOverlayVisibility(contentLocked)
        }

        /**
         * When locked, a row with a visible picture gets the overlay group over the image, a row
         * without one gets the small lock icon instead, and the title and date are greyed. When
         * unlocked, both indicators are hidden and the normal colours are restored.
         */
        private fun setLockOverlayVisibility(contentLocked: Boolean) {
            if (contentLocked) {
                if (picture?.visibility == View.VISIBLE) {
                    this.imageOverlay.visibility = View.VISIBLE
                    lockIcon.visibility = View.GONE
                } else {
                    this.imageOverlay.visibility = View.GONE
                    lockIcon.visibility = View.VISIBLE
                }
                title.setTextColor(this.titleColorDisabled)
                date.setTextColor(this.dateColorDisabled)
            } else {
                title.setTextColor(this.titleColor)
                date.setTextColor(this.dateColor)
                imageOverlay.visibility = View.GONE
                lockIcon.visibility = View.GONE
            }
        }

        /**
         * Both instants are truncated to the start of the day, so calendar days are counted rather
         * than 24-hour spans. A notification at 23:50 with curDateTime at 00:10 the next day gives
         * 1 and the yesterday label.
         */
        private fun getFormattedDate(context: Context, rawDate: String): String {
            val parsedDateTime = DateFormatter.getDateTime(rawDate)
            val parsedTime = DateFormatter.getTime(rawDate, DateTimeZone.forTimeZone(TimeZone.getDefault()))

            val daysBetween = Days.daysBetween(
                    parsedDateTime.withTimeAtStartOfDay(),
                    curDateTime.withTimeAtStartOfDay()
            ).days

            // The else branch also catches negative values from dates after curDateTime, and any
            // gap above 2, using the dd/MM/yyyy date plus time.
            return when (daysBetween) {
                0 -> context.getString(R.string.messages_date_from_today, parsedTime)
                1 -> context.getString(R.string.messages_date_from_yesterday, parsedTime)
                2 -> context.getString(R.string.messages_date_from_day_before_yesterday, parsedTime)
                else -> context.getString(R.string.messages_date_default, parsedDateTime.toString("dd/MM/yyyy"), parsedTime)
            }
        }
    }
}

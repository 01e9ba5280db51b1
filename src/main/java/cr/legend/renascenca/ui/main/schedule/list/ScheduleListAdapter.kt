/*
 * Shows a day's schedule as rows of ProgrammeModel, each with a Glide-loaded image, an optional
 * title and subtitle, a vertical timeline segment with a time label, and an optional on-air badge.
 * Items arrive through submitList. DiffUtil matches rows by id and compares their contents by
 * equality, while the stable ids come from the id or from a hash of title, subtitle and time. A
 * row's timeline shape depends on its position, so the old last row is rebound whenever the list
 * changes. Recycled holders drop their Glide request, and each bind points the click at the bound
 * item.
 */
package cr.legend.renascenca.ui.main.schedule.list

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.ProgrammeModel
import cr.legend.renascenca.databinding.ListScheduleItemBinding
import cr.legend.renascenca.widgets.OnAirView

/**
 * showOnAirLabel hides every badge only when it is false; true or null leave each row to its own
 * isOnAir.
 */
class ScheduleListAdapter(
    private val showOnAirLabel: Boolean? = false,
    private val listener: (ProgrammeModel) -> Unit
) : ListAdapter<ProgrammeModel, RecyclerView.ViewHolder>(ScheduleDiffCallback()) {

    init {
        // With stable ids, RecyclerView can keep the same view for a row whose id is unchanged
        // across list updates.
        setHasStableIds(true)
    }

    /**
     * A row without an id hashes the string "title|subtitle|time", so "News", null and "08:00"
     * hash "News|null|08:00". The Int hash is widened to Long, so ids come from a 32-bit range.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return (item.id
            ?: "${item.title}|${item.subtitle}|${item.time}").hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListScheduleItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(getItem(position))
    }

    /**
     * On the first submit previousList is empty and nothing is rebound. Going from 10 to 15 rows
     * rebinds index 9 so it redraws its timeline.
     */
    override fun onCurrentListChanged(previousList: List<ProgrammeModel>, currentList: List<ProgrammeModel>) {
        // The rows added after the old last one give it back its bottom line.
        if (previousList.isNotEmpty()) notifyItemChanged(previousList.size - 1)
    }

    /**
     * Clearing before super stops a late image load from landing in a view that now shows another
     * row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.clear()
        super.onViewRecycled(holder)
    }

    /**
     * The holder is inner so it can read showOnAirLabel, listener and the adapter's itemCount.
     */
    inner class ViewHolder(binding: ListScheduleItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private val image: ImageView = binding.scheduleItemHeader.programmeImage
        private val title: TextView = binding.scheduleItemHeader.programmeTitle
        private val subtitle: TextView = binding.scheduleItemHeader.programmeSubtitle
        private val timelineTopLine: View = binding.scheduleItemTopLine
        private val timelineLabel: TextView = binding.scheduleItemTimeLabel
        private val timelineBottomLine: View = binding.scheduleItemBottomLine
        private val fullTimeline: View = binding.scheduleItemFullLine
        private val onAirLabel: OnAirView = binding.scheduleItemOnAirLabel

        fun bind(item: ProgrammeModel) {
            itemView.run {
                // The placeholder shows while the image loads and stays if the load fails.
                Glide.with(context)
                    .load(item.imageUrl?.trim())
                    .placeholder(R.drawable.placeholder_feed_item)
                    .error(R.drawable.placeholder_feed_item)
                    .centerCrop()
                    .into(image)

                // When applyLabels is false, both text views are hidden whatever their text.
                // Otherwise a blank or null text hides only its own view.
                if (item.applyLabels) {
                    if (item.title.isNullOrBlank()) {
                        title.visibility = GONE
                    } else {
                        title.visibility = VISIBLE
                        title.text = item.title
                    }
                    if (item.subtitle.isNullOrBlank()) {
                        subtitle.visibility = GONE
                    } else {
                        subtitle.visibility = VISIBLE
                        subtitle.text = item.subtitle
                    }
                } else {
                    title.visibility = GONE
                    subtitle.visibility = GONE
                }

                // A null time draws one unbroken line with no label. A set time draws top and
                // bottom segments around the label.
                setTimelineVisibility(item.time == null)
                timelineLabel.text = item.time
                setOnAirLabelVisibility(showOnAirLabel, item)

                // The listener is set again on each bind, so a recycled view reports the row it
                // shows now.
                setOnClickListener { listener(item) }
            }
        }

        /**
         * Called from onViewRecycled so the view does not keep the old image.
         */
        fun clear() {
            Glide.with(image).clear(image)
            image.setImageDrawable(null)
        }

        /**
         * Set correct visibility of the visual timeline.
         */
        private fun setTimelineVisibility(hideTimeLabel: Boolean) {
            if (hideTimeLabel) {
                timelineTopLine.visibility = INVISIBLE
                timelineLabel.visibility = INVISIBLE
                timelineBottomLine.visibility = INVISIBLE
                fullTimeline.visibility = VISIBLE
            } else {
                // This is the position within this adapter, not the ConcatAdapter. With 5 rows,
                // row 0 has no top line and row 4 has no bottom line. A single-row list takes the
                // first branch and keeps its bottom line.
                when (bindingAdapterPosition) {
                    0 -> {
                        timelineTopLine.visibility = INVISIBLE
                        timelineLabel.visibility = VISIBLE
                        timelineBottomLine.visibility = VISIBLE
                    }
                    itemCount - 1 -> {
                        timelineTopLine.visibility = VISIBLE
                        timelineLabel.visibility = VISIBLE
                        timelineBottomLine.visibility = INVISIBLE
                    }
                    else -> {
                        timelineTopLine.visibility = VISIBLE
                        timelineLabel.visibility = VISIBLE
                        timelineBottomLine.visibility = VISIBLE
                    }
                }
                fullTimeline.visibility = INVISIBLE
            }
        }

        private fun setOnAirLabelVisibility(
            shouldShowOnAirLabel: Boolean?,
            item: ProgrammeModel
        ) {
            // Only an explicit false hides the badge; null falls through to the row's isOnAir.
            if (shouldShowOnAirLabel == false) {
                onAirLabel.visibility = GONE
            } else {
                onAirLabel.visibility = if (item.isOnAir) VISIBLE else GONE
            }
        }
    }

    /**
     * Rows count as the same item when their ids are equal, and as unchanged when ProgrammeModel's
     * equals holds.
     */
    class ScheduleDiffCallback : DiffUtil.ItemCallback<ProgrammeModel>() {
        override fun areItemsTheSame(
            oldItem: ProgrammeModel,
            newItem: ProgrammeModel
        ): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: ProgrammeModel,
            newItem: ProgrammeModel
        ): Boolean = oldItem == newItem
    }
}

/*
 * Wraps another RecyclerView adapter and appends at most one footer row after its items: a loading
 * indicator, or a card for a connectivity or generic error. Item views, binding, ids and lifecycle
 * callbacks are forwarded to the inner adapter. dataObserver re-sends the inner adapter's change
 * notifications as this adapter's own, with the positions unchanged because the footer comes after
 * every inner row. setFooter chooses the footer kind and raises the matching insert, change or
 * remove notification. Error rows call the listener given to setOnErrorClickListener when clicked.
 */
package cr.legend.renascenca.ui.main.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cr.legend.renascenca.R

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * The inner adapter's own view types should not be 1, 2 or 3, because onCreateViewHolder checks
 * those values first and would build a footer holder instead of asking the inner adapter.
 */
class WrapperListAdapter(val innerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_LOADING = 1
        private const val VIEW_TYPE_CONNECTIVITY_ERROR = 2
        private const val VIEW_TYPE_GENERIC_ERROR = 3

        /**
         * Footer kinds passed to setFooter, separate from the VIEW_TYPE values: LOADING is 3 here
         * but is shown with view type 1.
         */
        const val NONE = 0
        const val CONNECTIVITY_ERROR = 1
        const val GENERIC_ERROR = 2
        const val LOADING = 3
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class FooterType

    /**
     * Nullable; clicks on an error row before a listener is set do nothing.
     */
    private var onErrorClickListener: OnErrorClickListener? = null
    @FooterType
    private var footerType = NONE

    /**
     * Inner positions equal outer positions because the footer is always last, so ranges pass
     * through as they are; moves are reported as a full data change instead.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            notifyDataSetChanged()
        }
    }

    init {
        // Runs in init, before any RecyclerView observes this adapter, because RecyclerView
        // rejects setHasStableIds once observers are registered.
        setHasStableIds(innerAdapter.hasStableIds())
        // Without this registration the RecyclerView would not see changes made to the inner
        // adapter's data.
        innerAdapter.registerAdapterDataObserver(dataObserver)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LOADING -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_feed_pagination_loading, parent, false)
                LoadingHolder(view)
            }

            // Both error kinds share one layout; ErrorHolder.bind picks the texts from footerType.
            VIEW_TYPE_CONNECTIVITY_ERROR, VIEW_TYPE_GENERIC_ERROR -> {
                val error = LayoutInflater.from(parent.context).inflate(R.layout.list_feed_pagination_error, parent, false)
                ErrorHolder(error)
            }

            else -> {
                innerAdapter.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        innerAdapter.onViewRecycled(holder)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return innerAdapter.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        innerAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        innerAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses getItemViewType so the footer row is handled here and never reaches the inner
        // adapter's binding.
        when (getItemViewType(position)) {
            VIEW_TYPE_LOADING -> {
                // the loading footer has nothing to bind
            }

            VIEW_TYPE_CONNECTIVITY_ERROR, VIEW_TYPE_GENERIC_ERROR -> {
                (holder as ErrorHolder).bind(footerType)
            }

            else -> {
                innerAdapter.onBindViewHolder(holder, position)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // The footer row is not one of the inner adapter's positions.
        return if (position < innerAdapter.itemCount) innerAdapter.getItemId(position) else RecyclerView.NO_ID
    }

    /**
     * Footer checks come first. With a LOADING footer and 10 inner items, itemCount is 11, so
     * position 10 gives VIEW_TYPE_LOADING and positions 0 to 9 go to the inner adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isLoadingPosition(position) -> {
                VIEW_TYPE_LOADING
            }

            isConnectivityErrorPosition(position) -> {
                VIEW_TYPE_CONNECTIVITY_ERROR
            }

            isGenericErrorPosition(position) -> {
                VIEW_TYPE_GENERIC_ERROR
            }

            else -> {
                innerAdapter.getItemViewType(position)
            }
        }
    }

    /**
     * Any footer kind other than NONE adds exactly one row.
     */
    override fun getItemCount(): Int {
        var itemCount = innerAdapter.itemCount
        if (footerType != NONE) {
            ++itemCount
        }

        return itemCount
    }

    fun setFooter(@FooterType footer: Int) {
        // position holds the row count before the change. Clearing the footer on 11 rows leaves
        // 10, so row 10 (position - 1) is reported removed; a footer already shown is changed.
        val position = itemCount
        this.footerType = footer
        if (footer != NONE) {
            // Going from NONE to a footer grows the count by one, so the new row is inserted at
            // the old count: 10 rows become 11 and row 10 is inserted. Setting a footer again,
            // even the same kind, keeps the count and reports the last row changed.
            if (position == itemCount) notifyItemChanged(position - 1) else notifyItemInserted(position)
        } else if (position != itemCount) {
            notifyItemRemoved(position - 1)
        }
    }

    inner class ErrorHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView
        private val description: TextView

        init {
            title = itemView.findViewById(R.id.title)
            description = itemView.findViewById(R.id.description)
        }

        fun bind(@FooterType type: Int) {
            val context = itemView.context
            // The listener field is read at click time, so a listener set after binding still
            // receives the click.
            itemView.setOnClickListener { onErrorClickListener?.onErrorClickListener(it) }
            // Only the two error kinds set texts; any other value leaves the texts from the
            // previous bind.
            if (type == CONNECTIVITY_ERROR) {
                title.text = context.getString(R.string.network_error_title)
                description.text = context.getString(R.string.network_error_description)
            } else if (type == GENERIC_ERROR) {
                title.text = context.getString(R.string.generic_error_title)
                description.text = context.getString(R.string.generic_error_description)
            }
        }
    }

    class LoadingHolder(view: View) : RecyclerView.ViewHolder(view)
    interface OnErrorClickListener {
        fun onErrorClickListener(view: View?)
    }

    fun setOnErrorClickListener(listener: OnErrorClickListener) {
        this.onErrorClickListener = listener
    }

    /**
     * These checks all test the last row, so each holds only when a footer of its kind is set.
     */
    private fun isLoadingPosition(position: Int): Boolean {
        return position == itemCount - 1 && footerType == LOADING
    }

    private fun isGenericErrorPosition(position: Int): Boolean {
        return position == itemCount - 1 && footerType == GENERIC_ERROR
    }

    private fun isConnectivityErrorPosition(position: Int): Boolean {
        return position == itemCount - 1 && footerType == CONNECTIVITY_ERROR
    }
}

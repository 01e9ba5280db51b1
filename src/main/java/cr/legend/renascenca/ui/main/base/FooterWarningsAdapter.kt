/*
 * Supplies at most one footer row for a paged list: a loading spinner, a connectivity error or a
 * generic error, chosen by footerType. Setting footerType is the only control. The setter issues
 * the insert, remove or change notification for row 0, and getItemCount and getItemViewType both
 * derive from the current value. Error rows pass taps to the lambda given at construction, while
 * the loading row has no binding and no click handling.
 */
package cr.legend.renascenca.ui.main.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cr.legend.renascenca.R
import cr.legend.renascenca.databinding.ListFeedPaginationErrorBinding
import cr.legend.renascenca.databinding.ListFeedPaginationLoadingBinding
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Paging adapter for warnings: loading, no internet, and error
 */
class FooterWarningsAdapter(
        private val click: (View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row is inserted or removed when the footer turns on or off; any other assignment, even
     * one that doesn't change the value, rebinds it.
     */
    @FooterType
    var footerType = NONE
        set(value) {
            // The old value is captured before assignment so the transitions can be compared, and
            // getItemCount already reflects the new value when RecyclerView reacts. For example,
            // NONE to LOADING inserts row 0, LOADING to GENERIC_ERROR changes it, GENERIC_ERROR to
            // NONE removes it, and NONE to NONE sends nothing.
            val old = field
            field = value

            when {
                old == NONE && value != NONE -> notifyItemInserted(0)
                old != NONE && value == NONE -> notifyItemRemoved(0)
                value != NONE -> notifyItemChanged(0)
            }
        }

    companion object {

        /**
         * View types are separate from the footer values: LOADING is 3 but maps to view type 1.
         */
        private const val VIEW_TYPE_LOADING = 1
        private const val VIEW_TYPE_CONNECTIVITY_ERROR = 2
        private const val VIEW_TYPE_GENERIC_ERROR = 3

        const val NONE = 0
        const val CONNECTIVITY_ERROR = 1
        const val GENERIC_ERROR = 2
        const val LOADING = 3
    }

    /**
     * The source-only IntDef lets lint check values passed to footerType and bind.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [NONE, LOADING, CONNECTIVITY_ERROR, GENERIC_ERROR])
    annotation class FooterType

    inner class ErrorHolder(
            private val binding: ListFeedPaginationErrorBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(@FooterType type: Int) {
            binding.run {
                val context = itemView.context

                // The listener is reset on every bind and forwards the tapped view to the
                // constructor lambda.
                itemView.setOnClickListener { click(it) }

                // Only the two error types set text; any other value leaves the previous text in
                // place.
                when(type) {
                    CONNECTIVITY_ERROR -> {
                        title.text = context.getString(R.string.network_error_title)
                        description.text = context.getString(R.string.network_error_description)
                    }
                    GENERIC_ERROR -> {
                        title.text = context.getString(R.string.generic_error_title)
                        description.text = context.getString(R.string.generic_error_description)
                    }
                }
            }
        }
    }

    /**
     * Accepts any ViewBinding because only its root view is used.
     */
    class LoadingHolder(
            binding: ViewBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // Any other view type creates a LoadingHolder.
            VIEW_TYPE_GENERIC_ERROR, VIEW_TYPE_CONNECTIVITY_ERROR ->
                ListFeedPaginationErrorBinding.inflate(layoutInflater, parent, false).let { ErrorHolder(it) }
            else ->
                LoadingHolder(ListFeedPaginationLoadingBinding.inflate(layoutInflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Binds from footerType rather than the holder, so the text always matches the current
            // value.
            VIEW_TYPE_GENERIC_ERROR, VIEW_TYPE_CONNECTIVITY_ERROR -> (holder as ErrorHolder).bind(footerType)

            // the loading holder needs no binding
        }
    }

    /**
     * One row while a footer is shown, none when footerType is NONE.
     */
    override fun getItemCount(): Int = if (footerType == NONE) 0 else 1

    /**
     * The position is ignored because there is only ever one row. With NONE the count is 0, so
     * normal layout never reaches the fallback branch.
     */
    override fun getItemViewType(position: Int): Int = when {
        isLoadingPosition() -> VIEW_TYPE_LOADING
        isConnectivityErrorPosition() -> VIEW_TYPE_CONNECTIVITY_ERROR
        isGenericErrorPosition() -> VIEW_TYPE_GENERIC_ERROR
        else -> super.getItemViewType(position)
    }

    private fun isConnectivityErrorPosition() = footerType == CONNECTIVITY_ERROR

    private fun isGenericErrorPosition() = footerType == GENERIC_ERROR

    private fun isLoadingPosition() = footerType == LOADING
}

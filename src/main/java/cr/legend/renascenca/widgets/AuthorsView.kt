/*
 * Shows a row of overlapping circular author avatars, followed by their names and an optional
 * arrow. Each call to setAuthors removes the earlier circles and, for more than four authors, adds
 * a counter circle. It then adds up to four image circles loaded with Glide. updateConstraints
 * then lays the circles out from the order in which their ids were collected. The binding is
 * created in init and can be bound again after a detach.
 */
package cr.legend.renascenca.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.AuthorModel
import cr.legend.renascenca.databinding.ViewAuthorsBinding
import cr.legend.renascenca.utils.getFont
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation

class AuthorsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_MAX_VISIBLE_ITEMS = 4
    }

    /**
     * Lazy because resources are needed, and used both for the circle size and for the overlap
     * margin.
     */
    private val circleSize by lazy {
        resources.getDimensionPixelSize(R.dimen.author_view_circle_size)
    }

    private var _binding: ViewAuthorsBinding? = null

    /**
     * Bound in init and dropped in onDetachedFromWindow; the first access after a detach binds the
     * view's children again.
     */
    private val binding
        get() = _binding ?: ViewAuthorsBinding.bind(this).also { _binding = it }

    init {
        // Inflating the view
        val view = LayoutInflater.from(context).inflate(R.layout.view_authors, this, true)
        // Inflating with attachToRoot returns this view itself, so this binds the same children
        // the getter would.
        _binding = ViewAuthorsBinding.bind(view)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        _binding = null
    }

    fun setAuthors(authors: List<AuthorModel>, showArrow: Boolean) {
        // The circles of an earlier call are removed; the layout's divider, names and arrow stay.
        children.filterNot { it === binding.divider || it === binding.names || it === binding.arrow }
            .toList().forEach { removeView(it) }
        // Circle ids in the order they are added; updateConstraints depends on this order.
        val views = mutableListOf<Int>()
        // Used only when there are more than four authors: six authors give 2. With three authors
        // it is -1, but then neither the counter nor the truncation text is shown.
        val counter = authors.size - DEFAULT_MAX_VISIBLE_ITEMS
        val showCounter = authors.size > DEFAULT_MAX_VISIBLE_ITEMS

        if (showCounter) {
            val counterImage = generateCounterCircle()
            // The placeholder is formatted with the number of hidden authors.
            counterImage.text = counterImage.context.getString(R.string.author_view_counter_placeholder, counter)

            views.add(counterImage.id)
            addView(counterImage)
        }

        // Reversed so the fourth author comes first: for authors A to F, views becomes counter, D,
        // C, B, A.
        val iterableList = when {
            showCounter -> authors.subList(0, DEFAULT_MAX_VISIBLE_ITEMS)
            else -> authors
        }.asReversed()

        // Iterating through the authors list and creating the images view
        iterableList.forEach { author ->
            val authorImage = generateImageViewCircle()

            views.add(authorImage.id)

            Glide.with(context)
                .load(author.cover)
                .placeholder(R.drawable.placeholder_author_stroke)
                .error(R.drawable.placeholder_author_stroke)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .transform(
                    CropCircleWithBorderTransformation(
                        resources.getDimensionPixelSize(R.dimen.author_view_circle_border_width),
                        ContextCompat.getColor(context, R.color.white)
                    )
                )
                .override(circleSize, circleSize)
                .into(authorImage)

            addView(authorImage)
        }

        // Setting the arrow visibility
        binding.arrow.visibility = if (showArrow) View.VISIBLE else View.GONE

        // Setting the authors names
        binding.names.text = authors.joinToString(truncated = context.getString(R.string.author_view_counter_placeholder, counter), limit = DEFAULT_MAX_VISIBLE_ITEMS) { it.name.orEmpty() }

        updateConstraints(views)
    }

    private fun updateConstraints(views: List<Int>) {
        // With an empty author list no constraints are rewritten.
        if (views.isEmpty()) return

        ConstraintSet().apply {
            // Starts from every child's current constraints, so the divider, names and arrow keep
            // theirs.
            clone(this@AuthorsView)

            views.forEachIndexed { index, _ ->
                val previousIndex = index - 1 // Used to get the previous views item
                val previous = if (previousIndex in 0..views.lastIndex) views[previousIndex] else 0
                val current = views[index]

                connect(current, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                // Each earlier view's start is tied to the next view's start plus a margin. The
                // last-added circle is therefore leftmost, and for A to F the row reads A, B, C,
                // D, counter from left to right.
                connect(previous, ConstraintSet.START, current, ConstraintSet.START)
                // Top and bottom to the parent centre each circle vertically.
                connect(current, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                if (previous != 0) {
                    // Each step is four fifths of a circle, so neighbours overlap by one fifth.
                    // For example, circleSize 50 gives a 40 px margin and a 10 px overlap.
                    setMargin(previous, ConstraintSet.START, circleSize - (circleSize / 5))
                }
            }

            // views.first() is the rightmost circle, so the names start just after the whole
            // stack.
            connect(R.id.names, ConstraintSet.START, views.first(), ConstraintSet.END)

        }.also {
            it.applyTo(this@AuthorsView)
        }
    }

    private fun generateImageViewCircle(): ImageView {
        return ImageView(context).apply {
            // A generated id is required because ConstraintSet addresses views only by id.
            id = generateViewId()

            contentDescription = null

            layoutParams = LayoutParams(circleSize, circleSize)
        }
    }

    private fun generateCounterCircle(): TextView {
        return TextView(context).apply {
            id = generateViewId()

            layoutParams = LayoutParams(circleSize, circleSize)

            setBackgroundResource(R.drawable.shape_authors_view_rounded_counter)
            context.getFont(R.font.roboto_medium) { typeface ->
                setTypeface(typeface)
            }

            // Uses raw pixels because the dimension is already resolved to pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.author_view_circle_counter_text_size).toFloat())
            setTextColor(ContextCompat.getColor(context, R.color.white))
            gravity = Gravity.CENTER
        }
    }
}

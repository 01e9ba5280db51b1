/*
 * Draws divider lines between list items. getItemOffsets reserves dividerHeight pixels above each
 * item except the first. onDraw fills that gap with the divider colour beneath the items.
 */
package cr.legend.renascenca.utils.decorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cr.legend.renascenca.R

/**
 * A thin line between the episodes of the player's list.
 */
class PodcastEpisodesListDecorator(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.player_episodes_divider_height)
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.player_episodes_divider) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no gap, and neither does a view whose adapter position is NO_POSITION
        // (-1).
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Only the attached children are visited, so dividers are drawn just for the items
            // currently laid out.
            if (parent.getChildAdapterPosition(child) > 0) {
                // The strip spans the child's width and ends at its top: a child with top 120 and
                // a 2 px divider fills y 118 to 120.
                c.drawRect(child.left.toFloat(), (child.top - dividerHeight).toFloat(), child.right.toFloat(), child.top.toFloat(), paint)
            }
        }
    }
}

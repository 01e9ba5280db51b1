/*
 * Calls onLoadMore while the list scrolls toward its end (dy above 0) and nears its last items;
 * other scrolls and empty lists are ignored.
 */
package cr.legend.renascenca.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cr.legend.base.framework.utils.recyclerview.RecyclerOnScrollListener

abstract class RecyclerOnlyUpScrollListener(private val llm: LinearLayoutManager) :
        RecyclerOnScrollListener(llm) {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return

        val totalItemCount = llm.itemCount

        if (totalItemCount == 0) return

        val lastVisibleItem = llm.findLastVisibleItemPosition()
        // With 20 items this fires once the last visible position reaches 16.
        if (totalItemCount - lastVisibleItem <= 4) {
            onLoadMore()
        }
    }
}

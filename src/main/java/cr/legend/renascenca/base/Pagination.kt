/*
 * Maps the server's paging fields, by their Gson JSON names, onto the framework's Paging type, so
 * callers can ask for totals and neighbouring pages.
 */
package cr.legend.renascenca.base

import com.google.gson.annotations.SerializedName

import cr.legend.base.framework.dao.model.Paging

class Pagination(
    @SerializedName("current_page")
    private val currentPage: Int,
    @SerializedName("limit_per_page")
    private val limitPerPage: Int,
    @SerializedName("total_pages")
    private val pagesTotal: Int,
    @SerializedName("total_items")
    private val itemsTotal: Int
) : Paging() {
    override fun getTotalItems(): Int = itemsTotal
    /**
     * The next request's offset is the following page number as text, e.g. page 2 gives "3".
     */
    override fun getNextPageOffset(): String = (currentPage + 1).toString()
    override fun getTotalPages(): Int = pagesTotal
    /**
     * Pages count from zero: with 5 pages in total, page 3 has a next page and page 4 does not.
     */
    override fun hasNext(): Boolean = currentPage < (pagesTotal - 1)
    override fun hasPrevious(): Boolean = currentPage > 0

    override fun toString(): String {
        return "RenascencaPaging(currentPage=$currentPage, limitPerPage=$limitPerPage, pagesTotal=$pagesTotal, itemsTotal=$itemsTotal)"
    }
}

/*
 * One group of search results, with its type, items and paging.
 */
package cr.legend.renascenca.dao.models

import cr.legend.renascenca.base.Pagination

data class SearchModel(
    val id: SearchType?,
    val items: List<SearchItemModel>?,
    val paging: Pagination?
)

/*
 * Carries grouped search results from a DAO, or an error, and widens the base emptiness check so
 * that groups with no items count as empty content.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.SearchModel

class SearchEvent : DAOEvent {

    var searchGroups: List<SearchModel>? = null
        private set

    constructor(response: List<SearchModel>?, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.searchGroups = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)

    /**
     * Empty when the base says so, when the list is null, or when every group's items are null or
     * empty. For example, groups holding [] and null give true, and an empty list also gives true
     * because all() holds for no elements.
     */
    override fun isContentEmpty(): Boolean = super.isContentEmpty() || searchGroups == null ||
            searchGroups?.all { it.items?.isEmpty() ?: true } ?: false
}

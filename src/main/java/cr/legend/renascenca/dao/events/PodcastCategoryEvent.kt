/*
 * Delivers a page of podcast items, with its Pagination and the sending DAO, or a ResponseError. A
 * null paging keeps PagingEvent's default, and a null item list is allowed without any error.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.base.Pagination
import cr.legend.renascenca.dao.models.PodcastItemModel

class PodcastCategoryEvent : PagingEvent {

    var items: List<PodcastItemModel>? = null
        private set

    constructor(response: List<PodcastItemModel>? = null, paging: Pagination?, senderDAO: BaseDAO? = null) : super(paging, senderDAO) {
        this.items = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}

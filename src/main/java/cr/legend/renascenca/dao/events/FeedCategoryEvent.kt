/*
 * Carries one page of feed items with its Pagination, or a ResponseError; paging and sender are
 * passed on to PagingEvent, while items is settable only inside the class.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.base.Pagination
import cr.legend.renascenca.dao.models.FeedItemModel

class FeedCategoryEvent : PagingEvent {
    var items: List<FeedItemModel>? = null
        private set

    constructor(response: List<FeedItemModel>? = null, paging: Pagination?, senderDAO: BaseDAO? = null) : super(
            paging, senderDAO
    ) {
        items = response
    }

    /**
     * On this path items stays null and no Pagination is passed to the superclass.
     */
    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}

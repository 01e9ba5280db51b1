/*
 * Carries one page of schedule items from a DAO, or the error that replaced it, and passes the
 * paging data and sender up to PagingEvent.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.base.Pagination
import cr.legend.renascenca.dao.models.ScheduleItemModel

class ScheduleCategoryEvent : PagingEvent {

    /**
     * Null after the error constructor, and also when the success constructor gets no list.
     */
    var items: List<ScheduleItemModel>? = null
        private set

    constructor(response: List<ScheduleItemModel>? = null, paging: Pagination? = null, senderDAO: BaseDAO? = null) : super(paging, senderDAO) {
        this.items = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}

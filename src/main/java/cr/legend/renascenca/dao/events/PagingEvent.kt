package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.dao.model.Paging
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.base.Pagination

abstract class PagingEvent : DAOEvent {

    var paging: Paging = Pagination(0, 0, 0, 0)

    constructor(paging: Paging?, senderDAO: BaseDAO? = null) : super(senderDAO) {
        // A null paging keeps the default single-page Pagination, so paging is never null.
        paging?.let { this.paging = paging }
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}

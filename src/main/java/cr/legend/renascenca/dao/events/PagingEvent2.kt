package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.dao.model.Paging
import cr.legend.base.framework.error.ResponseError

abstract class PagingEvent2 : BaseEvent2 {

    var paging: Paging = Paging()

    constructor(paging: Paging?, senderDAO: BaseDAO? = null) : super(senderDAO) {
        // A null paging keeps the default empty Paging, so paging is never null.
        paging?.let { this.paging = paging }
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}

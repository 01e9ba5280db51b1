package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.ScheduleItemModel

class ScheduleCategoryEvent : BaseEvent2 {

    var items: List<ScheduleItemModel>? = null
        private set

    /**
     * With no arguments this builds a success event whose items stay null; failures use the error
     * constructor.
     */
    constructor(response: List<ScheduleItemModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.items = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}

/*
 * Carries one programme's details from a DAO, or the error that replaced them, and passes the
 * sender up to DAOEvent.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.ProgrammeModel

class ScheduleDetailEvent : DAOEvent {

    /**
     * Null after the error constructor, and also when the success constructor receives null.
     */
    var scheduleItem: ProgrammeModel? = null
        private set

    constructor(response: ProgrammeModel?, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.scheduleItem = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}

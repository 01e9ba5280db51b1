package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent

/**
 * An event that knows the DAO that posted it, so a presenter handles only the answers to its own
 * DAO's requests.
 */
abstract class DAOEvent : BaseEvent {

    private val senderDAO: BaseDAO?

    constructor(senderDAO: BaseDAO? = null) : super() {
        this.senderDAO = senderDAO
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error) {
        this.senderDAO = senderDAO
    }

    fun isFromDAO(dao: BaseDAO?): Boolean = senderDAO === dao
}

/*
 * Abstract base for the car events below: both constructors, success and error, require a path, so
 * every subclass carries the path its result belongs to.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

abstract class CarBaseEvent : DAOEvent {
    val path: String

    constructor(path: String, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.path = path
    }

    constructor(error: ResponseError, path: String, senderDAO: BaseDAO? = null) : super(error, senderDAO) {
        this.path = path
    }
}

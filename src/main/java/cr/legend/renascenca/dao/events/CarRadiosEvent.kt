/*
 * Delivers a list of radios for a path, or a ResponseError for that path; radios is settable only
 * inside the class and stays null on error.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.AutoRadioModel

class CarRadiosEvent : CarBaseEvent {
    var radios: List<AutoRadioModel>? = null
        private set

    constructor(response: List<AutoRadioModel>?, path: String, senderDAO: BaseDAO? = null) : super(path, senderDAO) {
        radios = response
    }

    constructor(error: ResponseError, path: String, senderDAO: BaseDAO? = null) : super(error, path, senderDAO)
}

/*
 * Delivers radio metadata for a path, or a ResponseError for that path; metadata may be null, is
 * settable only inside the class, and stays null when built from an error.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.AutoRadioMetadataModel

class CarMetadataUpdateEvent : CarBaseEvent {
    var metadata: AutoRadioMetadataModel? = null
        private set

    constructor(metadata: AutoRadioMetadataModel?, path: String, senderDAO: BaseDAO? = null) : super(path, senderDAO) {
        this.metadata = metadata
    }

    constructor(error: ResponseError, path: String, senderDAO: BaseDAO? = null) : super(error, path, senderDAO)
}

package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.base.MediaBaseEvent
import cr.legend.renascenca.dao.MediaDAO
import cr.legend.renascenca.dao.models.RadioMetadataModel

/**
 * Evento para retorno de um [RadioMetadataModel] com os metadados dos programas que estão sendo executados no momento
 *
 */
class RadioMetadataEvent : MediaBaseEvent {

    /**
     * Objeto contendo os metadados das programações da programação dos canais de rádio.
     */
    var radioMetadata: RadioMetadataModel? = null
        private set
    /**
     * On error radioNumber stays null and startAutoPlay stays false.
     */
    var radioNumber: String? = null
    var startAutoPlay: Boolean = false

    /**
     * Number and autoplay are required while metadata may be null, so a radio without metadata can
     * still be reported.
     */
    constructor(metadata: RadioMetadataModel? = null, number: String, senderDAO: MediaDAO? = null, autoplay: Boolean) : super(senderDAO) {
        this.radioMetadata = metadata
        this.radioNumber = number
        this.startAutoPlay = autoplay
    }

    constructor(error: ResponseError, senderDAO: MediaDAO? = null) : super(error, senderDAO)
}

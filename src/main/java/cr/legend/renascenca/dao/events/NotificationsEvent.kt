package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.base.Pagination
import cr.legend.renascenca.dao.models.NotificationModel

/**
 * Evento para retorno das notificações do usuário
 *
 */
class NotificationsEvent : PagingEvent {

    /**
     * Lista contendo as notificações do usuário
     */
    var items: List<NotificationModel>? = null
        private set

    /**
     * A null paging keeps the default Paging from PagingEvent. Items may be null without any
     * error.
     */
    constructor(response: List<NotificationModel>? = null, paging: Pagination?, senderDAO: BaseDAO? = null) : super(paging, senderDAO) {
        this.items = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}

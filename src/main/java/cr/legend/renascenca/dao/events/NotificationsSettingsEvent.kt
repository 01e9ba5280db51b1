package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent
import cr.legend.renascenca.dao.models.NotificationCategoryModel

/**
 * Evento para retorno das configurações de notificações do usuário
 *
 */
class NotificationsSettingsEvent : BaseEvent {

    /**
     * [List] contendo as categorias das notificações
     */
    var categories: List<NotificationCategoryModel>? = null
        private set

    /**
     * Built with no argument, categories is null just as in the error case.
     */
    constructor(response: List<NotificationCategoryModel>? = null) {
        this.categories = response
    }

    constructor(error: ResponseError?) : super(error)

}

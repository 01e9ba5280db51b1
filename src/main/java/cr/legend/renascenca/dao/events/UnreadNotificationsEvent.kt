/*
 * Carries the result of an unread-notifications check: either a nullable flag, read through
 * hasUnreadNotifications(), or the ResponseError given to the error constructor.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class UnreadNotificationsEvent : DAOEvent {

    private var hasUnread: Boolean? = null

    constructor(hasUnread: Boolean?, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.hasUnread = hasUnread
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)

    fun hasUnreadNotifications(): Boolean? = hasUnread
}

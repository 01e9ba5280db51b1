/*
 * Carries five subscription and permission flags plus an isValuesUpdate marker that the caller
 * supplies, or a ResponseError. Both constructors set isValuesUpdate, which defaults to false, so
 * it is kept on errors too.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent

class PermissionsSubscriptionEvent : BaseEvent {

    var newsletterSubscribed: Boolean = false
    var studiesSubscribed: Boolean = false
    var receiveInvitations: Boolean = false
    var receiveContests: Boolean = false
    var receiveMessages: Boolean = false
    var isValuesUpdate: Boolean = false

    /**
     * All six fields are public vars, so a receiver can still change them after construction; the
     * constructor only sets their starting values.
     */
    constructor(newsletterSubscribed: Boolean, studiesSubscribed: Boolean, receiveInvitations: Boolean, receiveContests: Boolean, receiveMessages: Boolean, isValuesUpdate: Boolean = false) : super() {
        this.newsletterSubscribed = newsletterSubscribed
        this.studiesSubscribed = studiesSubscribed
        this.receiveInvitations = receiveInvitations
        this.receiveContests = receiveContests
        this.receiveMessages = receiveMessages
        this.isValuesUpdate = isValuesUpdate
    }

    /**
     * On error the five flags keep their false defaults; isValuesUpdate is kept as given.
     */
    constructor(error: ResponseError?, isValuesUpdate: Boolean = false) : super(error) {
        this.isValuesUpdate = isValuesUpdate
    }
}

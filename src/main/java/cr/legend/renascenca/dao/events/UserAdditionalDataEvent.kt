/*
 * Carries a user's phone, country and address data, or an error, directly on BaseEvent. The
 * isValuesUpdate flag is stored by every constructor.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent

class UserAdditionalDataEvent : BaseEvent {
    /**
     * This field and the other text fields start as empty strings and are filled only by the first
     * constructor.
     */
    var phone: String = ""
    var country: String = ""
    var address: String = ""
    var city: String = ""
    var postalCode: String = ""
    /**
     * Stays -1 in every case, because no constructor assigns it.
     */
    val errorCode: Int = -1
    var isValuesUpdate: Boolean = false

    constructor(phone: String,
                country: String,
                address: String,
                city: String,
                postalCode: String,
                isValuesUpdate: Boolean = false) {
        this.phone = phone
        this.country = country
        this.address = address
        this.city = city
        this.postalCode = postalCode
        this.isValuesUpdate = isValuesUpdate
    }

    constructor(isValuesUpdate: Boolean = false) {
        this.isValuesUpdate = isValuesUpdate
    }

    /**
     * Only this constructor hands an argument to BaseEvent. The others call its no-argument
     * constructor implicitly.
     */
    constructor(error: ResponseError?, isValuesUpdate: Boolean = false) : super(error) {
        this.isValuesUpdate = isValuesUpdate
    }
}

/*
 * Contract for receiving one of five event kinds, from login to error.
 */
package cr.legend.renascenca.utils.gigya

interface IGigyaEvents {
    enum class EventType {LOGIN, LOGOUT, LOAD, CLOSE, ERROR}

    fun onEvent(eventType: EventType)
}

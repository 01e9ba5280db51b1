/*
 * Tells trackers whether an event is a user action or a view.
 */
package cr.legend.renascenca.utils.analytics

enum class EventGenericType {
    ACTION,
    VIEW
}

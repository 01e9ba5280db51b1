package cr.legend.renascenca.dao.events

/**
 * Posted by the web radio picker; stopRadio asks the player to stop the current radio.
 */
class WebRadioEvent(val stopRadio: Boolean = false)

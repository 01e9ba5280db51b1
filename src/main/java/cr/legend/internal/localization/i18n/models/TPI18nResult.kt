package cr.legend.internal.localization.i18n.models

/**
 * Outcome of an enqueue.
 */
class TPI18nResult(val status: StatusCode)

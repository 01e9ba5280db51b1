package cr.legend.internal.localization.i18n

import cr.legend.internal.localization.i18n.models.StatusCode

/**
 * State of the last fetch of the remote dictionary.
 */
interface TPI18nConfigInfo {
    var lastFetchStatus: StatusCode
    var fetchTimeMillis: Long
    var configSettings: TPI18nSettings?
}

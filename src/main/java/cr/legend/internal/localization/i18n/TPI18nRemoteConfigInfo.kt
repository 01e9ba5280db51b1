/*
 * Mutable holder for the latest fetch's status, time and settings; it starts as UNKNOWN, 0 and
 * null until assigned.
 */
package cr.legend.internal.localization.i18n

import cr.legend.internal.localization.i18n.models.StatusCode

internal class TPI18nRemoteConfigInfo : TPI18nConfigInfo {
    override var lastFetchStatus: StatusCode = StatusCode.UNKNOWN
    override var fetchTimeMillis: Long = 0L
    override var configSettings: TPI18nSettings? = null
}

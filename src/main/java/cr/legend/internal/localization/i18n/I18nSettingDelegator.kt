/*
 * Read-only property delegate that looks up a setting string from i18n on every read, so a changed
 * dictionary shows up without recreating the property.
 */
package cr.legend.internal.localization.i18n

import androidx.annotation.StringRes
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class I18nSettingDelegator(
    private val i18n: TPI18n,
    @StringRes private val stringRes: Int,
    @StringRes private val fallbackRes: Int = -1
) :
    ReadOnlyProperty<Nothing?, String?> {

    override fun getValue(thisRef: Nothing?, property: KProperty<*>): String? {
        // A fallbackRes of -1 means "none"; otherwise it is tried first, and a null result falls
        // through to a lookup with null.
        return fallbackRes.takeIf { it != -1 }?.let { i18n.getSettingString(it, stringRes) }
            ?: i18n.getSettingString(null, stringRes)
    }

}

/*
 * Resolves colorPrimary through the context's theme; resolveRefs true follows references, so data
 * holds the final colour, not a resource id.
 */
package cr.legend.renascenca.utils

import android.content.Context
import android.util.TypedValue

object ColorUtils {

    /**
     * @return the colorPrimary of the context's theme
     */
    fun getPrimaryThemeColor(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)
        return value.data
    }
}

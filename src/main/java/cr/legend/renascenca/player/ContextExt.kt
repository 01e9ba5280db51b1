package cr.legend.renascenca.player

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import androidx.annotation.AttrRes
import androidx.core.content.res.getResourceIdOrThrow

/**
 * Checks if the app is running in car mode.
 * Returns true when it is, otherwise false.
 */
fun Context.isCarUiMode(): Boolean {
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_CAR
}

fun Context.getThemeColorResId(@AttrRes attribute: Int): Int {
    val array = obtainStyledAttributes(intArrayOf(attribute))
    // Throws IllegalArgumentException when the current theme does not define the attribute.
    val resId = array.getResourceIdOrThrow(0)
    // The typed array must not be read after recycle, so its value is taken first.
    array.recycle()
    return resId
}

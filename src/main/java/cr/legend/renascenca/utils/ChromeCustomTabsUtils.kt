/*
 * Builds Custom Tabs intents coloured with the theme's primary colour, and checks whether any
 * installed browser can show them.
 */
package cr.legend.renascenca.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService

object ChromeCustomTabsUtils {

    /**
     * The toolbar colour comes from the given context's theme, so the context decides which
     * colorPrimary is used.
     */
    fun generateCustomTabsIntent(context: Context): CustomTabsIntent =
        CustomTabsIntent.Builder()
            .setToolbarColor(ColorUtils.getPrimaryThemeColor(context))
            .setShowTitle(true)
            .build()

    /**
     * @return true when an installed browser offers Custom Tabs
     */
    fun hasCustomTabsPackages(context: Context): Boolean {
        // A bare http URI matches the apps that handle web links, and flag 0 returns every match,
        // not just the default.
        val browsers = context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
        return browsers.any {
            val service = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(it.activityInfo.packageName)
            // A browser counts when it resolves the Custom Tabs connection service; any stops at
            // the first one, and an empty list gives false.
            context.packageManager.resolveService(service, 0) != null
        }
    }
}

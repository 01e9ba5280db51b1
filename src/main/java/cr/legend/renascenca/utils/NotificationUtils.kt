package cr.legend.renascenca.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import cr.legend.base.framework.utils.BuildUtils

object NotificationUtils {

    /**
     * Creates a new instance of Intent that leads to a specific screen in [Settings] app
     * which allows managing notifications of the current application
     */
    fun getOpenSettingsNotificationsIntent(applicationContext: Context): Intent {
        // The notification settings screen is tried only on Lollipop and later. On older versions,
        // or when nothing resolves it, the app details screen is opened instead.
        if (BuildUtils.hasLollipop()) {
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                // Oreo and later read EXTRA_APP_PACKAGE. Older versions read the "app_package" and
                // "app_uid" extras.
                if (BuildUtils.hasOreo()) {
                    putExtra(Settings.EXTRA_APP_PACKAGE, applicationContext.packageName)
                } else {
                    putExtra("app_package", applicationContext.packageName)
                    putExtra("app_uid", applicationContext.applicationInfo.uid)
                }
            }
            if (isIntentSupported(applicationContext, intent))
                return intent
        }

        return getOpenSettingsIntent(applicationContext)
    }

    /**
     * Creates a new instance of Intent that leads to a specific screen in [Settings]
     * which allows managing details of the app
     */
    private fun getOpenSettingsIntent(applicationContext: Context): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + applicationContext.packageName))
    }

    /**
     * An empty result means no activity handles the intent, and starting it would throw
     * ActivityNotFoundException.
     */
    private fun isIntentSupported(context: Context, intent: Intent) =
        context.packageManager.queryIntentActivities(intent, 0).size > 0
}

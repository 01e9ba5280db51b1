/*
 * Lazily creates and configures one process-wide TPI18n instance. The first call to
 * getI18nInstance whose context yields an Application builds the instance and points it at the URL
 * from getSettingsURL. That call also attaches the default request parameters as headers, sets a
 * one-hour cache and enqueues a task whose outcome is only logged. Later calls return the same
 * instance whatever context they pass. Callers must handle null, which comes back while no
 * Application has been seen.
 */
package cr.legend.renascenca.utils.i18n

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import cr.legend.internal.localization.i18n.TPI18n
import cr.legend.internal.localization.i18n.TPI18nSettings
import cr.legend.internal.localization.i18n.models.TPI18nResult
import cr.legend.internal.localization.i18n.tasks.TPI18nTask
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.MiscelaneousDAO
import cr.legend.renascenca.utils.EncryptionUtils
import java.util.concurrent.TimeUnit

object TPI18nManager {

    private const val TAG = "TPI18nManager"

    /**
     * In seconds, converted below to 3,600,000 milliseconds for the settings builder.
     */
    private const val CACHE_TIME_EXPIRATION:Long = 3600

    // A system property points the content host elsewhere (e.g. at a local stand-in).
    const val CONTENT_URL_PROPERTY = "renascenca.contentUrl"

    private fun getSettingsURL():String {
        // Whichever base is used, the same path segments and query parameters are appended to it.
        val uriBuilder = Uri.parse(System.getProperty(CONTENT_URL_PROPERTY)
            ?: "https://content-service.example/clientservice.svc/rest/").buildUpon()

        uriBuilder
            .appendEncodedPath("contents")
            .appendEncodedPath("settings")
            .appendQueryParameter(RenascencaBaseDAO.QUERY_DEV_KEY_KEY, "YOUR_DEV_KEY")

        // The context query parameter carries a value produced by EncryptionUtils from the key and
        // context constants.
        val encryptionKey = EncryptionUtils.getKey("YOUR_ENCRYPTION_OFFSET", "YOUR_ENCRYPTION_KEY")
        val encryptionMessage = EncryptionUtils.encryptMessage(encryptionKey, "YOUR_ENCRYPTION_CONTEXT_XXXXXXXX")
        uriBuilder.appendQueryParameter(RenascencaBaseDAO.QUERY_CONTEXT_KEY, encryptionMessage)

        return uriBuilder.build().toString()
    }


    /**
     * Only read and written inside the synchronized getter.
     */
    private var mI18n: TPI18n? = null

    /**
     * Synchronized so that two concurrent first calls cannot both create and configure the
     * instance.
     */
    @Synchronized
    fun getI18nInstance(context: Context): TPI18n? {

        val application = context.applicationContext as? Application

        // If the applicationContext is not an Application and nothing was created yet, null is
        // returned.
        if (application != null && mI18n == null) {
            mI18n = TPI18n.getInstance(application)

            // This action should only occur once
            Log.d(TAG, "I18n Settings builder.")

            val miscelaneousDAO = MiscelaneousDAO.getInstance(context)
            val i18nSettings: TPI18nSettings =
                TPI18nSettings.Builder()
                    .setDeveloperModeEnabled(false) // Always define your normal behavior.
                    .overrideServerConfigurationFullUrl(getSettingsURL())
                    .overrideServerConfigurationHeaders(miscelaneousDAO.defaultRequestParameters)
                    .setCacheExpiration(TimeUnit.SECONDS.toMillis(CACHE_TIME_EXPIRATION))
                    .build()

            mI18n!!.configSettings = i18nSettings

            Log.d(TAG, "I18n configure.")

            // The task's listeners only log, and the instance is returned whatever the task's
            // outcome.
            val task: TPI18nTask<TPI18nResult> = mI18n!!.enqueue()

            task.setOnSuccessListener {
                Log.d(TAG, "I18n enqueued with success.")
            }

            task.setOnFailureListener {
                Log.d(TAG, "I18n enqueue failed.")
            }

            task.setOnCompleteListener {
                Log.d(TAG, "I18n enqueue completed.")
            }
        }
        return mI18n
    }
}

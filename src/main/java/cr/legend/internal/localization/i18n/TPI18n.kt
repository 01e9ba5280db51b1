/*
 * Holds remote string and setting dictionaries for one Application. enqueue fills them on a single
 * background thread, from a cached file or an OkHttp fetch. getString and getSettingString read
 * them from any thread and fall back to app resources. The volatile maps are each replaced whole
 * on load. Each outcome is recorded in the config info and delivered through a TPI18nTask.
 */
package cr.legend.internal.localization.i18n

import android.app.Application
import android.util.Log
import androidx.annotation.StringRes
import cr.legend.internal.localization.i18n.models.StatusCode
import cr.legend.internal.localization.i18n.models.TPI18nResult
import cr.legend.internal.localization.i18n.tasks.TPI18nTask
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Remote strings and settings. [enqueue] fetches the dictionary from the configured URL, or takes
 * the cached copy while it is younger than the cache expiration. The dictionary is JSON, optionally
 * wrapped in "data": `{"strings": {"<string resource name>": "text"}, "settings": {...}}`.
 * Lookups fall back to the app's own strings.
 */
class TPI18n private constructor(private val application: Application) {

    companion object {
        private const val TAG = "TPI18n"
        private const val DEFAULT_CACHE_FILE_NAME = "tpi18n_dictionary.json"

        private var instance: TPI18n? = null

        /**
         * A call with a different Application builds and keeps a new instance in place of the old
         * one.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(application: Application): TPI18n =
            instance?.takeIf { it.application === application } ?: TPI18n(application).also { instance = it }
    }

    private val info: TPI18nConfigInfo = TPI18nRemoteConfigInfo()
    private val executor = Executors.newSingleThreadExecutor()
    private val client = OkHttpClient()

    @Volatile
    private var strings: Map<String, String> = emptyMap()
    @Volatile
    private var settings: Map<String, String> = emptyMap()

    var configSettings: TPI18nSettings?
        get() = info.configSettings
        set(value) {
            info.configSettings = value
        }

    fun enqueue(): TPI18nTask<TPI18nResult> {
        val task = TPI18nTask<TPI18nResult>()
        // Settings are read on the calling thread, so a later change affects only later enqueue
        // calls.
        val config = configSettings
        executor.execute {
            val cache = File(application.filesDir, config?.cacheFileName ?: DEFAULT_CACHE_FILE_NAME)
            try {
                checkNotNull(config) { "No configSettings" }
                // With a one-hour expiration, a cache written 30 minutes ago is used, while one
                // written two hours ago is fetched again. Developer mode always fetches.
                val cacheValid = cache.exists() &&
                        System.currentTimeMillis() - cache.lastModified() < config.cacheExpirationTimeInMilli
                if (cacheValid && !config.isDeveloperModeEnabled) {
                    load(cache.readText())
                } else {
                    val body = fetch(config)
                    load(body)
                    // The body is parsed before it is written, so a body that isn't JSON throws
                    // and leaves the old cache file in place.
                    cache.writeText(body)
                }
                // After a cache hit, this records when the cache file was written, not the time of
                // this call.
                info.fetchTimeMillis = cache.lastModified()
                info.lastFetchStatus = StatusCode.SUCCESS
                task.setResult(TPI18nResult(StatusCode.SUCCESS))
            } catch (e: Exception) {
                Log.w(TAG, "Dictionary fetch failed: ${e.message}")
                info.lastFetchStatus = StatusCode.FAILURE
                // The last fetched dictionary, even an expired one, is better than none.
                if (strings.isEmpty() && settings.isEmpty() && cache.exists()) {
                    // Errors from parsing the cache are swallowed, so the fetch's own exception is
                    // the one the task reports.
                    runCatching { load(cache.readText()) }
                }
                task.setException(e)
            }
        }
        return task
    }

    fun getString(@StringRes fallbackRes: Int?, @StringRes res: Int): String? =
        lookup(strings, fallbackRes, res)

    fun getSettingString(@StringRes fallbackRes: Int?, @StringRes res: Int): String? =
        lookup(settings, fallbackRes, res)

    /**
     * The key is the resource's entry name, e.g. app_name for R.string.app_name. When the key is
     * missing or the id is unknown, the fallback resource, or res itself, is read from the app.
     */
    private fun lookup(dictionary: Map<String, String>, fallbackRes: Int?, res: Int): String? =
        runCatching { dictionary[application.resources.getResourceEntryName(res)] }.getOrNull()
            ?: runCatching { application.getString(fallbackRes ?: res) }.getOrNull()

    private fun fetch(config: TPI18nSettings): String {
        // Custom queries are appended to the URL; a custom header replaces any earlier value of
        // the same name.
        val url = checkNotNull(config.fullUrl) { "No dictionary URL" }.toHttpUrl().newBuilder().apply {
            config.customQueries?.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        val request = Request.Builder().url(url).apply {
            config.customHeaders?.forEach { (name, value) -> header(name, value) }
        }.build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            return response.body?.string() ?: throw IOException("Empty body")
        }
    }

    private fun load(body: String) {
        val json = JSONObject(body)
        val dictionary = json.optJSONObject("data") ?: json
        // A missing section gives an empty map, so a dictionary with only strings also clears the
        // settings.
        strings = dictionary.optJSONObject("strings").toMap()
        settings = dictionary.optJSONObject("settings").toMap()
    }

    private fun JSONObject?.toMap(): Map<String, String> =
        this?.keys()?.asSequence()?.associateWith { getString(it) } ?: emptyMap()
}

package cr.legend.internal.localization.i18n

import android.text.TextUtils
import java.util.concurrent.TimeUnit

/**
 * Internationalization configuration settings.
 *
 * Use [TPI18nSettings.Builder] to get a configured [TPI18nSettings].
 */
class TPI18nSettings private constructor(private val settings: Builder) {
    /**
     * Determines whether developer mode is enabled in this configuration.
     */
    val isDeveloperModeEnabled: Boolean
        get() = settings.isDeveloperModeEnabled()

    /**
     * Every getter reads the builder live, so setters called on the builder after build() also
     * change this instance.
     */
    val customQueries: Map<String, String>?
        get() = settings.getCustomQueries()

    val customHeaders: Map<String, String>?
        get() = settings.getCustomHeaders()

    val cacheFileName: String?
        get() = settings.getCacheFileName()

    val cacheExpirationTimeInMilli: Long
        get() = settings.getCacheExpiration()

    /**
     * Returns the protocol string.
     *
     * @return protocol string, which should be either `http` or `https`.
     */
    val protocol: String
        get() = settings.getProtocol().scheme

    /**
     * Returns the host string, or null when it is empty.
     *
     * @return host string.
     */
    val host: String?
        get() = if (TextUtils.isEmpty(settings.getHost())) null else settings.getHost()

    /**
     * An empty url is reported as null, just like host, apiVersion and fullUrl.
     */
    val url: String?
        get() = if (TextUtils.isEmpty(settings.getUrl())) null else settings.getUrl()

    val apiVersion: String?
        get() = if (TextUtils.isEmpty(settings.getApiVersion())) null else settings.getApiVersion()

    val fullUrl: String?
        get() = if (TextUtils.isEmpty(settings.getDictionaryUrl())) null else settings.getDictionaryUrl()

    sealed class Scheme(val scheme: String) {
        class HTTP : Scheme("http")
        class HTTPS : Scheme("https")
    }

    /**
     * Builder for [TPI18nSettings].
     */
    class Builder {
        private var isDeveloperModeEnabled = false
        private var url: String? = null
        private var apiVersion: String? = null
        private var cacheFileName: String? = null
        private var dictionaryUrl: String? = null
        private var customQueries: Map<String, String>? = null
        private var customHeaders: Map<String, String>? = null
        /**
         * The default is one day, which is 86,400,000 ms.
         */
        private var cacheExpiration: Long = TimeUnit.DAYS.toMillis(1)
        /**
         * The default is https, and host stays null until it is set.
         */
        private var protocol: Scheme = Scheme.HTTPS()
        private var host: String? = null

        /**
         * Sets in this builder whether developer mode is enabled.
         *
         * @param enabled Whether to enable developer mode.
         */
        fun setDeveloperModeEnabled(enabled: Boolean) = apply {
            isDeveloperModeEnabled = enabled
        }

        /**
         * Returns whether developer mode is enabled.
         *
         * @see setDeveloperModeEnabled
         */
        fun isDeveloperModeEnabled(): Boolean {
            return isDeveloperModeEnabled
        }

        /**
         * Sets the host configuration.
         *
         * @param protocol Protocol, either `http` or `https`.
         * @param host Host string.
         */
        fun setServerConfiguration(protocol: Scheme, host: String?) = apply {
            // apiVersion is left untouched here, so a value set through the three-argument
            // overload stays in place.
            this.protocol = protocol
            this.host = host
        }

        /**
         * Sets the host configuration.
         *
         * @param url Url string, which should be a valid URL.
         */
        fun setServerConfiguration(url: String?) = apply {
            // This only sets url. Protocol, host and apiVersion keep whatever they held before.
            this.url = url
        }

        /**
         * Sets the host configuration.
         *
         * @param protocol Protocol, either `http` or `https`.
         * @param host Host string.
         * @param apiVersion Api version of the server.
         */
        fun setServerConfiguration(protocol: Scheme, host: String?, apiVersion: String?) = apply {
            this.protocol = protocol
            this.host = host
            this.apiVersion = apiVersion
        }

        /**
         * Sets the fullUrl configuration.
         *
         * @param downloadDictionaryUrl The specific url string, which should be a valid URL, to download the dictionary
         */
        fun overrideServerConfigurationFullUrl(downloadDictionaryUrl: String?) = apply {
            this.dictionaryUrl = downloadDictionaryUrl
        }

        /**
         * Sets the queries configuration. Pairs with an empty key or value are skipped.
         *
         * @param queries Query items. Example: "ua" to ua, "ul" to ul
         */
        fun overrideServerConfigurationQueries(vararg queries: Pair<String, String>) = apply {
            // Each call replaces the whole map. No pairs gives an empty map, not null, and for a
            // duplicate key the last pair wins.
            customQueries = HashMap<String, String>().apply {
                queries.forEach {
                    val query = if (TextUtils.isEmpty(it.first) || TextUtils.isEmpty(it.second)) {
                        null
                    } else {
                        it
                    }
                    query?.let { pair -> put(pair.first, pair.second) }
                }
            }
        }

        /**
         * Sets the queries configuration.
         *
         * @param queries Query items. Example: mapOf("ua" to ua, "ul" to ul)
         */
        fun overrideServerConfigurationQueries(queries: Map<String,String>?) = apply {
            // A null map leaves any earlier queries in place. The map is copied, so later edits to
            // the caller's map are not seen. Empty keys and values are kept here, unlike in the
            // vararg overload.
            queries?.let { customQueries = HashMap<String,String>().apply { putAll(it) }
            }
        }

        /**
         * Sets the headers configuration. Pairs with an empty key or value are skipped.
         *
         * @param headers Header items. Example: "ua" to ua, "ul" to ul
         */
        fun overrideServerConfigurationHeaders(vararg headers: Pair<String, String>) = apply {
            // Each call replaces the whole map. Pairs with an empty key or value are dropped, and
            // for a duplicate key the last pair wins.
            customHeaders = HashMap<String, String>().apply {
                headers.forEach {
                    val header = if (TextUtils.isEmpty(it.first) || TextUtils.isEmpty(it.second)) {
                        null
                    } else {
                        it
                    }
                    header?.let { pair -> put(pair.first, pair.second) }
                }
            }
        }

        /**
         * Sets the headers configuration.
         *
         * @param headers Header items. Example: mapOf("ua" to ua, "ul" to ul)
         */
        fun overrideServerConfigurationHeaders(headers: Map<String, String>?) = apply {
            // A null map leaves any earlier headers in place. Otherwise the map is copied without
            // filtering out empty entries.
            headers?.let { customHeaders = HashMap<String,String>().apply { putAll(it) }
            }
        }

        /**
         * Sets the expiration time limit of the cache in milliseconds.
         *
         * @param expirationTimeLimitInMilli The cache expiration time limit.
         */
        fun setCacheExpiration(expirationTimeLimitInMilli: Long) = apply {
            // There is no range check, so zero or negative values are stored as given.
            this.cacheExpiration = expirationTimeLimitInMilli
        }

        fun setCacheFileName(name: String) = apply {
            this.cacheFileName = name
        }

        fun build(): TPI18nSettings {
            return TPI18nSettings(this)
        }

        fun getUrl(): String? = url

        fun getApiVersion(): String? = apiVersion

        fun getCacheFileName(): String? = cacheFileName

        fun getCustomHeaders(): Map<String, String>? = customHeaders

        fun getCustomQueries(): Map<String, String>? = customQueries

        fun getDictionaryUrl(): String? = dictionaryUrl

        fun getCacheExpiration(): Long = cacheExpiration

        fun getProtocol(): Scheme = protocol

        fun getHost(): String? = host
    }
}

/*
 * Base for network DAOs that talk to the media service through a Retrofit set up once in
 * RetrofitHolder. The first instance installs the configuration and later instances reuse it.
 * Requests sent through it carry five default headers, plus a dev key and an encrypted context
 * that the interceptor adds as query parameters. Subclasses pass Retrofit calls to request, which
 * turns the framework callback into two lambdas.
 */
package cr.legend.renascenca.base

import android.content.Context
import android.util.Log

import cr.legend.base.framework.dao.BaseNetworkDAO
import cr.legend.base.framework.dao.BaseResponseCallback
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.player.isCarUiMode
import cr.legend.renascenca.utils.EncryptionUtils
import cr.legend.retrofit.creator.RetrofitConfiguration
import cr.legend.retrofit.creator.RetrofitCreator

import java.util.HashMap

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call

abstract class RenascencaBaseDAO<T>(context: Context) : BaseNetworkDAO<T>(context) {

    private var baseUrl: String = ""

    /**
     * Selects the HEADERS kind for the default request params built below.
     */
    private val defaultCommonParametersType = RetrofitCreator.HEADERS

    // Appends the dev key and the encrypted context to every request
    private val queryParamsInterceptor = Interceptor { chain ->
        val request = chain.request()
        val httpUrl = request.url
        // The key is chosen on each request, so it follows whether the context is in car UI mode
        // at that moment.
        val devKey = if(!context.isCarUiMode()) {
            "DEV_KEY_PLACEHOLDER"
        } else {
            "CAR_DEV_KEY_PLACEHOLDER"
        }
        // Builds on the original URL, keeping its path and query, and appends both parameters
        // after any existing ones.
        val url = httpUrl.newBuilder()
            .addQueryParameter(
                QUERY_DEV_KEY_KEY,
                devKey
            )
            .addQueryParameter(
                QUERY_CONTEXT_KEY,
                EncryptionUtils.encryptMessage(
                    EncryptionUtils.getKey(
                        "CONTEXT_KEY_PLACEHOLDER",
                        "CONTEXT_SALT_PLACEHOLDER"
                    ), "CONTEXT_MESSAGE_PLACEHOLDER_XXXX"
                )
            )
            .build()

        val newRequest = request.newBuilder()
            .url(url)
            .build()

        // Only the rewritten request is passed on down the chain.
        chain.proceed(newRequest)
    }

    companion object {
        internal val TAG: String? = RenascencaBaseDAO::class.java.canonicalName

        private const val APPLICATION_JSON = "application/json"
        private const val PARAMETER_CONTENT_TYPE = "Content-Type"
        const val QUERY_DEV_KEY_KEY = "devkey"
        const val QUERY_CONTEXT_KEY = "context"
        const val BASE_URL_PROPERTY = "renascenca.baseUrl"

        /**
         * Matches the five entries that getDefaultRequestParams puts in the map.
         */
        private const val TOTAL_REQUEST_PARAMS = 5
    }

    /**
     * Runs after the property initializers above, so the interceptor and parameter type exist when
     * the configuration is built; the holder check stops later instances from replacing it.
     */
    init {
        if (!RetrofitHolder.isInitialized()) {
            initBaseFrameworkRetrofit()
        }
    }

    /**
     * Returns a new map on each call.
     */
    protected fun getDefaultRequestParams(): Map<String, String> = HashMap<String, String>(TOTAL_REQUEST_PARAMS)
        .apply {
            this[PARAMETER_CONTENT_TYPE] = APPLICATION_JSON
            this["X-Bundle"] = "com.example.radio.android"
            this["X-Platform"] = "android"
            this["X-Version"] = "1.10.0"
            this["X-Version-Code"] = "139"
        }

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val httpLogInterceptor = object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.d(TAG, message)
            }
        }
        return HttpLoggingInterceptor(httpLogInterceptor).apply {
            // Level NONE passes nothing to the logger, so Log.d under TAG only sees traffic if
            // this level is raised.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    private fun initBaseFrameworkRetrofit() {
        getConfigurationBuilder(getBaseUrl(), false)
    }

    /**
     * With the default true, the configuration is only returned, e.g. for a subclass with another
     * base URL; with false it is also installed in RetrofitHolder. build runs once for the holder
     * and again for the return value.
     */
    protected fun getConfigurationBuilder(baseUrl: String, isCustomBuild: Boolean = true): RetrofitConfiguration {
        val configurationBuilder = RetrofitConfiguration.Builder(context, baseUrl)
            .setAuthParamsInterceptor(queryParamsInterceptor)
            .setDefaultRequestParams(getDefaultRequestParams())
            .setDefaultCommonParametersType(defaultCommonParametersType)
            .useCache(true)
            .setHttpLoggingInterceptor(getHttpLoggingInterceptor())
        if (!isCustomBuild) {
            RetrofitHolder.init(configurationBuilder.build())
        }
        return configurationBuilder.build()
    }

    /**
     * The media service, or the address the system property renascenca.baseUrl names (e.g. the
     * content stand-in).
     */
    private fun getBaseUrl(): String =
        System.getProperty(BASE_URL_PROPERTY) ?: "https://media-service.example/clientservice.svc/rest/"

    /**
     * Enqueues the call; a 2xx answer goes to onSuccess with its body, any failure to onFailure.
     */
    protected fun <R : Any> request(call: Call<R>, onSuccess: (R?) -> Unit, onFailure: (ResponseError) -> Unit) {
        // The overload that takes headers is empty, so only the body-only callback reaches the
        // caller's onSuccess.
        enqueue(call, object : BaseResponseCallback<R>() {
            override fun onSuccess(body: R) = onSuccess(body)

            override fun onSuccess(body: R, headers: Headers) {}

            override fun onFailure(errorBody: ResponseError) = onFailure(errorBody)
        })
    }
}

// Stand-in for the Gemius SDK, which is not served: process-wide settings kept in memory.
package com.gemius.sdk

import android.content.Context
import android.os.Build

object Config {
    private var loggingEnabled = false
    private var userTrackingEnabled = true
    private var appName: String? = null
    private var appVersion: String? = null

    @JvmStatic
    fun isLoggingEnabled(): Boolean = loggingEnabled

    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    @JvmStatic
    fun setAppInfo(name: String, version: String) {
        appName = name
        appVersion = version
    }

    @JvmStatic
    fun isUserTrackingEnabled(): Boolean = userTrackingEnabled

    @JvmStatic
    fun setUserTrackingEnabled(enabled: Boolean) {
        userTrackingEnabled = enabled
    }

    /** The agent the hits are sent with: the app set in setAppInfo (or the package) and the device. */
    @JvmStatic
    fun getSdkUserAgent(context: Context): String =
            "${appName ?: context.packageName}/${appVersion ?: "0"} (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
}

// Stand-in for the Gemius SDK, which is not served: logs to logcat while Config logging is on.
package com.gemius.sdk.internal.log;

import android.util.Log;

import com.gemius.sdk.Config;

public final class SDKLog {

    private SDKLog() {
    }

    public static void v(String tag, String message) {
        if (Config.isLoggingEnabled()) Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (Config.isLoggingEnabled()) Log.d(tag, message);
    }
}

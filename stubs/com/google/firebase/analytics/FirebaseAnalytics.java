// Stand-in for Firebase Analytics (an analytics service; its served client uploads to Google): checks each event and logs it (no upload).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FA";
    private static final int MAX_NAME_LENGTH = 40;
    private static FirebaseAnalytics instance;

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }

    private final String appId;

    private FirebaseAnalytics(Context context) {
        appId = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** Events and parameters must have names of letters, digits and underscores, starting with a letter. */
    public void logEvent(String name, Bundle params) {
        if (!isValidName(name)) {
            Log.w(TAG, "Invalid event name, event dropped: " + name);
            return;
        }
        StringBuilder text = new StringBuilder(name).append(" {");
        if (params != null) {
            for (String key : params.keySet()) {
                if (!isValidName(key)) {
                    Log.w(TAG, "Invalid parameter name, parameter dropped: " + key);
                    continue;
                }
                text.append(key).append('=').append(params.get(key)).append(", ");
            }
        }
        Log.i(TAG, "Logging event (" + appId + "): " + text.append('}'));
    }

    private static boolean isValidName(String name) {
        // Names with the reserved prefixes firebase_, google_ or ga_ pass this check, unlike
        // Firebase Analytics, which rejects them.
        return name != null && name.length() <= MAX_NAME_LENGTH && name.matches("[A-Za-z][A-Za-z0-9_]*");
    }
}

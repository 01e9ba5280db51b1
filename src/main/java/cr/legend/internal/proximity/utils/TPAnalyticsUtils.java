/*
 * Keeps a queue of pending analytics entries as a single JSON array string under one key, in the
 * `SharedPreferences` file named by `TPProximityUtils.getSharedPreferencesVersionKey`. Adding an
 * entry reads and deserializes the whole list, appends to it, reserializes it with Gson and writes
 * it back with `apply()`. Reading parses the stored string, and clearing removes the key. Because
 * `SharedPreferences` updates its in-memory values at once, a read that follows `apply()` already
 * sees the new list.
 */
package cr.legend.internal.proximity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cr.legend.internal.proximity.model.TPProximityAnalyticsEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TPAnalyticsUtils {

    private static final String TAG = TPProximityLogUtils.makeLogTag(TPAnalyticsUtils.class);

    private static final String PROXIMITY_ANALYTICS_CACHE = "proximity_analytics_cache";

    /**
     * Update the proximity cache data with the provided {@link cr.legend.internal.proximity.model.TPProximityAnalyticsEntry} data.
     *
     * @param context Context
     * @param model   {@link cr.legend.internal.proximity.model.TPProximityAnalyticsEntry} Model object
     */
    public static void addActionTriggerEntryToCache(Context context, TPProximityAnalyticsEntry model) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
        ArrayList<TPProximityAnalyticsEntry> entries = getActionTriggerEntriesFromCache(context);

        // A null here means the key is absent or holds an empty string, so the queue starts fresh.
        if (entries == null) {
            entries = new ArrayList<>();
        }

        entries.add(model);
        Gson gson = new Gson();
        // The entire list is reserialized on each add, so the stored string grows with every
        // queued entry until it is cleared.
        String data = gson.toJson(entries);
        sharedPreferences.edit()
                .putString(PROXIMITY_ANALYTICS_CACHE, data)
                .apply();
        TPProximityLogUtils.LOGI(TAG, "addActionTriggerEntryToCache: " + model);
    }

    /**
     * Parses the pending {@link TPProximityAnalyticsEntry} data.
     * @param context Context
     * @return List of {@link TPProximityAnalyticsEntry}
     */
    public static ArrayList<TPProximityAnalyticsEntry> getActionTriggerEntriesFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);

        // A missing key and an empty stored string both return null rather than an empty list, so
        // callers must null-check the result.
        if (sharedPreferences.contains(PROXIMITY_ANALYTICS_CACHE)) {
            String data = sharedPreferences.getString(PROXIMITY_ANALYTICS_CACHE, null);

            if (TextUtils.isEmpty(data)) {
                return null;
            } else {
                Gson gson = new Gson();
                // The anonymous `TypeToken` subclass keeps the generic element type, so Gson
                // builds `TPProximityAnalyticsEntry` objects.
                Type collectionType = new TypeToken<List<TPProximityAnalyticsEntry>>(){}.getType();
                return gson.fromJson(data, collectionType);
            }
        } else {
            return null;
        }
    }

    /**
     * Clears the current pending analytics data
     *
     * @param context Context
     */
    public static void clearActionTriggerAnalyticsEntriesFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
        // After the key is removed, reads return null and the pending check returns false.
        sharedPreferences.edit()
                .remove(PROXIMITY_ANALYTICS_CACHE)
                .apply();
    }

    /**
     * Checks if there are any pending entries that were cached.
     * @param context Context
     * @return True if there are any, otherwise it will return false
     */
    public static boolean arePendingActionTriggerEntriesAvailableFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);

        // The key being present is not enough, because the stored value can be an empty string or
        // an empty JSON array. The list is therefore parsed and its size checked.
        if (sharedPreferences.contains(PROXIMITY_ANALYTICS_CACHE)) {
            ArrayList<TPProximityAnalyticsEntry> entries = getActionTriggerEntriesFromCache(context);
            return entries != null && !entries.isEmpty();
        } else {
            return false;
        }
    }
}

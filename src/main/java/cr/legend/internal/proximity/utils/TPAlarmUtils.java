package cr.legend.internal.proximity.utils;

import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGD;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGI;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.makeLogTag;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cr.legend.internal.proximity.model.TPAlarm;
import cr.legend.internal.proximity.service.TPProximityAlertReceiver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class contains a collection of utility methods that assist with the
 * caching and rescheduling of alarm objects.
 *
 */
public class TPAlarmUtils {

    private static final String TAG = makeLogTag(TPAlarmUtils.class);

    /**
     * Key of the JSON array of cached alarms, stored in the preferences file named by
     * getSharedPreferencesVersionKey.
     */
    private static final String PROXIMITY_ALARMS_CACHE = "proximity_alarms_cache";

    /**
     * Update the proximity cache data with the provided {@link TPAlarm} data.
     *
     * @param context Context
     * @param model   {@link TPAlarm} Model object
     */
    public static void addAlarmEntryToCache(Context context, TPAlarm model) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
        ArrayList<TPAlarm> entries = getAlarmEntriesFromCache(context);

        if (entries == null) {
            entries = new ArrayList<>();
        }

        entries.add(model);
        Gson gson = new Gson();
        String data = gson.toJson(entries);
        sharedPreferences.edit()
                .putString(PROXIMITY_ALARMS_CACHE, data)
                .apply();
        LOGI(TAG, "addAlarmEntryToCache: " + model);
    }

    /**
     * Retrieves the cached alarm data
     * @param context Context
     * @return List of {@link TPAlarm}
     */
    public static ArrayList<TPAlarm> getAlarmEntriesFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);

        if (sharedPreferences.contains(PROXIMITY_ALARMS_CACHE)) {
            String data = sharedPreferences.getString(PROXIMITY_ALARMS_CACHE, null);

            if (TextUtils.isEmpty(data)) {
                return null;
            } else {
                Gson gson = new Gson();
                Type collectionType = new TypeToken<List<TPAlarm>>(){}.getType();
                return gson.fromJson(data, collectionType);
            }
        } else {
            return null;
        }
    }

    /**
     * Remove a given alarm entry from the cache.
     * @param context Context
     * @param entry {@link TPAlarm} to be removed.
     * @return true if the remove operation was successful, false otherwise
     */
    public static boolean removeAlarmEntryFromCache(Context context, TPAlarm entry) {
        ArrayList<TPAlarm> alarms = getAlarmEntriesFromCache(context);

        if (alarms != null && !alarms.isEmpty()) {
            // Matches by TPAlarm.equals and removes only the first equal entry. The cache is
            // rewritten only when something was actually removed.
            boolean removed = alarms.remove(entry);
            if (removed) {
                context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE).edit()
                        .putString(PROXIMITY_ALARMS_CACHE, new Gson().toJson(alarms))
                        .apply();
            }
            return removed;
        }

        return false;
    }

    /**
     * Clear the current alarm data available on the cache
     * @param context Context
     */
    public static void clearAlarmEntriesFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .remove(PROXIMITY_ALARMS_CACHE)
                .apply();
    }

    /**
     * Checks if alarm entries are stored in the cache
     * @param context Context
     * @return true if the cache entry exists, false otherwise
     */
    public static boolean areAlarmEntriesAvailableFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);

        if (sharedPreferences.contains(PROXIMITY_ALARMS_CACHE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Will reschedule all future alarms present on the cache and remove the expired ones
     * @param context Context
     */
    public static void rescheduleAlarmsFromCache(Context context) {
        LOGD(TAG,"rescheduleAlarmsFromCache START");
        ArrayList<TPAlarm> inCache = getAlarmEntriesFromCache(context);

        if (inCache != null && !inCache.isEmpty()) {
            LOGD(TAG,"rescheduleAlarmsFromCache inCache: " + inCache.size());
            ArrayList<TPAlarm> toRemove = new ArrayList<>();
            Calendar now = Calendar.getInstance();
            // A single Calendar is reused to carry each alarm's time into the scheduler.
            Calendar nextAlarm = Calendar.getInstance();

            for (TPAlarm alarm : inCache) {
                // Only alarms strictly after now are rescheduled. An alarm at or before now counts
                // as expired.
                if (now.getTimeInMillis() < alarm.getCalendarTimeInMillis()) {
                    nextAlarm.setTimeInMillis(alarm.getCalendarTimeInMillis());
                    TPProximityAlertReceiver.scheduleAlarmManager(context, nextAlarm,
                            alarm.getAlert(), false);

                    String reschedule = DateFormat.format("yyyy-MM-dd HH:mm:ss", nextAlarm.getTime()).toString();
                    LOGD(TAG,"rescheduleAlarmsFromCache - Schedule to: " + reschedule);
                } else {
                    toRemove.add(alarm);
                }
            }

            LOGD(TAG,"rescheduleAlarmsFromCache toRemove: " + toRemove.size());
            // Expired alarms are removed after the loop, not while iterating inCache. Each removal
            // re-reads and rewrites the stored list.
            if (!toRemove.isEmpty()) {
                for (TPAlarm alarm : toRemove) {
                    removeAlarmEntryFromCache(context, alarm);
                }
            }
        }
    }
}

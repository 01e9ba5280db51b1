/*
 * Reads and writes a private SharedPreferences file named by SETTINGS_NAME. Objects are stored as
 * JSON strings from one shared Gson and come back by class. Writes use apply, so they show in
 * memory at once and reach disk in the background.
 */
package cr.legend.base.framework.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * Keeps values in the app's default settings file, objects as Gson JSON.
 */
public class SharedPreferencesUtils {

    private static final String SETTINGS_NAME = "cr.legend.base.framework.settings";

    private final Gson gson = new Gson();

    private SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    public void saveObjectToSettings(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        // Saving null stores the JSON text "null", which reads back as null.
        getSettings(context).edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * The object stored under the key, or null when there is none.
     */
    @Nullable
    public <T> T getObjectFromSettings(Context context, String key, Class<T> clazz) {
        if (context == null) {
            return null;
        }
        String json = getSettings(context).getString(key, null);
        // Gson maps the JSON onto clazz, so reading with a different class than the one saved
        // fills only the fields the two share.
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSettings(context).getBoolean(key, defaultValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        getSettings(context).edit().putBoolean(key, value).apply();
    }
}

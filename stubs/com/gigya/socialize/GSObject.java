// Stand-in for the Gigya Android SDK, which is not served: a JSON object with typed getters.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {
    private final JSONObject json;

    public GSObject() {
        this(new JSONObject());
    }

    public GSObject(String json) throws JSONException {
        this(new JSONObject(json));
    }

    GSObject(JSONObject json) {
        this.json = json;
    }

    public GSObject put(String key, Object value) {
        try {
            json.put(key, value instanceof GSObject ? ((GSObject) value).json : value);
            return this;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean containsKey(String key) {
        return json.has(key) && !json.isNull(key);
    }

    public void remove(String key) {
        json.remove(key);
    }

    public String getString(String key) throws GSKeyNotFoundException {
        if (!containsKey(key)) {
            throw new GSKeyNotFoundException("GSObject does not contain a value for key " + key);
        }
        return json.optString(key);
    }

    public String getString(String key, String defaultValue) {
        return containsKey(key) ? json.optString(key) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return containsKey(key) ? json.optInt(key, defaultValue) : defaultValue;
    }

    public boolean getBool(String key, boolean defaultValue) {
        return containsKey(key) ? json.optBoolean(key, defaultValue) : defaultValue;
    }

    /** Accepts a nested object or a JSON string holding one, as request parameters carry it. */
    public GSObject getObject(String key, GSObject defaultValue) {
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return new GSObject((JSONObject) value);
        }
        if (value instanceof String) {
            try {
                return new GSObject((String) value);
            } catch (JSONException ignored) {
            }
        }
        return defaultValue;
    }

    public String toJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}

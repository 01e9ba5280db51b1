// Stand-in for the Gigya Android SDK, which is not served: the answer to a request, its data
// holding errorCode, errorMessage and errorDetails beside the method's own fields.
package com.gigya.socialize;

public class GSResponse {
    private final String method;
    private final GSObject data;

    public GSResponse(String method, GSObject data) {
        this.method = method;
        this.data = data;
    }

    public String getMethod() {
        return method;
    }

    public GSObject getData() {
        return data;
    }

    public int getErrorCode() {
        return data.getInt("errorCode", 0);
    }

    public String getErrorMessage() {
        return data.getString("errorMessage", null);
    }

    public String getString(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return data.getInt(key, defaultValue);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        return data.getObject(key, defaultValue);
    }

    public String getResponseText() {
        return data.toJsonString();
    }
}

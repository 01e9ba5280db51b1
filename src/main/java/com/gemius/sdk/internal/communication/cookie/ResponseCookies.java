/*
 * Keeps only the Set-Cookie and Set-Cookie2 entries of a response header map and filters their
 * values through a UserTrackingStrategy. The constructor copies the matching keys into a new map.
 * allowedBy builds a filtered map and wraps it in a new ResponseCookies, so filtering never
 * changes the instance it is called on. getHeaderValues flattens all kept lists into one list and
 * drops nulls.
 */
package com.gemius.sdk.internal.communication.cookie;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ResponseCookies {

    private static final String TAG = "ResponseCookies";

    private final Map<String, List<String>> cookieHeaders;

    public ResponseCookies(Map<String, List<String>> cookieHeaders) {
        this.cookieHeaders = getCookieHeaders(cookieHeaders);
    }

    private Map<String, List<String>> getCookieHeaders(Map<String, List<String>> headers) {
        Map<String, List<String>> cookieHeaders = new HashMap<>();
        // A null header map gives an empty cookie map instead of failing.
        if (headers == null) return cookieHeaders;
        for (String key : headers.keySet()) {
            // Null keys are skipped because equalsIgnoreCase cannot be called on them.
            if (key == null) continue;
            if (isResponseCookieHeaderName(key)) {
                // Header names match case-insensitively but keep their original spelling as keys,
                // and the value list is stored by reference.
                cookieHeaders.put(key, headers.get(key));
            }
        }
        return cookieHeaders;
    }

    /**
     * @return true if headerName is "Set-Cookie2" or "Set-Cookie"
     */
    private boolean isResponseCookieHeaderName(String headerName) {
        return headerName.equalsIgnoreCase("Set-Cookie2") || headerName.equalsIgnoreCase("Set-Cookie");
    }

    public List<String> getHeaderValues() {
        List<String> result = new ArrayList<>();
        for (List<String> headerValues : cookieHeaders.values()) {
            if (headerValues == null) continue;
            for (String value : headerValues) {
                if (value != null) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    public ResponseCookies allowedBy(UserTrackingStrategy trackingStrategy) {
        Map<String, List<String>> allowedCookies = new HashMap<>();
        for (String key : cookieHeaders.keySet()) {
            List<String> headerValues = cookieHeaders.get(key);
            List<String> allowedHeaderValues = allowedByTrackingStrategy(headerValues, trackingStrategy);
            // The key is kept even when every value is rejected, so the result can hold empty
            // lists; equals then treats {Set-Cookie=[]} and {} as different.
            allowedCookies.put(key, allowedHeaderValues);
        }
        return new ResponseCookies(allowedCookies);
    }

    private List<String> allowedByTrackingStrategy(List<String> headerValues, UserTrackingStrategy trackingStrategy) {
        List<String> result = new ArrayList<>();
        if (headerValues == null) return result;
        for (String headerValue : headerValues) {
            if (headerValue == null) continue;
            // The cookie name is the text before the first '=': for "uid=abc; Path=/" the name is
            // "uid". A value with no '=' is dropped without asking the strategy.
            int equalsSign = headerValue.indexOf('=');
            if (equalsSign < 0) continue;
            String cookieName = headerValue.substring(0, equalsSign);
            if (trackingStrategy.isCookieAllowed(cookieName)) {
                SDKLog.v(TAG, "Allow cookie: " + cookieName);
                result.add(headerValue);
            } else {
                SDKLog.v(TAG, "Disallow cookie: " + cookieName);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResponseCookies that = (ResponseCookies) o;
        return Objects.equals(cookieHeaders, that.cookieHeaders);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cookieHeaders);
    }

    /**
     * Returns the internal map itself, so changes made through it alter this object's equals and
     * hashCode.
     */
    public Map<String, List<String>> asMap() {
        return cookieHeaders;
    }
}

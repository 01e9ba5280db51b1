// Stand-in for the Gigya Android SDK, which is not served: the signed-in session.
package com.gigya.socialize.android;

public class GSSession {
    private final String token;

    GSSession(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isValid() {
        return token != null && !token.isEmpty();
    }
}

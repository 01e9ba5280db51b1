// Stand-in for the Gigya Android SDK, which is not served: the error a GSObject gives for a missing key.
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String message) {
        super(message);
    }
}

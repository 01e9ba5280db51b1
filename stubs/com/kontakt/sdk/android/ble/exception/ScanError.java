// Stand-in for the Kontakt.io beacon SDK, which is not served: a scan failure.
package com.kontakt.sdk.android.ble.exception;

public class ScanError {

    private final String message;

    public ScanError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ScanError{" + message + '}';
    }
}

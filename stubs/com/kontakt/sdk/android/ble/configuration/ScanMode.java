// Stand-in for the Kontakt.io beacon SDK, which is not served: scan modes.
package com.kontakt.sdk.android.ble.configuration;

public enum ScanMode {
    LOW_POWER,
    BALANCED,
    LOW_LATENCY
}

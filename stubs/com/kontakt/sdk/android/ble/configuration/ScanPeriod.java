// Stand-in for the Kontakt.io beacon SDK, which is not served: scan periods.
package com.kontakt.sdk.android.ble.configuration;

public enum ScanPeriod {
    MONITORING,
    RANGING
}

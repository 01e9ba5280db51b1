// Stand-in for the Kontakt.io beacon SDK, which is not served: an iBeacon seen by the scanner.
package com.kontakt.sdk.android.common.profile;

import java.util.UUID;

public interface IBeaconDevice {

    String getUniqueId();

    UUID getProximityUUID();

    int getBatteryPower();
}

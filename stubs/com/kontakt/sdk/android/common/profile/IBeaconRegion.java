// Stand-in for the Kontakt.io beacon SDK, which is not served: an iBeacon region, by proximity UUID.
package com.kontakt.sdk.android.common.profile;

import java.util.UUID;

public interface IBeaconRegion {

    String getIdentifier();

    UUID getProximity();
}

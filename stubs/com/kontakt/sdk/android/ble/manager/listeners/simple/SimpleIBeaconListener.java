// Stand-in for the Kontakt.io beacon SDK, which is not served: iBeacon discovered/lost callbacks.
package com.kontakt.sdk.android.ble.manager.listeners.simple;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

public abstract class SimpleIBeaconListener {

    public void onIBeaconDiscovered(IBeaconDevice ibeacon, IBeaconRegion region) {
    }

    public void onIBeaconLost(IBeaconDevice ibeacon, IBeaconRegion region) {
    }
}

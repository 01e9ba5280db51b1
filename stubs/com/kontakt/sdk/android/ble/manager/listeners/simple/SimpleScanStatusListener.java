// Stand-in for the Kontakt.io beacon SDK, which is not served: scan start/stop/error callbacks.
package com.kontakt.sdk.android.ble.manager.listeners.simple;

import com.kontakt.sdk.android.ble.exception.ScanError;

public abstract class SimpleScanStatusListener {

    public void onScanStart() {
    }

    public void onScanStop() {
    }

    public void onScanError(ScanError scanError) {
    }
}

// Stand-in for the Kontakt.io beacon SDK, which is not served: told when the scanner is connected.
package com.kontakt.sdk.android.ble.connection;

public interface OnServiceReadyListener {

    void onServiceReady();
}

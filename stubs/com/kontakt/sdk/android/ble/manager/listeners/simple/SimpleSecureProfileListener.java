// Stand-in for the Kontakt.io beacon SDK, which is not served: secure-profile discovered/lost callbacks.
package com.kontakt.sdk.android.ble.manager.listeners.simple;

import com.kontakt.sdk.android.common.profile.ISecureProfile;

public abstract class SimpleSecureProfileListener {

    public void onProfileDiscovered(ISecureProfile profile) {
    }

    public void onProfileLost(ISecureProfile profile) {
    }
}

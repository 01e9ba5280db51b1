// Stand-in for the Kontakt.io beacon SDK, which is not served: a Kontakt secure-profile beacon seen by the scanner.
package com.kontakt.sdk.android.common.profile;

public interface ISecureProfile {

    String getUniqueId();

    int getBatteryLevel();
}

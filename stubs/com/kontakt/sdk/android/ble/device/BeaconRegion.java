// Stand-in for the Kontakt.io beacon SDK, which is not served: an iBeacon region built with its Builder.
package com.kontakt.sdk.android.ble.device;

import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.UUID;

public class BeaconRegion implements IBeaconRegion {

    private final String identifier;
    private final UUID proximity;

    private BeaconRegion(String identifier, UUID proximity) {
        this.identifier = identifier;
        this.proximity = proximity;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public UUID getProximity() {
        return proximity;
    }

    @Override
    public String toString() {
        return "BeaconRegion{" + identifier + ", " + proximity + '}';
    }

    public static class Builder {
        private String identifier;
        private UUID proximity;

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder proximity(UUID proximity) {
            this.proximity = proximity;
            return this;
        }

        public BeaconRegion build() {
            return new BeaconRegion(identifier, proximity);
        }
    }
}

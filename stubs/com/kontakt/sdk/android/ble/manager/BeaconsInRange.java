// Stand-in for the Kontakt.io beacon SDK, which is not served: there is no radio here, so a caller puts iBeacons in range (and takes them out) and every scanning manager monitoring their proximity UUID reports them.
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BeaconsInRange {

    private static final List<IBeaconDevice> inRange = new ArrayList<>();

    private BeaconsInRange() {
    }

    /** Puts an iBeacon in range. */
    public static IBeaconDevice enter(String uniqueId, UUID proximityUUID, int batteryPower) {
        IBeaconDevice beacon = new Beacon(uniqueId, proximityUUID, batteryPower);
        synchronized (inRange) {
            inRange.add(beacon);
        }
        ProximityManager.reportDiscovered(beacon);
        return beacon;
    }

    /** Takes the iBeacon of that unique id out of range. */
    public static void leave(String uniqueId) {
        IBeaconDevice gone = null;
        synchronized (inRange) {
            for (IBeaconDevice beacon : inRange) {
                if (beacon.getUniqueId().equals(uniqueId)) {
                    gone = beacon;
                }
            }
            inRange.remove(gone);
        }
        if (gone != null) {
            ProximityManager.reportLost(gone);
        }
    }

    static List<IBeaconDevice> current() {
        synchronized (inRange) {
            return new ArrayList<>(inRange);
        }
    }

    private static final class Beacon implements IBeaconDevice {
        private final String uniqueId;
        private final UUID proximityUUID;
        private final int batteryPower;

        Beacon(String uniqueId, UUID proximityUUID, int batteryPower) {
            this.uniqueId = uniqueId;
            this.proximityUUID = proximityUUID;
            this.batteryPower = batteryPower;
        }

        @Override
        public String getUniqueId() {
            return uniqueId;
        }

        @Override
        public UUID getProximityUUID() {
            return proximityUUID;
        }

        @Override
        public int getBatteryPower() {
            return batteryPower;
        }

        @Override
        public String toString() {
            return "IBeacon{" + uniqueId + ", " + proximityUUID + ", battery " + batteryPower + '}';
        }
    }
}

// Stand-in for the Kontakt.io beacon SDK, which is not served: while scanning, reports on the main thread the beacons of BeaconsInRange whose proximity UUID it monitors.
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleSecureProfileListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProximityManager {

    private static final List<ProximityManager> scanning = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Configuration configuration = new Configuration();
    private final Spaces spaces = new Spaces();
    private SimpleIBeaconListener iBeaconListener;
    private SimpleScanStatusListener scanStatusListener;
    private boolean connected;
    private boolean isScanning;

    ProximityManager(Context context) {
    }

    public Configuration configuration() {
        return configuration;
    }

    public Spaces spaces() {
        return spaces;
    }

    public void setIBeaconListener(SimpleIBeaconListener listener) {
        iBeaconListener = listener;
    }

    public void setSecureProfileListener(SimpleSecureProfileListener listener) {
        // This stand-in reports iBeacons only.
    }

    /**
     * onScanError is never called here, since nothing can fail without a radio; the Kontakt SDK
     * reports scan failures through it.
     */
    public void setScanStatusListener(SimpleScanStatusListener listener) {
        scanStatusListener = listener;
    }

    /**
     * Marks the manager connected at once and posts onServiceReady to the main thread; the Kontakt
     * SDK instead binds its scanning service and calls back once that service is ready.
     */
    public void connect(final OnServiceReadyListener listener) {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceReady();
            }
        });
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void startScanning() {
        if (!connected || isScanning) {
            return;
        }
        isScanning = true;
        synchronized (scanning) {
            scanning.add(this);
        }
        if (scanStatusListener != null) {
            scanStatusListener.onScanStart();
        }
        for (IBeaconDevice beacon : BeaconsInRange.current()) {
            discovered(beacon);
        }
    }

    public void stopScanning() {
        if (!isScanning) {
            return;
        }
        isScanning = false;
        synchronized (scanning) {
            scanning.remove(this);
        }
        if (scanStatusListener != null) {
            scanStatusListener.onScanStop();
        }
    }

    public void disconnect() {
        stopScanning();
        connected = false;
    }

    static void reportDiscovered(IBeaconDevice beacon) {
        for (ProximityManager manager : scanningManagers()) {
            manager.discovered(beacon);
        }
    }

    static void reportLost(IBeaconDevice beacon) {
        for (ProximityManager manager : scanningManagers()) {
            manager.lost(beacon);
        }
    }

    private static List<ProximityManager> scanningManagers() {
        synchronized (scanning) {
            return new ArrayList<>(scanning);
        }
    }

    private void discovered(final IBeaconDevice beacon) {
        final IBeaconRegion region = spaces.regionOf(beacon);
        if (region == null || iBeaconListener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isScanning) {
                    iBeaconListener.onIBeaconDiscovered(beacon, region);
                }
            }
        });
    }

    /**
     * Loss is reported as soon as BeaconsInRange.leave runs; the Kontakt SDK reports a beacon lost
     * only after it has gone unseen for its inactivity timeout.
     */
    private void lost(final IBeaconDevice beacon) {
        final IBeaconRegion region = spaces.regionOf(beacon);
        if (region == null || iBeaconListener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isScanning) {
                    iBeaconListener.onIBeaconLost(beacon, region);
                }
            }
        });
    }

    /** Scan settings; this stand-in keeps them but scans the same way whatever they are. */
    public static class Configuration {
        private ScanPeriod scanPeriod;
        private ScanMode scanMode;
        private boolean monitoringEnabled;
        private int monitoringSyncInterval;
        private long deviceUpdateCallbackInterval;

        public Configuration scanPeriod(ScanPeriod scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        public Configuration scanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Configuration monitoringEnabled(boolean monitoringEnabled) {
            this.monitoringEnabled = monitoringEnabled;
            return this;
        }

        public Configuration monitoringSyncInterval(int seconds) {
            this.monitoringSyncInterval = seconds;
            return this;
        }

        public Configuration deviceUpdateCallbackInterval(long millis) {
            this.deviceUpdateCallbackInterval = millis;
            return this;
        }
    }

    /** The monitored regions. */
    public static class Spaces {
        private final List<IBeaconRegion> iBeaconRegions = new ArrayList<>();

        public Collection<IBeaconRegion> getIBeaconRegions() {
            synchronized (iBeaconRegions) {
                return new ArrayList<>(iBeaconRegions);
            }
        }

        public Spaces iBeaconRegions(Collection<IBeaconRegion> regions) {
            synchronized (iBeaconRegions) {
                iBeaconRegions.clear();
                iBeaconRegions.addAll(regions);
            }
            return this;
        }

        IBeaconRegion regionOf(IBeaconDevice beacon) {
            synchronized (iBeaconRegions) {
                for (IBeaconRegion region : iBeaconRegions) {
                    if (region.getProximity() != null && region.getProximity().equals(beacon.getProximityUUID())) {
                        return region;
                    }
                }
            }
            return null;
        }
    }
}

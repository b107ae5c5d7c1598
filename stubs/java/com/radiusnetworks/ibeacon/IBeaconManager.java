// Stand-in for the Radius Networks iBeacon library (0.7.x). The device's Bluetooth scanner is not
// here: binding connects at once, and ranging records its regions but finds no beacon.
package com.radiusnetworks.ibeacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class IBeaconManager {
    private static IBeaconManager instance;

    private final List<Region> rangedRegions = new ArrayList<>();
    private final List<Region> monitoredRegions = new ArrayList<>();
    private RangeNotifier rangeNotifier;

    public static IBeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new IBeaconManager();
        }
        return instance;
    }

    public void bind(IBeaconConsumer consumer) {
        consumer.onIBeaconServiceConnect();
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        rangeNotifier = notifier;
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.add(region);
    }

    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        monitoredRegions.add(region);
    }

    public List<Region> getRangedRegions() {
        return rangedRegions;
    }
}

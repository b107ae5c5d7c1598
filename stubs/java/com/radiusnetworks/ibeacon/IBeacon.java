// Stand-in for the Radius Networks iBeacon library (0.7.x), which no registry serves: a beacon
// seen by a scan, with only the members the app calls.
package com.radiusnetworks.ibeacon;

public class IBeacon {
    public static final int PROXIMITY_IMMEDIATE = 1;
    public static final int PROXIMITY_NEAR = 2;
    public static final int PROXIMITY_FAR = 3;
    public static final int PROXIMITY_UNKNOWN = 0;

    private final String proximityUuid;
    private final int major;
    private final int minor;
    private final int rssi;

    public IBeacon(String proximityUuid, int major, int minor, int rssi) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public String getProximityUuid() { return proximityUuid; }

    public int getMajor() { return major; }

    public int getMinor() { return minor; }

    public int getRssi() { return rssi; }
}

// Stand-in for the Radius Networks iBeacon library (0.7.x): the region a scan ranges or monitors.
package com.radiusnetworks.ibeacon;

public class Region {
    private final String uniqueId;
    private final String proximityUuid;
    private final Integer major;
    private final Integer minor;

    public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        this.uniqueId = uniqueId;
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }
}

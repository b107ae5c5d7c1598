// Stand-in for the Radius Networks iBeacon library (0.7.x): told of the beacons ranged in a region.
package com.radiusnetworks.ibeacon;

import java.util.Collection;

public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region);
}

// Stand-in for the Radius Networks iBeacon library (0.7.x): what binds to the beacon service.
package com.radiusnetworks.ibeacon;

public interface IBeaconConsumer {
    void onIBeaconServiceConnect();
}

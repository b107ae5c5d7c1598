// Stand-in for Google Play services Maps (the support-library build is not served): told when the
// map object is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for Google Play services Maps: the map's controls, which the stand-in does not draw.
package com.google.android.gms.maps;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) { }

    public void setZoomControlsEnabled(boolean enabled) { }

    public void setMyLocationButtonEnabled(boolean enabled) { }

    public void setIndoorLevelPickerEnabled(boolean enabled) { }

    public void setTiltGesturesEnabled(boolean enabled) { }

    public void setAllGesturesEnabled(boolean enabled) { }

    public void setMapToolbarEnabled(boolean enabled) { }
}

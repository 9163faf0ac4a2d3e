// Stand-in for the Google Play services map library (com.google.android.gms.maps): the map's
// gesture and control switches (kept, nothing else).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomGestures = true, compass = true, zoomControls = false, mapToolbar = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbar;
    }
}

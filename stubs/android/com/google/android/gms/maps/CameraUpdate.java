// Stand-in for the Google Play services map library (com.google.android.gms.maps): a camera move,
// either to a position or to fit a box (with padding in pixels).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition posicion;
    private final LatLngBounds limites;
    private final int padding;

    CameraUpdate(CameraPosition posicion, LatLngBounds limites, int padding) {
        this.posicion = posicion;
        this.limites = limites;
        this.padding = padding;
    }

    public CameraPosition getPosicion() {
        return posicion;
    }

    public LatLngBounds getLimites() {
        return limites;
    }

    public int getPadding() {
        return padding;
    }
}

// Stand-in for the Google Play services map library (com.google.android.gms.maps): makes camera
// moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Needs no maps initialization first, unlike the real factory, which throws without it.
     */
    public static CameraUpdate newCameraPosition(CameraPosition posicion) {
        return new CameraUpdate(posicion, null, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds limites, int padding) {
        return new CameraUpdate(null, limites, padding);
    }
}

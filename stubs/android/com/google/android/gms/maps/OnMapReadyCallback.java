// Stand-in for the Google Play services map library (com.google.android.gms.maps): told when the
// map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

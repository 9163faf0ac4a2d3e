// Stand-in for the Google Play services map library (com.google.android.gms.maps): a map that
// draws nothing; it keeps the markers and lines on it and where its camera was last sent, so a
// test can read them. Its lists may be changed from other threads (answers of the routing service
// come on the HTTP client's thread where the host is not Android).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate camara;

    public Marker addMarker(MarkerOptions opciones) {
        Marker marker = new Marker(opciones, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions opciones) {
        Polyline polyline = new Polyline(opciones, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        // Takes a box before layout, unlike the real map, which then throws IllegalStateException.
        camara = update;
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, unlike the real map, which animates the move over time.
        camara = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** The lines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** The last camera move, or null. */
    public CameraUpdate getUltimaCamara() {
        return camara;
    }

    /** Where the camera looks: the position last set, or the centre of the box last fitted. */
    public CameraPosition getCameraPosition() {
        // Null before any move; the real map always gives a position.
        if (camara == null) {
            return null;
        }
        if (camara.getPosicion() != null) {
            return camara.getPosicion();
        }
        return new CameraPosition(camara.getLimites().getCenter(), 0, 0, 0);
    }
}

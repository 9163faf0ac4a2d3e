// Stand-in for the Google Play services map library (com.google.android.gms.maps): a line on the
// map; it stays in its map's list of lines until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> mapa;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions opciones, List<Polyline> mapa) {
        this.mapa = mapa;
        points = new ArrayList<>(opciones.getPoints());
        color = opciones.getColor();
        width = opciones.getWidth();
    }

    public void remove() {
        mapa.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}

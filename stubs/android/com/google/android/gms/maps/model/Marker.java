// Stand-in for the Google Play services map library (com.google.android.gms.maps): a marker on
// the map; it stays in its map's list of markers until remove().
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mapa;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions opciones, List<Marker> mapa) {
        this.mapa = mapa;
        position = opciones.getPosition();
        title = opciones.getTitle();
        snippet = opciones.getSnippet();
        icon = opciones.getIcon();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        mapa.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}

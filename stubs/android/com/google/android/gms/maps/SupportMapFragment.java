// Stand-in for the Google Play services map library (com.google.android.gms.maps): the map's
// fragment. It shows a plain coloured box where the map would be and hands over one GoogleMap
// (see GoogleMap) to getMapAsync's callback, on the main thread, as the real one does.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap mapa = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout vista = new FrameLayout(inflater.getContext());
        vista.setBackgroundColor(Color.rgb(0xC8, 0xE0, 0xC0));
        return vista;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posts from any thread, even before a view exists, unlike the real fragment, whose
        // getMapAsync must be called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }

    /** The map this fragment hands over. */
    public GoogleMap getMapa() {
        return mapa;
    }
}

/*
 * Checks that marketDestino adds one marker per destination of the request, and that calling it
 * again with false removes them all from the same map.
 */
package com.solnevel.conductor.mapagestion;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.solnevel.conductor.modelo.Solicitud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapViewGoogleTest {

    @Test
    public void clearingTheDestinationsRemovesTheMarkerOfEach() {
        GoogleMap mapa = new GoogleMap();
        MapViewGoogle vista = new MapViewGoogle(RuntimeEnvironment.getApplication());
        // The JSON holds two entries under lD, hence two markers after the first call and none
        // after the second.
        Solicitud solicitud = new Gson().fromJson("{\"lD\":[{\"ltD\":-3.99,\"lgD\":-79.2},{\"ltD\":-3.98,\"lgD\":-79.21}]}", Solicitud.class);
        vista.marketDestino(solicitud, mapa, true, "token");
        assertEquals(2, mapa.getMarkers().size());
        vista.marketDestino(solicitud, mapa, false, "token");
        assertEquals(0, mapa.getMarkers().size());
    }
}

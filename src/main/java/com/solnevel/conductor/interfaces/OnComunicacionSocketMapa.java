package com.solnevel.conductor.interfaces;

import com.google.android.gms.maps.model.LatLng;
import com.solnevel.conductor.modelo.RespuestaPosibleSolicitudes;

/**
 * What the dispatch server (service/ServicioSockets) tells the main screen's map.
 */
public interface OnComunicacionSocketMapa {

    /** Possible requests at a place: shown, moved, or taken away (isCarga false). */
    void posiblesSolicitudes(RespuestaPosibleSolicitudes respuesta);

    /** A panic alert at a place, or its end (carga false). */
    void panico(LatLng posicion, String mensaje, boolean carga);

    /** The passenger cancelled the ride while no list was open. */
    void clienteCancelo(String mensaje);
}

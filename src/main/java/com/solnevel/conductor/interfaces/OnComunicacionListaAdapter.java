package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.Solicitud;

/**
 * What a row of the request list asks of its screen.
 */
public interface OnComunicacionListaAdapter {

    /** Reopens the time dialog for the request. */
    void masTiempo(Solicitud solicitudSeleccionada);

    /** Sends an arrival time for the request without the dialog. */
    void enviarTiempo(int tiempo, Solicitud solicitudSeleccionada);
}

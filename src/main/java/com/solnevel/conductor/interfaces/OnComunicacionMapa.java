package com.solnevel.conductor.interfaces;

/**
 * What the map drawing asks of the main screen.
 */
public interface OnComunicacionMapa {

    /** Asks the screen to draw the map's markers and routes again. */
    void intentarGraficar();
}

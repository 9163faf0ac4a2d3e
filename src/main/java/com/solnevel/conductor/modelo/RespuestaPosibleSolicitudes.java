/*
 * Holds one possible-requests notice with no setters; a caller reads the place, the message and
 * whether to show the marker.
 */
package com.solnevel.conductor.modelo;

/**
 * The possible requests that the dispatch server reports at a place (its "posiblesSolicitudes"
 * event): where (lt, lg), a message (m) and whether the marker is to be shown (carga).
 */
public class RespuestaPosibleSolicitudes {

    private double lt;
    private double lg;
    private String m;
    /**
     * Starts true, so a notice built through the default constructor without a carga value keeps
     * the marker shown.
     */
    private boolean carga = true;

    public double getLt() {
        return lt;
    }

    public double getLg() {
        return lg;
    }

    public String getM() {
        return m;
    }

    public boolean isCarga() {
        return carga;
    }
}

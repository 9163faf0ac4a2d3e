/*
 * Holds one arrival-time label, set once by the constructor and then only read back, since there
 * is no setter.
 */
package com.solnevel.conductor.modelo;

/**
 * One preset of the arrival-time grid, e.g. "5 minutos".
 */
public class ModeloItemTiempos {

    private String tiempo;

    public ModeloItemTiempos(String tiempo) {
        this.tiempo = tiempo;
    }

    public String getTiempo() {
        return tiempo;
    }
}

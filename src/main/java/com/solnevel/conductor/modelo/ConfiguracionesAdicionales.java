/*
 * Gson fills the flag; if the stored JSON has no such key it stays false, and the button is
 * hidden.
 */
package com.solnevel.conductor.modelo;

/**
 * Extra settings kept as JSON (Gson) in the preferences by Utilidades.
 */
public class ConfiguracionesAdicionales {

    /** Shows the credit-card button in the charge dialog. */
    private boolean mostrarBotonTC;

    public boolean isMostrarBotonTC() {
        return mostrarBotonTC;
    }
}

/*
 * Holds one quick-reply text, set once by the constructor and then only read back, since there is
 * no setter.
 */
package com.solnevel.conductor.modelo;

/**
 * One quick reply of the chat, e.g. "Estoy en camino".
 */
public class ModeloItemMensaje {

    private String mensaje;

    public ModeloItemMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getMensaje() {
        return mensaje;
    }
}

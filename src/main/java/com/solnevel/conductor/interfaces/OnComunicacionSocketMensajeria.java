/*
 * Callbacks the socket service uses to keep the passenger chat screen up to date. They cover
 * boarding, the end of the ride, the conversation itself, the passenger's answer to the offered
 * time and cancellation.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.ChatMessage;
import com.solnevel.conductor.modelo.Solicitud;

import java.util.ArrayList;

/**
 * What the dispatch socket (ServicioSockets) tells the chat with the passenger.
 */
public interface OnComunicacionSocketMensajeria {

    void clienteAbordo(String mensaje, Solicitud solicitud);

    /**
     * gasolina arrives as a String together with the end-of-ride message.
     */
    void clienteFinCarrera(String mensaje, String gasolina);

    /** The whole conversation of the ride, each time it changes. */
    void mensajesUsuario(ArrayList<ChatMessage> mensajes);

    /**
     * tiempo here is a String, while OnComunicacionSocketLista uses the name mensaje for this
     * argument.
     */
    void clienteAceptoTiempo(boolean aceptarTiempo, Solicitud solicitud, String tiempo);

    /**
     * Takes no arguments, so the screen gets no message to show.
     */
    void clienteCancelo();
}

/*
 * Only holds the listener interface for the voice channels; it has no state or logic of its own.
 */
package com.solnevel.conductor.modelo;

/**
 * The voice channels (call center, company, everyone): their messages come from the dispatch
 * server as lists of ChatMessage.
 */
public class chatBroadCast {

    /**
     * Told when a channel's messages change, to load them again.
     */
    public interface OnMensajesCallCenter {
        /**
         * Takes no arguments, so the listener must fetch the channel's messages itself when told.
         */
        void cargarMensajes();
    }
}

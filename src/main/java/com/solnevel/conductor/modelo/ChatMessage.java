/*
 * Read-only message holder filled from the server's JSON. It has no setters and no constructor of
 * its own.
 */
package com.solnevel.conductor.modelo;

/**
 * One message of a conversation (the chat with the passenger or a voice channel), as the dispatch
 * server sends it.
 */
public class ChatMessage {

    /**
     * Starts as an empty string, so when the JSON omits the key the message reads as "" rather
     * than null.
     */
    private String mensaje = "";
    /** True when the driver sent it. */
    private boolean me;
    private String fecha = "";
    /** Name of the voice message; null for a text. */
    private String audio;

    public String getMensaje() {
        return mensaje;
    }

    public boolean isMe() {
        return me;
    }

    public String getFecha() {
        return fecha;
    }

    /**
     * Compare with null to tell a voice message from a text.
     */
    public String getAudio() {
        return audio;
    }
}

/*
 * Contract between the three voice-channel fragments and their host. The fragments read the host's
 * chat histories and ask the host to send a recording on channel 1, 2 or 3.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.ChatMessage;
import com.solnevel.conductor.service.ServicioSockets;

import java.util.ArrayList;

/**
 * The host of the voice channels (fragment/AudioCallCenter, AudioEmpresa, AudioTodos): their
 * messages and the sending of a recorded one.
 */
public interface OnHandleEnviarAudio {

    /**
     * @param canal 1 call center, 2 company, 3 everyone.
     */
    void onGrabarEnviarAudio(String nameAudio, int canal);

    /** The socket service, or null while it is not bound. */
    ServicioSockets onServicioSocket();

    /**
     * The history for channel 1, the one onGrabarEnviarAudio sends to with canal 1.
     */
    ArrayList<ChatMessage> getChatCallCenter();

    /**
     * The history for channel 2, the company channel.
     */
    ArrayList<ChatMessage> getChatBroadCastEmpresa();

    /**
     * The history for channel 3, everyone.
     */
    ArrayList<ChatMessage> getChatBroadCast();
}

/*
 * Callbacks the socket service uses to drive the request list screen. They cover new and
 * call-center requests, the passenger's answers to an offered time, cancellations, waiting
 * dialogs, the taximeter's running figures and the driver's state. Each method stands for one kind
 * of server event, and nothing here fixes the order in which they arrive.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.MensajeDeuda;
import com.solnevel.conductor.modelo.Solicitud;

import java.util.ArrayList;

/**
 * What the dispatch socket (ServicioSockets) tells the request list.
 */
public interface OnComunicacionSocketLista {

    /**
     * Receives the whole current list each time, not only the newly added request.
     */
    void nuevasolicitud(ArrayList<Solicitud> listaSolicitudes, boolean isPantallaH);

    /**
     * A single request routed through the call center, handed over on its own rather than inside
     * the list.
     */
    void solicitudCallCenter(Solicitud solicitud);

    /**
     * isAceptado tells whether the passenger took the time the driver offered; mensaje is the text
     * to show.
     */
    void clienteAceptoTiempo(boolean isAceptado, Solicitud solicitudSelect, String mensaje);

    /**
     * The isCancelado flag comes with the message, so a handler must check it rather than assume a
     * cancellation took place.
     */
    void clienteCanceloSolicitud(Solicitud solicitudSelect, String mensaje, boolean isCancelado);

    void clienteCanceloPedido(Solicitud solicitudSelect, String mensaje, boolean isCancelado);

    void mensajeAlertaCancelar(String mensaje);

    /**
     * tiempo is the time the driver offered for solicitudSelec, reported back once it has been
     * sent.
     */
    void tiempoEnviado(int tiempo, Solicitud solicitudSelec);

    void solicitudAtendida(String mensaje);

    void alertasDialogos(int idSolicitud);

    void cambiarEstado(boolean cliente);

    void configuracionServidorHelp(String str);

    void mostrarEspera(String titulo);

    /**
     * Counterpart of mostrarEspera.
     */
    void ocultarEspera();

    void solicitudAtendidaACK(MensajeDeuda mensajeDeuda);

    void otraApp(String mensaje, String paqueteDialogo, boolean isDetener, boolean isCambioOcupado);

    void envioCobro(String mensaje, int estado);

    /**
     * Every figure except the two int flags arrives as a String, so the handler shows these values
     * and does not recompute them.
     */
    void notificarRastreo(int editarCostoC, int visible, String tiempoEspera, String valorTiempo,
                          String velocidadtxt, String distanciaRec, String valorPrincipal,
                          String valDistancia, String cronometro, String horaInicioTxt,
                          String costoArranque, String totalCarreaF);

    void corazonMalvadoCambiarOcupado();

    void corazonMalvadoDialogo(boolean finActivity);

    void corazonMalvadoDialogoError(boolean isLanzarError);
}

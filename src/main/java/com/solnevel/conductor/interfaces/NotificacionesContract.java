/*
 * The screen calls the UserActionListener methods, whose arguments match the fields of ApiKtaxi's
 * Notificacion and OnBoletin services, and learns the results through the View methods.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.DatosNotificacion;

import java.util.List;

/**
 * What the bulletin screen (View) and its presenter (UserActionListener) offer each other.
 */
public interface NotificacionesContract {

    interface View {
        void showProgress();

        void showRequestError(String message);

        void mensajesClienteSuccess();

        void sinMensajesNuevos();

        void cargarMensajesNuevos();

        /**
         * Receives elements of DatosNotificacion, the same type that obtenerMensajesCliente
         * returns as a list.
         */
        void mensajeDescargados(List<DatosNotificacion> result);

        /**
         * The backend's answer to responderBoletin, or null when it could not be had.
         */
        void repsuestaResponderMensaje(String s);
    }

    interface UserActionListener {
        void consularMensajesCliente(int idCliente, int pagina, int limite);

        void responderBoletin(int idBoletin, int idUsuario, int idPregunta, String respuesta);

        void obtenerNumeroNotiticaciones(int idConductor);

        void marcarLeido(int idNotificacion, int idConductor);
    }
}

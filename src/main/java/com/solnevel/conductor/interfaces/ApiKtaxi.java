/*
 * Declares the backend's endpoints as Retrofit service interfaces, one nested interface per
 * feature. Each method is a form-encoded POST, or a GET, to a path resolved against the base URL
 * of the Retrofit instance. A caller builds a proxy with Retrofit.create for the nested interface
 * it needs, gets a Call and runs it with execute or enqueue. Methods typed Call<ResponseBody> hand
 * back the raw body for the caller to read and close. The others need a converter on the Retrofit
 * instance that can turn the reply into the named model class.
 */
package com.solnevel.conductor.interfaces;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's REST services.
 */
public interface ApiKtaxi {

    /**
     * usuario and clave travel in the form body. A null String is left out of the body rather than
     * sent empty, and each Call runs only once, so a retry needs clone().
     */
    interface OnIniciarSesion {
        @FormUrlEncoded
        @POST("conductor/iniciar_sesion")
        Call<ResponseBody> iniciarSesion(@Field("usuario") String usuario, @Field("clave") String clave,
                                         @Field("idAplicativo") int idAplicativo);
    }

    /** Start and finish of a ride measured by the taximeter. */
    interface OnTaximetro {
        /**
         * Doubles are written with their toString, so a latitude of -0.18 is sent as -0.18 and one
         * of 0.00001 as 1.0E-5.
         */
        @FormUrlEncoded
        @POST("taximetro/iniciar")
        Call<ResponseBody> iniciarTaximetro(@Field("tipo") int tipo, @Field("idSolicitud") int idSolicitud,
                                            @Field("latitud") double latitud, @Field("longitud") double longitud,
                                            @Field("idUsuario") int idUsuario, @Field("idVehiculo") int idVehiculo);

        /**
         * Amounts come in two forms. totalCarrera and totalCobrado are doubles, while the tariff,
         * time and distance figures are Strings sent exactly as the caller formatted them, so
         * units and the decimal sign are the caller's to choose.
         */
        @FormUrlEncoded
        @POST("taximetro/finalizar")
        Call<ResponseBody> finalizarTaximetro(@Field("idCarrera") int idCarrera, @Field("idSolicitud") int idSolicitud,
                                              @Field("latitud") double latitud, @Field("longitud") double longitud,
                                              @Field("totalCarrera") double totalCarrera, @Field("totalCobrado") double totalCobrado,
                                              @Field("horaInicio") String horaInicio, @Field("horaFin") String horaFin,
                                              @Field("tarifaArranque") String tarifaArranque, @Field("tiempoTotal") String tiempoTotal,
                                              @Field("tiempoEspera") String tiempoEspera, @Field("valorTiempo") String valorTiempo,
                                              @Field("distanciaRecorrida") String distanciaRecorrida,
                                              @Field("valorDistancia") String valorDistancia);
    }

    /** Ads: the ad for a place of the app, and the download of its video or GIF. */
    interface OnPublicidad {
        /**
         * The reply is converted to RespuestaPublicidad, a model from com.solnevel.wigets, so that
         * class must be readable by the same converter as this app's models.
         */
        @FormUrlEncoded
        @POST("publicidad/obtener")
        Call<com.solnevel.wigets.modelo.RespuestaPublicidad> obtenerPublicidad(
                @Field("idAplicativo") int idAplicativo, @Field("idCiudad") int idCiudad,
                @Field("clasificacion") int clasificacion, @Field("canal") int canal,
                @Field("idVehiculo") int idVehiculo, @Field("idUsuario") int idUsuario);

        @retrofit2.http.GET
        Call<ResponseBody> descargarRecurso(@retrofit2.http.Url String url);
    }

    /** Balance, card, their movements, and buying services at partner shops. */
    interface ComponentesContables {
        /**
         * Uses the same identity fields as consultar_movimientos (id_usr, imei, hash, id_empresa,
         * id_tarjeta), but sends fecha where that method sends hora.
         */
        @FormUrlEncoded
        @POST("contable/credito_consultar_saldo")
        Call<com.solnevel.conductor.modelo.ConsultarSaldoTarjetaCredito> credito_consultarSaldo(
                @Field("id_usr") int id_usr, @Field("imei") String imei, @Field("hash") String hash,
                @Field("fecha") String fecha, @Field("id_empresa") int id_empresa, @Field("id_tarjeta") int id_tarjeta);

        /**
         * Unlike credito_consultarSaldo, this call adds two int fields, fila and limite, and names
         * its time field hora.
         */
        @FormUrlEncoded
        @POST("contable/credito_consultar_movimientos")
        Call<com.solnevel.conductor.modelo.ConsultarMovimientos> consultar_movimientos(
                @Field("id_usr") int id_usr, @Field("imei") String imei, @Field("hash") String hash,
                @Field("hora") String hora, @Field("id_empresa") int id_empresa, @Field("id_tarjeta") int id_tarjeta,
                @Field("fila") int fila, @Field("limite") int limite);

        /**
         * Keyed only by idVehiculo, idUsuario and idCiudad, with no token fields such as imei or
         * hash; the reply is the nested model SaldoKtaxi.ItemSaldoKtaxi.
         */
        @FormUrlEncoded
        @POST("contable/saldo_consultar")
        Call<com.solnevel.conductor.modelo.SaldoKtaxi.ItemSaldoKtaxi> saldo_consultar(
                @Field("idVehiculo") int idVehiculo, @Field("idUsuario") int idUsuario, @Field("idCiudad") int idCiudad);

        /**
         * anio and mes go into the form body as plain integers; no date formatting happens here,
         * so callers must pass the month in the numbering the backend expects.
         */
        @FormUrlEncoded
        @POST("contable/saldo_transacciones")
        Call<com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi> consultar_transacciones(
                @Field("anio") int anio, @Field("mes") int mes, @Field("idVehiculo") int idVehiculo,
                @Field("idUsuario") int idUsuario, @Field("idCiudad") int idCiudad);

        /**
         * Takes the same three ids as saldo_consultar, and no category yet.
         */
        @FormUrlEncoded
        @POST("contable/compra_categorias")
        Call<com.solnevel.conductor.modelo.CompraServiciosCategorias> consultar_categorias(
                @Field("idVehiculo") int idVehiculo, @Field("idUsuario") int idUsuario, @Field("idCiudad") int idCiudad);

        /**
         * Adds idCategoria to the three ids of consultar_categorias, and its reply type is nested
         * in the same SaldoKtaxi model as the balance.
         */
        @FormUrlEncoded
        @POST("contable/compra_servicios")
        Call<com.solnevel.conductor.modelo.SaldoKtaxi.CompraServicios> consultar_servicios(
                @Field("idCategoria") int idCategoria, @Field("idVehiculo") int idVehiculo,
                @Field("idUsuario") int idUsuario, @Field("idCiudad") int idCiudad);
    }

    /** Earnings by month, pending debts and their payment by bank deposit. */
    interface OnPagos {
        /**
         * anio and mes pick the month, and the reply is a single Cuenta, not a list.
         */
        @FormUrlEncoded
        @POST("pagos/obtener_cuentas")
        Call<com.solnevel.conductor.modelo.Cuenta> obtenerCuentas(@Field("idVehiculo") int idVehiculo,
                @Field("idUsuario") int idUsuario, @Field("anio") int anio, @Field("mes") int mes);

        /**
         * Keyed by app, city and user, with no month, so it asks for all pending debts at once.
         */
        @FormUrlEncoded
        @POST("pagos/listar_deudas")
        Call<com.solnevel.conductor.modelo.PagosConductor> listar_deudas(@Field("idAplicativo") int idAplicativo,
                @Field("idCiudad") int idCiudad, @Field("idUsuario") int idUsuario);

        /**
         * Takes exactly the same fields as listar_deudas and differs only in path and reply type,
         * so swapping the two still compiles but yields the wrong model.
         */
        @FormUrlEncoded
        @POST("pagos/listar_entidades")
        Call<com.solnevel.conductor.modelo.EntidadFinanciera> listar_entidades(@Field("idAplicativo") int idAplicativo,
                @Field("idCiudad") int idCiudad, @Field("idUsuario") int idUsuario);

        /** The lists hold one value per debt, comma-joined, in the same order. */
        @FormUrlEncoded
        @POST("pagos/registrar_pago")
        Call<ResponseBody> registrar_pago(@Field("idAplicativo") int idAplicativo, @Field("idCiudad") int idCiudad,
                @Field("numeroTicket") String numeroTicket, @Field("idUsuario") int idUsuario,
                @Field("idEntidad") int idEntidad, @Field("montoDescuento") double montoDescuento,
                @Field("impuestos") double impuestos, @Field("montoPago") double montoPago,
                @Field("listaIdPago") String listaIdPago, @Field("listaMeses") String listaMeses,
                @Field("listaMora") String listaMora, @Field("listaMoraImpuesto") String listaMoraImpuesto,
                @Field("listaDescuento") String listaDescuento, @Field("listaPago") String listaPago);

        /** The receipt's image, Base64 in the field archivo, to the file service's full address. */
        @FormUrlEncoded
        @POST
        Call<ResponseBody> subir_tikect(@retrofit2.http.Url String url, @Field("nombre") String nombre,
                @Field("archivo") String archivo);

        /**
         * Receives the image only as urlImagen, so the image must already be stored where that
         * address points. montoPago is written with its toString, so 12.5 goes as 12.5 and 10 as
         * 10.0.
         */
        @FormUrlEncoded
        @POST("pagos/registrar_tikect")
        Call<ResponseBody> registrar_tikect(@Field("idEntidadRegistro") int idEntidadRegistro,
                @Field("numeroTicket") String numeroTicket, @Field("urlImagen") String urlImagen,
                @Field("montoPago") double montoPago, @Field("placa") String placa,
                @Field("nombreCompleto") String nombreCompleto);
    }

    /** The bulletins of the company to the driver: list, count of new ones, read mark. */
    interface Notificacion {
        /**
         * The reply body must be a list at its top level; pagina and limite are passed through
         * unchanged.
         */
        @FormUrlEncoded
        @POST("boletines/obtener_mensajes")
        Call<java.util.List<com.solnevel.conductor.modelo.DatosNotificacion>> obtenerMensajesCliente(
                @Field("idCliente") int idCliente, @Field("pagina") int pagina, @Field("limite") int limite);

        /**
         * Sends only idConductor and reads the reply as one DatosNotificacion object rather than a
         * list.
         */
        @FormUrlEncoded
        @POST("boletines/numero_notificaciones")
        Call<com.solnevel.conductor.modelo.DatosNotificacion> obtenerNumeroNotificaciones(@Field("idConductor") int idConductor);

        /**
         * Needs both idNotificacion and idConductor, and replies with the generic ResponseApi
         * model instead of a raw body.
         */
        @FormUrlEncoded
        @POST("boletines/marcar_leido")
        Call<com.solnevel.conductor.modelo.ResponseApi> marcarLeido(@Field("idNotificacion") int idNotificacion,
                                                                    @Field("idConductor") int idConductor);
    }

    /** The driver's answer to a bulletin: the chosen question (-1 = none) and a text ("-1" = none). */
    interface OnBoletin {
        /**
         * A null respuesta would be left out of the body entirely, unlike the "-1" marker, so
         * callers must pass the marker instead.
         */
        @FormUrlEncoded
        @POST("boletines/responder_boletin")
        Call<ResponseBody> responder_boletin(@Field("idBoletin") int idBoletin, @Field("idUsuario") int idUsuario,
                                             @Field("idPregunta") int idPregunta, @Field("respuesta") String respuesta);
    }

    /** The driver's rides and purchases of a month: their count and their rows (HistorialModificado). */
    interface HistoialSolicitudesCliente {
        /**
         * The count comes back as a raw body, which the caller must read as text and parse;
         * idFlota is sent with every per-month history call.
         */
        @FormUrlEncoded
        @POST("historial/cuantos_por_anio_mes")
        Call<ResponseBody> cuantosPorAnioMes(@Field("idPropietario") int idPropietario, @Field("anio") int anio,
                                             @Field("mes") int mes, @Field("idFlota") int idFlota);

        /**
         * pagina and cantidadPaginacion split the month's rows; for example, 45 rides at 20 per
         * page fill pages of 20, 20 and 5 rows.
         */
        @FormUrlEncoded
        @POST("historial/obtener_por_anio_mes")
        Call<java.util.ArrayList<com.solnevel.conductor.modelo.ItemHistorialSolicitud>> obtenerPorAnioMes(
                @Field("idPropietario") int idPropietario, @Field("anio") int anio, @Field("mes") int mes,
                @Field("pagina") int pagina, @Field("cantidadPaginacion") int cantidadPaginacion, @Field("idFlota") int idFlota);

        /**
         * Has the same fields as cuantosPorAnioMes but counts purchases; its count also comes back
         * as raw text.
         */
        @FormUrlEncoded
        @POST("historial/cuantos_compras_por_anio_mes")
        Call<ResponseBody> obtenerCuantosHistorialCompras(@Field("idPropietario") int idPropietario, @Field("anio") int anio,
                                                          @Field("mes") int mes, @Field("idFlota") int idFlota);

        /**
         * Mirrors obtenerPorAnioMes with the same paging fields, but converts the rows to
         * ItemHistorialCompras.
         */
        @FormUrlEncoded
        @POST("historial/obtener_compras_por_anio_mes")
        Call<java.util.ArrayList<com.solnevel.conductor.modelo.ItemHistorialCompras>> obtenerPorAnioMesCompras(
                @Field("idPropietario") int idPropietario, @Field("anio") int anio, @Field("mes") int mes,
                @Field("pagina") int pagina, @Field("cantidadPaginacion") int cantidadPaginacion, @Field("idFlota") int idFlota);
    }

    /** The driver's all-time count of rides and of purchases. */
    interface OnHistorial {
        /**
         * An all-time count sent with idPropietario alone, with no year, month or fleet; the
         * caller must parse the raw body.
         */
        @FormUrlEncoded
        @POST("historial/cuantos")
        Call<ResponseBody> historialCuantos(@Field("idPropietario") int idPropietario);

        /**
         * The purchase counterpart of historialCuantos, with the same single field and the same
         * raw reply.
         */
        @FormUrlEncoded
        @POST("historial/cuantos_compras")
        Call<ResponseBody> historialCuantosCompras(@Field("idPropietario") int idPropietario);
    }

    /** The driver's prepaid packages; imei and hash are the tokens made from the user id and hora. */
    interface OnPaquetesObtener {
        /**
         * hora must be the same value the imei and hash tokens were made from, since all three
         * travel together.
         */
        @FormUrlEncoded
        @POST("paquetes/obtener")
        Call<com.solnevel.conductor.modelo.RespuestaSaldoPaquetes> cPaquetesObtener(
                @Field("idUsuario") int idUsuario, @Field("imei") String imei, @Field("hash") String hash,
                @Field("hora") String hora);
    }
}

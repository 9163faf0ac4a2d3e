/*
 * Sends the notification and bulletin requests for a driver and passes each outcome to the view.
 * It builds Retrofit services from the `retrofit` instance inherited from `Presenter` and runs
 * every request asynchronously with `enqueue`. All results reach the view through `mView`, so the
 * presenter keeps no state of its own. One method calls `cambioIpPresenter` before building its
 * service, so that request is built after that call.
 */
package com.solnevel.conductor.boletines;

import android.util.Log;

import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.NotificacionesContract;
import com.solnevel.conductor.modelo.DatosNotificacion;
import com.solnevel.conductor.modelo.ResponseApi;
import com.solnevel.conductor.presentador.Presenter;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificacionesPresenter extends Presenter implements NotificacionesContract.UserActionListener {

    private static final String TAG = NotificacionesPresenter.class.getName();
    /**
     * Receives every success and error report. It is set once in the constructor and used by every
     * callback below.
     */
    private NotificacionesContract.View mView;

    public NotificacionesPresenter(NotificacionesContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void consularMensajesCliente(int idCliente, int pagina, int limite) {
        // Progress is shown before the request is queued, so the view is busy while the call runs.
        mView.showProgress();

        Log.e("Notificacion", "listaDatosNotificacion: Se llamo");
        // A new service proxy is created from the inherited `retrofit` on each call.
        ApiKtaxi.Notificacion apiInt = retrofit.create(ApiKtaxi.Notificacion.class);
        Call<List<DatosNotificacion>> call = apiInt.obtenerMensajesCliente(idCliente, pagina, limite);
        call.enqueue(new Callback<List<DatosNotificacion>>() {
            @Override
            public void onResponse(Call<List<DatosNotificacion>> call, Response<List<DatosNotificacion>> response) {

                // Retrofit returns a null body for non-2xx responses, so HTTP errors and empty
                // bodies both take the error branch.
                List<DatosNotificacion> listaDatosNotificacion = response.body();
                if (listaDatosNotificacion != null) {
                    Log.e("listaDatosNotificacion", "" + listaDatosNotificacion.size());
                    for (DatosNotificacion datosNotificacion : listaDatosNotificacion)
                        Log.e("listaDatosNotificacion", datosNotificacion.toString());
                    // The view hears of success first and only then gets the downloaded list.
                    mView.mensajesClienteSuccess();
                    mView.mensajeDescargados(listaDatosNotificacion);
                } else {
                    mView.showRequestError("No se pueden descargar los boletines");
                }
            }

            @Override
            public void onFailure(Call<List<DatosNotificacion>> call, Throwable t) {
                // A network failure reaches the view as an error, as a server error does.
                t.printStackTrace();
                mView.showRequestError("No se pueden descargar los boletines");
            }
        });
    }

    @Override
    public void responderBoletin(int idBoletin, int idUsuario, int idPregunta, String respuesta) {
        // This runs before `retrofit.create`, so the service for this request is built after the
        // switch to `VariablesGlobales.IP_SERVICIOS_SOCKET`.
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.OnBoletin apiInt = retrofit.create(ApiKtaxi.OnBoletin.class);
        Call<ResponseBody> call = apiInt.responder_boletin(idBoletin, idUsuario, idPregunta, respuesta);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only exactly 200 counts as success. Any other code, including another 2xx,
                // reports null to the view.
                if (response.code() == 200) {
                    try {
                        // `string()` reads the whole body. A read failure is caught, and null is
                        // reported as in the other failure paths.
                        String string = response.body().string();
                        mView.repsuestaResponderMensaje(string);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mView.repsuestaResponderMensaje(null);
                    }
                } else {
                    mView.repsuestaResponderMensaje(null);
                    Log.e(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onResponse: " + t);
                mView.repsuestaResponderMensaje(null);
            }
        });
    }

    @Override
    public void obtenerNumeroNotiticaciones(int idConductor) {

        ApiKtaxi.Notificacion apiInt = retrofit.create(ApiKtaxi.Notificacion.class);
        // The service answers with a single `DatosNotificacion` whose `getNumero()` carries the
        // count.
        Call<DatosNotificacion> call = apiInt.obtenerNumeroNotificaciones(idConductor);
        call.enqueue(new Callback<DatosNotificacion>() {
            @Override
            public void onResponse(Call<DatosNotificacion> call, Response<DatosNotificacion> response) {

                DatosNotificacion mensaje = response.body();
                // Any non-null body loads the list again; the view hears there are no new ones
                // only when the count is 0.
                if (mensaje != null) {
                    if (mensaje.getNumero() == 0) {
                        mView.sinMensajesNuevos();
                    }
                    mView.cargarMensajesNuevos();
                }
            }

            @Override
            public void onFailure(Call<DatosNotificacion> call, Throwable t) {

                // Only transport failures reach the view as an error here. A null body is ignored
                // without a message.
                mView.showRequestError("Intente nuevamente");
                t.printStackTrace();
            }
        });
    }

    @Override
    public void marcarLeido(int idNotificacion, int idConductor) {

        // Marking as read returns nothing to the view. Success is only logged, and failure is only
        // printed.
        ApiKtaxi.Notificacion apiInt = retrofit.create(ApiKtaxi.Notificacion.class);
        Call<ResponseApi> call = apiInt.marcarLeido(idNotificacion, idConductor);
        call.enqueue(new Callback<ResponseApi>() {
            @Override
            public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {

                ResponseApi responseApi = response.body();
                if (responseApi != null) {
                    Log.e("responseApi", responseApi.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseApi> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}

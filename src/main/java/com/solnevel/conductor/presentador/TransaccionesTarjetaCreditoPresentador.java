/*
 * Requests the movements of one credit card, passing fila and limite unchanged to
 * consultar_movimientos, and sends the parsed reply to the listener fixed in the constructor. On
 * HTTP 200 the body is passed on. Any other status, or a network failure, is logged and reported
 * as null, so the listener must handle a missing result.
 */
package com.solnevel.conductor.presentador;

import android.util.Log;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.ConsultarMovimientos;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransaccionesTarjetaCreditoPresentador extends Presenter{
    private static final String TAG = TransaccionesTarjetaCreditoPresentador.class.getName();

    /**
     * Shared by every request of this instance; replies to overlapping calls arrive in completion
     * order, not request order.
     */
    OnComunicacionMovimientos onComunicacionMovimientos;

    public TransaccionesTarjetaCreditoPresentador(OnComunicacionMovimientos onComunicacionMovimientos) {
        this.onComunicacionMovimientos = onComunicacionMovimientos;
    }

    /**
     * No argument is checked here; all eight values go to the request as given, and the result
     * arrives only through the listener.
     */
    public void consultarMovimientos(int id_usr, String imei, String hash, String hora, int id_empresa, int id_tarjeta, int fila, int limite){
         retrofit.create(ApiKtaxi.ComponentesContables.class).consultar_movimientos(id_usr, imei, hash, hora, id_empresa, id_tarjeta, fila, limite).enqueue(new Callback<ConsultarMovimientos>() {
            @Override
            public void onResponse(Call<ConsultarMovimientos> call, Response<ConsultarMovimientos> response) {
                if (response.code() == 200){
                    onComunicacionMovimientos.respuestaConsultarMovimientos(response.body());
                }else {
                    Log.e(TAG, "onResponse: " + response.code() );
                    onComunicacionMovimientos.respuestaConsultarMovimientos(null);
                }
            }

            @Override
            public void onFailure(Call<ConsultarMovimientos> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                onComunicacionMovimientos.respuestaConsultarMovimientos(null);
            }
        });
    }


    /**
     * A null argument means a non-200 status or a failed call, not an empty list of movements.
     */
    public interface OnComunicacionMovimientos{
        public void respuestaConsultarMovimientos(ConsultarMovimientos consultarMovimientos);
    }
}

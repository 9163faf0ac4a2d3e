/*
 * Fetches the package balance for a user through the inherited retrofit instance and hands the
 * parsed reply to the listener passed with each call. Every request ends in exactly one callback:
 * the body on HTTP 200, or null on any other status or on a failure, which are also logged.
 * Callers must therefore treat null as an error.
 */
package com.solnevel.conductor.presentador;

import android.util.Log;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.RespuestaSaldoPaquetes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaldoPaquetesPresentador extends Presenter{

    private static final String TAG = SaldoPaquetesPresentador.class.getName();

    /**
     * hash and hora are sent unchanged, so the caller builds the signature. The method returns at
     * once, and the listener captured by the anonymous callback is invoked when the request
     * completes.
     */
    public void cPaquetesObtener(int idUsuario, String imei, String hash, String hora,
                                 final OnComunicacionSaldoPaquetes onComunicacionSaldoPaquetes){
        retrofit.create(ApiKtaxi.OnPaquetesObtener.class).cPaquetesObtener(idUsuario, imei, hash, hora)
                .enqueue(new Callback<RespuestaSaldoPaquetes>() {
                    @Override
                    public void onResponse(Call<RespuestaSaldoPaquetes> call, Response<RespuestaSaldoPaquetes> response) {
                        if (response.code() == 200){
                            onComunicacionSaldoPaquetes.respuestaCPaquetesObtener(response.body());
                        }else {
                            Log.e(TAG, "onResponse: " + response.code() );
                            onComunicacionSaldoPaquetes.respuestaCPaquetesObtener(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<RespuestaSaldoPaquetes> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        onComunicacionSaldoPaquetes.respuestaCPaquetesObtener(null);
                    }
                });
    }

    /**
     * Implemented by the caller; a null argument means the request did not return 200 or failed.
     */
    public interface OnComunicacionSaldoPaquetes{
        void respuestaCPaquetesObtener(RespuestaSaldoPaquetes respuestaSaldoPaquetes);
    }
}

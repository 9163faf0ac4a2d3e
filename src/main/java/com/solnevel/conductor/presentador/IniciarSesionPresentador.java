/*
 * Posts the user name, password and NUM_ID_APLICATIVO, then hands the raw answer text to the
 * listener. Each request ends in exactly one respuestaIniciarSesion call. Parsing the JSON,
 * including the configuration entries, is left to the listener.
 */
package com.solnevel.conductor.presentador;

import android.util.Log;

import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.ApiKtaxi;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the driver in at the backend.
 */
public class IniciarSesionPresentador extends Presenter {

    private static final String TAG = IniciarSesionPresentador.class.getName();

    /**
     * Final and set only in the constructor, so every callback reports to the same listener.
     */
    private final OnComunicacionIniciarSesion listener;

    public IniciarSesionPresentador(OnComunicacionIniciarSesion listener) {
        this.listener = listener;
    }

    public void iniciarSesion(String usuario, String clave) {
        retrofit.create(ApiKtaxi.OnIniciarSesion.class)
                .iniciarSesion(usuario, clave, VariablesGlobales.NUM_ID_APLICATIVO)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Stays null unless a 200 answer's body is read in full, which is how the
                        // listener tells failure apart.
                        String cuerpo = null;
                        if (response.code() == 200) {
                            try {
                                // string() reads the whole body and can be used only once per
                                // response.
                                cuerpo = response.body().string();
                            } catch (IOException e) {
                                // A read error is only logged; cuerpo stays null, so the listener
                                // sees it as a failed sign-in.
                                Log.e(TAG, "onResponse: ", e);
                            }
                        }
                        // Runs on every response path, so non-200 codes also reach the listener as
                        // null.
                        listener.respuestaIniciarSesion(cuerpo);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        // Network errors are logged and reported as null, like any non-200 answer.
                        listener.respuestaIniciarSesion(null);
                    }
                });
    }

    public interface OnComunicacionIniciarSesion {
        /**
         * The server's JSON answer, or null when the request did not succeed.
         */
        void respuestaIniciarSesion(String respuesta);
    }
}

/*
 * One query per call: the year, month and driver ids go to consultar_transacciones. The parsed
 * TransaccionesSaldoKtaxi, or null for a code other than 200 or a failed call, goes on the main
 * thread to the listener given at construction.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionTransaccionesSaldoKtaxi;
import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the balance transactions of a month (1-12); null goes to the listener when it fails.
 */
public class TransaccionesSaldoKtaxiPresentador extends Presenter {

    /**
     * Must not be null, since both callbacks call it directly.
     */
    private OnComunicacionTransaccionesSaldoKtaxi onComunicacionTransacciones;

    public TransaccionesSaldoKtaxiPresentador(OnComunicacionTransaccionesSaldoKtaxi onComunicacionTransacciones) {
        this.onComunicacionTransacciones = onComunicacionTransacciones;
    }

    public void consultar_transacciones(int anio, int mes, int idVehiculo, int idUsuario, int idCiudad) {
        retrofit.create(ApiKtaxi.ComponentesContables.class).consultar_transacciones(anio, mes, idVehiculo, idUsuario, idCiudad).enqueue(new Callback<TransaccionesSaldoKtaxi>() {
            @Override
            public void onResponse(Call<TransaccionesSaldoKtaxi> call, Response<TransaccionesSaldoKtaxi> response) {
                // Any code other than 200, including other successes, is reported as null, exactly
                // like a lost connection, so the listener cannot tell the two apart.
                onComunicacionTransacciones.respuestaServidorTransacciones(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<TransaccionesSaldoKtaxi> call, Throwable t) {
                onComunicacionTransacciones.respuestaServidorTransacciones(null);
            }
        });
    }
}

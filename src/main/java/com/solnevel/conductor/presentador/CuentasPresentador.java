/*
 * Sends one asynchronous earnings query for a given year and month through the inherited retrofit
 * instance. Each call ends in exactly one responseCuentas, with the body or null.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionCuentas;
import com.solnevel.conductor.modelo.Cuenta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the backend for a month's earnings of the vehicle and driver; null goes to the listener
 * when they could not be had.
 */
public class CuentasPresentador extends Presenter {

    private OnComunicacionCuentas onComunicacionCuentas;

    public CuentasPresentador(OnComunicacionCuentas onComunicacionCuentas) {
        this.onComunicacionCuentas = onComunicacionCuentas;
    }

    /**
     * @param mes 1 to 12
     */
    public void obtenerCuentas(int idVehiculo, int idUsuario, int anio, int mes) {
        // The values are passed to the API as given; nothing here checks that mes is between 1 and
        // 12.
        retrofit.create(ApiKtaxi.OnPagos.class).obtenerCuentas(idVehiculo, idUsuario, anio, mes).enqueue(new Callback<Cuenta>() {
            @Override
            public void onResponse(Call<Cuenta> call, Response<Cuenta> response) {
                // Status 200 passes the body, which may itself be null; any other status gives
                // null.
                onComunicacionCuentas.responseCuentas(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<Cuenta> call, Throwable t) {
                // A connection or parsing failure looks the same to the listener as a non-200
                // status.
                onComunicacionCuentas.responseCuentas(null);
            }
        });
    }
}

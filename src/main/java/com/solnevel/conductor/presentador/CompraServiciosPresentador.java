/*
 * Sends one asynchronous category query through the retrofit instance inherited from Presenter,
 * and reports through the listener given at construction. Every outcome ends in exactly one call
 * to respuestaServidorCategorias, so the screen can always stop waiting.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionCompraServicio;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the categories of services sold at partner shops; null goes to the listener when it fails.
 */
public class CompraServiciosPresentador extends Presenter {

    /**
     * Receives every result; it is set once and never checked for null.
     */
    private OnComunicacionCompraServicio onComunicacionCompraServicio;

    public CompraServiciosPresentador(OnComunicacionCompraServicio onComunicacionCompraServicio) {
        this.onComunicacionCompraServicio = onComunicacionCompraServicio;
    }

    public void consultar_categorias(int idVehiculo, int idUsuario, int idCiudad) {
        // Runs asynchronously; the method returns before any answer arrives.
        retrofit.create(ApiKtaxi.ComponentesContables.class).consultar_categorias(idVehiculo, idUsuario, idCiudad).enqueue(new Callback<CompraServiciosCategorias>() {
            @Override
            public void onResponse(Call<CompraServiciosCategorias> call, Response<CompraServiciosCategorias> response) {
                // Only status 200 passes the body, and even then the body may be null. Any other
                // code, such as 404 or 500, gives null.
                onComunicacionCompraServicio.respuestaServidorCategorias(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<CompraServiciosCategorias> call, Throwable t) {
                // A network or parsing failure reports null, the same as a non-200 status.
                onComunicacionCompraServicio.respuestaServidorCategorias(null);
            }
        });
    }
}

/*
 * Sends one asynchronous debt-listing query through the inherited retrofit instance. Each call
 * ends in exactly one repsuestaListarDeudas, with the parsed PagosConductor or null.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionPago;
import com.solnevel.conductor.modelo.PagosConductor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the backend for the driver's pending debts; null goes to the listener when they could not
 * be had.
 */
public class PagoPresentador extends Presenter {

    private OnComunicacionPago onComunicacionPago;

    public PagoPresentador(OnComunicacionPago onComunicacionPago) {
        this.onComunicacionPago = onComunicacionPago;
    }

    /**
     * Returns at once; the result arrives later through the listener.
     */
    public void getListarDeudas(int idAplicativo, int idCiudad, int idUsuario) {
        retrofit.create(ApiKtaxi.OnPagos.class).listar_deudas(idAplicativo, idCiudad, idUsuario).enqueue(new Callback<PagosConductor>() {
            @Override
            public void onResponse(Call<PagosConductor> call, Response<PagosConductor> response) {
                // Status 200 passes the body, which may itself be null; any other status gives
                // null. A caller must still check getEn() on a non-null body.
                onComunicacionPago.repsuestaListarDeudas(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<PagosConductor> call, Throwable t) {
                // Connection or parsing failures report null, the same as a non-200 status.
                onComunicacionPago.repsuestaListarDeudas(null);
            }
        });
    }
}

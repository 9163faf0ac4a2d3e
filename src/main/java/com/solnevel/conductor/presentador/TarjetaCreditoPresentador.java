/*
 * Asks the server for the balance of one credit card of a company and reports it through the
 * listener given to the constructor. Every request ends in a single call to
 * respuestaSaldoTarjetaCredito, with the body on HTTP 200 and null on any other status or on a
 * failure. Neither failure path is logged, so the null is the only sign of an error.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.ConsultarSaldoTarjetaCredito;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TarjetaCreditoPresentador extends Presenter{
    private static final String TAG = TarjetaCreditoPresentador.class.getName();

    /**
     * Shared by every request of this instance; replies to overlapping calls reach the same
     * listener in whatever order they complete.
     */
    OnComunicacionTarjetaCredito onComunicacionTarjetaCredito;

    public TarjetaCreditoPresentador(OnComunicacionTarjetaCredito onComunicacionTarjetaCredito) {
        this.onComunicacionTarjetaCredito = onComunicacionTarjetaCredito;
    }

    /**
     * hash and fecha are sent as given, so callers build the signature themselves. The method
     * returns before the reply arrives.
     */
    public void creditoConsultarSaldo(int id_usr, String imei, String hash, String fecha, int id_empresa, int id_tarjeta){
        retrofit.create(ApiKtaxi.ComponentesContables.class).credito_consultarSaldo(id_usr, imei, hash, fecha, id_empresa, id_tarjeta).enqueue(new Callback<ConsultarSaldoTarjetaCredito>() {
            @Override
            public void onResponse(Call<ConsultarSaldoTarjetaCredito> call, Response<ConsultarSaldoTarjetaCredito> response) {
                if (response.code() == 200){
                    onComunicacionTarjetaCredito.respuestaSaldoTarjetaCredito(response.body());
                }else {
                    onComunicacionTarjetaCredito.respuestaSaldoTarjetaCredito(null);
                }
            }

            @Override
            public void onFailure(Call<ConsultarSaldoTarjetaCredito> call, Throwable t) {
                onComunicacionTarjetaCredito.respuestaSaldoTarjetaCredito(null);
            }
        });
    }

    public interface OnComunicacionTarjetaCredito{
        public void respuestaSaldoTarjetaCredito(ConsultarSaldoTarjetaCredito consultarSaldoTarjetaCredito);
    }
}

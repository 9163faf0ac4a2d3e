/*
 * Two independent queries share one Retrofit client. The balance result fans out through
 * respuestaSaldo to whichever of the two balance listeners are not null, while the shop query goes
 * only to onComunicacionServicios. The listeners are fixed at construction, and the answers arrive
 * on the main thread.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionCompraServiciosMapa;
import com.solnevel.conductor.interfaces.OnComunicacionSaldoKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionServicios;
import com.solnevel.conductor.modelo.SaldoKtaxi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Queries the Ktaxi balance and the shops of a category. The answers go to whichever listeners
 * were given (the others are null); null means the query did not succeed.
 */
public class SaldoKtaxiPresentador extends Presenter {

    /**
     * May be null, as may the map listener; each one that is set receives the same balance result.
     */
    private OnComunicacionSaldoKtaxi onComunicacionSaldoKtaxi;
    /**
     * consultarServicios calls this listener without a null check, so it must be set before that
     * method is used.
     */
    private OnComunicacionServicios onComunicacionServicios;
    private OnComunicacionCompraServiciosMapa onComunicacionCompraServiciosMapa;

    public SaldoKtaxiPresentador(OnComunicacionSaldoKtaxi onComunicacionSaldoKtaxi,
                                 OnComunicacionServicios onComunicacionServicios,
                                 OnComunicacionCompraServiciosMapa onComunicacionCompraServiciosMapa) {
        this.onComunicacionSaldoKtaxi = onComunicacionSaldoKtaxi;
        this.onComunicacionServicios = onComunicacionServicios;
        this.onComunicacionCompraServiciosMapa = onComunicacionCompraServiciosMapa;
    }

    public void saldoConsultar(int idVehiculo, int idUsuario, int idCiudad) {
        retrofit.create(ApiKtaxi.ComponentesContables.class).saldo_consultar(idVehiculo, idUsuario, idCiudad).enqueue(new Callback<SaldoKtaxi.ItemSaldoKtaxi>() {
            @Override
            public void onResponse(Call<SaldoKtaxi.ItemSaldoKtaxi> call, Response<SaldoKtaxi.ItemSaldoKtaxi> response) {
                // Only a 200 gives the parsed balance; other codes and failed calls give null.
                respuestaSaldo(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<SaldoKtaxi.ItemSaldoKtaxi> call, Throwable t) {
                respuestaSaldo(null);
            }
        });
    }

    /**
     * Both listeners get the same object, this screen's listener first and then the map's, and a
     * null result reaches both as well.
     */
    private void respuestaSaldo(SaldoKtaxi.ItemSaldoKtaxi saldo) {
        if (onComunicacionSaldoKtaxi != null) {
            onComunicacionSaldoKtaxi.repsuestaListaSaldoKtaxi(saldo);
        }
        if (onComunicacionCompraServiciosMapa != null) {
            onComunicacionCompraServiciosMapa.repsuestaListaSaldoKtaxi(saldo);
        }
    }

    public void consultarServicios(int idCategoria, int idVehiculo, int idUsuario, int idCiudad) {
        retrofit.create(ApiKtaxi.ComponentesContables.class).consultar_servicios(idCategoria, idVehiculo, idUsuario, idCiudad).enqueue(new Callback<SaldoKtaxi.CompraServicios>() {
            @Override
            public void onResponse(Call<SaldoKtaxi.CompraServicios> call, Response<SaldoKtaxi.CompraServicios> response) {
                onComunicacionServicios.respuestaServidorServicios(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<SaldoKtaxi.CompraServicios> call, Throwable t) {
                onComunicacionServicios.respuestaServidorServicios(null);
            }
        });
    }
}

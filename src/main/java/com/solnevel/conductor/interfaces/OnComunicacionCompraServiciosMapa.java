/*
 * Callbacks for paying at a shop from the map: they carry the balance, the shop list from
 * consultar_servicios and the device location, and ask for the purchase dialogs.
 */
package com.solnevel.conductor.interfaces;

import android.location.Location;

import com.solnevel.conductor.modelo.SaldoKtaxi;

/**
 * The screen that pays at a shop with the balance: the balance from SaldoKtaxiPresentador, and
 * the answers of ServicioSockets to compraServicio (a message, or the PIN and how long it lasts in
 * milliseconds).
 */
public interface OnComunicacionCompraServiciosMapa {
    void onRespuestaCompraServicio(String respuesta);

    void lanzarDialogoCompra();

    void aunNoEnLugar();

    /**
     * aunNoEnLugar and lanzarDialogoCompra each exist with and without an int position, so an
     * implementer must handle both forms.
     */
    void aunNoEnLugar(int position);

    void repsuestaListaSaldoKtaxi(SaldoKtaxi.ItemSaldoKtaxi saldoKtaxi);

    void respuestaServidorServicios(SaldoKtaxi.CompraServicios compraServicios);

    void lanzarDialogoCompra(int position);

    void onLocation(Location location);

    void onRespuestaCompra(String PIN, long tiempo);
}

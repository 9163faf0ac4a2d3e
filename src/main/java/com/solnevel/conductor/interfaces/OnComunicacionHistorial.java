/*
 * Callbacks for the ride and purchase history, matching ApiKtaxi's HistoialSolicitudesCliente and
 * OnHistorial calls: per-month counts and rows, and all-time totals.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;

import java.util.ArrayList;

/**
 * Answers of HistorialModificado for the ride and purchase history screens. A count of -1 and a
 * null list mean that the request failed.
 */
public interface OnComunicacionHistorial {

    /**
     * Each per-month answer carries anio and mes back, so a late reply for a month no longer shown
     * can be recognised by comparing them.
     */
    void respuestaCuantosPorAnioMes(int numero, int anio, int mes);

    void respuestaObtenerPorAnioMes(ArrayList<ItemHistorialSolicitud> historiales, int anio, int mes);

    void totalHistoricoSolicitud(int total);

    void respuestaCuantosPorAnioMesCompras(int numero, int anio, int mes);

    void respuestaObtenerPorAnioMesCompras(ArrayList<ItemHistorialCompras> compras, int anio, int mes);

    void totalHistoricoSolicitudCompras(int total);
}

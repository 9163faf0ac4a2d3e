/*
 * Single callback through which the services query returns the shops of one category.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.SaldoKtaxi;

/**
 * Answer of SaldoKtaxiPresentador.consultarServicios: the shops of a category, or null when they
 * could not be had.
 */
public interface OnComunicacionServicios {
    /**
     * Check for null before reading the shops.
     */
    void respuestaServidorServicios(SaldoKtaxi.CompraServicios compraServicios);
}

/*
 * Single callback through which the balance query hands its result to the screen.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.SaldoKtaxi;

/**
 * Answer of SaldoKtaxiPresentador.saldoConsultar: the balance lines, or null when they could not
 * be had.
 */
public interface OnComunicacionSaldoKtaxi {
    /**
     * Check for null before reading the lines.
     */
    void repsuestaListaSaldoKtaxi(SaldoKtaxi.ItemSaldoKtaxi response);
}

/*
 * Single callback that returns the balance transactions query to the screen.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;

/**
 * Answer of TransaccionesSaldoKtaxiPresentador.consultar_transacciones, or null when it could not
 * be had.
 */
public interface OnComunicacionTransaccionesSaldoKtaxi {
    /**
     * Check for null before reading the transactions.
     */
    void respuestaServidorTransacciones(TransaccionesSaldoKtaxi transaccionesSaldoKtaxi);
}

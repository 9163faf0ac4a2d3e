/*
 * Delivers one month's Cuenta, the reply of ApiKtaxi's obtenerCuentas, to its implementer.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.Cuenta;

/**
 * Answer of CuentasPresentador.obtenerCuentas: the month's earnings, or null when they could not
 * be had.
 */
public interface OnComunicacionCuentas {
    void responseCuentas(Cuenta cuenta);
}

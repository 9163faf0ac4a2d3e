/*
 * Callbacks for the payment registration flow: the bank list, the payment itself, the receipt
 * image upload and the ticket. Each request has its own answer method.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.EntidadFinanciera;

/**
 * Answers of PresentadorRegistrarPago. The String answers are the server's JSON ("en", "m"), or
 * null when the request failed.
 */
public interface OnComunicacionRegistroPago {
    /**
     * Only an en of 1 carries the bank list, so check getEn() before reading getLT().
     */
    void respuestaEntidadFinanciera(EntidadFinanciera entidadFinanciera);

    void respuestaRegistrarpago(String result);

    /** urlImagen: where the server keeps the uploaded receipt. */
    void respuestaEnviarImagen(String result, String urlImagen);

    /**
     * Like respuestaRegistrarpago, a null result means the request failed, not an empty answer.
     */
    void respuestaRegistrarTicket(String result);
}

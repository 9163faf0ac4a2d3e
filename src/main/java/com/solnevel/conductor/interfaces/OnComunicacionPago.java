/*
 * Callbacks that the debts presenter and the debts list adapter use to hand results and taps back
 * to the screen that implements them.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.PagosConductor;

/**
 * The pending debts screen: the answer of PagoPresentador.getListarDeudas (null when it could not
 * be had), and a debt ticked or unticked in RvAdapterPagos.
 */
public interface OnComunicacionPago {
    void repsuestaListarDeudas(PagosConductor Objeto);

    /**
     * valorBol is the new state of the row's check: true when the debt was ticked, false when it
     * was unticked.
     */
    void clickDeudaPendiente(PagosConductor.LD objeto, boolean valorBol);
}

package com.solnevel.conductor.interfaces;

/**
 * The taximeter's figures, as ServicioSockets hands them on from TaximetroService to the
 * taximeter screen.
 */
public interface OnComuniacionTaximetro {

    /**
     * @param editarCostoC 1 when the driver may change the fare at charging.
     * @param tipo         1 when the fare charges the waiting time (its row is shown).
     */
    void notificarRastreo(int editarCostoC, int tipo, String tiempoEspera, String valorTiempo,
                          String velocidadtxt, String distanciaRec, String valorPrincipal,
                          String valDistancia, String cronometro, String horaInicioTxt,
                          String costoArranque, String totalCarrea);
}

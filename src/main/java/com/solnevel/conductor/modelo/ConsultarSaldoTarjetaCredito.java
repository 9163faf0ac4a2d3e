/*
 * JSON model of the card's credit lines: a status, a message and a list of reason and amount
 * pairs.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/**
 * The backend's answer with the credit lines of the card.
 */
public class ConsultarSaldoTarjetaCredito {
    private int en;
    private String m;
    private List<LS> lS;

    public int getEn() {
        return en;
    }

    public String getM() {
        return m;
    }

    /**
     * Remains null when the JSON has no lS key.
     */
    public List<LS> getLS() {
        return lS;
    }

    public static class LS {
        private String razon;
        private double credito;

        public String getRazon() {
            return razon;
        }

        /**
         * The amount of the line, as the server sends it.
         */
        public double getCredito() {
            return credito;
        }
    }
}

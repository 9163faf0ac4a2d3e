/*
 * JSON model of the card movements answer: a status, a message and the list of movements. Gson
 * fills it, and nothing in it is computed locally.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/**
 * The backend's answer with the card movements of a month.
 */
public class ConsultarMovimientos {
    /**
     * Status code and message of the answer, as the server sends them.
     */
    private int en;
    private String m;
    /**
     * Remains null when the JSON has no lT key.
     */
    private List<LT> lT;

    public int getEn() {
        return en;
    }

    public String getM() {
        return m;
    }

    public List<LT> getLT() {
        return lT;
    }

    /** A movement: iT 1 income, 2 expense; iE its state (2 done); reverso not 0 once reversed. */
    public static class LT {
        private String razon;
        /**
         * The amount as a double. Its sign is not shown to change with iT, so use iT to tell
         * income from expense.
         */
        private double credito;
        private String estado;
        /**
         * The underscore matches the JSON key, so renaming the field would leave it empty.
         */
        private String fecha_registro;
        private String tipo;
        private int iT;
        private int iE;
        private int reverso;

        public String getRazon() {
            return razon;
        }

        public double getCredito() {
            return credito;
        }

        public String getEstado() {
            return estado;
        }

        public String getFecha_registro() {
            return fecha_registro;
        }

        public String getTipo() {
            return tipo;
        }

        /**
         * Check for 1 (income) or 2 (expense).
         */
        public int getIT() {
            return iT;
        }

        public int getIE() {
            return iE;
        }

        /**
         * Any non-zero value means the movement was reversed, so test for != 0 rather than == 1.
         */
        public int getReverso() {
            return reverso;
        }
    }
}

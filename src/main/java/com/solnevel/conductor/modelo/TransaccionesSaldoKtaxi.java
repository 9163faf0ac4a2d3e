/*
 * Mirrors the month's transaction answer with no setters. A reader checks getEn(), shows getM()
 * otherwise, and walks getLT() for the entries.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/**
 * The backend's answer with the balance transactions of a month.
 */
public class TransaccionesSaldoKtaxi {
    private int en;
    private String m;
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

    /** A transaction: iT 1 income, 2 expense; iE its state (2 done). */
    public static class LT {
        private String razon;
        private double saldo;
        /**
         * Text forms of the state and type, kept alongside the numeric codes iE and iT.
         */
        private String estado;
        /**
         * The underscore matches the key that Gson maps by field name; renaming the field would
         * leave it null.
         */
        private String fecha_registro;
        private String tipo;
        /**
         * For example iT 2 with iE 2 is a completed expense, and iT 1 with any other iE is an
         * income not yet done.
         */
        private int iT;
        private int iE;

        public String getRazon() {
            return razon;
        }

        public double getSaldo() {
            return saldo;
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

        public int getIT() {
            return iT;
        }

        public int getIE() {
            return iE;
        }
    }
}

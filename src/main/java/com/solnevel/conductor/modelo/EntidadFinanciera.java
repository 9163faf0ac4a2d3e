/*
 * JSON model of the banks answer: a status, a message and a list of banks. Each bank carries its
 * id, its name, the target account number and the label for the receipt number.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/**
 * The banks where a driver may deposit a payment (Gson reads the fields by name): en 1 with the
 * list, else a message.
 */
public class EntidadFinanciera {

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

    public static class LT {
        /**
         * Id of the bank as the server numbers it.
         */
        private int idEntidad;
        private String nombre;
        /** Account number that the deposit goes to. */
        private String cuenta;
        /** Name of the bank's receipt number, e.g. "Número de comprobante". */
        private String label;

        public int getIdEntidad() {
            return idEntidad;
        }

        public String getNombre() {
            return nombre;
        }

        /**
         * A String, so any leading zeros in the account number are kept.
         */
        public String getCuenta() {
            return cuenta;
        }

        /**
         * Text to show as the caption of the receipt number field.
         */
        public String getLabel() {
            return label;
        }
    }
}

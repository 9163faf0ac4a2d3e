/*
 * Holds one month of earnings as a list of lines, one per payment type. Each line carries the
 * count text, the amount, the part paid from the app balance and the tip.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/**
 * The driver's earnings of one month, one line per payment type (Gson reads the fields by name).
 */
public class Cuenta {

    /**
     * Remains null when the JSON has no c key.
     */
    private List<C> c;

    public List<C> getC() {
        return c;
    }

    /**
     * One line of the month. Code 4 does not appear among the payment types.
     */
    public static class C {
        /** Payment type: 0 cash, 1 voucher, 2 electronic money, 3 PayPhone, 5 call-center voucher, 6 card. */
        private int tipo;
        /** Name of the payment type. */
        private String cartera;
        /** What the line holds, e.g. the number of rides. */
        private String cuenta;
        /**
         * The amount for this payment type.
         */
        private double dinero;
        /** State of the balance: 1 settled, 2 pending; empty when none. */
        private String e;
        /** Part paid from the passengers' app balance. */
        private double saldo;
        /**
         * The tips for this payment type.
         */
        private double propina;

        public int getTipo() {
            return tipo;
        }

        public String getCartera() {
            return cartera;
        }

        public String getCuenta() {
            return cuenta;
        }

        public double getDinero() {
            return dinero;
        }

        /**
         * A String, so compare it with "1" or "2" as text. It may be empty.
         */
        public String getE() {
            return e;
        }

        public double getSaldo() {
            return saldo;
        }

        public double getPropina() {
            return propina;
        }
    }
}

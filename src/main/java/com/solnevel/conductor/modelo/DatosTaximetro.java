/*
 * The fare settings are stored as one JSON string in a private preferences file.
 * obtenerDatosTaximetro reads that string and turns it into this object, with the figures in the
 * nested Rango. Nothing in this class writes the preferences or checks the values.
 */
package com.solnevel.conductor.modelo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The taximeter's settings (the fare), kept as JSON under "datos" in the "datos_taximetro"
 * preferences; the sign-in answer carries them.
 */
public class DatosTaximetro {

    /**
     * Remains null when the stored JSON has no r key.
     */
    private Rango r;

    /**
     * @return the stored settings, or null when there are none.
     */
    public static DatosTaximetro obtenerDatosTaximetro(Context context) {
        // The file name and the "datos" key must match what the writer of the settings uses, or
        // nothing will be found.
        SharedPreferences sp = context.getSharedPreferences("datos_taximetro", Context.MODE_PRIVATE);
        String datos = sp.getString("datos", null);
        // A missing key gives null, so callers must check before calling getR().
        if (datos == null) {
            return null;
        }
        // Malformed JSON makes Gson throw a JsonSyntaxException instead of returning null.
        return new Gson().fromJson(datos, DatosTaximetro.class);
    }

    public Rango getR() {
        return r;
    }

    /**
     * Gson fills the fare figures by field name; none of them has a default other than 0.
     */
    public static class Rango {
        /** 1 shows the taximeter panel. */
        private int visible;
        /** Rounding unit of the amounts. */
        private double vV;
        /** Starting fare. */
        private double arranque;
        /** Value of a kilometre. */
        private double km;
        /** Value of a minute of waiting. */
        private double minutoEspera;
        /** Below this speed (km/h) the time counts as waiting. */
        private double velocidadEspera;
        /** Least fare of a ride. */
        private double minima;
        /** 1 lets the driver change the fare at charging. */
        private int editarCosto;

        public int getVisible() {
            return visible;
        }

        /**
         * The lowercase v in the getter name follows the field vV.
         */
        public double getvV() {
            return vV;
        }

        public double getArranque() {
            return arranque;
        }

        public double getKm() {
            return km;
        }

        public double getMinutoEspera() {
            return minutoEspera;
        }

        /**
         * For example, with 10 here, a reading of 8 km/h is counted as waiting time.
         */
        public double getVelocidadEspera() {
            return velocidadEspera;
        }

        public double getMinima() {
            return minima;
        }

        /**
         * Compare with 1.
         */
        public int getEditarCosto() {
            return editarCosto;
        }
    }
}

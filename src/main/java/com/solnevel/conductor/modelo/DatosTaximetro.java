package com.solnevel.conductor.modelo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The taximeter's settings, kept as JSON under "datos" in the "datos_taximetro" preferences.
 */
public class DatosTaximetro {

    private Rango r;

    /**
     * @return the stored settings, or null when there are none.
     */
    public static DatosTaximetro obtenerDatosTaximetro(Context context) {
        SharedPreferences sp = context.getSharedPreferences("datos_taximetro", Context.MODE_PRIVATE);
        String datos = sp.getString("datos", null);
        if (datos == null) {
            return null;
        }
        return new Gson().fromJson(datos, DatosTaximetro.class);
    }

    public Rango getR() {
        return r;
    }

    public static class Rango {
        /** 1 shows the taximeter panel. */
        private int visible;
        /** Rounding unit of the amounts. */
        private double vV;

        public int getVisible() {
            return visible;
        }

        public double getvV() {
            return vV;
        }
    }
}

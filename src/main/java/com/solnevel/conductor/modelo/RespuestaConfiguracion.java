/*
 * Reads the stored configuration as a JSON array of entries and answers two questions about it.
 * Both public methods call obtener, which parses the whole array again on every call and returns
 * the first entry with the asked id. When the preference is absent, the JSON is malformed or no
 * entry has the id, obtener returns null, and each method falls back to its default.
 */
package com.solnevel.conductor.modelo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * One entry of the configuration that the sign-in answers ("datos_configuracion" in the
 * "parametros_configuracion" preferences, read with Gson): id, enabled flag h, value vd, name nb.
 * Entry 21 gives the number of decimals of amounts (vd), entry 22 shows the passenger's GPS state
 * on requests (h = 1).
 */
public class RespuestaConfiguracion {

    private static final int ID_NUMERO_DECIMALES = 21;
    private static final int ID_ICONO_ESTADO_GPS = 22;

    private int id;
    private int h;
    private String vd;
    private String nb;

    /**
     * Decimals of the amounts; 2 when the entry is missing, disabled or not a number.
     */
    public static int numeroDecimales(Context context) {
        RespuestaConfiguracion configuracion = obtener(context, ID_NUMERO_DECIMALES);
        // An entry counts only when h is exactly 1 and vd is present. With h 0 or vd missing, the
        // method returns the default of 2.
        if (configuracion != null && configuracion.h == 1 && configuracion.vd != null) {
            try {
                // Trimming lets values with spaces pass; for example " 3 " gives 3, while "dos"
                // throws and returns 2.
                return Integer.parseInt(configuracion.vd.trim());
            } catch (NumberFormatException e) {
                return 2;
            }
        }
        return 2;
    }

    public static boolean isActivarIconoEstadoGpsSolicitud(Context context) {
        RespuestaConfiguracion configuracion = obtener(context, ID_ICONO_ESTADO_GPS);
        // A missing or disabled entry 22 hides the icon; vd is never read for this entry.
        return configuracion != null && configuracion.h == 1;
    }

    private static RespuestaConfiguracion obtener(Context context, int id) {
        // The empty default makes a missing preference follow the same path as an answer with no
        // entries.
        String datos = context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE)
                .getString("datos_configuracion", "");
        try {
            // Gson can return null for blank input, so the null check keeps the loop from
            // throwing.
            RespuestaConfiguracion[] lista = new Gson().fromJson(datos, RespuestaConfiguracion[].class);
            if (lista != null) {
                for (RespuestaConfiguracion configuracion : lista) {
                    // If ids repeat, the first match in array order wins.
                    if (configuracion.id == id) {
                        return configuracion;
                    }
                }
            }
        } catch (JsonParseException e) {
            return null;
        }
        return null;
    }
}

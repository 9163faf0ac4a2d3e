package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the backend's ride and purchase history (HistorialModificado): counts of a driver's
 * rides and purchases, all-time and by month, and the rows of a month, from the lists
 * "historial_solicitudes" and "historial_compras" of datos.json (each row carries the driver's
 * "idConductor" and its "fecha" as yyyy-MM-dd).
 */
class Historial {

    private final JsonObject datos;

    Historial(Servidor servidor) {
        this.datos = servidor.datos;
        servidor.rutas.put("historial/cuantos", p -> registros(filas("historial_solicitudes", p, false)));
        servidor.rutas.put("historial/cuantos_por_anio_mes", p -> registros(filas("historial_solicitudes", p, true)));
        servidor.rutas.put("historial/obtener_por_anio_mes", p -> filas("historial_solicitudes", p, true));
        servidor.rutas.put("historial/cuantos_compras", p -> registros(filas("historial_compras", p, false)));
        servidor.rutas.put("historial/cuantos_compras_por_anio_mes", p -> registros(filas("historial_compras", p, true)));
        servidor.rutas.put("historial/obtener_compras_por_anio_mes", p -> filas("historial_compras", p, true));
    }

    /** The rows of the list that belong to the driver idPropietario; of the month anio/mes only, if asked. */
    private JsonArray filas(String lista, Map<String, String> p, boolean delMes) {
        int idPropietario = Integer.parseInt(p.get("idPropietario"));
        String mes = delMes ? String.format("%04d-%02d-", Integer.parseInt(p.get("anio")), Integer.parseInt(p.get("mes"))) : "";
        JsonArray filas = new JsonArray();
        for (JsonElement e : Servidor.arreglo(datos, lista)) {
            JsonObject fila = e.getAsJsonObject();
            if (fila.get("idConductor").getAsInt() == idPropietario && fila.get("fecha").getAsString().startsWith(mes)) {
                filas.add(fila);
            }
        }
        return filas;
    }

    private static Object registros(JsonArray filas) {
        return Collections.singletonMap("registros", filas.size());
    }
}

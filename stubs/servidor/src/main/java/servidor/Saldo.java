package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the backend's balance and card accounts (SaldoKtaxiPresentador,
 * TarjetaCreditoPresentador, TransaccionesSaldoKtaxiPresentador,
 * TransaccionesTarjetaCreditoPresentador) and for buying services at partner shops
 * (CompraServiciosPresentador, and the purchase that comes over the dispatch socket). From
 * datos.json: "movimientosSaldo" and "movimientosTarjeta" (each movement with its driver's
 * "idUsuario", "fecha_registro" as yyyy-MM-dd HH:mm, "razon", "tipo", the amount "saldo" or
 * "credito", "iT" 1 income / 2 expense, "iE" 1 pending / 2 done / 3 void, "estado", and for the
 * card "reverso"); the balance is what the done movements add up to, by "tipo".
 * "categoriasServicios" and "establecimientos" (the shops, by "idCategoria" and "idCiudad").
 * A purchase is a new expense of the balance (kept while it runs).
 */
class Saldo {

    /** How long the PIN of a purchase lasts, in milliseconds. */
    static final long TIEMPO_PIN = 60000;

    private static final SecureRandom AZAR = new SecureRandom();

    private final JsonObject datos;

    Saldo(Servidor servidor) {
        this.datos = servidor.datos;
        servidor.rutas.put("contable/saldo_consultar", p -> saldo("movimientosSaldo", "saldo", entero(p, "idUsuario")));
        servidor.rutas.put("contable/credito_consultar_saldo", p -> saldo("movimientosTarjeta", "credito", entero(p, "id_usr")));
        servidor.rutas.put("contable/saldo_transacciones", p -> movimientos("movimientosSaldo",
                entero(p, "idUsuario"), entero(p, "anio"), entero(p, "mes")));
        // The app sends the year as "fila" and the month as "limite".
        servidor.rutas.put("contable/credito_consultar_movimientos", p -> movimientos("movimientosTarjeta",
                entero(p, "id_usr"), entero(p, "fila"), entero(p, "limite")));
        servidor.rutas.put("contable/compra_categorias", this::categorias);
        servidor.rutas.put("contable/compra_servicios", this::servicios);
    }

    private static int entero(Map<String, String> p, String nombre) {
        return Integer.parseInt(p.get(nombre));
    }

    private static boolean cuenta(JsonObject m) {
        return m.get("iE").getAsInt() == 2 && (!m.has("reverso") || m.get("reverso").getAsInt() == 0);
    }

    /** The done movements of the driver added up by "tipo" (expenses subtract). */
    private Object saldo(String clave, String monto, int idUsuario) {
        Map<String, Double> porTipo = porTipo(datos, clave, monto, idUsuario);
        JsonArray lineas = new JsonArray();
        for (Map.Entry<String, Double> t : porTipo.entrySet()) {
            JsonObject linea = new JsonObject();
            linea.addProperty("razon", t.getKey());
            linea.addProperty(monto, Math.round(t.getValue() * 100) / 100.0);
            lineas.add(linea);
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("en", 1);
        respuesta.add("lS", lineas);
        return respuesta;
    }

    /** The done movements of the driver added up by "tipo" (expenses subtract). */
    private static Map<String, Double> porTipo(JsonObject datos, String clave, String monto, int idUsuario) {
        // A purchase adds movements from the dispatch socket's thread.
        synchronized (datos) {
            Map<String, Double> porTipo = new LinkedHashMap<>();
            for (JsonElement e : Servidor.arreglo(datos, clave)) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("idUsuario").getAsInt() == idUsuario && cuenta(m)) {
                    double valor = m.get(monto).getAsDouble() * (m.get("iT").getAsInt() == 2 ? -1 : 1);
                    porTipo.merge(m.get("tipo").getAsString(), valor, Double::sum);
                }
            }
            return porTipo;
        }
    }

    /** The driver's movements of the month (1-12), newest first. */
    private Object movimientos(String clave, int idUsuario, int anio, int mes) {
        String prefijo = String.format("%04d-%02d-", anio, mes);
        JsonArray lista = new JsonArray();
        synchronized (datos) {
            for (JsonElement e : Servidor.arreglo(datos, clave)) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("idUsuario").getAsInt() == idUsuario && m.get("fecha_registro").getAsString().startsWith(prefijo)) {
                    JsonObject copia = m.deepCopy();
                    copia.remove("idUsuario");
                    lista.add(copia);
                }
            }
        }
        JsonArray ordenada = new JsonArray();
        for (int i = lista.size() - 1; i >= 0; i--) {
            ordenada.add(lista.get(i));
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("en", 1);
        respuesta.add("lT", ordenada);
        return respuesta;
    }

    private Object categorias(Map<String, String> p) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("en", 1);
        respuesta.add("lC", Servidor.arreglo(datos, "categoriasServicios"));
        return respuesta;
    }

    /** The shops of the category in the driver's city. */
    private Object servicios(Map<String, String> p) {
        int idCategoria = entero(p, "idCategoria");
        int idCiudad = entero(p, "idCiudad");
        JsonArray lista = new JsonArray();
        for (JsonElement e : Servidor.arreglo(datos, "establecimientos")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("idCategoria").getAsInt() == idCategoria && t.get("idCiudad").getAsInt() == idCiudad) {
                lista.add(t);
            }
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("en", 1);
        respuesta.add("lS", lista);
        return respuesta;
    }

    /**
     * The driver pays "valor" at the shop: refused above his balance (or for an unknown shop or a
     * bad amount), else taken from the balance as an expense. Answers the event for the app:
     * onRespuestaCompra with the PIN, or onRespuestaCompraServicio with the refusal.
     */
    static JsonObject compraServicio(JsonObject datos, int idUsuario, int idEmpresa, String valor) {
        synchronized (datos) {
            JsonObject respuesta = new JsonObject();
            JsonObject tienda = null;
            for (JsonElement e : Servidor.arreglo(datos, "establecimientos")) {
                if (e.getAsJsonObject().get("idEmpresa").getAsInt() == idEmpresa) {
                    tienda = e.getAsJsonObject();
                }
            }
            double monto;
            try {
                monto = Math.round(Double.parseDouble(valor) * 100) / 100.0;
            } catch (NumberFormatException | NullPointerException ex) {
                monto = 0;
            }
            double disponible = 0;
            for (double v : porTipo(datos, "movimientosSaldo", "saldo", idUsuario).values()) {
                disponible += v;
            }
            disponible = Math.round(disponible * 100) / 100.0;
            if (tienda == null || monto <= 0 || monto > disponible) {
                respuesta.addProperty("evento", "onRespuestaCompraServicio");
                respuesta.addProperty("respuesta", tienda == null ? "El establecimiento no existe."
                        : monto <= 0 ? "El valor a pagar no es válido."
                        : "Saldo insuficiente: su saldo es " + String.format("%.2f", disponible) + ".");
                return respuesta;
            }
            String pin = String.format("%06d", AZAR.nextInt(1000000));
            JsonObject movimiento = new JsonObject();
            movimiento.addProperty("idUsuario", idUsuario);
            movimiento.addProperty("fecha_registro", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            movimiento.addProperty("razon", "Compra en " + tienda.get("empresa").getAsString() + " (PIN " + pin + ")");
            movimiento.addProperty("tipo", "Compra de servicios");
            movimiento.addProperty("saldo", monto);
            movimiento.addProperty("iT", 2);
            movimiento.addProperty("iE", 2);
            movimiento.addProperty("estado", "Realizado");
            if (!datos.has("movimientosSaldo")) {
                datos.add("movimientosSaldo", new JsonArray());
            }
            datos.getAsJsonArray("movimientosSaldo").add(movimiento);
            respuesta.addProperty("evento", "onRespuestaCompra");
            respuesta.addProperty("PIN", pin);
            respuesta.addProperty("tiempo", TIEMPO_PIN);
            return respuesta;
        }
    }
}

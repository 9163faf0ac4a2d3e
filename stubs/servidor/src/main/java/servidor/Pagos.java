package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the backend's earnings and debts (CuentasPresentador, PagoPresentador,
 * PresentadorRegistrarPago) and for the file service that keeps the receipts' images. From
 * datos.json: "cobros" (the rides a driver charged: "idUsuario", "idVehiculo", "fecha" as
 * yyyy-MM-dd HH:mm, payment "tipo", "valor", "saldo" paid from the app balance, "propina"),
 * "formasPago" (names by tipo), "deudas" (each with its driver's "idUsuario" and "pagada"),
 * "notaDeudas", "entidadesFinancieras" (by "idCiudad"). Registered payments go to "pagos" (kept
 * while it runs); the images to the folder -Darchivos (default: servidor-archivos in the
 * temporary folder).
 */
class Pagos {

    private final JsonObject datos;
    private final Path archivos = Path.of(System.getProperty("archivos",
            Path.of(System.getProperty("java.io.tmpdir"), "servidor-archivos").toString()));

    Pagos(Servidor servidor) {
        this.datos = servidor.datos;
        servidor.rutas.put("pagos/obtener_cuentas", this::obtenerCuentas);
        servidor.rutas.put("pagos/listar_deudas", this::listarDeudas);
        servidor.rutas.put("pagos/listar_entidades", this::listarEntidades);
        servidor.rutas.put("pagos/registrar_pago", this::registrarPago);
        servidor.rutas.put("archivos/tikects/subir-tikect", this::subirTikect);
        servidor.rutas.put("pagos/registrar_tikect", this::registrarTikect);
    }

    /** The month's charged rides of the driver and vehicle, summed by payment type. */
    private Object obtenerCuentas(Map<String, String> p) {
        int idUsuario = Integer.parseInt(p.get("idUsuario"));
        int idVehiculo = Integer.parseInt(p.get("idVehiculo"));
        String mes = String.format("%04d-%02d-", Integer.parseInt(p.get("anio")), Integer.parseInt(p.get("mes")));
        Map<Integer, JsonObject> porTipo = new TreeMap<>();
        for (JsonElement e : Servidor.arreglo(datos, "cobros")) {
            JsonObject cobro = e.getAsJsonObject();
            if (cobro.get("idUsuario").getAsInt() != idUsuario || cobro.get("idVehiculo").getAsInt() != idVehiculo
                    || !cobro.get("fecha").getAsString().startsWith(mes)) {
                continue;
            }
            int tipo = cobro.get("tipo").getAsInt();
            JsonObject c = porTipo.computeIfAbsent(tipo, t -> {
                JsonObject nuevo = new JsonObject();
                nuevo.addProperty("tipo", t);
                nuevo.addProperty("cartera", datos.getAsJsonObject("formasPago").get(String.valueOf(t)).getAsString());
                nuevo.addProperty("carreras", 0);
                nuevo.addProperty("dinero", 0.0);
                nuevo.addProperty("saldo", 0.0);
                nuevo.addProperty("propina", 0.0);
                return nuevo;
            });
            c.addProperty("carreras", c.get("carreras").getAsInt() + 1);
            c.addProperty("dinero", c.get("dinero").getAsDouble() + cobro.get("valor").getAsDouble());
            c.addProperty("saldo", c.get("saldo").getAsDouble() + cobro.get("saldo").getAsDouble());
            c.addProperty("propina", c.get("propina").getAsDouble() + cobro.get("propina").getAsDouble());
        }
        JsonArray lista = new JsonArray();
        for (JsonObject c : porTipo.values()) {
            int carreras = c.remove("carreras").getAsInt();
            c.addProperty("cuenta", carreras + (carreras == 1 ? " carrera" : " carreras"));
            lista.add(c);
        }
        JsonObject respuesta = new JsonObject();
        respuesta.add("c", lista);
        return respuesta;
    }

    /** The driver's unpaid debts, with the note for drivers. */
    private Object listarDeudas(Map<String, String> p) {
        int idUsuario = Integer.parseInt(p.get("idUsuario"));
        JsonArray lista = new JsonArray();
        for (JsonElement e : Servidor.arreglo(datos, "deudas")) {
            JsonObject deuda = e.getAsJsonObject();
            if (deuda.get("idUsuario").getAsInt() == idUsuario && !deuda.get("pagada").getAsBoolean()) {
                lista.add(deuda);
            }
        }
        if (lista.isEmpty()) {
            return mensaje(-1, "Usted no tiene deudas pendientes.");
        }
        JsonObject respuesta = mensaje(1, datos.has("notaDeudas") ? datos.get("notaDeudas").getAsString() : null);
        respuesta.add("lD", lista);
        return respuesta;
    }

    /** The banks of the driver's city. */
    private Object listarEntidades(Map<String, String> p) {
        int idCiudad = Integer.parseInt(p.get("idCiudad"));
        JsonArray lista = new JsonArray();
        for (JsonElement e : Servidor.arreglo(datos, "entidadesFinancieras")) {
            if (e.getAsJsonObject().get("idCiudad").getAsInt() == idCiudad) {
                lista.add(e);
            }
        }
        if (lista.isEmpty()) {
            return mensaje(-1, "No hay entidades financieras para su ciudad.");
        }
        JsonObject respuesta = mensaje(1, null);
        respuesta.add("lT", lista);
        return respuesta;
    }

    /**
     * Records a deposit that pays the listed debts of the driver, which are then paid. Refused: no
     * ticket number, an unknown bank, a ticket number already registered at that bank, a debt that
     * is not the driver's or already paid.
     */
    private Object registrarPago(Map<String, String> p) {
        int idUsuario = Integer.parseInt(p.get("idUsuario"));
        String numeroTicket = p.getOrDefault("numeroTicket", "").trim();
        int idEntidad = Integer.parseInt(p.get("idEntidad"));
        if (numeroTicket.isEmpty()) {
            return mensaje(-1, "Ingrese el número del ticket del depósito.");
        }
        boolean entidadExiste = false;
        for (JsonElement e : Servidor.arreglo(datos, "entidadesFinancieras")) {
            entidadExiste |= e.getAsJsonObject().get("idEntidad").getAsInt() == idEntidad;
        }
        if (!entidadExiste) {
            return mensaje(-1, "La entidad financiera no existe.");
        }
        for (JsonElement e : pagos()) {
            JsonObject pago = e.getAsJsonObject();
            if (pago.get("idEntidad").getAsInt() == idEntidad && pago.get("numeroTicket").getAsString().equals(numeroTicket)) {
                return mensaje(-1, "El ticket " + numeroTicket + " ya fue registrado.");
            }
        }
        List<JsonObject> deudas = new ArrayList<>();
        JsonArray idsDeudas = new JsonArray();
        for (String id : p.getOrDefault("listaIdPago", "").split(",")) {
            JsonObject deuda = deuda(id.trim(), idUsuario);
            if (deuda == null) {
                return mensaje(-1, "La deuda " + id + " no está pendiente.");
            }
            deudas.add(deuda);
            idsDeudas.add(deuda.get("idDeuda"));
        }
        for (JsonObject deuda : deudas) {
            deuda.addProperty("pagada", true);
        }
        JsonObject pago = new JsonObject();
        pago.addProperty("idEntidadRegistro", pagos().size() + 1);
        pago.addProperty("idUsuario", idUsuario);
        pago.addProperty("idEntidad", idEntidad);
        pago.addProperty("numeroTicket", numeroTicket);
        pago.addProperty("montoPago", Double.parseDouble(p.get("montoPago")));
        pago.addProperty("montoDescuento", Double.parseDouble(p.get("montoDescuento")));
        pago.add("deudas", idsDeudas);
        pagos().add(pago);
        JsonObject respuesta = mensaje(1, "Pago registrado.");
        respuesta.add("idEntidadRegistro", pago.get("idEntidadRegistro"));
        return respuesta;
    }

    /** Keeps the image (Base64 in "archivo") as nombre.jpg; answers its address. */
    private Object subirTikect(Map<String, String> p) {
        String nombre = Path.of(p.getOrDefault("nombre", "")).getFileName().toString();
        if (nombre.isEmpty() || !p.containsKey("archivo")) {
            return mensaje(-1, "No se recibió la imagen.");
        }
        try {
            Files.createDirectories(archivos);
            Files.write(archivos.resolve(nombre + ".jpg"), Base64.getDecoder().decode(p.get("archivo")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject respuesta = mensaje(1, "Imagen recibida.");
        respuesta.addProperty("url", "archivos/tikects/" + nombre + ".jpg");
        return respuesta;
    }

    /** Attaches the receipt (its image's address, amount, plate and name) to a registered payment. */
    private Object registrarTikect(Map<String, String> p) {
        int idEntidadRegistro = Integer.parseInt(p.get("idEntidadRegistro"));
        for (JsonElement e : pagos()) {
            JsonObject pago = e.getAsJsonObject();
            if (pago.get("idEntidadRegistro").getAsInt() == idEntidadRegistro
                    && pago.get("numeroTicket").getAsString().equals(p.get("numeroTicket"))) {
                JsonObject tikect = new JsonObject();
                tikect.addProperty("urlImagen", p.get("urlImagen"));
                tikect.addProperty("montoPago", Double.parseDouble(p.get("montoPago")));
                tikect.addProperty("placa", p.get("placa"));
                tikect.addProperty("nombreCompleto", p.get("nombreCompleto"));
                pago.add("tikect", tikect);
                return mensaje(1, "Su pago fue registrado; será verificado con el recibo.");
            }
        }
        return mensaje(-1, "No existe el pago del ticket " + p.get("numeroTicket") + ".");
    }

    private JsonObject deuda(String id, int idUsuario) {
        for (JsonElement e : Servidor.arreglo(datos, "deudas")) {
            JsonObject deuda = e.getAsJsonObject();
            if (deuda.get("idDeuda").getAsString().equals(id) && deuda.get("idUsuario").getAsInt() == idUsuario
                    && !deuda.get("pagada").getAsBoolean()) {
                return deuda;
            }
        }
        return null;
    }

    private JsonArray pagos() {
        if (!datos.has("pagos")) {
            datos.add("pagos", new JsonArray());
        }
        return datos.getAsJsonArray("pagos");
    }

    private static JsonObject mensaje(int en, String m) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("en", en);
        respuesta.addProperty("m", m);
        return respuesta;
    }
}

package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's servers, on this machine (README): the REST backend, which answers from
 * its data file (datos.json), the dispatch socket (Despacho) and the routing service of the map
 * (Direcciones, on the REST port). Settings: -Dpuerto (REST, default
 * 8090), -DpuertoSocket (dispatch, default 8091), -Ddatos (the data file).
 */
public class Servidor {

    final JsonObject datos;
    final Map<String, Function<Map<String, String>, Object>> rutas = new HashMap<>();
    private final Gson gson = new Gson();

    Servidor(JsonObject datos) {
        this.datos = datos;
        rutas.put("conductor/iniciar_sesion", this::iniciarSesion);
        new Historial(this);
        new Pagos(this);
        new Boletines(this);
        new Saldo(this);
        new Taximetro(this);
        new Publicidad(this);
    }

    public static void main(String[] args) throws IOException {
        Path archivo = Path.of(System.getProperty("datos", "datos.json"));
        Servidor servidor = new Servidor(JsonParser.parseString(Files.readString(archivo)).getAsJsonObject());
        int puerto = Integer.getInteger("puerto", 8090);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/", servidor::atender);
        http.createContext("/directions/v5/", Direcciones::atender);
        http.start();
        System.out.println("Servidor: REST en http://127.0.0.1:" + puerto + "/");
        new Despacho(servidor.datos).iniciar(Integer.getInteger("puertoSocket", 8091));
    }

    private void atender(HttpExchange exchange) throws IOException {
        Map<String, String> parametros = new HashMap<>();
        leerParametros(exchange.getRequestURI().getRawQuery(), parametros);
        leerParametros(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), parametros);
        Function<Map<String, String>, Object> ruta = rutas.get(exchange.getRequestURI().getPath().substring(1));
        byte[] cuerpo;
        synchronized (this) {
            cuerpo = ruta == null ? new byte[0] : cuerpo(ruta.apply(parametros));
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(ruta == null ? 404 : 200, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    /** A route's answer as JSON; a file's bytes (byte[]) go as they are. */
    private byte[] cuerpo(Object respuesta) {
        return respuesta instanceof byte[] ? (byte[]) respuesta : gson.toJson(respuesta).getBytes(StandardCharsets.UTF_8);
    }

    private static void leerParametros(String texto, Map<String, String> parametros) {
        if (texto == null || texto.isEmpty()) {
            return;
        }
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The driver whose user and password match, with his data and the configuration; else a message. */
    private Object iniciarSesion(Map<String, String> p) {
        JsonObject respuesta = new JsonObject();
        for (JsonElement e : datos.getAsJsonArray("conductores")) {
            JsonObject conductor = e.getAsJsonObject();
            if (conductor.get("usuario").getAsString().equals(p.get("usuario"))
                    && conductor.get("clave").getAsString().equals(p.get("clave"))) {
                respuesta.addProperty("en", 1);
                respuesta.add("l", conductor.get("datos"));
                respuesta.add("datos_configuracion", datos.get("configuracion"));
                respuesta.add("datos_taximetro", datos.get("taximetro"));
                return respuesta;
            }
        }
        respuesta.addProperty("en", -1);
        respuesta.addProperty("m", "Usuario o contraseña incorrectos");
        return respuesta;
    }

    /** The driver with the given user id, or null. */
    JsonObject conductor(int idUsuario) {
        for (JsonElement e : datos.getAsJsonArray("conductores")) {
            JsonObject d = e.getAsJsonObject().getAsJsonObject("datos");
            if (d.get("idUsuario").getAsInt() == idUsuario) {
                return d;
            }
        }
        return null;
    }

    static JsonArray arreglo(JsonObject objeto, String nombre) {
        return objeto.has(nombre) ? objeto.getAsJsonArray(nombre) : new JsonArray();
    }
}

package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Stand-in for the backend's bulletins (NotificacionesPresenter) and prepaid packages
 * (SaldoPaquetesPresentador), from datos.json: "boletines" (each with the driver's "idUsuario";
 * types 2-4 carry their questions in "lP"), "boletines_leidos" and "boletines_respuestas" (the
 * read marks and the answers, kept here as they come), "paquetes" (package types of a driver, each
 * with its packages in "lP").
 */
class Boletines {

    private final JsonObject datos;

    Boletines(Servidor servidor) {
        this.datos = servidor.datos;
        servidor.rutas.put("boletines/obtener_mensajes", this::obtenerMensajes);
        servidor.rutas.put("boletines/numero_notificaciones", this::numeroNotificaciones);
        servidor.rutas.put("boletines/marcar_leido", this::marcarLeido);
        servidor.rutas.put("boletines/responder_boletin", this::responderBoletin);
        servidor.rutas.put("paquetes/obtener", this::paquetes);
    }

    /** Page "pagina" (of "limite" bulletins) of the driver's bulletins, newest first. */
    private Object obtenerMensajes(Map<String, String> p) {
        JsonArray todos = delConductor(Integer.parseInt(p.get("idCliente")));
        int limite = Integer.parseInt(p.get("limite"));
        int desde = Integer.parseInt(p.get("pagina")) * limite;
        JsonArray pagina = new JsonArray();
        for (int i = todos.size() - 1 - desde; i >= 0 && pagina.size() < limite; i--) {
            pagina.add(todos.get(i));
        }
        return pagina;
    }

    /** How many of the driver's bulletins he has not opened yet. */
    private Object numeroNotificaciones(Map<String, String> p) {
        int idConductor = Integer.parseInt(p.get("idConductor"));
        int nuevos = 0;
        for (JsonElement e : delConductor(idConductor)) {
            if (!leido(e.getAsJsonObject().get("idBoletin").getAsInt(), idConductor)) {
                nuevos++;
            }
        }
        JsonObject respuesta = respuesta(1, nuevos == 0 ? "No tiene boletines nuevos" : "Tiene boletines nuevos");
        respuesta.addProperty("numero", nuevos);
        return respuesta;
    }

    private Object marcarLeido(Map<String, String> p) {
        int idBoletin = Integer.parseInt(p.get("idNotificacion"));
        int idConductor = Integer.parseInt(p.get("idConductor"));
        if (boletin(idBoletin, idConductor) == null) {
            return respuesta(-1, "Boletín no encontrado");
        }
        if (!leido(idBoletin, idConductor)) {
            JsonObject marca = new JsonObject();
            marca.addProperty("idBoletin", idBoletin);
            marca.addProperty("idConductor", idConductor);
            lista("boletines_leidos").add(marca);
        }
        return respuesta(1, "Boletín leído");
    }

    /** Keeps the answer: the chosen question (-1 = none, else one of the bulletin's) and the text ("-1" = none). */
    private Object responderBoletin(Map<String, String> p) {
        int idBoletin = Integer.parseInt(p.get("idBoletin"));
        int idUsuario = Integer.parseInt(p.get("idUsuario"));
        int idPregunta = Integer.parseInt(p.get("idPregunta"));
        JsonObject boletin = boletin(idBoletin, idUsuario);
        if (boletin == null || boletin.get("tipo").getAsInt() == 1) {
            return respuesta(-1, "Boletín no encontrado");
        }
        boolean preguntaValida = idPregunta == -1;
        for (JsonElement e : Servidor.arreglo(boletin, "lP")) {
            preguntaValida |= e.getAsJsonObject().get("id").getAsInt() == idPregunta;
        }
        if (!preguntaValida) {
            return respuesta(-1, "La respuesta no es del boletín");
        }
        JsonObject guardada = new JsonObject();
        guardada.addProperty("idBoletin", idBoletin);
        guardada.addProperty("idUsuario", idUsuario);
        guardada.addProperty("idPregunta", idPregunta);
        guardada.addProperty("respuesta", p.get("respuesta"));
        lista("boletines_respuestas").add(guardada);
        return respuesta(1, "Respuesta registrada");
    }

    /**
     * The driver's package types, if the tokens are the ones made from his id and "hora":
     * imei = SHA256(hora + MD5(idUsuario)), hash = MD5(SHA256(idUsuario) + hora), lowercase hex.
     */
    private Object paquetes(Map<String, String> p) {
        String idUsuario = p.get("idUsuario");
        String hora = p.get("hora");
        if (!digest("SHA-256", hora + digest("MD5", idUsuario)).equals(p.get("imei"))
                || !digest("MD5", digest("SHA-256", idUsuario) + hora).equals(p.get("hash"))) {
            return respuesta(-1, "Token no válido");
        }
        JsonArray tipos = new JsonArray();
        for (JsonElement e : Servidor.arreglo(datos, "paquetes")) {
            if (e.getAsJsonObject().get("idUsuario").getAsString().equals(idUsuario)) {
                tipos.add(e);
            }
        }
        if (tipos.size() == 0) {
            return respuesta(0, "No tiene paquetes");
        }
        JsonObject respuesta = respuesta(1, "");
        respuesta.add("lPt", tipos);
        return respuesta;
    }

    private JsonArray delConductor(int idUsuario) {
        JsonArray suyos = new JsonArray();
        for (JsonElement e : Servidor.arreglo(datos, "boletines")) {
            if (e.getAsJsonObject().get("idUsuario").getAsInt() == idUsuario) {
                suyos.add(e);
            }
        }
        return suyos;
    }

    private JsonObject boletin(int idBoletin, int idUsuario) {
        for (JsonElement e : delConductor(idUsuario)) {
            if (e.getAsJsonObject().get("idBoletin").getAsInt() == idBoletin) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean leido(int idBoletin, int idConductor) {
        for (JsonElement e : Servidor.arreglo(datos, "boletines_leidos")) {
            JsonObject marca = e.getAsJsonObject();
            if (marca.get("idBoletin").getAsInt() == idBoletin && marca.get("idConductor").getAsInt() == idConductor) {
                return true;
            }
        }
        return false;
    }

    private JsonArray lista(String nombre) {
        if (!datos.has(nombre)) {
            datos.add(nombre, new JsonArray());
        }
        return datos.getAsJsonArray(nombre);
    }

    private static JsonObject respuesta(int en, String m) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("en", en);
        respuesta.addProperty("m", m);
        return respuesta;
    }

    private static String digest(String algoritmo, String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algoritmo).digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

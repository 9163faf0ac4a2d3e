package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

/**
 * Stand-in for the dispatch server's part of a ride in progress and of the voice channels: the
 * chat between the driver and the passenger of the ride the passenger accepted (the tester plays
 * the passenger: his messages, boarding, end of ride, cancelling), and the voice channels call
 * center (1), company (2) and everyone (3), where the tester plays the dispatcher. Each change of
 * a conversation is sent whole to the phone (mensajesUsuario, cargarMensajes); a voice message
 * keeps its file name and the size of its recording.
 */
class Conversacion {

    static final String AYUDA = String.join("\n",
            "chat TEXTO                  el pasajero de la carrera en curso escribe en el chat",
            "abordo | fin                el pasajero sube al taxi | fin de la carrera",
            "cancelacarrera              el pasajero cancela la carrera en curso",
            "canal 1|2|3 TEXTO           la central habla en el canal de voz (1 central, 2 empresa, 3 todos)");

    private final Consumer<JsonObject> enviar;
    /** The ride in progress (the passenger accepted it), null when there is none. */
    private JsonObject carrera;
    private final JsonArray chat = new JsonArray();
    private final JsonArray[] canales = {new JsonArray(), new JsonArray(), new JsonArray()};

    Conversacion(Consumer<JsonObject> enviar) {
        this.enviar = enviar;
    }

    /** The passenger accepted this request: its chat starts empty. */
    void iniciar(JsonObject solicitud) {
        carrera = solicitud;
        while (chat.size() > 0) {
            chat.remove(0);
        }
    }

    private static JsonObject evento(String nombre) {
        JsonObject o = new JsonObject();
        o.addProperty("evento", nombre);
        return o;
    }

    private static JsonObject mensaje(String texto, boolean conductor, String audio) {
        JsonObject m = new JsonObject();
        m.addProperty("mensaje", texto);
        m.addProperty("me", conductor);
        m.addProperty("fecha", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        if (audio != null) {
            m.addProperty("audio", audio);
        }
        return m;
    }

    private void enviarChat() {
        JsonObject o = evento("mensajesUsuario");
        o.add("mensajes", chat);
        enviar.accept(o);
    }

    private void enviarCanal(int canal) {
        JsonObject o = evento("cargarMensajes");
        o.addProperty("canal", canal);
        o.add("mensajes", canales[canal - 1]);
        enviar.accept(o);
    }

    private static String voz(JsonObject o) {
        int bytes = o.has("audio") ? java.util.Base64.getDecoder().decode(o.get("audio").getAsString()).length : 0;
        return "Mensaje de voz (" + bytes + " bytes)";
    }

    /** An event from the phone (every event passes here; the others are ignored). */
    void evento(JsonObject o) {
        switch (o.get("evento").getAsString()) {
            case "obtenerMensajes":
                enviarChat();
                break;
            case "enviarChat":
                chat.add(mensaje(o.get("texto").getAsString(), true, null));
                enviarChat();
                break;
            case "enviarAudio":
                chat.add(mensaje(voz(o), true, o.get("archivo").getAsString()));
                enviarChat();
                break;
            case "enviarAudioBroadCast":
                int canal = o.get("canal").getAsInt();
                canales[canal - 1].add(mensaje(voz(o), true, o.get("archivo").getAsString()));
                enviarCanal(canal);
                break;
            case "cancelarSolicitud":
            case "cancelarPedido":
                carrera = null;
                break;
            default:
                break;
        }
    }

    /** A command of the tester, or null when it is not one of these. */
    String comando(String orden, String resto) {
        JsonObject o;
        switch (orden) {
            case "canal":
                String[] c = resto.split("\\s+", 2);
                int canal = Integer.parseInt(c[0]);
                canales[canal - 1].add(mensaje(c.length > 1 ? c[1] : "", false, null));
                enviarCanal(canal);
                return "listo";
            case "chat":
            case "abordo":
            case "fin":
            case "cancelacarrera":
                if (carrera == null) {
                    return "no hay carrera en curso";
                }
                break;
            default:
                return null;
        }
        switch (orden) {
            case "chat":
                chat.add(mensaje(resto, false, null));
                enviarChat();
                return "listo";
            case "abordo":
                o = evento("clienteAbordo");
                o.addProperty("mensaje", "El pasajero está a bordo");
                enviar.accept(o);
                return "listo";
            case "fin":
                o = evento("clienteFinCarrera");
                o.addProperty("mensaje", "Fin de la carrera");
                o.addProperty("gasolina", "");
                enviar.accept(o);
                return "listo";
            default:
                boolean pedido = carrera.has("idPedido") && carrera.get("idPedido").getAsInt() != 0;
                o = evento(pedido ? "clienteCanceloPedido" : "clienteCanceloSolicitud");
                o.addProperty("mensaje", "El pasajero canceló la carrera");
                o.add("idSolicitud", carrera.get("idSolicitud"));
                o.addProperty("idPedido", pedido ? carrera.get("idPedido").getAsInt() : 0);
                carrera = null;
                enviar.accept(o);
                return "listo";
        }
    }
}

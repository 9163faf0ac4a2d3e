package servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Plain stand-in for the ad service (PublicidadPresenter): the ad of a place of the app
 * ("clasificacion") from the list "publicidad" of datos.json, and the download of its file. Each
 * ad: id, clasificacion, tipo (1 video, 2 image, 3 GIF), archivo (next to datos.json), tiempo
 * (seconds), cerrado.
 */
class Publicidad {

    private final JsonObject datos;

    Publicidad(Servidor servidor) {
        this.datos = servidor.datos;
        servidor.rutas.put("publicidad/obtener", this::obtener);
        servidor.rutas.put("publicidad/recurso", this::recurso);
    }

    /** The first ad of the classification, with the URL of its file; en 0 when there is none. */
    private Object obtener(Map<String, String> p) {
        JsonObject respuesta = new JsonObject();
        for (JsonElement e : Servidor.arreglo(datos, "publicidad")) {
            JsonObject anuncio = e.getAsJsonObject();
            if (anuncio.get("clasificacion").getAsString().equals(p.get("clasificacion"))) {
                JsonObject b = new JsonObject();
                b.addProperty("tipo", anuncio.get("tipo").getAsInt());
                b.addProperty("recurso", "http://127.0.0.1:" + Integer.getInteger("puerto", 8090)
                        + "/publicidad/recurso?id=" + anuncio.get("id").getAsInt());
                b.addProperty("tiempo", anuncio.get("tiempo").getAsInt());
                b.addProperty("cerrado", anuncio.get("cerrado").getAsInt());
                respuesta.addProperty("en", 1);
                respuesta.add("b", b);
                return respuesta;
            }
        }
        respuesta.addProperty("en", 0);
        respuesta.addProperty("m", "Sin publicidad");
        return respuesta;
    }

    /** The bytes of the ad's file; none when the ad or its file is missing. */
    private Object recurso(Map<String, String> p) {
        for (JsonElement e : Servidor.arreglo(datos, "publicidad")) {
            JsonObject anuncio = e.getAsJsonObject();
            if (anuncio.get("id").getAsString().equals(p.get("id"))) {
                Path carpeta = Path.of(System.getProperty("datos", "datos.json")).toAbsolutePath().getParent();
                try {
                    return Files.readAllBytes(carpeta.resolve(anuncio.get("archivo").getAsString()));
                } catch (IOException ex) {
                    return new byte[0];
                }
            }
        }
        return new byte[0];
    }
}

package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the backend's taximeter rides (MapaPresenter): it records each start, answering the
 * new ride's id, and each finish with the ride's figures, in the list "carreras_taximetro" (kept in
 * memory, created when missing).
 */
class Taximetro {

    private final JsonObject datos;

    Taximetro(Servidor servidor) {
        this.datos = servidor.datos;
        servidor.rutas.put("taximetro/iniciar", this::iniciar);
        servidor.rutas.put("taximetro/finalizar", this::finalizar);
    }

    private JsonArray carreras() {
        if (!datos.has("carreras_taximetro")) {
            datos.add("carreras_taximetro", new JsonArray());
        }
        return datos.getAsJsonArray("carreras_taximetro");
    }

    private Object iniciar(Map<String, String> p) {
        JsonArray carreras = carreras();
        JsonObject carrera = new JsonObject();
        carrera.addProperty("idCarrera", carreras.size() + 1);
        carrera.addProperty("estado", "iniciada");
        p.forEach(carrera::addProperty);
        carreras.add(carrera);
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("en", 1);
        respuesta.addProperty("idCarrera", carrera.get("idCarrera").getAsInt());
        respuesta.addProperty("m", "Carrera iniciada");
        return respuesta;
    }

    private Object finalizar(Map<String, String> p) {
        JsonObject respuesta = new JsonObject();
        for (JsonElement e : carreras()) {
            JsonObject carrera = e.getAsJsonObject();
            if (String.valueOf(carrera.get("idCarrera").getAsInt()).equals(p.get("idCarrera"))
                    && carrera.get("estado").getAsString().equals("iniciada")) {
                JsonObject fin = new JsonObject();
                p.forEach(fin::addProperty);
                carrera.add("fin", fin);
                carrera.addProperty("estado", "finalizada");
                respuesta.addProperty("en", 1);
                respuesta.addProperty("m", "Carrera finalizada");
                return respuesta;
            }
        }
        respuesta.addProperty("en", -1);
        respuesta.addProperty("m", "No hay una carrera iniciada con ese id");
        return respuesta;
    }
}

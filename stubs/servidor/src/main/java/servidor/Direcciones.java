package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the routing server that the app's map asks for routes (Mapbox Directions v5, the
 * client mapbox-java-services): GET directions/v5/{user}/{profile}/{lon,lat;lon,lat...}. It joins
 * the given points by a grid path (along the parallel of each point, then along the meridian of
 * the next, as city blocks) and answers in the Directions v5 shape: the route's geometry as an
 * encoded polyline (precision 6 for geometries=polyline6, the client's default; 5 for polyline),
 * its distance in metres and its duration in seconds at city speed, one leg between each two
 * points, and each leg's steps when steps=true.
 */
class Direcciones {

    /** Metres a second: 30 km/h. */
    private static final double VELOCIDAD = 30 / 3.6;

    static void atender(HttpExchange exchange) throws IOException {
        // The user and profile segments and the access_token are never read, so every profile gets
        // the same route and no token is needed, whereas Mapbox routes by profile and answers 401
        // without a valid token.
        String[] ruta = exchange.getRequestURI().getRawPath().split("/");
        String query = exchange.getRequestURI().getRawQuery();
        int codigo = 200;
        JsonObject respuesta;
        try {
            List<double[]> puntos = new ArrayList<>();
            for (String par : URLDecoder.decode(ruta[ruta.length - 1], StandardCharsets.UTF_8).split(";")) {
                String[] lonLat = par.split(",");
                puntos.add(new double[]{Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1])});
            }
            if (ruta.length != 6 || puntos.size() < 2) {
                throw new IllegalArgumentException("Se necesitan al menos dos coordenadas");
            }
            // Any geometries value other than "polyline" gives polyline6, so geometries=geojson
            // still gets an encoded string, not the GeoJSON line that Mapbox sends.
            respuesta = ruta(puntos, "true".equals(parametro(query, "steps")),
                    "polyline".equals(parametro(query, "geometries")) ? 5 : 6);
        } catch (RuntimeException e) {
            codigo = 422;
            respuesta = new JsonObject();
            respuesta.addProperty("code", "InvalidInput");
            respuesta.addProperty("message", String.valueOf(e.getMessage()));
        }
        byte[] cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    private static String parametro(String query, String nombre) {
        for (String par : query == null ? new String[0] : query.split("&")) {
            if (par.startsWith(nombre + "=")) {
                return URLDecoder.decode(par.substring(nombre.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The answer for points given as {lon, lat}. */
    static JsonObject ruta(List<double[]> puntos, boolean pasos, int precision) {
        List<double[]> linea = new ArrayList<>();
        linea.add(puntos.get(0));
        JsonArray legs = new JsonArray();
        double distancia = 0;
        for (int i = 1; i < puntos.size(); i++) {
            double[] a = puntos.get(i - 1);
            double[] b = puntos.get(i);
            // Each leg turns at a corner on the start's latitude and the end's longitude instead
            // of following roads as Mapbox does; for example, {0,0} to {1,1} passes through {1,0}.
            double[] esquina = {b[0], a[1]};
            linea.add(esquina);
            linea.add(b);
            double tramo1 = metros(a, esquina);
            double tramo2 = metros(esquina, b);
            JsonObject leg = new JsonObject();
            leg.addProperty("distance", tramo1 + tramo2);
            leg.addProperty("duration", (tramo1 + tramo2) / VELOCIDAD);
            leg.addProperty("summary", "");
            JsonArray steps = new JsonArray();
            if (pasos) {
                steps.add(paso(a, esquina, "depart", "Siga por la calle", precision));
                steps.add(paso(esquina, b, "turn", "Gire en la esquina", precision));
                steps.add(paso(b, b, "arrive", "Llegó a su destino", precision));
            }
            leg.add("steps", steps);
            legs.add(leg);
            distancia += tramo1 + tramo2;
        }
        JsonObject route = new JsonObject();
        route.addProperty("geometry", codificar(linea, precision));
        route.addProperty("distance", distancia);
        route.addProperty("duration", distancia / VELOCIDAD);
        route.addProperty("weight", distancia / VELOCIDAD);
        route.addProperty("weight_name", "duration");
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonArray waypoints = new JsonArray();
        for (double[] p : puntos) {
            // Waypoints keep the given point and an empty name, while Mapbox snaps them to the
            // nearest road and names it.
            JsonObject w = new JsonObject();
            w.addProperty("name", "");
            w.add("location", lugar(p));
            waypoints.add(w);
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("code", "Ok");
        respuesta.add("routes", routes);
        respuesta.add("waypoints", waypoints);
        return respuesta;
    }

    private static JsonObject paso(double[] desde, double[] hasta, String tipo, String instruccion, int precision) {
        double m = metros(desde, hasta);
        JsonObject maneuver = new JsonObject();
        maneuver.add("location", lugar(desde));
        maneuver.addProperty("type", tipo);
        maneuver.addProperty("instruction", instruccion);
        JsonObject paso = new JsonObject();
        paso.addProperty("geometry", codificar(List.of(desde, hasta), precision));
        paso.addProperty("distance", m);
        paso.addProperty("duration", m / VELOCIDAD);
        paso.addProperty("weight", m / VELOCIDAD);
        paso.addProperty("name", "");
        paso.addProperty("mode", "driving");
        paso.add("maneuver", maneuver);
        return paso;
    }

    private static JsonArray lugar(double[] p) {
        JsonArray a = new JsonArray();
        a.add(p[0]);
        a.add(p[1]);
        return a;
    }

    /** Great-circle distance in metres between two {lon, lat}. */
    private static double metros(double[] a, double[] b) {
        double f1 = Math.toRadians(a[1]), f2 = Math.toRadians(b[1]);
        double df = f2 - f1, dl = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * The encoded polyline of {lon, lat} points: for each point, latitude then longitude, each as
     * the difference from the previous point in units of 10^-precision degrees, zig-zag signed and
     * written in groups of five bits (ASCII 63 and up, 0x20 on all groups but the last).
     */
    static String codificar(List<double[]> puntos, int precision) {
        double factor = Math.pow(10, precision);
        StringBuilder texto = new StringBuilder();
        long latAnterior = 0, lonAnterior = 0;
        for (double[] p : puntos) {
            long lat = Math.round(p[1] * factor);
            long lon = Math.round(p[0] * factor);
            numero(lat - latAnterior, texto);
            numero(lon - lonAnterior, texto);
            latAnterior = lat;
            lonAnterior = lon;
        }
        return texto.toString();
    }

    private static void numero(long valor, StringBuilder texto) {
        long v = valor < 0 ? ~(valor << 1) : valor << 1;
        while (v >= 0x20) {
            texto.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        texto.append((char) (v + 63));
    }
}

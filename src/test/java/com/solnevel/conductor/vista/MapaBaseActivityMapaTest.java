/*
 * Tests the main map screen through the real ServicioSockets, with CarreraEnCurso standing in for
 * the dispatch side and a MockWebServer standing in for the routing service. setUp grants
 * location, plants a last known GPS fix at TAXI, stores the city and plate, and makes the routing
 * server answer with a straight polyline through exactly the coordinates it was asked for. Because
 * of this, every route's first and last points can be compared directly with the taxi, passenger
 * and destination positions. Each test creates its CarreraEnCurso before starting the screen, then
 * finds markers by title and routes by color.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.mapbox.services.commons.geojson.LineString;
import com.mapbox.services.commons.models.Position;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.VariablesGlobales;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's map, through the real ServicioSockets and the test's own dispatch server; the
 * routes come from the test's own routing server (straight lines between the points asked for).
 */
@RunWith(RobolectricTestRunner.class)
public class MapaBaseActivityMapaTest {

    /**
     * The passenger point and the single lD destination here are the positions the ride tests
     * expect as the Cliente and Destino markers and as route ends.
     */
    static final String CARRERA = "{\"idSolicitud\":701,\"nombresCliente\":\"Rosa Jaramillo\",\"latitud\":-3.9931,"
            + "\"longitud\":-79.2042,\"callePrincipal\":\"Av. Universitaria\",\"calleSecundaria\":\"Mercadillo\","
            + "\"lD\":[{\"ltD\":-4.0012,\"lgD\":-79.2101,\"desBar\":\"San Sebastián\",\"desC\":2.5,\"desDis\":1.8}]}";
    /**
     * Planted as the last known GPS fix in setUp, so it is where the driver marker and the first
     * route start unless a test changes it.
     */
    private static final LatLng TAXI = new LatLng(-3.99, -79.2);

    private final MockWebServer direcciones = new MockWebServer();
    private CarreraEnCurso carrera;

    @Before
    public void setUp() throws Exception {
        // Granted by default; the first test revokes it to exercise the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, ubicacion(TAXI));
        // idCiudad decides where the camera starts, and the plate becomes the driver marker's
        // snippet.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idCiudad", 3).putString("placaVehiculo", "LBA-1234").commit();
        direcciones.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // directions/v5/mapbox/driving/lon,lat;lon,lat
                String[] segmentos = request.getRequestUrl().pathSegments().get(4).split(";");
                List<Position> puntos = new ArrayList<>();
                for (String s : segmentos) {
                    // Position.fromCoordinates also takes longitude before latitude, so each pair
                    // is passed in its own order.
                    puntos.add(Position.fromCoordinates(Double.parseDouble(s.split(",")[0]), Double.parseDouble(s.split(",")[1])));
                }
                // Encoded at precision 6, so the decoded route starts and ends exactly at the
                // requested points; distance and duration are fixed.
                return new MockResponse().setBody("{\"code\":\"Ok\",\"routes\":[{\"geometry\":\""
                        + LineString.fromCoordinates(puntos).toPolyline(6) + "\",\"distance\":900,\"duration\":120}]}");
            }
        });
        VariablesGlobales.IP_DIRECCIONES = direcciones.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        // A test that fails before creating its ride leaves this null.
        if (carrera != null) {
            carrera.close();
        }
        direcciones.shutdown();
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static Location ubicacion(LatLng punto) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(punto.latitude);
        location.setLongitude(punto.longitude);
        // Both the wall clock and the elapsed-realtime clock are set, so the fix carries current
        // timestamps.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    static GoogleMap mapa(MapaBaseActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapa_base)).getMapa();
    }

    /**
     * Returns the first marker with that title, or null, so the same helper checks both that a
     * marker appears and that it is gone.
     */
    static Marker marcador(GoogleMap mapa, String titulo) {
        for (Marker m : mapa.getMarkers()) {
            if (titulo.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Routes have no title, so the test tells them apart by their exact ARGB color.
     */
    private static Polyline linea(GoogleMap mapa, int color) {
        for (Polyline p : mapa.getPolylines()) {
            if (p.getColor() == color) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void theMapLooksAtTheCityAndShowsTheTaxiWhereTheDeviceIs() throws Exception {
        // Revoked before the screen starts, so the screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        carrera = new CarreraEnCurso();
        MapaBaseActivity activity = Robolectric.setupActivity(MapaBaseActivity.class);
        GoogleMap mapa = mapa(activity);
        // The main screen asks for the location; once the driver allows it, the taxi is drawn.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granted before the result is delivered, so a permission check made while handling it
        // succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The dialog is never shown here, so the result is delivered by hand with the request code
        // the screen used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Esperar.hasta(() -> marcador(mapa, "Conductor") != null);
        assertEquals(TAXI, marcador(mapa, "Conductor").getPosition());
        assertEquals("LBA-1234", marcador(mapa, "Conductor").getSnippet());
        // idCiudad 3
        assertEquals(new LatLng(-4.06418966, -78.95123005), mapa.getCameraPosition().target);
        // The zoom is compared exactly (delta 0).
        assertEquals(12, mapa.getCameraPosition().zoom, 0);

        LatLng nueva = new LatLng(-3.995, -79.203);
        // A new fix is delivered to the registered listeners; the driver marker must move to it.
        shadowOf(locationManager()).simulateLocation(ubicacion(nueva));
        Esperar.hasta(() -> nueva.equals(marcador(mapa, "Conductor").getPosition()));
        // Moving must reuse the one marker, not add a second.
        assertEquals(1, mapa.getMarkers().size());
    }

    @Test
    public void aSelectedRideDrawsThePassengerTheDestinationAndTheRoutesToThem() throws Exception {
        carrera = new CarreraEnCurso(CARRERA);
        MapaBaseActivity activity = Robolectric.setupActivity(MapaBaseActivity.class);
        GoogleMap mapa = mapa(activity);
        LatLng pasajero = new LatLng(-3.9931, -79.2042);
        LatLng destino = new LatLng(-4.0012, -79.2101);
        // Two routes: taxi to passenger and passenger to destination, both drawn from the routing
        // server's straight lines.
        Esperar.hasta(() -> mapa.getPolylines().size() == 2);

        assertEquals(pasajero, marcador(mapa, "Cliente").getPosition());
        assertEquals("Rosa Jaramillo", marcador(mapa, "Cliente").getSnippet());
        assertEquals(destino, marcador(mapa, "Destino").getPosition());
        // From the taxi to the passenger (blue), and from the passenger to the destination (black).
        List<LatLng> ruta = linea(mapa, 0xff3bb2d0).getPoints();
        assertEquals(TAXI, ruta.get(0));
        assertEquals(pasajero, ruta.get(ruta.size() - 1));
        ruta = linea(mapa, 0xff000000).getPoints();
        assertEquals(pasajero, ruta.get(0));
        assertEquals(destino, ruta.get(ruta.size() - 1));
        // Only the first routing request is checked, and only the prefix of its access_token
        // parameter.
        assertTrue(direcciones.takeRequest().getRequestUrl().queryParameter("access_token").startsWith("pk."));

        // The passenger cancels: his message, the ride panel hides, his markers and routes go.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_panel_carrera).getVisibility());
        // Pushed from the fake dispatch side into the running service as if the server had sent
        // it.
        carrera.despacho.enviar("{\"evento\":\"clienteCanceloSolicitud\",\"idSolicitud\":701,\"mensaje\":\"Rosa canceló\"}");
        Esperar.hasta(() -> marcador(mapa, "Cliente") == null);
        assertNull(marcador(mapa, "Destino"));
        assertEquals(0, mapa.getPolylines().size());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_panel_carrera).getVisibility());
        assertEquals("Rosa canceló", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // After the cancellation the app reports the taxi button state, and it must be 0.
        assertEquals(0, carrera.despacho.esperar("estadoBotonDelTaxi").getInt("estado"));
    }

    @Test
    public void aRideSelectedBeforeTheFirstLocationIsRoutedFromTheTaxiOnceItArrives() throws Exception {
        // With no last known fix, the ride arrives before the screen knows where the taxi is.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        carrera = new CarreraEnCurso(CARRERA);
        MapaBaseActivity activity = Robolectric.setupActivity(MapaBaseActivity.class);
        GoogleMap mapa = mapa(activity);
        // The panel appearing shows the ride was taken in, even though its routes cannot be drawn
        // yet.
        Esperar.hasta(() -> activity.findViewById(R.id.ly_panel_carrera).getVisibility() == View.VISIBLE);
        shadowOf(locationManager()).simulateLocation(ubicacion(TAXI));
        // The first fix triggers the routing that was pending.
        Esperar.hasta(() -> mapa.getPolylines().size() == 2);
        assertEquals(TAXI, linea(mapa, 0xff3bb2d0).getPoints().get(0));
    }

    @Test
    public void theDispatchersPossibleRequestsAndPanicAlertsAreDrawnAndTheDriverConfirmsTheNotice() throws Exception {
        carrera = new CarreraEnCurso();
        MapaBaseActivity activity = Robolectric.setupActivity(MapaBaseActivity.class);
        GoogleMap mapa = mapa(activity);
        Esperar.hasta(() -> marcador(mapa, "Conductor") != null);

        // Both events carry a point and a message, which become the marker's position and snippet.
        carrera.despacho.enviar("{\"evento\":\"posiblesSolicitudes\",\"lt\":-3.98,\"lg\":-79.21,\"m\":\"Concierto en el estadio\"}");
        carrera.despacho.enviar("{\"evento\":\"panico\",\"lt\":-3.97,\"lg\":-79.22,\"m\":\"Unidad 12\"}");
        // Waiting on the later event is enough, since both arrive over the same ordered
        // connection.
        Esperar.hasta(() -> marcador(mapa, "Panico.") != null);
        assertEquals(new LatLng(-3.98, -79.21), marcador(mapa, "Posibles solicitudes.").getPosition());
        assertEquals("Concierto en el estadio", marcador(mapa, "Posibles solicitudes.").getSnippet());
        assertEquals(new LatLng(-3.97, -79.22), marcador(mapa, "Panico.").getPosition());
        // A panico event with carga false removes the panic marker instead of drawing one.
        carrera.despacho.enviar("{\"evento\":\"panico\",\"lt\":0,\"lg\":0,\"carga\":false}");
        Esperar.hasta(() -> marcador(mapa, "Panico.") == null);

        shadowOf(activity).clickMenuItem(R.id.menu_posibles_solicitudes);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        // Accepting sends enviarEvento with tipo 2 and the taxi's current coordinates.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject evento = carrera.despacho.esperar("enviarEvento");
        assertEquals(2, evento.getInt("tipo"));
        assertEquals(TAXI.latitude, evento.getDouble("latitud"), 1e-9);
        assertEquals(TAXI.longitude, evento.getDouble("longitud"), 1e-9);
    }
}

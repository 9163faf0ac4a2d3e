/*
 * Runs the taximeter flow end to end under Robolectric, with MockWebServer as the HTTP backend and
 * the dispatch server reached through CarreraEnCurso. setUp points the app at the backend and
 * creates its database provider before any screen starts. viaje() then signs in, goes busy and
 * feeds the meter two location fixes, advancing the main looper's clock between them, so every
 * test starts from the same 90-second trip of about 2 km. The tests read the resulting figures on
 * the screens and follow the finish request, checking its form-encoded body. Each test expects
 * exactly three backend requests, in order: sign-in, start, finish.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevel.conductor.DespachoFalso;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.DataBaseConfig;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.modelo.DatosEnvioTaximetro;
import com.solnevel.conductor.service.ServicioSockets;
import com.solnevel.conductor.service.TaximetroService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The taximeter: the fare comes with the sign-in, going busy on the list starts it, TaximetroService
 * measures the trip from the device's locations and the clock, and the figures reach the list's
 * panel and the taximeter screen; finishing opens charging with its total, and the ride's record
 * reaches the backend (MockWebServer) when the driver goes free. The dispatch server is DespachoFalso.
 */
@RunWith(RobolectricTestRunner.class)
public class TaximetroTest {

    /** Starting fare 0.50, 0.40 a km, 0.10 a minute of waiting below 10 km/h, least fare 2.00. */
    private static final String TARIFA = "{\"r\":{\"visible\":1,\"vV\":0.05,\"arranque\":0.5,\"km\":0.4,"
            + "\"minutoEspera\":0.1,\"velocidadEspera\":10,\"minima\":2.0,\"editarCosto\":0}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer backend = new MockWebServer();
    private CarreraEnCurso conexion;
    private DespachoFalso despacho;
    private ServiceController<ServicioSockets> servicio;
    private ServiceController<TaximetroService> taximetro;
    private ListaSolicitudesActivity lista;

    @Before
    public void setUp() throws Exception {
        // Answers by path only; any path not listed, /taximetro/finalizar included, gets a bare
        // success ("en":1), so no request here ever fails.
        backend.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest pedido) {
                switch (pedido.getPath()) {
                    case "/conductor/iniciar_sesion":
                        // The sign-in answer carries TARIFA as datos_taximetro, so the meter
                        // prices the trip with those fares.
                        return new MockResponse().setBody("{\"en\":1,\"l\":{\"idUsuario\":7,\"idVehiculo\":21,\"nombres\":\"Daniel\"},"
                                + "\"datos_configuracion\":[],\"datos_taximetro\":" + TARIFA + "}");
                    case "/taximetro/iniciar":
                        // idCarrera 9 is the value viaje() waits for in the preferences and the
                        // one the finish request must carry.
                        return new MockResponse().setBody("{\"en\":1,\"idCarrera\":9,\"m\":\"\"}");
                    default:
                        return new MockResponse().setBody("{\"en\":1,\"m\":\"\"}");
                }
            }
        });
        backend.start();
        // Set before any activity starts, so every request the app builds goes to the
        // MockWebServer's base URL.
        VariablesGlobales.IP_SERVICIOS = backend.url("/").toString();
        // Creates DataBaseConfig under the app's authority and runs its onCreate before any screen
        // starts.
        Robolectric.setupContentProvider(DataBaseConfig.class, "com.solnevel.conductor");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        conexion = new CarreraEnCurso();
        despacho = conexion.despacho;
        servicio = conexion.servicio;
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test never reached the meter or, as in the third test, already destroyed it,
        // so it is never destroyed twice.
        if (taximetro != null) {
            taximetro.destroy();
        }
        conexion.close();
        backend.shutdown();
    }

    /**
     * Signs in, goes busy on the list (the taximeter starts) and drives: a minute standing, then
     * 2 km in a minute, then half a minute more.
     */
    private void viaje() throws Exception {
        IniciarSesionBaseActivity inicio = Robolectric.setupActivity(IniciarSesionBaseActivity.class);
        inicio.txtUsuarioemail.setText("demo");
        inicio.txtclavUsuario.setText("demo123");
        inicio.findViewById(R.id.btnAcceder).performClick();
        // Waits until the sign-in screen has started its next activity; that activity is not run,
        // and the list is built directly below instead.
        Esperar.hasta(() -> shadowOf(inicio).peekNextStartedActivity() != null);

        lista = Robolectric.buildActivity(ListaSolicitudesActivity.class, new Intent(app, ListaSolicitudesActivity.class)).setup().get();
        despacho.esperar("estadoDelTaxi");
        lista.findViewById(R.id.fab).performClick();
        despacho.esperar("iniciarTaximetro");
        // 9 is the idCarrera the backend gives /taximetro/iniciar, so this waits until that answer
        // is stored in the estado_boton preferences.
        Esperar.hasta(() -> app.getSharedPreferences("estado_boton", Context.MODE_PRIVATE).getInt("parametroTaximetroTemporal", 0) == 9);
        // Robolectric only records a startService call; the service is built here from the
        // recorded Intent and only created (onCreate), with no onStartCommand.
        taximetro = Robolectric.buildService(TaximetroService.class, servicioDeTaximetro(shadowOf(app)::getNextStartedService)).create();
        // First fix, then 60 s with no movement, then a fix 0.0181 degrees of latitude further
        // (about 2 km) 60 s after the first, then 30 s with no new fix: 90 s in all.
        ubicacion(-3.9978);
        pasar(60);
        ubicacion(-3.9978 + 0.0181);
        pasar(30);
    }

    /** The next started or stopped service that is the taximeter's; the others are skipped. */
    private static Intent servicioDeTaximetro(java.util.function.Supplier<Intent> siguiente) {
        // The loop body is empty because each call of siguiente takes the next recorded Intent off
        // Robolectric's queue. If the queue runs out before a TaximetroService Intent, siguiente
        // gives null and the loop throws NullPointerException, so a test fails when the service
        // was not started or stopped.
        Intent intent;
        while (!(intent = siguiente.get()).getComponent().getClassName().equals(TaximetroService.class.getName())) {
            // the bubble (FloatingViewService)
        }
        return intent;
    }

    /**
     * Only the latitude varies and the longitude is fixed, so the distance between fixes runs
     * north to south only.
     */
    private static void ubicacion(double latitud) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitud);
        location.setLongitude(-79.2019);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Robolectric's SystemClock follows the main looper's clock, so the two fixes' elapsed
        // times differ by exactly what pasar advanced.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        // simulateLocation hands the fix to listeners through the main looper; idle() runs those
        // callbacks now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pasar(int segundos) {
        // idleFor moves the paused main-looper clock forward and runs the tasks that fall due; the
        // extra idle() runs what those tasks posted for immediate running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(Activity pantalla, int id) {
        // The id must name a TextView on that screen; otherwise this throws ClassCastException or
        // NullPointerException.
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    @Test
    public void theTaximeterCountsATripAndItsFiguresShowOnTheListAndOnItsScreenFromTheMainScreen() throws Exception {
        viaje();
        // Expected from TARIFA: 2 km × 0.40 = 0.80, one waiting minute × 0.10 = 0.10, starting
        // fare 0.50, so the subtotal is 0.50 + 0.80 + 0.10 = 1.40. The time is 60 + 30 s =
        // 00:01:30, of which only the standing minute counts as waiting.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.incl_taximetro).getVisibility());
        assertEquals("2.00", texto(lista, R.id.tv_distancia_recorrida));
        assertEquals("00:01:30", texto(lista, R.id.tv_tiempo));
        assertEquals("00:01:00", texto(lista, R.id.tv_tiempo_espera));
        assertEquals("0.10", texto(lista, R.id.tv_valor_tiempo));
        assertEquals("0.80", texto(lista, R.id.tv_valor_distancia));
        assertEquals("0.50", texto(lista, R.id.tv_costo_arranque));
        assertEquals("1.40", texto(lista, R.id.tv_subTotal));

        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        // The options menu is built and prepared by hand on a RoboMenu, and its taximeter item is
        // expected visible while the meter runs.
        Menu menu = new RoboMenu(mapa);
        mapa.onCreateOptionsMenu(menu);
        mapa.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_ver_taximetro).isVisible());
        shadowOf(mapa).clickMenuItem(R.id.menu_ver_taximetro);
        // The taximeter screen is built from the Intent that the menu click recorded, since
        // Robolectric does not start it.
        TaximetroActivity pantalla = Robolectric.buildActivity(TaximetroActivity.class,
                shadowOf(mapa).getNextStartedActivity()).setup().get();
        // One more second on the clock: the time moves to 00:01:31, while distance and money stay
        // as they were on the list because no new fix came.
        pasar(1);
        assertEquals("2.00", texto(pantalla, R.id.tv_distancia_recorrida));
        assertEquals("00:01:31", texto(pantalla, R.id.tv_tiempo));
        assertEquals("1.40", texto(pantalla, R.id.tv_sub_total));
        assertEquals("0.10", texto(pantalla, R.id.tv_costo_tiempo));

        pantalla.findViewById(R.id.btn_minimizar_taximetro).performClick();
        // Minimizing is expected to go back to the main screen, not to the list.
        assertEquals(MapaBaseActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishingChargesTheTotalAndTheRideReachesTheBackendWhenTheDriverGoesFree() throws Exception {
        viaje();
        // Pressing the fab while busy now asks for confirmation, and the positive button ends the
        // meter.
        lista.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog click posted before the test waits on the dispatch server.
        shadowOf(Looper.getMainLooper()).idle();
        despacho.esperar("finalizarTaximetro");
        // Throws NullPointerException unless the app stopped TaximetroService.
        servicioDeTaximetro(shadowOf(app)::getNextStoppedService);
        AlertDialog cobro = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText costo = cobro.findViewById(R.id.et_costo_carrera);
        // The 1.40 subtotal is under the 2.00 least fare in TARIFA, so 2.00 is what gets charged.
        assertEquals("2.00", costo.getText().toString());   // the least fare
        // With editarCosto 0 in TARIFA, the amount is expected to be locked.
        assertFalse(costo.isEnabled());
        // One ride record is kept locally, and it is expected to be gone once the finish request
        // has been sent.
        assertEquals(1, DatosEnvioTaximetro.getAll().size());

        cobro.findViewById(R.id.btn_efectivo).performClick();
        // Paying in cash sends efectivoCobrar to the dispatch server with the charged 2.00 as
        // valor.
        assertEquals(2.0, despacho.esperar("efectivoCobrar").getDouble("valor"), 0.001);
        // The dispatch server's reply with estado 1 frees the driver, and only then does the ride
        // go to the backend.
        despacho.enviar("{\"evento\":\"envioCobro\",\"estado\":1,\"mensaje\":\"\"}");
        Esperar.hasta(() -> backend.getRequestCount() == 3);   // sign-in, start, finish
        // Skips the sign-in and start requests, which MockWebServer hands back in arrival order.
        backend.takeRequest();
        backend.takeRequest();
        RecordedRequest fin = backend.takeRequest();
        assertEquals("/taximetro/finalizar", fin.getPath());
        String datos = fin.getBody().readUtf8();
        assertTrue(datos, datos.contains("idCarrera=9&"));
        // Both totals are the 2.0 least fare, not the 1.40 subtotal.
        assertTrue(datos, datos.contains("totalCarrera=2.0&totalCobrado=2.0&"));
        // The body is form URL-encoded, so each ':' in the times appears as %3A.
        assertTrue(datos, datos.contains("tiempoTotal=00%3A01%3A30&tiempoEspera=00%3A01%3A00&valorTiempo=0.10&distanciaRecorrida=2.00&valorDistancia=0.80"));
        Esperar.hasta(() -> DatosEnvioTaximetro.getAll().isEmpty());
    }

    @Test
    public void aMeterEndedOnItsScreenIsChargedWithItsTotalAndTheRideReachesTheBackendWhenTheDriverGoesFree() throws Exception {
        viaje();
        lista.finish();   // the driver leaves the list for the main screen and its taximeter screen
        // Built with a default Intent rather than one recorded from a menu click.
        TaximetroActivity pantalla = Robolectric.buildActivity(TaximetroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pantalla.imprimirTexto();   // the print button's work: it stops the meter directly
        // Robolectric does not destroy a service when the app stops it, so the test destroys it
        // here; setting the field to null keeps tearDown from destroying it again.
        taximetro.destroy();
        taximetro = null;
        // The socket service must already see the meter as stopped.
        assertFalse(servicio.get().isTaximetroRun);
        despacho.esperar("finalizarTaximetro");

        // A fresh list screen, as when the driver comes back. With the meter already ended, its
        // fab is expected to open charging at once, with no confirmation dialog.
        lista = Robolectric.buildActivity(ListaSolicitudesActivity.class, new Intent(app, ListaSolicitudesActivity.class)).setup().get();
        lista.findViewById(R.id.fab).performClick();
        AlertDialog cobro = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2.00", ((EditText) cobro.findViewById(R.id.et_costo_carrera)).getText().toString());
        cobro.findViewById(R.id.btn_efectivo).performClick();
        despacho.enviar("{\"evento\":\"envioCobro\",\"estado\":1,\"mensaje\":\"\"}");
        Esperar.hasta(() -> backend.getRequestCount() == 3);   // sign-in, start, finish
        backend.takeRequest();
        backend.takeRequest();
        // The third request is the finish; its path is not checked here.
        String datos = backend.takeRequest().getBody().readUtf8();
        assertTrue(datos, datos.contains("idCarrera=9&"));
        assertTrue(datos, datos.contains("totalCarrera=2.0&totalCobrado=2.0&"));
        // Same distance figures as when ending from the list; the time fields are not checked
        // here.
        assertTrue(datos, datos.contains("distanciaRecorrida=2.00&valorDistancia=0.80"));
    }
}

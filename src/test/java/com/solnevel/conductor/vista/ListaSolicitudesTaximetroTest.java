/*
 * Drives the request list screen against two fakes: a MockWebServer that records each request body
 * by path and answers only /taximetro/iniciar, and the dispatch socket reached through
 * CarreraEnCurso. Each test builds the screen, waits for the estadoDelTaxi message, then taps the
 * floating button to go busy. The ride id 41 from the fake answer must then appear in the
 * estado_boton preferences. The second test goes on to end the meter, cancel, and check what the
 * finish request reports.
 */
package com.solnevel.conductor.vista;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solnevel.conductor.DespachoFalso;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.DataBaseConfig;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.service.ServicioSockets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Going busy from the request list: the backend (a MockWebServer) is told that a taximeter ride
 * starts, and the ride's id it answers is kept for the ride's later data.
 */
@RunWith(RobolectricTestRunner.class)
public class ListaSolicitudesTaximetroTest {

    /**
     * One application instance; the preferences seeded in setUp and read by the screen live in it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer backend = new MockWebServer();
    /**
     * Concurrent because the server's dispatch thread writes it while the test thread reads it; a
     * path requested twice keeps only its latest body.
     */
    private final Map<String, String> pedidos = new ConcurrentHashMap<>();
    private CarreraEnCurso conexion;
    private DespachoFalso despacho;
    private ServiceController<ServicioSockets> servicio;

    @Before
    public void setUp() throws Exception {
        backend.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest pedido) {
                // The body can be read only once, so it is stored before the path is matched.
                pedidos.put(pedido.getPath(), pedido.getBody().readUtf8());
                switch (pedido.getPath()) {
                    case "/taximetro/iniciar":
                        // Its idCarrera 41 is the value both tests wait for in the estado_boton
                        // preferences.
                        return new MockResponse().setBody("{\"en\":1,\"idCarrera\":41}");
                    default:
                        // Every other path gets 404, so a request the test did not expect fails
                        // instead of succeeding.
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        backend.start();
        // A static global; each setUp points it at this test's fresh server before any screen is
        // built.
        VariablesGlobales.IP_SERVICIOS = backend.url("/").toString();
        // Written with commit() so the taximeter settings are stored before the screen reads them.
        app.getSharedPreferences("datos_taximetro", Context.MODE_PRIVATE).edit()
                .putString("datos", "{\"r\":{\"visible\":1,\"vV\":0.05}}").commit();
        Robolectric.setupContentProvider(DataBaseConfig.class, "com.solnevel.conductor");
        conexion = new CarreraEnCurso();
        despacho = conexion.despacho;
        servicio = conexion.servicio;
    }

    @After
    public void tearDown() throws Exception {
        // Closed before the server stops, so the service's ride traffic ends first.
        conexion.close();
        backend.shutdown();
    }

    @Test
    public void goingBusyStartsTheRideAndKeepsItsId() throws Exception {
        ListaSolicitudesActivity lista = Robolectric.buildActivity(ListaSolicitudesActivity.class,
                new Intent(app, ListaSolicitudesActivity.class)).setup().get();
        // Blocks until the fake dispatch has received estadoDelTaxi, so the tap comes after that
        // exchange.
        despacho.esperar("estadoDelTaxi");

        lista.findViewById(R.id.fab).performClick();

        // Polls until the stored id equals 41, which proves the iniciar answer was parsed and
        // kept.
        Esperar.hasta(() -> lista.getSharedPreferences("estado_boton", Context.MODE_PRIVATE)
                .getInt("parametroTaximetroTemporal", 0) == 41);
        // Only the prefix is fixed: ride type 2 and request id 0, because no dispatched request is
        // involved.
        assertTrue(pedidos.get("/taximetro/iniciar").startsWith("tipo=2&idSolicitud=0&"));
        assertEquals(View.VISIBLE, lista.findViewById(R.id.incl_taximetro).getVisibility());
    }

    @Test
    public void aMeterEndedThenCancelledBeforeTheChargeIsSentAsChargedNothing() throws Exception {
        ListaSolicitudesActivity lista = Robolectric.buildActivity(ListaSolicitudesActivity.class,
                new Intent(app, ListaSolicitudesActivity.class)).setup().get();
        despacho.esperar("estadoDelTaxi");
        lista.findViewById(R.id.fab).performClick();
        Esperar.hasta(() -> lista.getSharedPreferences("estado_boton", Context.MODE_PRIVATE)
                .getInt("parametroTaximetroTemporal", 0) == 41);
        // Feeds one set of meter readings as if tracking had reported them, so there is a total to
        // close the ride with.
        lista.notificarRastreo(0, 0, "00:00", "0.00", "20", "1.20", "2.50", "0.80", "00:05", "08:00", "0.50", "2.50");

        lista.findViewById(R.id.fab).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the confirmation posted to the main thread before the cancel path is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        lista.liberarAlCancelar();

        Esperar.hasta(() -> pedidos.containsKey("/taximetro/finalizar"));
        String fin = pedidos.get("/taximetro/finalizar");
        // The ride is closed under id 41 with a total of 2.5 and 0.0 charged; the body is the
        // failure message.
        assertTrue(fin, fin.startsWith("idCarrera=41&") && fin.contains("&totalCarrera=2.5&totalCobrado=0.0&"));
    }
}

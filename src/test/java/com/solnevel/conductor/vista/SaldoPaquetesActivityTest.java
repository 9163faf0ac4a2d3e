/*
 * Opens the packages screen from the main screen's menu and checks how it shows the answer from a
 * MockWebServer. The dispatcher reads each form body and only returns the packages when the
 * request carries idUsuario 7 and imei and hash tokens that match the ones recomputed from
 * idUsuario and hora; otherwise it answers with an error. The tests change tokenAceptado or
 * paquetes before abrir to choose the answer and then read the expandable list and its empty-state
 * image.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.VariablesGlobales;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaldoPaquetesActivityTest {

    /**
     * The first group is priced per trip, with relacionPorcentaje 0 and a discount reference of
     * 0.1, and the second is percentage-based, with relacionPorcentaje 1 and a reference of -1;
     * these are the fields the detail rows are checked against.
     */
    private static final String PAQUETES = "{\"en\":1,\"lPt\":["
            + "{\"paqueteTipo\":\"Paquete de carreras\",\"descripcion\":\"Por carrera\",\"lP\":[{\"creditoTotal\":25.0,"
            + "\"credito\":20.0,\"creditoPromocion\":5.0,\"referenciaD\":0.1,\"relacionPorcentaje\":0,\"referenciaP\":0.25,"
            + "\"desde\":\"2026/12/01\",\"hasta\":\"2026/12/31\"}]},"
            + "{\"paqueteTipo\":\"Paquete porcentual\",\"descripcion\":\"Por porcentaje\",\"lP\":[{\"creditoTotal\":10.0,"
            + "\"credito\":10.0,\"creditoPromocion\":0,\"referenciaD\":-1,\"relacionPorcentaje\":1,\"referenciaP\":5.0,"
            + "\"desde\":\"2026/11/15\"}]}]}";

    private final MockWebServer server = new MockWebServer();
    /** Whether the server takes the phone's tokens as right. */
    private volatile boolean tokenAceptado = true;
    /** The packages the server answers. */
    private volatile String paquetes = PAQUETES;

    @Before
    public void setUp() throws Exception {
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        // The screen sends idUsuario from the login preferences, and the server accepts only 7.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idUsuario", 7).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String hex(String algoritmo, String texto) throws Exception {
        // The digest is turned into a non-negative BigInteger so its hex form is the byte sequence
        // read as an unsigned number.
        byte[] d = MessageDigest.getInstance(algoritmo).digest(texto.getBytes(StandardCharsets.UTF_8));
        // The width is twice the byte count so leading zero bytes survive; an MD5 digest of 16
        // bytes gives the format %032x.
        return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
    }

    /** The packages screen as the main screen's menu opens it; its server checks the tokens as the backend does. */
    private SaldoPaquetesActivity abrir() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> p = new HashMap<>();
                // Each form field is split at & and =, and its value is URL-decoded so the tokens
                // compare as the app computed them.
                for (String par : request.getBody().readUtf8().split("&")) {
                    p.put(par.split("=")[0], URLDecoder.decode(par.split("=")[1]));
                }
                try {
                    String id = p.get("idUsuario");
                    // The imei token must equal SHA-256 of hora followed by the MD5 of the id, and
                    // the hash token must equal MD5 of the SHA-256 of the id followed by hora, all
                    // in lowercase hex.
                    boolean valido = tokenAceptado && "/paquetes/obtener".equals(request.getPath()) && "7".equals(id)
                            && hex("SHA-256", p.get("hora") + hex("MD5", id)).equals(p.get("imei"))
                            && hex("MD5", hex("SHA-256", id) + p.get("hora")).equals(p.get("hash"));
                    return new MockResponse().setBody(valido ? paquetes : "{\"en\":-1,\"m\":\"Token no válido\"}");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // Going through MapaBaseActivity's menu checks that the menu item really launches this
        // screen.
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_saldo_paquetes);
        Intent siguiente = shadowOf(mapa).getNextStartedActivity();
        assertEquals(SaldoPaquetesActivity.class.getName(), siguiente.getComponent().getClassName());
        final SaldoPaquetesActivity activity = Robolectric.buildActivity(SaldoPaquetesActivity.class, siguiente).setup().get();
        // The progress view disappears once the answer is handled, whether packages or error, so
        // both cases can be inspected after this wait.
        Esperar.hasta(() -> activity.progressEspera.getVisibility() == View.GONE);
        return activity;
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void packagesAndTheirDetailsShow() throws Exception {
        SaldoPaquetesActivity activity = abrir();

        ExpandableListView lista = activity.listRecorrido;
        assertEquals(View.GONE, activity.imgSinDatos.getVisibility());
        // The first group is shown expanded while the list has two groups.
        assertEquals(2, lista.getExpandableListAdapter().getGroupCount());
        assertTrue(lista.isGroupExpanded(0));
        // Views are built straight from the adapter, so their content is checked even when the
        // list would not lay them out.
        View grupo = lista.getExpandableListAdapter().getGroupView(1, false, null, lista);
        assertEquals("Paquete porcentual", texto(grupo, R.id.tv_titulo));
        View hijo = lista.getExpandableListAdapter().getChildView(0, 0, true, null, lista);
        // The credit values are shown with two decimals, so 20.0 becomes 20.00.
        assertEquals("20.00", texto(hijo, R.id.tv_credito));
        assertEquals("5.00", texto(hijo, R.id.tv_promocional));
        assertEquals("25.00", texto(hijo, R.id.tv_total));
        assertEquals("0.25", texto(hijo, R.id.tv_costo_por_carrera));
        assertEquals("2026/12/31", texto(hijo, R.id.tv_hasta));
        // The discount row is shown for the per-trip package and hidden for the percentage one
        // below.
        assertEquals(View.VISIBLE, hijo.findViewById(R.id.ly_item_descuento).getVisibility());
        View porcentual = lista.getExpandableListAdapter().getChildView(1, 0, true, null, lista);
        // For a percentage package the cost per trip is shown as its referenciaP with a percent
        // sign: 5.0 becomes 5.00 %.
        assertEquals("5.00 %", texto(porcentual, R.id.tv_costo_por_carrera));
        assertEquals(View.GONE, porcentual.findViewById(R.id.ly_item_descuento).getVisibility());
    }

    @Test
    public void aSingleGroupWithoutPackagesShowsClosed() throws Exception {
        paquetes = "{\"en\":1,\"lPt\":[{\"paqueteTipo\":\"Paquete de carreras\",\"descripcion\":\"Por carrera\",\"lP\":[]}]}";
        SaldoPaquetesActivity activity = abrir();

        assertEquals(1, activity.listRecorrido.getExpandableListAdapter().getGroupCount());
        // With one group whose package list is empty, that group is not expanded.
        assertFalse(activity.listRecorrido.isGroupExpanded(0));
    }

    @Test
    public void aRefusedTokenShowsNoPackages() throws Exception {
        tokenAceptado = false;
        SaldoPaquetesActivity activity = abrir();

        assertEquals(View.VISIBLE, activity.imgSinDatos.getVisibility());
        // When the token is refused no adapter is set at all, and the empty-state image is shown
        // instead.
        assertNull(activity.listRecorrido.getExpandableListAdapter());
    }
}

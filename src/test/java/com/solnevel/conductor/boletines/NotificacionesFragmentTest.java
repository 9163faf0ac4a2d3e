/*
 * Drives the bulletins screen of MapaBaseActivity against a MockWebServer. The dispatcher answers
 * by path, serves the current boletines string for the list, and records every request in pedidos.
 * The tests wait on those records through Esperar and then check the rows, dialogs and screens
 * that result. Two volatile switches change how the list request is answered: retener holds it on
 * a latch and sinRed drops the connection, which lets the tests reach the timing and error paths.
 * setUp points the app at the server and stores driver 7; tearDown releases any held request
 * before shutting down.
 */
package com.solnevel.conductor.boletines;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.vista.DetalleBoletin;
import com.solnevel.conductor.vista.MapaBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesFragmentTest {

    /**
     * Type 1 with a URL and link text: tapping it marks it read and opens DetalleBoletin.
     */
    private static final String INFORMATIVO = "{\"idBoletin\":1,\"tipo\":1,\"asunto\":\"Nueva tarifa\","
            + "\"boletin\":\"La tarifa nocturna empieza a las 22:00\",\"url\":\"https://example.com/t\","
            + "\"vinculo\":\"Ver tarifas\",\"imgBoletin\":\"\"}";
    /**
     * Type 3 with the answer choices 31 and 32: tapping it opens the answer dialog.
     */
    private static final String PREGUNTA = "{\"idBoletin\":3,\"tipo\":3,\"asunto\":\"Capacitación\","
            + "\"boletin\":\"¿Asistirá el sábado?\",\"url\":\"\",\"lP\":[{\"id\":31,\"pregunta\":\"Sí\"},"
            + "{\"id\":32,\"pregunta\":\"No puedo\"}]}";
    /**
     * Added to the server list only in the refresh part of the first test.
     */
    private static final String NUEVO = "{\"idBoletin\":4,\"tipo\":1,\"asunto\":\"Feriado\",\"boletin\":\"Horario de feriado\"}";

    private final MockWebServer server = new MockWebServer();
    /** The bulletins the server lists, and the requests that changed something, as path?body. */
    private volatile String boletines = "[" + INFORMATIVO + "," + PREGUNTA + "]";
    /**
     * Written from server threads and read by the test thread, hence a copy-on-write list.
     */
    private final List<String> pedidos = new CopyOnWriteArrayList<>();
    /** While set, the list request is held until it counts down. */
    private volatile CountDownLatch retener;
    /** While set, the list request loses its connection. */
    private volatile boolean sinRed;

    @Before
    public void setUp() throws Exception {
        // Chooses the body by path prefix: the list path gets the boletines string, the count path
        // always reports one new bulletin, and every other path gets a generic success.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Form fields from the request body follow the "?", so a recorded entry looks like
                // "/boletines/marcar_leido?idNotificacion=1&idConductor=7".
                String ruta = request.getPath() + "?" + request.getBody().readUtf8();
                String cuerpo = ruta.startsWith("/boletines/obtener_mensajes") ? boletines
                        : ruta.startsWith("/boletines/numero_notificaciones") ? "{\"en\":1,\"numero\":1}"
                        : "{\"en\":1,\"m\":\"ok\"}";
                // Recorded before any hold or disconnect, so a held or dropped list request
                // already counts in cuantos.
                pedidos.add(ruta);
                if (ruta.startsWith("/boletines/obtener_mensajes")) {
                    // Blocks this server thread for at most 10 s; after that the request goes on
                    // without the latch.
                    if (retener != null) {
                        retener.await(10, TimeUnit.SECONDS);
                    }
                    if (sinRed) {
                        // The connection closes with no response, so the app's list request ends
                        // in a network failure.
                        return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                    }
                }
                return new MockResponse().setBody(cuerpo);
            }
        });
        server.start();
        // These static globals give the base URL for every service call, so the app's requests
        // reach this server.
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        VariablesGlobales.IP_SERVICIOS_SOCKET = VariablesGlobales.IP_SERVICIOS;
        // commit writes synchronously, so idUsuario 7 is stored before any screen reads it; it is
        // the 7 in every expected request.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idUsuario", 7).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Releases a held dispatcher thread, so shutdown does not wait for the latch's 10 s
        // timeout.
        if (retener != null) {
            retener.countDown();
        }
        server.shutdown();
    }

    /**
     * Counts recorded requests by prefix, whatever their fields.
     */
    private long cuantos(String ruta) {
        return pedidos.stream().filter(p -> p.startsWith(ruta)).count();
    }

    /**
     * A RecyclerView creates holders only during layout; a 480x800 layout makes the first rows
     * exist, and a position not laid out gives null.
     */
    private static RecyclerView.ViewHolder fila(RecyclerView lista, int posicion) {
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        return lista.findViewHolderForAdapterPosition(posicion);
    }

    @Test
    public void listsOpensMarksReadAnswersAndRefreshes() throws Exception {
        // setupActivity brings the map screen to resumed; the menu click then swaps in the
        // bulletins screen.
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_boletines);
        // The list, then the count, whose answer loads the list again.
        Esperar.hasta(() -> cuantos("/boletines/obtener_mensajes") == 2);
        final RecyclerView lista = mapa.findViewById(R.id.my_recycler_view);
        Esperar.hasta(() -> lista.getAdapter().getItemCount() == 2);
        // The first page of ten, for driver 7.
        assertTrue(pedidos.contains("/boletines/obtener_mensajes?idCliente=7&pagina=0&limite=10"));
        assertTrue(pedidos.contains("/boletines/numero_notificaciones?idConductor=7"));

        // A bulletin of type 1: marked read (bulletin 1 of driver 7), its detail opens.
        fila(lista, 0).itemView.performClick();
        // Marking read happens over the network, so the wait comes before the started screen is
        // checked.
        Esperar.hasta(() -> cuantos("/boletines/marcar_leido") == 1);
        assertTrue(pedidos.contains("/boletines/marcar_leido?idNotificacion=1&idConductor=7"));
        Intent detalle = shadowOf(mapa).getNextStartedActivity();
        assertEquals(DetalleBoletin.class.getName(), detalle.getComponent().getClassName());
        // Built with the started intent, so the detail screen shows the tapped bulletin's fields.
        DetalleBoletin pantalla = Robolectric.buildActivity(DetalleBoletin.class, detalle).setup().get();
        assertEquals("Nueva tarifa", ((TextView) pantalla.findViewById(R.id.tvAsunto)).getText().toString());
        assertEquals("La tarifa nocturna empieza a las 22:00", ((TextView) pantalla.findViewById(R.id.tvMesaje)).getText().toString());
        assertEquals("Ver tarifas", ((TextView) pantalla.findViewById(R.id.tvVerDetalle)).getText().toString());

        // A bulletin with questions: the second one chosen and a text, sent as the answer.
        fila(lista, 1).itemView.performClick();
        // The question bulletin opens a dialog instead of a new screen.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        dialogo.findViewById(1001).performClick();
        ((EditText) dialogo.findViewById(R.id.et_repuesta_personalizada)).setText("Confirmado");
        dialogo.findViewById(R.id.btn_enviar_respuesta).performClick();
        // The dialog closes only after the answer is sent.
        Esperar.hasta(() -> !dialogo.isShowing());
        // Answering also marks bulletin 3 read, with the choice 32 and the typed text sent
        // together.
        assertTrue(pedidos.contains("/boletines/marcar_leido?idNotificacion=3&idConductor=7"));
        assertTrue(pedidos.contains("/boletines/responder_boletin?idBoletin=3&idUsuario=7&idPregunta=32&respuesta=Confirmado"));

        // A new bulletin on the server: the refresh asks the count of new ones and lists them.
        Esperar.hasta(() -> cuantos("/boletines/obtener_mensajes") == 3);
        // Switched only after the third list request, the one that follows the answer, so the new
        // bulletin first appears through the refresh button.
        boletines = "[" + NUEVO + "," + INFORMATIVO + "," + PREGUNTA + "]";
        // A snapshot of the count so far, so the wait below requires exactly one more count
        // request.
        long conteos = cuantos("/boletines/numero_notificaciones");
        mapa.findViewById(R.id.btnActualizarNotificaciones).performClick();
        Esperar.hasta(() -> cuantos("/boletines/numero_notificaciones") == conteos + 1
                && lista.getAdapter().getItemCount() == 3);
        // The new bulletin is first in the server's list, so it must be in row 0.
        assertEquals("Feriado", ((TextView) fila(lista, 0).itemView.findViewById(R.id.txtTitulo)).getText().toString());
        // The refresh layout must be hidden once the refresh is done.
        assertFalse(mapa.findViewById(R.id.lyActualizar).isShown());
    }

    @Test
    public void newBulletinsKeepTheListUntilItComesAgain() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_boletines);
        Esperar.hasta(() -> cuantos("/boletines/obtener_mensajes") == 2);
        final RecyclerView lista = mapa.findViewById(R.id.my_recycler_view);
        Esperar.hasta(() -> lista.getAdapter().getItemCount() == 2);

        // The count says there is one new: the list is asked again and stays until it comes.
        retener = new CountDownLatch(1);
        // With retener set, the list request caused by the count's answer stays held in the
        // dispatcher.
        mapa.findViewById(R.id.btnActualizarNotificaciones).performClick();
        Esperar.hasta(() -> cuantos("/boletines/obtener_mensajes") == 3);
        // While the new list is held, the old two rows must stay and must not be cleared.
        assertEquals(2, lista.getAdapter().getItemCount());
        // Releases the held request so the test can end without waiting.
        retener.countDown();
    }

    @Test
    public void aListLostOnTheNetworkTakesTheProgressAway() throws Exception {
        // Set before the screen opens, so every list request loses its connection while the count
        // is still answered.
        sinRed = true;
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_boletines);
        Esperar.hasta(() -> cuantos("/boletines/numero_notificaciones") == 1);
        // progress is a private field of the fragment in the container, read by reflection.
        ProgressDialog progress = ReflectionHelpers.getField(
                mapa.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragment), "progress");
        // Both the first list request and the one after the count fail, and the progress dialog
        // must still close.
        Esperar.hasta(() -> cuantos("/boletines/obtener_mensajes") >= 2 && !progress.isShowing());
    }

    @Test
    public void anErrorAfterTheBulletinsAreLeftOnlyTakesTheProgressAway() throws Exception {
        // The first list request is held and will then fail, so the error arrives only when the
        // test releases it.
        sinRed = true;
        retener = new CountDownLatch(1);
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_boletines);
        // The held request is now waiting on the latch inside the dispatcher.
        Esperar.hasta(() -> cuantos("/boletines/obtener_mensajes") == 1);
        ProgressDialog progress = ReflectionHelpers.getField(
                mapa.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragment), "progress");
        // Leaves the bulletins screen while its list request is still pending.
        mapa.onBackPressed();
        // The released request disconnects, so the app sees the failure after the bulletins screen
        // is gone.
        retener.countDown();
        // The only effect checked for that late failure is that the progress dialog closes.
        Esperar.hasta(() -> !progress.isShowing());
    }
}

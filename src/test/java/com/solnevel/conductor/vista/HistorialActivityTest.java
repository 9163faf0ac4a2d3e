/*
 * Checks the ride history against a MockWebServer whose dispatcher answers by path and counts
 * every request in pedidos. A first visit loads the total count, the month's count and the month's
 * rows. A second visit sees the same month count and reuses the rows stored in the database, so
 * the rows are requested only once. Clicking a day in the calendar filters the list, and a row's
 * detail button opens DetalleSolicitudActivity with that ride.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.DataBaseConfig;
import com.solnevel.conductor.extras.VariablesGlobales;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed screen size, so the calendar and the list lay out the same way on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HistorialActivityTest {

    private final MockWebServer server = new MockWebServer();
    /** How many times each path was asked for. */
    private final Map<String, Integer> pedidos = new ConcurrentHashMap<>();
    private final Calendar hoy = Calendar.getInstance();
    /**
     * Prefix for this month's dates, with the month zero-padded (3 becomes "03"), so the rows fall
     * in the month shown.
     */
    private final String mes = String.format("%04d-%02d-", hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH) + 1);

    @Before
    public void setUp() throws Exception {
        // Robolectric starts no provider of the manifest by itself; on a device the system does.
        Robolectric.setupContentProvider(DataBaseConfig.class);
        // Only bodies that start with this month's parameters get data; any other month gets a
        // 400.
        final String esteMes = "idPropietario=7&anio=" + hoy.get(Calendar.YEAR) + "&mes=" + (hoy.get(Calendar.MONTH) + 1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest pedido) {
                // Counts per path; the map is concurrent because the server thread writes it while
                // the test thread reads it.
                pedidos.merge(pedido.getPath(), 1, Integer::sum);
                // Read once, because reading the body consumes it.
                String cuerpo = pedido.getBody().readUtf8();
                switch (pedido.getPath()) {
                    case "/historial/cuantos":
                        return new MockResponse().setBody("{\"registros\":25}");
                    case "/historial/cuantos_por_anio_mes":
                        // 2 this month at every visit, so the stored rows stay valid.
                        return cuerpo.startsWith(esteMes) ? new MockResponse().setBody("{\"registros\":2}") : new MockResponse().setResponseCode(400);
                    case "/historial/obtener_por_anio_mes":
                        // Two rides, on days 03 and 15; the second is a voucher with PIN 7310.
                        return !cuerpo.startsWith(esteMes) ? new MockResponse().setResponseCode(400) : new MockResponse().setBody("["
                                + "{\"callePrincipal\":\"Bolívar\",\"calleSecundaria\":\"Rocafuerte\",\"barrioCliente\":\"Centro\",\"empresa\":\"Cooperativa Loja\",\"placa\":\"LBA-1234\",\"fecha\":\"" + mes + "03\",\"hora\":\"08:15\",\"tipo\":0,\"pin\":\"\"},"
                                + "{\"callePrincipal\":\"Sucre\",\"calleSecundaria\":\"Imbabura\",\"barrioCliente\":\"El Valle\",\"empresa\":\"Cooperativa Loja\",\"placa\":\"LBA-1234\",\"fecha\":\"" + mes + "15\",\"hora\":\"21:50\",\"tipo\":1,\"pin\":\"7310\"}]");
                    default:
                        // Unknown paths fail, so an unexpected request shows up.
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        // Both base addresses point at this server.
        VariablesGlobales.IP_SERVICIOS_SOCKET = server.url("/").toString();
        // Sent in the body as idPropietario=7.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("idUsuario", 7).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void monthsRidesShowThenComeFromTheDatabaseByMonthAndDayAndOpenTheirDetail() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_historial);
        Intent abrir = shadowOf(mapa).getNextStartedActivity();
        final HistorialActivity primera = Robolectric.buildActivity(HistorialActivity.class, abrir).setup().get();
        // Both the rows and the title must be filled, as they come from separate requests.
        Esperar.hasta(() -> primera.myRecyclerView.getAdapter().getItemCount() == 2 && primera.tvTitulo.length() > 0);
        assertEquals("Total de solicitudes: 25", primera.tvTitulo.getText().toString());
        assertEquals("Total mes: 2", primera.tvCantidad.getText().toString());

        // The count is unchanged, so the second visit shows the stored rows without fetching them.
        final HistorialActivity segunda = Robolectric.buildActivity(HistorialActivity.class, abrir).setup().get();
        Esperar.hasta(() -> segunda.myRecyclerView.getAdapter().getItemCount() == 2);
        // Each visit asks for the month's count once, 2 in all, while the rows are fetched only
        // once.
        assertEquals(2, (int) pedidos.get("/historial/cuantos_por_anio_mes"));
        assertEquals(1, (int) pedidos.get("/historial/obtener_por_anio_mes"));

        // Day 15 of the calendar, after which only the second ride remains.
        conTexto(segunda.customCalendarView, "15").performClick();
        assertEquals(1, segunda.myRecyclerView.getAdapter().getItemCount());
        // Idling lets the list lay out its row before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        View fila = segunda.myRecyclerView.getChildAt(0);
        // The address is the two streets joined by "y", ending in a point.
        assertEquals("Sucre y Imbabura.", ((TextView) fila.findViewById(R.id.tvDireccion)).getText().toString());

        fila.findViewById(R.id.btnDetalle).performClick();
        DetalleSolicitudActivity detalle = Robolectric.buildActivity(DetalleSolicitudActivity.class,
                shadowOf(segunda).getNextStartedActivity()).setup().get();
        assertEquals("Dirección: Sucre y Imbabura", ((TextView) detalle.findViewById(R.id.tvDireccion)).getText().toString());
        // The voucher's PIN shows in the detail.
        assertEquals("PIN del voucher: 7310", ((TextView) detalle.findViewById(R.id.tvPinVaucher)).getText().toString());
    }

    /** The first view under raiz that shows the text. */
    static View conTexto(View raiz, String texto) {
        // Depth-first, checking the node itself before its children in child order; returns null
        // when no TextView matches.
        if (raiz instanceof TextView && texto.equals(((TextView) raiz).getText().toString())) {
            return raiz;
        }
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                View encontrada = conTexto(((ViewGroup) raiz).getChildAt(i), texto);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }
}

/*
 * Drives the purchase-history screen against a MockWebServer whose dispatcher answers the total
 * count, the month count and the month list, and tallies how often each path is hit. The screen is
 * opened from the main screen's menu, and the test accepts the retry offered after the first month
 * count fails. It then opens the screen a second time and uses the tallies to show that the rows
 * come from the local database rather than a second fetch. It ends by filtering the calendar to
 * one day and opening that row's detail.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HistorialComprasActivityTest {

    private final MockWebServer server = new MockWebServer();
    /** How many times each path was asked for. */
    private final Map<String, Integer> pedidos = new ConcurrentHashMap<>();
    /**
     * Read once when the test object is built, so the expected request body and the row dates both
     * refer to the same month.
     */
    private final Calendar hoy = Calendar.getInstance();
    /**
     * The "YYYY-MM-" prefix for the fake rows' fecha: Calendar.MONTH counts from zero, hence the
     * +1, and %02d pads it, so month index 2 becomes "03-".
     */
    private final String mes = String.format("%04d-%02d-", hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH) + 1);

    @Before
    public void setUp() throws Exception {
        // Robolectric starts no provider of the manifest by itself; on a device the system does.
        Robolectric.setupContentProvider(DataBaseConfig.class);
        // Expected start of the form body for this month: owner 7 matches the idUsuario stored in
        // the login preferences below, and the month is not padded here, unlike mes.
        final String esteMes = "idPropietario=7&anio=" + hoy.get(Calendar.YEAR) + "&mes=" + (hoy.get(Calendar.MONTH) + 1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest pedido) {
                // merge adds one per path and returns the new total, so veces is 1 on the first
                // call; the map is concurrent because the dispatcher runs on the server's thread
                // while the test thread reads it.
                int veces = pedidos.merge(pedido.getPath(), 1, Integer::sum);
                // readUtf8 consumes the body, so it is read once here and reused by every case.
                String cuerpo = pedido.getBody().readUtf8();
                switch (pedido.getPath()) {
                    case "/historial/cuantos_compras":
                        return new MockResponse().setBody("{\"registros\":9}");
                    case "/historial/cuantos_compras_por_anio_mes":
                        // The first count fails, so the screen offers to retry.
                        return veces == 1 || !cuerpo.startsWith(esteMes) ? new MockResponse().setResponseCode(500) : new MockResponse().setBody("{\"registros\":2}");
                    case "/historial/obtener_compras_por_anio_mes":
                        // Any other month gets 400; this month gets two rows, dated the 4th and
                        // the 12th, which the day filter below tells apart.
                        return !cuerpo.startsWith(esteMes) ? new MockResponse().setResponseCode(400) : new MockResponse().setBody("["
                                + "{\"cP\":\"Lourdes\",\"cS\":\"Olmedo\",\"b\":\"Centro\",\"nbE\":\"Cooperativa Loja\",\"pl\":\"LBA-1234\",\"fecha\":\"" + mes + "04\",\"h\":\"11:10\",\"t\":2},"
                                + "{\"cP\":\"Av. 8 de Diciembre\",\"cS\":\"Jaime Roldós\",\"b\":\"Jipiro\",\"nbE\":\"Cooperativa Loja\",\"pl\":\"LBA-1234\",\"fecha\":\"" + mes + "12\",\"h\":\"18:45\",\"t\":1}]");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        VariablesGlobales.IP_SERVICIOS_SOCKET = server.url("/").toString();
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("idUsuario", 7).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void retryLoadsTheMonthsPurchasesThenTheyComeFromTheDatabaseByMonthAndDayAndOpenTheirDetail() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_historial_compras);
        Intent abrir = shadowOf(mapa).getNextStartedActivity();
        final HistorialComprasActivity primera = Robolectric.buildActivity(HistorialComprasActivity.class, abrir).setup().get();
        // Waits for both the retry dialog raised by the failing month count and the title filled
        // from the total-count reply.
        Esperar.hasta(() -> ShadowDialog.getLatestDialog() != null && primera.tvTitulo.length() > 0);
        assertEquals("Total de compras: 9", primera.tvTitulo.getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the retry repeats the month count, which now returns 2, and the two rows are
        // then fetched and shown.
        Esperar.hasta(() -> primera.myRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("Total mes: 2", primera.tvCantidad.getText().toString());
        assertNull(pedidos.get("/historial/cuantos_por_anio_mes"));

        // The count is unchanged, so the second visit shows the stored rows without fetching them.
        final HistorialComprasActivity segunda = Robolectric.buildActivity(HistorialComprasActivity.class, abrir).setup().get();
        Esperar.hasta(() -> segunda.myRecyclerView.getAdapter().getItemCount() == 2);
        // Three month counts: the failed one, the retry and the second visit's; the list itself
        // was fetched only once.
        assertEquals(3, (int) pedidos.get("/historial/cuantos_compras_por_anio_mes"));
        assertEquals(1, (int) pedidos.get("/historial/obtener_compras_por_anio_mes"));

        // Tapping day 12 leaves only the row dated the 12th.
        HistorialActivityTest.conTexto(segunda.customCalendarView, "12").performClick();
        assertEquals(1, segunda.myRecyclerView.getAdapter().getItemCount());
        // Runs pending main-thread work so the RecyclerView lays out the remaining row before
        // getChildAt reads it.
        shadowOf(Looper.getMainLooper()).idle();
        View fila = segunda.myRecyclerView.getChildAt(0);
        // The expected text joins cP and cS with " y " and ends with a period.
        assertEquals("Av. 8 de Diciembre y Jaime Roldós.", ((TextView) fila.findViewById(R.id.tvDireccion)).getText().toString());

        fila.findViewById(R.id.btnDetalle).performClick();
        DetalleCompraActivity detalle = Robolectric.buildActivity(DetalleCompraActivity.class,
                shadowOf(segunda).getNextStartedActivity()).setup().get();
        assertEquals("Barrio: Jipiro", ((TextView) detalle.findViewById(R.id.tvBarrio)).getText().toString());
    }
}

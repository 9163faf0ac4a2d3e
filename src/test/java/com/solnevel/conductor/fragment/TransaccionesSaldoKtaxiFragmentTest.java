/*
 * Drives the balance-transactions and card-movements screens of MapaBaseActivity against a
 * MockWebServer, then checks totals, row counts, the month heading and request bodies. The
 * dispatcher picks the reply from the request. The card path always gets TARJETA. Other requests
 * get ESTE_MES when the body starts with the current year and month, and MES_ANTERIOR otherwise,
 * so stepping back one month swaps the data. The mes calendar, taken when the test instance is
 * created, is the reference for both the server and the assertions.
 */
package com.solnevel.conductor.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.vista.MapaBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransaccionesSaldoKtaxiFragmentTest {

    /**
     * Four rows for the current month. The first has iE 1 and the second iT 2, and the totals
     * below treat these two differently from the rest.
     */
    private static final String ESTE_MES = "{\"en\":1,\"lT\":["
            + "{\"razon\":\"Recarga por confirmar\",\"tipo\":\"Recargas\",\"saldo\":5.0,\"iT\":1,\"iE\":1,\"estado\":\"Pendiente\",\"fecha_registro\":\"14 19:45\"},"
            + "{\"razon\":\"Compra en Lavadora\",\"tipo\":\"Compra de servicios\",\"saldo\":5.0,\"iT\":2,\"iE\":2,\"estado\":\"Realizado\",\"fecha_registro\":\"09 08:10\"},"
            + "{\"razon\":\"Recarga\",\"tipo\":\"Recargas\",\"saldo\":10.0,\"iT\":1,\"iE\":2,\"estado\":\"Acreditado\",\"fecha_registro\":\"06 16:20\"},"
            + "{\"razon\":\"Carrera\",\"tipo\":\"Carreras\",\"saldo\":4.25,\"iT\":1,\"iE\":2,\"estado\":\"Acreditado\",\"fecha_registro\":\"02 10:30\"}]}";
    private static final String MES_ANTERIOR = "{\"en\":1,\"lT\":["
            + "{\"razon\":\"Compra en Gasolinera\",\"tipo\":\"Compra de servicios\",\"saldo\":10.0,\"iT\":2,\"iE\":2,\"estado\":\"Realizado\",\"fecha_registro\":\"20 07:55\"},"
            + "{\"razon\":\"Recarga\",\"tipo\":\"Recargas\",\"saldo\":20.0,\"iT\":1,\"iE\":2,\"estado\":\"Acreditado\",\"fecha_registro\":\"04 09:12\"}]}";
    /**
     * Card rows. The second has reverso 1, and the card test expects it to be listed but left out
     * of the totals.
     */
    private static final String TARJETA = "{\"en\":1,\"lT\":["
            + "{\"razon\":\"Carrera\",\"tipo\":\"Carreras\",\"credito\":9.5,\"iT\":1,\"iE\":2,\"reverso\":0,\"estado\":\"Acreditado\",\"fecha_registro\":\"03\"},"
            + "{\"razon\":\"Carrera\",\"tipo\":\"Carreras\",\"credito\":4.0,\"iT\":1,\"iE\":2,\"reverso\":1,\"estado\":\"Acreditado\",\"fecha_registro\":\"05\"},"
            + "{\"razon\":\"Comisión\",\"tipo\":\"Comisiones\",\"credito\":0.48,\"iT\":2,\"iE\":2,\"reverso\":0,\"estado\":\"Realizado\",\"fecha_registro\":\"10\"}]}";

    private final MockWebServer server = new MockWebServer();
    private final Calendar mes = Calendar.getInstance();
    /** The requests, as path?body. */
    private final List<String> pedidos = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Calendar.MONTH counts from zero, hence the + 1. The trailing & stops month 1 from
        // matching a body for month 10, 11 or 12.
        final String esteMes = "anio=" + mes.get(Calendar.YEAR) + "&mes=" + (mes.get(Calendar.MONTH) + 1) + "&";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String cuerpo = request.getBody().readUtf8();
                pedidos.add(request.getPath() + "?" + cuerpo);
                if (request.getPath().equals("/contable/credito_consultar_movimientos")) {
                    return new MockResponse().setBody(TARJETA);
                }
                // Any body not starting with this month's prefix, such as the month before, gets
                // MES_ANTERIOR.
                return new MockResponse().setBody(cuerpo.startsWith(esteMes) ? ESTE_MES : MES_ANTERIOR);
            }
        });
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idUsuario", 7).putInt("idVehiculo", 21).putInt("idCiudad", 3).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String texto(MapaBaseActivity mapa, int id) {
        TextView texto = mapa.findViewById(id);
        // Empty text while the view is not there yet lets polling start before the screen is
        // shown.
        return texto == null ? "" : texto.getText().toString();
    }

    @Test
    public void transactionsOfThisMonthAndOfTheMonthBeforeWithTheirTotals() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_transacciones_saldo);
        // Egresos 5.00 is the single iT 2 row. Ingresos 14.25 is 10.0 + 4.25, leaving out the 5.0
        // row whose iE is 1, yet all four rows are listed.
        Esperar.hasta(() -> texto(mapa, R.id.tv_total_egresos).equals("Total egresos: 5.00"));
        assertEquals("Total ingresos: 14.25", texto(mapa, R.id.tv_total_ingresos));
        assertEquals(4, ((RecyclerView) mapa.findViewById(R.id.reciclador)).getAdapter().getItemCount());
        // The heading is the current month's name in the default locale, upper-cased.
        assertEquals(new DateFormatSymbols().getMonths()[mes.get(Calendar.MONTH)].toUpperCase(), texto(mapa, R.id.tv_mes_anio));
        assertTrue(pedidos.contains("/contable/saldo_transacciones?anio=" + mes.get(Calendar.YEAR) + "&mes="
                + (mes.get(Calendar.MONTH) + 1) + "&idVehiculo=21&idUsuario=7&idCiudad=3"));

        mapa.findViewById(R.id.btn_anterior).performClick();
        // For the month before, the 10.0 iT 2 row makes egresos and the 20.0 row makes ingresos.
        Esperar.hasta(() -> texto(mapa, R.id.tv_total_egresos).equals("Total egresos: 10.00"));
        assertEquals("Total ingresos: 20.00", texto(mapa, R.id.tv_total_ingresos));
        assertEquals(2, ((RecyclerView) mapa.findViewById(R.id.reciclador)).getAdapter().getItemCount());
        // Cloned so that mes keeps the current month. add rolls the year over, so from January the
        // expected request carries month 12 and the previous year.
        Calendar anterior = (Calendar) mes.clone();
        anterior.add(Calendar.MONTH, -1);
        assertTrue(pedidos.get(pedidos.size() - 1).startsWith("/contable/saldo_transacciones?anio="
                + anterior.get(Calendar.YEAR) + "&mes=" + (anterior.get(Calendar.MONTH) + 1) + "&"));
    }

    @Test
    public void cardMovementsLeaveTheReversedOutOfTheTotals() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_transacciones_tarjeta);
        // Ingresos 9.50 counts only the first row, because the 4.0 row with reverso 1 is excluded.
        // Egresos 0.48 is the iT 2 row.
        Esperar.hasta(() -> texto(mapa, R.id.tv_total_ingresos).equals("Total ingresos: 9.50"));
        assertEquals("Total egresos: 0.48", texto(mapa, R.id.tv_total_egresos));
        RecyclerView lista = mapa.findViewById(R.id.reciclador);
        assertEquals(3, lista.getAdapter().getItemCount());
        // Position 1 is the reversed row, and its status view must read Revertido.
        TextView reverso = lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_estado_reverso);
        assertEquals("Revertido", reverso.getText().toString());
        String pedido = pedidos.get(pedidos.size() - 1);
        // The card request is expected to end with the current year under fila and the month
        // number under limite.
        assertTrue(pedido, pedido.endsWith("&id_empresa=21&id_tarjeta=3&fila=" + mes.get(Calendar.YEAR)
                + "&limite=" + (mes.get(Calendar.MONTH) + 1)));
    }
}

/*
 * Drives the balance and card-balance screens of MapaBaseActivity against a MockWebServer, then
 * checks the totals, row counts and request bodies the screens produce. The server records every
 * request and answers with fixed JSON. setUp points VariablesGlobales.IP_SERVICIOS at the server
 * and seeds the login and configuration preferences the screens read, so it must run before any
 * activity is built. The fallar flag is written by the test thread and read on the server thread.
 * It switches every reply to an error so the retry path can be exercised.
 */
package com.solnevel.conductor.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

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
public class SaldoKtaxiTest {

    private final MockWebServer server = new MockWebServer();
    /** The requests, as path?body. */
    private final List<String> pedidos = new CopyOnWriteArrayList<>();
    /** While set, the server answers with an error. */
    private volatile boolean fallar;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recording happens before any branch, so failed requests are counted too, which
                // the retry test relies on.
                pedidos.add(request.getPath() + "?" + request.getBody().readUtf8());
                // Checked first, so the error body, with en set to -1, replaces the reply on
                // either path.
                if (fallar) {
                    return new MockResponse().setBody("{\"en\":-1,\"m\":\"Servicio no disponible\"}");
                }
                if (request.getPath().equals("/contable/saldo_consultar")) {
                    return new MockResponse().setBody("{\"en\":1,\"lS\":[{\"razon\":\"Recargas\",\"saldo\":30.0},"
                            + "{\"razon\":\"Carreras\",\"saldo\":7.75},{\"razon\":\"Compra de servicios\",\"saldo\":-15.0}]}");
                }
                // Any path other than saldo_consultar gets the card reply, whose entries use
                // credito instead of saldo.
                return new MockResponse().setBody("{\"en\":1,\"lS\":[{\"razon\":\"Carreras\",\"credito\":16.3},"
                        + "{\"razon\":\"Comisiones\",\"credito\":-0.82}]}");
            }
        });
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        Context context = RuntimeEnvironment.getApplication();
        // The ids 7, 21 and 3 stored here are the values that reappear in the request bodies
        // asserted below.
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idUsuario", 7).putInt("idVehiculo", 21).putInt("idCiudad", 3).commit();
        // This configuration entry carries nb USD, the unit that ends every expected amount.
        context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE).edit()
                .putString("datos_configuracion", "[{\"id\":12,\"h\":1,\"vd\":\"\",\"nb\":\"USD\"}]").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String total(MapaBaseActivity mapa) {
        TextView total = mapa.findViewById(R.id.tvTotalCuenta);
        // Returns empty text while the view is missing, so Esperar.hasta can keep polling before
        // the fragment is inflated instead of failing on null.
        return total == null ? "" : total.getText().toString();
    }

    @Test
    public void balanceAndCardBalanceWithTheirTotals() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_saldo);
        // Traced total: 30.0 + 7.75 - 15.0 = 22.75.
        Esperar.hasta(() -> total(mapa).equals("Total: 22.75 USD"));
        RecyclerView lista = mapa.findViewById(R.id.listaItemSaldo);
        assertEquals(3, lista.getAdapter().getItemCount());
        // Position 2 is the third entry, the negative one, shown with two decimals and the unit.
        TextView monto = lista.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_mnto);
        assertEquals("-15.00 USD", monto.getText().toString());
        assertTrue(pedidos.contains("/contable/saldo_consultar?idVehiculo=21&idUsuario=7&idCiudad=3"));

        shadowOf(mapa).clickMenuItem(R.id.menu_saldo_tarjeta);
        // Traced card total: 16.3 - 0.82 = 15.48.
        Esperar.hasta(() -> total(mapa).equals("Total: 15.48 USD"));
        assertEquals(2, ((RecyclerView) mapa.findViewById(R.id.listaItemSaldo)).getAdapter().getItemCount());
        // The last recorded request belongs to the card screen. Only its start and end are pinned,
        // because the test does not fix the imei value between them.
        String tarjeta = pedidos.get(pedidos.size() - 1);
        assertTrue(tarjeta, tarjeta.startsWith("/contable/credito_consultar_saldo?id_usr=7&imei="));
        assertTrue(tarjeta, tarjeta.endsWith("&id_empresa=21&id_tarjeta=3"));
    }

    @Test
    public void retryAfterAnErrorAsksAgain() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        String[][] pantallas = {{"/contable/saldo_consultar", "Total: 22.75 USD"},
                {"/contable/credito_consultar_saldo", "Total: 15.48 USD"}};
        int[] menus = {R.id.menu_saldo, R.id.menu_saldo_tarjeta};
        for (int i = 0; i < menus.length; i++) {
            String ruta = pantallas[i][0];
            fallar = true;
            // The dialog showing before the click is kept, so the wait below accepts only a dialog
            // opened in this round.
            Dialog antes = ShadowDialog.getLatestDialog();
            shadowOf(mapa).clickMenuItem(menus[i]);
            // Shown, the screen asks twice (created, then resumed); both answers are errors.
            Esperar.hasta(() -> pedidos.stream().filter(p -> p.startsWith(ruta)).count() == 2
                    && ShadowDialog.getLatestDialog() != antes && ShadowDialog.getLatestDialog().isShowing());
            // Cleared before the retry button is pressed, so the third request gets a normal
            // reply.
            fallar = false;
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String esperado = pantallas[i][1];
            Esperar.hasta(() -> total(mapa).equals(esperado));
            // Two failed requests plus the retry make three for this screen's path. The prefix
            // filter keeps the other screen's requests out of the count.
            assertEquals(3, pedidos.stream().filter(p -> p.startsWith(ruta)).count());
        }
    }
}

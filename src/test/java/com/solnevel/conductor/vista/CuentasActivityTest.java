/*
 * Checks the monthly earnings screen against a MockWebServer. The login preferences give the
 * vehicle and user sent in the form body. The first queued response is the current month, and the
 * second is the previous month, reached with btn_anterior. The screen opens through the intent
 * from MapaBaseActivity's menu. Each load is checked by its request body, the summed total with
 * the configured currency name, and the number of rows.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import java.text.DateFormatSymbols;
import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Responses are queued in order, so the first request always gets this month's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CuentasActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Every request from the screen goes to this server.
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        Context context = RuntimeEnvironment.getApplication();
        // These ids appear in the body as idVehiculo=21&idUsuario=7.
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idUsuario", 7).putInt("idVehiculo", 21).commit();
        // Entry 12's "nb" is the currency name appended to every amount.
        context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE).edit()
                .putString("datos_configuracion", "[{\"id\":12,\"h\":1,\"vd\":\"\",\"nb\":\"USD\"}]").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void earningsOfThisMonthAndOfTheMonthBefore() throws Exception {
        // The total is the sum of "dinero": 7.1 + 8.4 = 15.50, so saldo and propina are not added
        // in.
        server.enqueue(new MockResponse().setBody("{\"c\":["
                + "{\"tipo\":0,\"cartera\":\"Efectivo\",\"cuenta\":\"2 carreras\",\"dinero\":7.1,\"saldo\":0.5,\"propina\":0.25},"
                + "{\"tipo\":6,\"cartera\":\"Tarjeta de crédito\",\"cuenta\":\"1 carrera\",\"dinero\":8.4,\"saldo\":0,\"propina\":1}]}"));
        // The previous month has a single row of 6.20.
        server.enqueue(new MockResponse().setBody(
                "{\"c\":[{\"tipo\":1,\"cartera\":\"Voucher\",\"cuenta\":\"1 carrera\",\"dinero\":6.2,\"e\":\"1\",\"saldo\":0,\"propina\":0.5}]}"));
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_cuentas_mes);
        Intent intent = shadowOf(mapa).getNextStartedActivity();
        CuentasActivity cuentas = Robolectric.buildActivity(CuentasActivity.class, intent).setup().get();
        final TextView total = cuentas.findViewById(R.id.tv_total_cuenta);
        RecyclerView lista = cuentas.findViewById(R.id.reciclador);

        // Polled until the response has been shown.
        Esperar.hasta(() -> total.getText().length() > 0);
        Calendar mes = Calendar.getInstance();
        RecordedRequest pedido = server.takeRequest();
        assertEquals("/pagos/obtener_cuentas", pedido.getPath());
        // The month in the body is 1-based, hence MONTH + 1.
        assertEquals("idVehiculo=21&idUsuario=7&anio=" + mes.get(Calendar.YEAR) + "&mes=" + (mes.get(Calendar.MONTH) + 1),
                pedido.getBody().readUtf8());
        assertEquals("15.50 USD", total.getText().toString());
        assertEquals(2, lista.getAdapter().getItemCount());
        TextView dinero = lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dinero);
        assertEquals("7.10 USD", dinero.getText().toString());

        cuentas.findViewById(R.id.btn_anterior).performClick();
        Esperar.hasta(() -> total.getText().toString().equals("6.20 USD"));
        // Going back from January also moves the year back.
        mes.add(Calendar.MONTH, -1);
        assertEquals("idVehiculo=21&idUsuario=7&anio=" + mes.get(Calendar.YEAR) + "&mes=" + (mes.get(Calendar.MONTH) + 1),
                server.takeRequest().getBody().readUtf8());
        // The label uses the default locale's month name in capitals, with the year in front only
        // when it is not the current year.
        String nombreMes = new DateFormatSymbols().getMonths()[mes.get(Calendar.MONTH)].toUpperCase();
        assertEquals(mes.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? nombreMes
                : mes.get(Calendar.YEAR) + " " + nombreMes, ((TextView) cuentas.findViewById(R.id.tv_mes_anio)).getText().toString());
        assertEquals(1, lista.getAdapter().getItemCount());
    }
}

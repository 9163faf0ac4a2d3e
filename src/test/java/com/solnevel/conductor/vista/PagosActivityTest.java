/*
 * Tests the debts screen opened from the main map's menu, with a MockWebServer that hands out
 * queued answers in order. abrirDesdeElMenu queues the debt list, opens PagosActivity through the
 * menu and waits for its three rows. The first test picks two debts, checks the total on the pay
 * button, and follows the intent into RegistrarPagoActivity with a second queued answer. The
 * second test follows the info menu into NavegadorWeb.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.modelo.PagosConductor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagosActivityTest {

    /**
     * Three debts; the m text is shown in the note dialog, and the ones at positions 0 and 2 are
     * the ones the first test picks.
     */
    static final String DEUDAS = "{\"en\":1,\"m\":\"Deposite y registre aquí su ticket.\",\"lD\":["
            + "{\"idDeuda\":31,\"descripccion\":\"Mensualidad octubre\",\"deuda\":25,\"obtenerPagoDescuento\":0,\"mora\":2,\"moraImpuestos\":2.24,\"impuestos\":3,\"meses\":1},"
            + "{\"idDeuda\":32,\"descripccion\":\"Mensualidad noviembre\",\"deuda\":25,\"obtenerPagoDescuento\":0,\"mora\":0,\"moraImpuestos\":0,\"impuestos\":3,\"meses\":1},"
            + "{\"idDeuda\":33,\"descripccion\":\"Mensualidad diciembre\",\"deuda\":25,\"obtenerPagoDescuento\":2.5,\"mora\":0,\"moraImpuestos\":0,\"impuestos\":3,\"meses\":1}]}";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // No dispatcher is set, so each request takes the next queued answer, and an order change
        // between screens breaks the tests.
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idUsuario", 7).putInt("idCiudad", 3).commit();
        // The nb value here matches the USD suffix expected in the registered amount.
        context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE).edit()
                .putString("datos_configuracion", "[{\"id\":12,\"h\":1,\"vd\":\"\",\"nb\":\"USD\"}]").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private PagosActivity abrirDesdeElMenu() throws Exception {
        // Queued before the menu is used, because the debts screen requests its list as soon as it
        // starts.
        server.enqueue(new MockResponse().setBody(DEUDAS));
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_pagos);
        PagosActivity pagos = Robolectric.buildActivity(PagosActivity.class, shadowOf(mapa).getNextStartedActivity()).setup().get();
        final RecyclerView lista = pagos.findViewById(R.id.list_item_pago);
        Esperar.hasta(() -> lista.getAdapter().getItemCount() == 3);
        // Runs posted main-thread work so the note dialog is showing before the caller looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return pagos;
    }

    @Test
    public void twoChosenDebtsShowTheirTotalAndPayingOpensTheRegistrationWithThem() throws Exception {
        PagosActivity pagos = abrirDesdeElMenu();
        RecordedRequest pedido = server.takeRequest();
        assertEquals("/pagos/listar_deudas", pedido.getPath());
        // The body comes from the login preferences (city 3, user 7) with idAplicativo 1.
        assertEquals("idAplicativo=1&idCiudad=3&idUsuario=7", pedido.getBody().readUtf8());
        AlertDialog nota = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deposite y registre aquí su ticket.",
                ((TextView) nota.findViewById(android.R.id.message)).getText().toString());
        // The note must be dismissed before the rows are tapped.
        nota.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RecyclerView lista = pagos.findViewById(R.id.list_item_pago);
        // Rows 0 and 2 are debts 31 and 33; the button text must total them.
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chk_deuda).performClick();
        lista.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.chk_deuda).performClick();
        Button pagar = pagos.findViewById(R.id.btn_pagar_deudas);
        assertEquals("Registro de pago de:49.74", pagar.getText().toString());

        pagar.performClick();
        Intent registro = shadowOf(pagos).getNextStartedActivity();
        assertEquals(RegistrarPagoActivity.class.getName(), registro.getComponent().getClassName());
        ArrayList<PagosConductor.LD> elegidas = registro.getExtras().getParcelableArrayList("datosPago");
        assertEquals(2, elegidas.size());
        assertEquals(31, elegidas.get(0).getIdDeuda());
        assertEquals(33, elegidas.get(1).getIdDeuda());
        // The debts screen closes once the registration screen starts.
        assertTrue(pagos.isFinishing());

        // Queued for the request the registration screen makes while starting.
        server.enqueue(new MockResponse().setBody("{\"en\":1,\"lT\":[{\"idEntidad\":1,\"nombre\":\"Banco\",\"cuenta\":\"123\",\"label\":\"Comprobante\"}]}"));
        RegistrarPagoActivity registrar = Robolectric.buildActivity(RegistrarPagoActivity.class, registro).setup().get();
        // The chosen total from the debts screen is carried over and shown with the currency
        // suffix.
        assertEquals("49.74 USD", ((EditText) registrar.findViewById(R.id.et_monto_pago)).getText().toString());
    }

    @Test
    public void theTutorialOpensInTheWebView() throws Exception {
        PagosActivity pagos = abrirDesdeElMenu();
        shadowOf(pagos).clickMenuItem(R.id.informacion);
        Intent tutorial = shadowOf(pagos).getNextStartedActivity();
        // Opening the tutorial also closes the debts screen.
        assertTrue(pagos.isFinishing());

        NavegadorWeb navegador = Robolectric.buildActivity(NavegadorWeb.class, tutorial).setup().get();
        assertEquals("Tutorial", navegador.getTitle().toString());
        WebView web = navegador.findViewById(R.id.web_view_info);
        // The web view must load exactly the URL passed in the pagina extra.
        assertEquals(tutorial.getStringExtra("pagina"), shadowOf(web).getLastLoadedUrl());
    }
}

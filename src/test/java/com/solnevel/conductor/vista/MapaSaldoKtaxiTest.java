/*
 * Tests the service-purchase flow against a MockWebServer and a DespachoFalso socket peer. The
 * real ServicioSockets is created, bound through the Robolectric shadow and connected to the fake
 * dispatch before each test. The HTTP fake answers categories and shops by path, and every other
 * path gets a balance list whose entries add up to 22.75. abrirTienda waits for that total and
 * opens the pay dialog, and pagar fills it in. A valid amount must produce a compraServicio socket
 * message. The dispatch's reply then shows the PIN dialog. Refused amounts must leave the dialog
 * open and send nothing.
 */
package com.solnevel.conductor.vista;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevel.conductor.DespachoFalso;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;
import com.solnevel.conductor.modelo.SaldoKtaxi;
import com.solnevel.conductor.service.ServicioSockets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapaSaldoKtaxiTest {

    private final MockWebServer server = new MockWebServer();
    /** The requests, as path?body. */
    private final List<String> pedidos = new CopyOnWriteArrayList<>();
    /**
     * Also serves as the socket server the service connects to, because its port is published
     * before the service starts.
     */
    private DespachoFalso despacho;
    private ServiceController<ServicioSockets> servicio;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Stored as path?body so one string can be matched exactly; the body is consumed
                // here.
                pedidos.add(request.getPath() + "?" + request.getBody().readUtf8());
                switch (request.getPath()) {
                    case "/contable/compra_categorias":
                        return new MockResponse().setBody("{\"en\":1,\"lC\":[{\"idCategoria\":1,\"nombre\":\"Combustible\"},"
                                + "{\"idCategoria\":2,\"nombre\":\"Lavado de autos\"}]}");
                    case "/contable/compra_servicios":
                        return new MockResponse().setBody("{\"en\":1,\"lS\":["
                                + "{\"idEmpresa\":1,\"empresa\":\"Gasolinera El Valle\",\"direccion\":\"Av. Universitaria\",\"latitud\":-3.996,\"longitud\":-79.204,\"lugar\":true},"
                                + "{\"idEmpresa\":2,\"empresa\":\"Estación Norte\",\"direccion\":\"Av. 8 de Diciembre\",\"latitud\":-3.978,\"longitud\":-79.201,\"lugar\":false}]}");
                    // Every other path, including the balance request, gets this list; 30.0 and
                    // -7.25 add up to the 22.75 the shop waits for.
                    default:
                        return new MockResponse().setBody("{\"en\":1,\"lS\":[{\"razon\":\"Recargas\",\"saldo\":30.0},"
                                + "{\"razon\":\"Compra de servicios\",\"saldo\":-7.25}]}");
                }
            }
        });
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        despacho = new DespachoFalso();
        // Must be set before the service is created, so that the service connects to this fake.
        VariablesGlobales.PUERTO_SOCKET = despacho.puerto();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idUsuario", 7).putInt("idVehiculo", 21).putInt("idCiudad", 3).commit();
        // Only create() runs; binding goes through the shadow below, so any activity that binds
        // gets this instance's binder.
        servicio = Robolectric.buildService(ServicioSockets.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServicioSockets.class),
                servicio.get().onBind(null));
        // Waits until the service has said conectar, so the tests start on an open connection.
        despacho.esperar("conectar");
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed first, so it is not left talking to a closed socket.
        servicio.destroy();
        despacho.close();
        server.shutdown();
    }

    /** Opens the shop's screen, waits for its balance and taps "pay". */
    private static void abrirTienda(Intent intent) throws Exception {
        final MapaSaldoKtaxi tienda = Robolectric.buildActivity(MapaSaldoKtaxi.class, intent).setup().get();
        // Polls the screen's total until the balance answer has been summed (30.0 + -7.25), so the
        // limit check is ready before pay is tapped.
        Esperar.hasta(() -> tienda.total == 22.75);
        tienda.findViewById(R.id.btn_comprar).performClick();
    }

    /** Types the amount in the purchase dialog and accepts it. */
    private static Dialog pagar(String valor) {
        // Takes whatever dialog opened last, so it must be called right after the pay button was
        // tapped.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.et_valor_pagar)).setText(valor);
        dialogo.findViewById(R.id.btn_aceptar).performClick();
        return dialogo;
    }

    @Test
    public void categoriesShopsAndPayingAtAShopShowsThePinAndItsQr() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_compra_servicios);
        // The list view may not exist yet when polling starts, hence the null check before reading
        // its adapter.
        Esperar.hasta(() -> mapa.findViewById(R.id.listaItem) != null
                && ((RecyclerView) mapa.findViewById(R.id.listaItem)).getAdapter().getItemCount() == 2);
        RecyclerView categorias = mapa.findViewById(R.id.listaItem);
        assertEquals("Combustible", ((TextView) categorias.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_nombre_categoria)).getText().toString());
        categorias.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detalle = shadowOf(mapa).getNextStartedActivity();
        // The tapped category travels to the detail screen as a parcelable with id 1.
        assertEquals(1, ((CompraServiciosCategorias.LC) detalle.getParcelableExtra("categoria")).getIdCategoria());

        DetalleCompraServicioActivity servicios = Robolectric.buildActivity(DetalleCompraServicioActivity.class, detalle).setup().get();
        final ListView tiendas = servicios.findViewById(R.id.lista_servicios);
        Esperar.hasta(() -> tiendas.getAdapter().getCount() == 2);
        // The body fields come from the tapped category (1) and the login preferences stored in
        // setUp (vehicle 21, user 7, city 3), in that order.
        assertTrue(pedidos.contains("/contable/compra_servicios?idCategoria=1&idVehiculo=21&idUsuario=7&idCiudad=3"));
        shadowOf(tiendas).performItemClick(0);
        Intent intent = shadowOf(servicios).getNextStartedActivity();
        assertEquals(MapaSaldoKtaxi.class.getName(), intent.getComponent().getClassName());
        assertEquals("Gasolinera El Valle", ((SaldoKtaxi.CompraServicios.LS) intent.getParcelableExtra("CompraServicios")).getEmpresa());

        // Opens the shop with the intent the shop list produced, carrying the first shop.
        abrirTienda(intent);
        pagar("5.50");
        JSONObject compra = despacho.esperar("compraServicio");
        // The amount goes out as typed, as a string, together with the shop's idEmpresa.
        assertEquals("5.50", compra.getString("valor"));
        assertEquals(1, compra.getInt("idEmpresa"));
        // The fake dispatch answers the purchase with a PIN and a time value; the screen must turn
        // this into the code dialog.
        despacho.enviar("{\"evento\":\"onRespuestaCompra\",\"PIN\":\"482913\",\"tiempo\":60000}");
        Esperar.hasta(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_codigo_transaccion) != null);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertEquals("482913", ((TextView) pin.findViewById(R.id.tv_codigo_transaccion)).getText().toString());
        // A QR bitmap must have been drawn into the image view.
        assertNotNull(((BitmapDrawable) ((ImageView) pin.findViewById(R.id.img_code_qr)).getDrawable()).getBitmap());
        // Only the countdown's leading minutes are checked, since the seconds change as it runs.
        assertTrue(((TextView) pin.findViewById(R.id.tv_cronometro)).getText().toString().startsWith("00:"));
    }

    @Test
    public void anAmountAboveTheBalanceIsRefused() throws Exception {
        // Only the fields the shop screen needs are filled in; the rest keep Gson's defaults.
        SaldoKtaxi.CompraServicios.LS tienda = new Gson().fromJson(
                "{\"idEmpresa\":1,\"empresa\":\"Gasolinera El Valle\",\"lugar\":true}", SaldoKtaxi.CompraServicios.LS.class);
        abrirTienda(new Intent(RuntimeEnvironment.getApplication(), MapaSaldoKtaxi.class).putExtra("CompraServicios", tienda));
        // One cent above the 22.75 balance, so it must be refused.
        Dialog dialogo = pagar("22.76");

        assertEquals("El valor maximo que puede usar es 22.75", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogo.isShowing());
        // A message that should not exist cannot be polled for, so the test waits a fixed time
        // before checking its absence.
        Thread.sleep(300);
        assertNull(despacho.ultimo("compraServicio"));
    }

    @Test
    public void anAmountThatIsNoNumberIsRefused() throws Exception {
        SaldoKtaxi.CompraServicios.LS tienda = new Gson().fromJson(
                "{\"idEmpresa\":1,\"empresa\":\"Gasolinera El Valle\",\"lugar\":true}", SaldoKtaxi.CompraServicios.LS.class);
        abrirTienda(new Intent(RuntimeEnvironment.getApplication(), MapaSaldoKtaxi.class).putExtra("CompraServicios", tienda));
        // A lone dot and a comma decimal are both refused as not a number; the dialog is reused in
        // each round.
        for (String valor : new String[]{".", "5,50"}) {
            Dialog dialogo = pagar(valor);
            assertEquals("Ingrese el valor que desea pagar.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialogo.isShowing());
        }
        Thread.sleep(300);
        assertNull(despacho.ultimo("compraServicio"));
    }
}

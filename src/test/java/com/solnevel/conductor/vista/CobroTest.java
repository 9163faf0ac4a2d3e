/*
 * Follows a ride from acceptance to charge through the list screen. cobrar opens
 * ListaSolicitudesActivity, delivers a request and answers it with a time or an order price. After
 * the fake passenger accepts, it reopens the list and taps its button twice to reach the charge
 * dialog. Each test then types the fare key by key, picks a payment way and checks the JSON event
 * the service sends. responder plays the payment service's reply, and quedaLibre checks that an
 * accepted charge puts the driver back to estado 1.
 */
package com.solnevel.conductor.vista;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solnevel.conductor.DespachoFalso;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.DataBaseConfig;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Charging a ride from the request list's charge dialog, each payment way through the real
 * ServicioSockets to the test's own dispatch server (DespachoFalso), which plays the payment service.
 */
@RunWith(RobolectricTestRunner.class)
public class CobroTest {

    /**
     * A cash ride with no tipoFormaPago and no idPedido, offering times 2, 4 and 6.
     */
    private static final String EFECTIVO = "{\"idSolicitud\":501,\"nombresCliente\":\"María\",\"barrio\":\"Centro\",\"tiempos\":[2,4,6]}";
    /**
     * tipoFormaPago 1 makes the charge dialog show the voucher section.
     */
    private static final String VOUCHER = "{\"idSolicitud\":505,\"nombresCliente\":\"Jorge\",\"barrio\":\"Centro\","
            + "\"tiempos\":[3,5],\"tipoFormaPago\":1}";
    /**
     * The idPedido sends cobrar down the order path, which chooses the second price of lp.
     */
    private static final String COMPRA = "{\"idSolicitud\":503,\"idPedido\":77,\"t\":1,\"nombresCliente\":\"Ana\","
            + "\"pedido\":\"Pan\",\"barrio\":\"Centro\",\"lp\":[2.0,2.5,3.0],\"m\":5.0,\"au\":0.5}";

    private final Application app = RuntimeEnvironment.getApplication();
    private CarreraEnCurso conexion;
    private DespachoFalso despacho;
    private ServiceController<ServicioSockets> servicio;

    @Before
    public void setUp() throws Exception {
        // The database provider is started by hand under the app's authority before any screen
        // needs it.
        Robolectric.setupContentProvider(DataBaseConfig.class, "com.solnevel.conductor");
        // Configuration read by the screens; every test starts from this list unless it writes its
        // own.
        app.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE).edit().putString("datos_configuracion",
                "[{\"id\":17,\"h\":1},{\"id\":18,\"h\":1},{\"id\":19,\"h\":1},{\"id\":20,\"h\":0}]").commit();
        // Only the connected service, with no ride: each test brings its own ride through cobrar.
        conexion = new CarreraEnCurso();
        despacho = conexion.despacho;
        servicio = conexion.servicio;
    }

    @After
    public void tearDown() throws Exception {
        conexion.close();
    }

    private ListaSolicitudesActivity abrir() throws Exception {
        // Drops older events so that the wait below matches the "estadoDelTaxi" sent by this
        // opening.
        despacho.olvidar();
        ListaSolicitudesActivity lista = Robolectric.buildActivity(ListaSolicitudesActivity.class,
                new Intent(app, ListaSolicitudesActivity.class)).setup().get();
        despacho.esperar("estadoDelTaxi");
        return lista;
    }

    /**
     * The passenger takes the driver's time for the ride (his price for an order); later the driver
     * goes busy on the list and taps its button again when the ride ends: the charge dialog.
     */
    private AlertDialog cobrar(String carrera) throws Exception {
        ListaSolicitudesActivity lista = abrir();
        // The request comes with "pantalla" false, as a delivery to the list.
        despacho.enviar("{\"evento\":\"nuevasolicitud\",\"pantalla\":false,\"solicitudes\":[" + carrera + "]}");
        ListView filas = lista.findViewById(R.id.listSolicitudes);
        // The row appears only after the service has handled the event.
        Esperar.hasta(() -> filas.getCount() == 1);
        if (carrera.contains("idPedido")) {
            // An order opens a dialog of prices instead of a time button; rb_precio_two is chosen
            // and accepted.
            shadowOf(filas).performItemClick(0);
            ((RadioButton) ultimo().findViewById(R.id.rb_precio_two)).setChecked(true);
            tocar(ultimo(), R.id.btn_aceptar_compra);
        } else {
            // The row's button is reached through a view built by the adapter, not through the
            // laid-out list.
            filas.getAdapter().getView(0, null, filas).findViewById(R.id.btn_enviar_tiempo).performClick();
        }
        // An order is answered with "enviarAceptarPedido" and a ride with "enviarTiempo".
        despacho.esperar(carrera.contains("idPedido") ? "enviarAceptarPedido" : "enviarTiempo");
        despacho.enviar("{\"evento\":\"clienteAceptoTiempo\",\"aceptado\":true,\"mensaje\":\"\"}");
        // The accepted time closes the list.
        Esperar.hasta(lista::isFinishing);

        lista = abrir();
        // The first tap makes the driver busy; the second, as the ride ends, opens the charge
        // dialog.
        lista.findViewById(R.id.fab).performClick();
        lista.findViewById(R.id.fab).performClick();
        // Events from opening and tapping are dropped, so each test waits only on the charge.
        despacho.olvidar();
        return ultimo();
    }

    private static AlertDialog ultimo() {
        // The newest dialog, which each click may replace.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into a field one key at a time, as the fare's formatter expects. */
    private static void escribir(Dialog dialogo, int id, String teclas) {
        EditText campo = dialogo.findViewById(id);
        for (char c : teclas.toCharArray()) {
            // Appending key by key lets the formatter place the point: "1250" becomes 12.50 and
            // "250" becomes 2.50.
            campo.append(String.valueOf(c));
        }
    }

    private static void tocar(Dialog dialogo, int id) {
        dialogo.findViewById(id).performClick();
        // Clicks post their dialog changes; idling runs them before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payment service answers; 1 frees the driver. */
    private void responder(int estado, String mensaje) throws Exception {
        // estado 1 accepts the charge; -1 refuses it, as the voucher test shows.
        despacho.enviar("{\"evento\":\"envioCobro\",\"estado\":" + estado + ",\"mensaje\":\"" + mensaje + "\"}");
    }

    private void quedaLibre() throws Exception {
        assertEquals(1, despacho.esperar("estadoDelTaxi").getInt("estado"));
        // The stored button state is true only once the driver is free.
        assertTrue(app.getSharedPreferences("estado_boton", Context.MODE_PRIVATE).getBoolean("estadoBoton", false));
    }

    @Test
    public void cashIsChargedForThePassengersAndAnAmountAboveTheMaximumIsAskedAgain() throws Exception {
        AlertDialog cobro = cobrar(EFECTIVO);
        escribir(cobro, R.id.et_costo_carrera, "1250");
        assertEquals("12.50", ((EditText) cobro.findViewById(R.id.et_valor_cobro)).getText().toString());
        // One more passenger, so the charge carries 2.
        tocar(cobro, R.id.btn_mas_pasajero);
        tocar(cobro, R.id.btn_efectivo);
        AlertDialog seguro = ultimo();
        // Under the setUp configuration, 12.50 already needs confirmation.
        assertEquals("¿Está seguro que el valor es: 12.50?", shadowOf(seguro).getMessage().toString());
        pulsar(seguro, DialogInterface.BUTTON_NEGATIVE);   // "Corregir"
        // "Corregir" closes only the question and leaves the charge dialog open for editing.
        assertTrue(cobro.isShowing());

        tocar(cobro, R.id.btn_efectivo);
        pulsar(ultimo(), DialogInterface.BUTTON_POSITIVE);
        JSONObject efectivo = despacho.esperar("efectivoCobrar");
        assertEquals(501, efectivo.getInt("idSolicitud"));
        assertEquals(12.5, efectivo.getDouble("valor"), 0.001);
        assertEquals(2, efectivo.getInt("pasajeros"));
        // Confirming sends the charge and closes the dialog.
        assertFalse(cobro.isShowing());

        responder(1, "Cobro registrado");
        quedaLibre();
        // Cash is also recorded once the payment service has accepted.
        despacho.esperar("setCobroEfectivo");
    }

    @Test
    public void theConfiguredExampleFareIsTheHintAndTenTimesItTheAmountAskedAgain() throws Exception {
        // Only entry 12 is configured, and its name and first value make up the hint.
        app.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE).edit().putString("datos_configuracion",
                "[{\"id\":12,\"h\":1,\"nb\":\"dólares\",\"vd\":\"1.50,1.50,00:00,23:59\"}]").commit();
        AlertDialog cobro = cobrar(EFECTIVO);
        assertEquals("Ejm: 1.50 dólares", ((EditText) cobro.findViewById(R.id.et_costo_carrera)).getHint().toString());
        escribir(cobro, R.id.et_costo_carrera, "1250");
        // The question starts at ten times 1.50, that is 15.00, so 12.50 is sent at once.
        tocar(cobro, R.id.btn_efectivo);   // below 15.00: no second question
        assertEquals(12.5, despacho.esperar("efectivoCobrar").getDouble("valor"), 0.001);
    }

    @Test
    public void anOrderIsChargedInCashAsAnOrder() throws Exception {
        AlertDialog cobro = cobrar(COMPRA);
        escribir(cobro, R.id.et_costo_carrera, "250");
        tocar(cobro, R.id.btn_efectivo);
        // An order is charged with its idPedido 77 under its own event, never as a ride's cash.
        JSONObject pedido = despacho.esperar("efectivoCobrarConDriverPedido");
        assertEquals(77, pedido.getInt("idPedido"));
        assertEquals(2.5, pedido.getDouble("valor"), 0.001);
        assertNull(despacho.ultimo("efectivoCobrar"));
    }

    @Test
    public void aWrongVoucherPinIsRefusedSoChargingReopensAndTheVoucherWaitsForTheClient() throws Exception {
        AlertDialog cobro = cobrar(VOUCHER);
        // Shown because of the request's tipoFormaPago 1.
        assertEquals(View.VISIBLE, cobro.findViewById(R.id.ly_voucher).getVisibility());
        escribir(cobro, R.id.et_costo_carrera, "500");
        tocar(cobro, R.id.btn_envio_pin);
        Dialog pin = ultimo();
        ((EditText) pin.findViewById(R.id.et_pin_carrera)).setText(" 1111 ");
        // The PIN typed with spaces is sent trimmed, as "1111", together with ride 505 and the
        // 5.00 fare.
        tocar(pin, R.id.btn_aceptar);
        JSONObject conPin = despacho.esperar("voucherConPin");
        assertEquals("1111", conPin.getString("pin"));
        assertEquals(505, conPin.getInt("idSolicitud"));
        assertEquals(5.0, conPin.getDouble("valor"), 0.001);
        // A waiting dialog stays open until the payment service answers.
        Dialog espera = ultimo();
        assertTrue(espera.isShowing());

        // The refusal closes the wait and shows the server's message.
        responder(-1, "El PIN del voucher es incorrecto");
        // Polled because the reply reaches the activity through the service.
        Esperar.hasta(() -> ultimo() != espera);
        assertFalse(espera.isShowing());
        assertEquals("El PIN del voucher es incorrecto", shadowOf(ultimo()).getMessage().toString());
        // Acknowledging the refusal opens a new charge dialog, a different instance from the
        // first.
        pulsar(ultimo(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog otraVez = ultimo();
        assertNotSame(cobro, otraVez);
        assertTrue(otraVez.isShowing());

        // The new dialog starts empty, so the fare is typed again.
        escribir(otraVez, R.id.et_costo_carrera, "500");
        // This time the voucher is charged with confirmation and without a PIN.
        tocar(otraVez, R.id.btn_vaucher);
        assertEquals(5.0, despacho.esperar("voucherCobraVaucherConConfirmacion").getDouble("valor"), 0.001);
        Dialog confirmacion = ultimo();
        responder(1, "Cobro registrado");
        quedaLibre();
        // The accepted charge also closes the confirmation dialog.
        assertFalse(confirmacion.isShowing());
    }

    @Test
    public void electronicMoneyIsChargedWithTheClientsUserAndPin() throws Exception {
        AlertDialog cobro = cobrar(EFECTIVO);
        escribir(cobro, R.id.et_costo_carrera, "350");
        // Electronic money asks for the client's user and PIN in a dialog of its own.
        tocar(cobro, R.id.btn_electronico);
        Dialog dinero = ultimo();
        ((EditText) dinero.findViewById(R.id.et_usuario_dinero_electronico)).setText("maria.j");
        ((EditText) dinero.findViewById(R.id.et_pin_dinero_electronico)).setText("2468");
        tocar(dinero, R.id.btn_aceptar);
        // User, PIN and the 3.50 fare go in one event, and no cash charge is recorded.
        JSONObject electronico = despacho.esperar("DineroElectronicoCobrar");
        assertEquals("maria.j", electronico.getString("usuario"));
        assertEquals("2468", electronico.getString("pin"));
        assertEquals(3.5, electronico.getDouble("valor"), 0.001);
        assertNull(despacho.ultimo("efectivoCobrar"));

        Dialog espera = ultimo();
        responder(1, "Cobro registrado");
        quedaLibre();
        // As with the voucher, the acceptance closes the waiting dialog.
        assertFalse(espera.isShowing());
    }
}

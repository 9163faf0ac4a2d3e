/*
 * Tests the driver's request list end to end. A CarreraEnCurso made in setUp supplies the fake
 * dispatch server and the ServicioSockets it talks to. Each test opens the list with abrir, pushes
 * server events with enviar, and checks what the app sends back with esperar and ultimo. Events
 * arrive asynchronously, so the helpers wait for the row count, a dialog or a sent message before
 * asserting, and olvidar is called just before a step whose own messages are checked. The JSON
 * constants are the requests the fake server pushes: two rides, a purchase and a parcel.
 */
package com.solnevel.conductor.vista;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import com.solnevel.conductor.service.FloatingViewService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request list through the real ServicioSockets, which talks to the test's own dispatch
 * server (DespachoFalso).
 */
@RunWith(RobolectricTestRunner.class)
public class ListaSolicitudesActivityTest {

    /**
     * Ride 501: its tiempos feed the time grid, and the row's button sends the first of them, 2.
     */
    static final String CARRERA = "{\"idSolicitud\":501,\"nombresCliente\":\"María\",\"callePrincipal\":\"Bolívar\","
            + "\"calleSecundaria\":\"Sucre\",\"barrio\":\"Centro\",\"distancia\":0.8,\"tiempo\":3,\"tiempos\":[2,4,6]}";
    /**
     * Ride 502 has no calleSecundaria and no tiempos; it only fills a second row.
     */
    static final String CARRERA2 = "{\"idSolicitud\":502,\"nombresCliente\":\"Pedro\",\"callePrincipal\":\"Olmedo\","
            + "\"barrio\":\"Norte\",\"distancia\":2.0,\"tiempo\":6}";
    /**
     * Purchase (t 1) with idPedido 77: lp holds three fixed prices, m caps the driver's own price
     * and au is its step; per the tests below, the own price starts at the third price and never
     * goes under the first.
     */
    static final String COMPRA = "{\"idSolicitud\":503,\"idPedido\":77,\"t\":1,\"nombresCliente\":\"Ana\","
            + "\"pedido\":\"Pan\",\"lugarCompra\":\"Panadería\",\"barrio\":\"Centro\",\"lp\":[2.0,2.5,3.0],\"m\":5.0,\"au\":0.5}";
    /**
     * Parcel (t 2) with idPedido 78: steps of 0.25 from 2.5 reach the 3.0 limit after two taps.
     */
    static final String ENCOMIENDA = "{\"idSolicitud\":504,\"idPedido\":78,\"t\":2,\"nombresCliente\":\"Lucía\","
            + "\"pedido\":\"Un sobre\",\"bE\":\"El Valle\",\"barrio\":\"Centro\",\"lp\":[1.5,2.0,2.5],\"m\":3.0,\"au\":0.25}";

    private final Application app = RuntimeEnvironment.getApplication();
    private CarreraEnCurso conexion;
    private DespachoFalso despacho;
    private ServiceController<ServicioSockets> servicio;
    private ActivityController<ListaSolicitudesActivity> controlador;
    private ListaSolicitudesActivity lista;

    @Before
    public void setUp() throws Exception {
        // Registers DataBaseConfig under the com.solnevel.conductor authority before any screen
        // queries it.
        Robolectric.setupContentProvider(DataBaseConfig.class, "com.solnevel.conductor");
        // A new CarreraEnCurso per test, closed in tearDown; its despacho and servicio are kept in
        // fields for direct use.
        conexion = new CarreraEnCurso();
        despacho = conexion.despacho;
        servicio = conexion.servicio;
    }

    @After
    public void tearDown() throws Exception {
        conexion.close();
    }

    /**
     * setup runs create, start and resume; waiting for estadoDelTaxi makes each test begin only
     * after the list has reported its state to the server.
     */
    private void abrir() throws Exception {
        controlador = Robolectric.buildActivity(ListaSolicitudesActivity.class,
                new Intent(app, ListaSolicitudesActivity.class)).setup();
        lista = controlador.get();
        despacho.esperar("estadoDelTaxi");
    }

    /**
     * pantalla is passed as the event's flag; with true a request's dialog opens without a tap.
     * Waiting for the row count to equal the number sent also covers zero, where it waits for an
     * empty list.
     */
    private void llegan(boolean pantalla, String... solicitudes) throws Exception {
        despacho.enviar("{\"evento\":\"nuevasolicitud\",\"pantalla\":" + pantalla
                + ",\"solicitudes\":[" + String.join(",", solicitudes) + "]}");
        Esperar.hasta(() -> filas().getCount() == solicitudes.length);
    }

    private ListView filas() {
        return lista.findViewById(R.id.listSolicitudes);
    }

    private Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper after the click runs the work the click posted, so checks after tocar
     * see the dialog's new text or state.
     */
    private void tocar(Dialog dialogo, int id) {
        dialogo.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    /**
     * An absent key reads as false, the same as after going busy.
     */
    private boolean libre() {
        return lista.getSharedPreferences("estado_boton", Context.MODE_PRIVATE).getBoolean("estadoBoton", false);
    }

    @Test
    public void theButtonGoesBusyAndFreeKeepingTheStateAndTellingTheServer() throws Exception {
        abrir();
        assertTrue(libre());
        // The first report carries estado 1 while the list is free; olvidar then drops it so the
        // esperar below gets the button's report.
        assertEquals(1, despacho.ultimo("estadoDelTaxi").getInt("estado"));
        despacho.olvidar();

        // One tap while free sends estadoDelTaxi 6 and estadoBotonDelTaxi 1 and stores the state
        // as not free.
        lista.findViewById(R.id.fab).performClick();
        assertEquals(6, despacho.esperar("estadoDelTaxi").getInt("estado"));
        assertEquals(1, despacho.esperar("estadoBotonDelTaxi").getInt("estado"));
        assertFalse(libre());

        // Busy is kept when the list opens again: no requests are asked for.
        controlador.pause().stop().destroy();
        // The stored state outlives the destroyed activity, so the reopened list reports 6 again
        // and ultimo finds no request query.
        despacho.olvidar();
        abrir();
        assertEquals(6, despacho.ultimo("estadoDelTaxi").getInt("estado"));
        assertNull(despacho.ultimo("consultarSolicitudesEntrantes"));

        // Busy → the charge opens; once the server confirms the charge the driver is free again.
        lista.findViewById(R.id.fab).performClick();
        assertTrue(dialogo().isShowing());
        despacho.olvidar();
        // envioCobro with estado 1 frees the driver: the app reports estado 1 and asks for
        // incoming requests again.
        despacho.enviar("{\"evento\":\"envioCobro\",\"estado\":1,\"mensaje\":\"\"}");
        assertEquals(1, despacho.esperar("estadoDelTaxi").getInt("estado"));
        despacho.esperar("consultarSolicitudesEntrantes");
        assertTrue(libre());
    }

    @Test
    public void incomingRequestsFillTheListAndNoneShowsTheEmptyState() throws Exception {
        abrir();
        llegan(false, CARRERA, CARRERA2);
        // The header counts the rows, and the empty-state text is hidden while any row exists.
        assertEquals("Solicitudes disponibles: 2", ((TextView) lista.findViewById(R.id.txt_lista)).getText().toString());
        assertEquals(View.GONE, lista.findViewById(R.id.tv_sin_solicitud).getVisibility());

        // An empty list from the server clears the rows, shows 0 and brings the empty-state text
        // back.
        llegan(false);
        assertEquals("Solicitudes disponibles: 0", ((TextView) lista.findViewById(R.id.txt_lista)).getText().toString());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.tv_sin_solicitud).getVisibility());
    }

    @Test
    public void anArrivalTimeSetWithPlusAndMinusIsSentAndThePassengerAcceptsSoTheMainScreenOpens() throws Exception {
        abrir();
        llegan(true, CARRERA);   // a new request opens by itself
        Dialog tiempo = dialogo();
        // The send button starts at 7 minutes; one plus and two minus taps leave 6, so each tap
        // moves one minute.
        assertEquals("7 minutos", texto(tiempo, R.id.btn_envio_tiempo));
        tocar(tiempo, R.id.img_btn_mas);
        tocar(tiempo, R.id.img_btn_menos);
        tocar(tiempo, R.id.img_btn_menos);
        assertEquals("6 minutos", texto(tiempo, R.id.btn_envio_tiempo));
        tocar(tiempo, R.id.btn_envio_tiempo);

        // Sending a time first selects the request (idSolicitud, tipo 1 for a ride) and then sends
        // the minutes; the time dialog gives way to a waiting dialog.
        JSONObject seleccion = despacho.esperar("seleccionarSolicitud");
        assertEquals(501, seleccion.getInt("id"));
        assertEquals(1, seleccion.getInt("tipo"));
        assertEquals(6, despacho.esperar("enviarTiempo").getInt("minutos"));
        assertFalse(tiempo.isShowing());
        Dialog espera = dialogo();
        assertTrue(espera.isShowing());

        // tiempoEnviado is pushed before olvidar, so the messages checked afterwards are only
        // those caused by the acceptance.
        despacho.enviar("{\"evento\":\"tiempoEnviado\",\"minutos\":6}");
        despacho.olvidar();
        // An accepted time closes the waiting dialog, sends estadoBotonDelTaxi 3 and replaces the
        // list with the main screen.
        despacho.enviar("{\"evento\":\"clienteAceptoTiempo\",\"aceptado\":true,\"mensaje\":\"Aceptado\"}");
        Esperar.hasta(() -> lista.isFinishing());
        assertEquals(3, despacho.esperar("estadoBotonDelTaxi").getInt("estado"));
        assertFalse(espera.isShowing());
        assertEquals(MapaBaseActivity.class.getName(),
                shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPresetTimeIsSentAndTheDriverWithdrawsWhileWaiting() throws Exception {
        abrir();
        llegan(false, CARRERA);
        shadowOf(filas()).performItemClick(0);
        Dialog tiempo = dialogo();
        android.widget.GridView grid = tiempo.findViewById(R.id.grid_time);
        // Position 1 of tiempos [2,4,6] is 4, and picking from the grid sends at once, without the
        // send button.
        grid.performItemClick(null, 1, 1);   // "4 minutos"
        assertEquals(4, despacho.esperar("enviarTiempo").getInt("minutos"));

        Dialog espera = dialogo();
        // cancel, unlike dismiss, runs the dialog's cancel path, which here asks for confirmation
        // in a new AlertDialog.
        espera.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog confirmar = (AlertDialog) dialogo();
        assertNotSame(espera, confirmar);
        despacho.olvidar();
        // Confirming withdraws from request 501 with idEventualidad 10 and sends
        // estadoBotonDelTaxi 0.
        confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject cancelar = despacho.esperar("cancelarSolicitud");
        assertEquals(501, cancelar.getInt("idSolicitud"));
        assertEquals(10, cancelar.getInt("idEventualidad"));
        assertEquals(0, despacho.esperar("estadoBotonDelTaxi").getInt("estado"));
        assertFalse(espera.isShowing());
    }

    @Test
    public void thePassengerCancelsWhileTheDriverWaitsSoAMessageShowsAndTheListGoesOn() throws Exception {
        abrir();
        llegan(false, CARRERA, CARRERA2);
        // The row's own button sends its first time at once.
        View fila = filas().getAdapter().getView(0, null, filas());
        ((Button) fila.findViewById(R.id.btn_enviar_tiempo)).performClick();
        // The row's button sends the first of tiempos, 2.
        assertEquals(2, despacho.esperar("enviarTiempo").getInt("minutos"));
        Dialog espera = dialogo();
        assertTrue(espera.isShowing());

        despacho.olvidar();
        // A passenger cancel closes the waiting dialog, shows a toast, frees the driver and clears
        // the service's solicitudSeleccionada; waiting for consultarSolicitudesEntrantes ensures
        // the event was handled before these checks.
        despacho.enviar("{\"evento\":\"clienteCanceloSolicitud\",\"idSolicitud\":501,\"mensaje\":\"El cliente canceló la solicitud\"}");
        despacho.esperar("consultarSolicitudesEntrantes");
        assertFalse(espera.isShowing());
        assertTrue(ShadowToast.getLatestToast() != null);
        assertEquals(1, despacho.esperar("estadoDelTaxi").getInt("estado"));
        assertTrue(libre());
        assertNull(servicio.get().solicitudSeleccionada);

        // The list goes on: the next requests arrive.
        llegan(false, CARRERA2);
    }

    @Test
    public void ignoringARequestTakesItOutAndClosingItsDialogOnlyTurnsItDown() throws Exception {
        abrir();
        llegan(false, CARRERA, CARRERA2);
        shadowOf(filas()).performItemClick(0);
        Dialog tiempo = dialogo();
        // Ignoring sends eliminarDeLaLista and rechazarSolicitud and removes the row, leaving one.
        tocar(tiempo, R.id.btn_ignorar);
        assertEquals(501, despacho.esperar("eliminarDeLaLista").getInt("idSolicitud"));
        despacho.esperar("rechazarSolicitud");
        assertFalse(tiempo.isShowing());
        assertEquals(1, filas().getCount());

        despacho.olvidar();
        shadowOf(filas()).performItemClick(0);
        Dialog otro = dialogo();
        // Closing the dialog instead sends rechazarSolicitud and retomarCarreras but not
        // eliminarDeLaLista, so the row stays.
        tocar(otro, R.id.accion_cerrar);
        despacho.esperar("retomarCarreras");
        assertNotNull(despacho.ultimo("rechazarSolicitud"));
        assertNull(despacho.ultimo("eliminarDeLaLista"));
        assertFalse(otro.isShowing());
        assertEquals(1, filas().getCount());
    }

    @Test
    public void aPurchaseGetsOneOfItsPricesAndAParcelOnesOwnWithinTheStepAndTheLimit() throws Exception {
        abrir();
        llegan(false, COMPRA, ENCOMIENDA);
        shadowOf(filas()).performItemClick(0);
        Dialog compra = dialogo();
        despacho.olvidar();
        tocar(compra, R.id.btn_aceptar_compra);   // no price chosen: nothing is sent
        assertTrue(compra.isShowing());
        ((RadioButton) compra.findViewById(R.id.rb_precio_two)).setChecked(true);
        // The second radio sends lp[1], 2.5; the selection carries idPedido 77 and tipo 2, and
        // estadoBotonDelTaxi 2 follows.
        tocar(compra, R.id.btn_aceptar_compra);
        JSONObject seleccion = despacho.esperar("seleccionarSolicitud");
        assertEquals(77, seleccion.getInt("id"));
        assertEquals(2, seleccion.getInt("tipo"));
        assertEquals(2.5, despacho.esperar("enviarAceptarPedido").getDouble("precio"), 0.001);
        assertEquals(2, despacho.esperar("estadoBotonDelTaxi").getInt("estado"));
        assertFalse(compra.isShowing());

        // The passenger turns the price down; the driver offers for the parcel.
        despacho.enviar("{\"evento\":\"clienteAceptoTiempo\",\"aceptado\":false,\"mensaje\":\"\"}");
        // The refusal arrives asynchronously, so the test waits for the latest dialog to close
        // before opening the parcel.
        Esperar.hasta(() -> !dialogo().isShowing());
        despacho.olvidar();
        shadowOf(filas()).performItemClick(1);
        Dialog encomienda = dialogo();
        ((RadioButton) encomienda.findViewById(R.id.rb_precio_four)).setChecked(true);
        assertEquals(2.5, Double.parseDouble(texto(encomienda, R.id.tv_precio_otro)), 0.001);   // from the third price
        for (int i = 0; i < 3; i++) {
            tocar(encomienda, R.id.btn_precio_aumentar);   // 0.25 a step up to 3.00, then the limit
        }
        // Traced: 2.5, 2.75, 3.0; the third tap would give 3.25, over m, so the value stays and
        // the button is disabled.
        assertEquals(3.0, Double.parseDouble(texto(encomienda, R.id.tv_precio_otro)), 0.001);
        assertFalse(encomienda.findViewById(R.id.btn_precio_aumentar).isEnabled());
        // One step down gives 2.75, the price sent with selection id 78.
        tocar(encomienda, R.id.btn_precio_disminuir);
        tocar(encomienda, R.id.btn_aceptar_compra);
        assertEquals(78, despacho.esperar("seleccionarSolicitud").getInt("id"));
        assertEquals(2.75, despacho.esperar("enviarAceptarPedido").getDouble("precio"), 0.001);
    }

    @Test
    public void theOwnPriceStaysWithinItsLimitsWhenTheStepMissesThem() throws Exception {
        abrir();
        // A 0.3 step makes the last step before each limit fall short of it, so the limits are
        // tested off the step grid.
        llegan(false, COMPRA.replace("\"au\":0.5", "\"au\":0.3"), ENCOMIENDA.replace("\"au\":0.25", "\"au\":0.3"));
        shadowOf(filas()).performItemClick(0);
        Dialog compra = dialogo();
        ((RadioButton) compra.findViewById(R.id.rb_precio_four)).setChecked(true);
        for (int i = 0; i < 8; i++) {
            tocar(compra, R.id.btn_precio_aumentar);   // 3.00 up to 4.80, then 5.10 would pass the limit
        }
        // Six taps reach 4.8; the remaining two leave it there with the plus button disabled.
        assertEquals(4.8, Double.parseDouble(texto(compra, R.id.tv_precio_otro)), 0.001);
        assertFalse(compra.findViewById(R.id.btn_precio_aumentar).isEnabled());
        for (int i = 0; i < 10; i++) {
            tocar(compra, R.id.btn_precio_disminuir);   // down to 2.10, then 1.80 would be under the first price
        }
        // Nine of the ten taps move the price; the tenth is refused.
        assertEquals(2.1, Double.parseDouble(texto(compra, R.id.tv_precio_otro)), 0.001);
        // Closes the purchase dialog so that the parcel's dialog becomes the latest one.
        compra.dismiss();

        shadowOf(filas()).performItemClick(1);
        Dialog encomienda = dialogo();
        ((RadioButton) encomienda.findViewById(R.id.rb_precio_four)).setChecked(true);
        for (int i = 0; i < 3; i++) {
            tocar(encomienda, R.id.btn_precio_aumentar);   // 2.80, then 3.10 would pass the limit
        }
        assertEquals(2.8, Double.parseDouble(texto(encomienda, R.id.tv_precio_otro)), 0.001);
        assertFalse(encomienda.findViewById(R.id.btn_precio_aumentar).isEnabled());
        for (int i = 0; i < 6; i++) {
            // From 2.8, four steps give 1.6 and the fifth is refused; the minus button is then
            // disabled, as the plus button was at 2.8.
            tocar(encomienda, R.id.btn_precio_disminuir);   // down to 1.60, then 1.30 would be under the first price
        }
        assertEquals(1.6, Double.parseDouble(texto(encomienda, R.id.tv_precio_otro)), 0.001);
        assertFalse(encomienda.findViewById(R.id.btn_precio_disminuir).isEnabled());
    }

    @Test
    public void afterThePassengerRefusesTheTimeNewRequestsReachTheList() throws Exception {
        abrir();
        llegan(false, CARRERA);
        filas().getAdapter().getView(0, null, filas()).findViewById(R.id.btn_enviar_tiempo).performClick();
        despacho.esperar("enviarTiempo");
        // After a refusal the list must take new requests again: llegan waits until both rows
        // appear.
        despacho.enviar("{\"evento\":\"clienteAceptoTiempo\",\"aceptado\":false,\"mensaje\":\"\"}");
        llegan(false, CARRERA, CARRERA2);
    }

    @Test
    public void theDispatchersNoticesShowDebtOtherAppUpdateAndAlert() throws Exception {
        abrir();
        // The debt text comes at l.p.ms; the wait is for a dialog that has tv_mensaje, which shows
        // the text while btn_aceptar is hidden.
        despacho.enviar("{\"evento\":\"solicitudAtendidaACK\",\"l\":{\"p\":{\"ms\":\"Tiene una deuda pendiente\"}}}");
        Esperar.hasta(() -> dialogo() != null && dialogo().findViewById(R.id.tv_mensaje) != null);
        Dialog deuda = dialogo();
        assertEquals("Tiene una deuda pendiente", texto(deuda, R.id.tv_mensaje));
        assertEquals(View.GONE, deuda.findViewById(R.id.btn_aceptar).getVisibility());
        deuda.dismiss();

        despacho.olvidar();
        // otraApp with cambioOcupado true sends estadoDelTaxi 6 and offers Desinstalar as the
        // negative button.
        despacho.enviar("{\"evento\":\"otraApp\",\"mensaje\":\"Aplicación no permitida\",\"paquete\":\"com.otra\","
                + "\"detener\":true,\"cambioOcupado\":true}");
        assertEquals(6, despacho.esperar("estadoDelTaxi").getInt("estado"));
        AlertDialog otraApp = (AlertDialog) dialogo();
        assertEquals("Desinstalar", otraApp.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        otraApp.dismiss();

        despacho.enviar("{\"evento\":\"configuracionServidorHelp\",\"mensaje\":\"Actualice la aplicación\"}");
        // Each notice opens a new dialog, so waiting until the latest dialog differs from the
        // previous one shows the event was handled.
        Esperar.hasta(() -> dialogo() != otraApp);
        AlertDialog actualizar = (AlertDialog) dialogo();
        // The positive button starts an Intent whose data contains this app's package name.
        actualizar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(lista).getNextStartedActivity().getData().toString().contains(lista.getPackageName()));

        despacho.olvidar();
        despacho.enviar("{\"evento\":\"mensajeAlertaCancelar\",\"mensaje\":\"Alerta de la central\"}");
        // mensajeAlertaCancelar sends estadoBotonDelTaxi 0 and opens another dialog.
        assertEquals(0, despacho.esperar("estadoBotonDelTaxi").getInt("estado"));
        Esperar.hasta(() -> dialogo() != actualizar);
        assertTrue(dialogo().isShowing());
    }

    @Test
    public void anUntrustedDeviceGoesBusyAndTheClientConnectionShowsOffline() throws Exception {
        abrir();
        despacho.olvidar();
        // The driver goes not free at once (estadoDelTaxi 6); with finActivity true, the dialog's
        // positive button opens the main screen.
        despacho.enviar("{\"evento\":\"corazonMalvadoDialogo\",\"finActivity\":true}");
        assertEquals(6, despacho.esperar("estadoDelTaxi").getInt("estado"));
        assertFalse(libre());
        ((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent mapa = shadowOf(lista).getNextStartedActivity();
        assertEquals(MapaBaseActivity.class.getName(), mapa.getComponent().getClassName());
        // With the default false, this passes only if the extra is present and true.
        assertTrue(mapa.getBooleanExtra("isCorazonCerrar", false));

        // Read once so the lambdas below can check it.
        View offline = lista.findViewById(R.id.btn_off_line_lis);
        // cambiarEstado with cliente false shows the offline button; with cliente true the app
        // hides it and asks for requests again.
        despacho.enviar("{\"evento\":\"cambiarEstado\",\"cliente\":false}");
        Esperar.hasta(() -> offline.getVisibility() == View.VISIBLE);
        despacho.olvidar();
        despacho.enviar("{\"evento\":\"cambiarEstado\",\"cliente\":true}");
        despacho.esperar("consultarSolicitudesEntrantes");
        assertEquals(View.GONE, offline.getVisibility());

        // The dispatch server goes away: the list shows it is offline.
        despacho.close();
        Esperar.hasta(() -> offline.getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingTheListShowsTheBubbleWhereAllowedAndTappingItReturnsToTheList() throws Exception {
        abrir();
        // With overlays allowed, pausing the list starts FloatingViewService; the default true
        // means isMapa must be present and false.
        ShadowSettings.setCanDrawOverlays(true);
        controlador.pause();
        Intent burbuja = servicioIniciado(FloatingViewService.class);
        assertFalse(burbuja.getBooleanExtra("isMapa", true));

        // The service is built from the same Intent, so it receives isMapa false.
        ServiceController<FloatingViewService> flotante = Robolectric.buildService(FloatingViewService.class, burbuja)
                .create().startCommand(0, 1);
        // mImgFloatingView is private, so reflection reaches the bubble's root view.
        View raiz = ((View) ReflectionHelpers.getField(flotante.get(), "mImgFloatingView")).findViewById(R.id.root_container);
        // A down and an up at the same point and time make a tap, which restarts the list and
        // makes the service stop itself.
        raiz.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent volver = shadowOf(app).getNextStartedActivity();
        assertEquals(ListaSolicitudesActivity.class.getName(), volver.getComponent().getClassName());
        assertTrue(shadowOf(flotante.get()).isStoppedBySelf());

        // Without the overlay permission the settings open instead; with the bubble turned off, nothing.
        controlador.resume();
        // Each check pauses from a resumed state; without the permission, pausing starts the
        // overlay-permission settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        controlador.pause();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        controlador.resume();
        // With configuracionBotonFlotante false, pausing starts neither an activity nor the bubble
        // service.
        lista.getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE).edit()
                .putBoolean("configuracionBotonFlotante", false).commit();
        controlador.pause();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(servicioIniciado(FloatingViewService.class));
    }

    @Test
    public void theMainScreensMenuOpensTheListAndBackReturnsToIt() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        shadowOf(mapa).clickMenuItem(R.id.menu_lista_solicitudes);
        Intent abrirLista = shadowOf(mapa).getNextStartedActivity();
        assertEquals(ListaSolicitudesActivity.class.getName(), abrirLista.getComponent().getClassName());
        // The menu passes pantalla, tamanioLista and tamanio on to the list.
        assertTrue(abrirLista.hasExtra("pantalla") && abrirLista.hasExtra("tamanioLista") && abrirLista.hasExtra("tamanio"));

        controlador = Robolectric.buildActivity(ListaSolicitudesActivity.class, abrirLista).setup();
        lista = controlador.get();
        // The back key finishes the list and also starts the main screen.
        lista.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(lista.isFinishing());
        assertEquals(MapaBaseActivity.class.getName(),
                shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
    }

    /** The next started service of that class, or null. */
    private Intent servicioIniciado(Class<?> clase) {
        Intent intent;
        // Each getNextStartedService call removes the Intent it returns, so started services of
        // other classes are dropped during the search and a match is never returned twice.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(clase.getName())) {
                return intent;
            }
        }
        return null;
    }
}

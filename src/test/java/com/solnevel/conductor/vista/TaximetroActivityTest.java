/*
 * Tests the taximeter screen from a running trip to a printed receipt, with the driver's name and
 * plate stored in the login preferences. CarreraEnCurso provides the fake dispatch and the socket
 * service controller shared by setUp, the test and tearDown. The service's iniciarTaximetro and
 * notificarRastreo feed the screen, the finish button is confirmed through the dispatch's
 * finalizarTaximetro message, and a bonded Bluetooth device is then chosen through
 * DeviceListActivity. Printing is checked by reading the text the screen's BluetoothService
 * printed.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevel.conductor.DespachoFalso;
import com.solnevel.conductor.R;
import com.solnevel.conductor.service.ServicioSockets;
import com.solnevel.conductor.service.TaximetroService;
import com.zj.btsdk.BluetoothService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The taximeter's screen: the driver finishes the trip there, picks a paired printer and prints the
 * receipt (the printer SDK's stand-in keeps what it prints).
 */
@RunWith(RobolectricTestRunner.class)
public class TaximetroActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CarreraEnCurso conexion;
    private DespachoFalso despacho;
    private ServiceController<ServicioSockets> servicio;

    @Before
    public void setUp() throws Exception {
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("nombres", "Daniel")
                .putString("apellidos", "Ortega").putString("placaVehiculo", "LBA-1234").commit();
        // The Bluetooth connect permission is granted and the adapter enabled before any screen
        // asks for paired devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        conexion = new CarreraEnCurso();
        // Both are kept from the same CarreraEnCurso so the test drives the service and the
        // dispatch that tearDown later closes.
        despacho = conexion.despacho;
        servicio = conexion.servicio;
    }

    @After
    public void tearDown() throws Exception {
        conexion.close();
    }

    private static String texto(TaximetroActivity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    @Test
    public void theDriverFinishesPicksAPairedPrinterAndPrintsTheReceipt() throws Exception {
        // The taximeter is started on the service before the screen is created.
        servicio.get().iniciarTaximetro();
        TaximetroActivity pantalla = Robolectric.buildActivity(TaximetroActivity.class).setup().get();
        // Idling lets the screen finish its setup before the first figures arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // The figures as TaximetroService reports them (TaximetroTest measures a real trip).
        servicio.get().notificarRastreo(0, 1, "00:01:00", "0.10", "0.0", "2.00", "1.40", "0.80",
                "00:05:00", "10:00:00", "0.50", "2.00");
        // The subtotal shows 1.40, the seventh value passed to notificarRastreo, and there is no
        // print button while the trip is running.
        assertEquals("1.40", texto(pantalla, R.id.tv_sub_total));
        assertEquals(View.GONE, pantalla.findViewById(R.id.btn_imprimir).getVisibility());

        pantalla.findViewById(R.id.btn_finalizar).performClick();
        // The dispatch must receive the finalizarTaximetro message before the final figures are
        // read.
        despacho.esperar("finalizarTaximetro");
        assertEquals("$ 2.00", texto(pantalla, R.id.tv_sub_total));
        Intent detenido;
        // Stopped services are skipped until TaximetroService appears, since other services can be
        // stopped first.
        do {
            detenido = shadowOf(app).getNextStoppedService();   // the bubble's first (FloatingViewService)
        } while (!detenido.getComponent().getClassName().equals(TaximetroService.class.getName()));

        BluetoothDevice impresora = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(impresora).setName("Impresora");
        // Setting the bonded devices before opening the menu is what fills the device list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impresora));
        shadowOf(pantalla).clickMenuItem(R.id.menu_bluethoo);
        ShadowActivity.IntentForResult elegir = shadowOf(pantalla).getNextStartedActivityForResult();
        DeviceListActivity dispositivos = Robolectric.buildActivity(DeviceListActivity.class, elegir.intent).setup().get();
        ListView lista = dispositivos.findViewById(R.id.lista_dispositivos);
        // Each row reads the device's name and address on two lines.
        assertEquals("Impresora\n00:11:22:AA:BB:CC", lista.getItemAtPosition(0));
        shadowOf(lista).performItemClick(0);
        assertTrue(dispositivos.isFinishing());
        // The device list's result code and intent are passed back to the taximeter screen, which
        // is what makes the print button appear.
        shadowOf(pantalla).receiveResult(elegir.intent, shadowOf(dispositivos).getResultCode(), shadowOf(dispositivos).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.btn_imprimir).getVisibility());

        pantalla.findViewById(R.id.btn_imprimir).performClick();
        // The screen's private mService is reached by reflection so the printed text can be read.
        String recibo = ((BluetoothService) ReflectionHelpers.getField(pantalla, "mService")).getTextoImpreso();
        assertTrue(recibo, recibo.contains("Daniel Ortega\n"));
        assertTrue(recibo, recibo.contains("Placa:LBA-1234\n"));
        assertTrue(recibo, recibo.contains("Hr.Inici:10:00:00\n"));
        assertTrue(recibo, recibo.contains("Dist.Rec:2.00\n"));
        assertTrue(recibo, recibo.contains("PAGA:2.00\n"));
        // After printing, the print button is disabled.
        assertFalse(pantalla.findViewById(R.id.btn_imprimir).isEnabled());
    }
}

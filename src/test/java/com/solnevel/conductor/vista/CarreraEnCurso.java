/*
 * Builds the socket fixture that the view tests share. It points the real ServicioSockets at a
 * DespachoFalso, registers the created service so that bindService returns it, and waits for the
 * service's "conectar" event. The one-argument constructor then runs a whole acceptance over that
 * link: a request arrives, is selected, the driver sends a time and the passenger accepts, and the
 * recorded events are then dropped. grabar works a push-to-talk button around a file the test
 * writes itself. close must run after each test, and it stops the service before the fake server.
 */
package com.solnevel.conductor.vista;

import android.app.Application;
import android.content.ComponentName;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.solnevel.conductor.DespachoFalso;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.service.ServicioSockets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests that go through the socket: the real ServicioSockets, ready to bind, talks to the
 * test's own dispatch server; for the ride panel, the passenger of a request has also accepted the
 * driver's time (a ride in progress).
 */
class CarreraEnCurso implements Closeable {

    final Application app = RuntimeEnvironment.getApplication();
    final DespachoFalso despacho = new DespachoFalso();
    final ServiceController<ServicioSockets> servicio;

    /** With no ride: only the service, connected. */
    CarreraEnCurso() throws Exception {
        // The fake server's port goes into the shared static before the service exists, so the
        // service created on the next line sees it.
        VariablesGlobales.PUERTO_SOCKET = despacho.puerto();
        servicio = Robolectric.buildService(ServicioSockets.class).create();
        // From here on, any bindService for ServicioSockets from an activity under test receives
        // this service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServicioSockets.class), servicio.get().onBind(null));
        // Returns only once the service's "conectar" message has reached the fake server.
        despacho.esperar("conectar");
    }

    /** The driver offered a time for this request (JSON) and the passenger accepted. */
    CarreraEnCurso(String solicitud) throws Exception {
        this();
        int id = new Gson().fromJson(solicitud, Solicitud.class).getIdSolicitud();
        despacho.enviar("{\"evento\":\"nuevasolicitud\",\"solicitudes\":[" + solicitud + "]}");
        // Selection is retried because the request becomes selectable only after the service has
        // handled "nuevasolicitud".
        Esperar.hasta(() -> {
            servicio.get().seleccionarSolicitud(id, 1);
            return servicio.get().solicitudSeleccionada != null;
        });
        servicio.get().enviarTiempo(4, 0);
        despacho.enviar("{\"evento\":\"clienteAceptoTiempo\",\"aceptado\":true,\"mensaje\":\"\"}");
        Esperar.hasta(() -> servicio.get().isClienteAceptoTiempo());
        // Forgets the events so far, so the tests wait only on what follows the setup.
        despacho.olvidar();
    }

    /** Long-presses the push-to-talk button, "records" these bytes and releases it. */
    static String grabar(View boton, Callable<String> nombre, byte[] audio) throws Exception {
        boton.performLongClick();
        // Read after the long press, since the name and the recorder exist only once recording has
        // begun.
        String archivo = nombre.call();
        // The test writes the bytes itself where the activity expects its recording, because the
        // shadow recorder writes nothing.
        File file = new File(ChatActivity.path + archivo);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }
        // Lifting the finger ends the recording.
        boton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return archivo;
    }

    @Override
    public void close() throws IOException {
        servicio.destroy();
        despacho.close();
    }
}

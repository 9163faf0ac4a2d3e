/*
 * Exercises the login screen against a MockWebServer: each test queues one reply, fills user and
 * password and taps the access button through acceder. A success reply must leave the driver's
 * data in the "login" preferences and the configuration in "parametros_configuracion", then start
 * the main screen while this one finishes. A failure reply must show the server's message and
 * write nothing.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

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
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IniciarSesionBaseActivityTest {

    private final MockWebServer server = new MockWebServer();
    private IniciarSesionBaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started and its URL stored in IP_SERVICIOS before the activity is built,
        // so the screen's request goes to it.
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        activity = Robolectric.setupActivity(IniciarSesionBaseActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void acceder(String usuario, String clave) {
        activity.txtUsuarioemail.setText(usuario);
        activity.txtclavUsuario.setText(clave);
        activity.findViewById(R.id.btnAcceder).performClick();
    }

    @Test
    public void rightPasswordWritesTheDriverAndOpensTheMainScreen() throws Exception {
        // The reply with en 1 is the success case: l holds the driver data to be saved, and
        // datos_configuracion is expected back as raw JSON text.
        server.enqueue(new MockResponse().setBody("{\"en\":1,\"l\":{\"idUsuario\":7,\"idVehiculo\":21,"
                + "\"idCiudad\":3,\"nombres\":\"Daniel\",\"placaVehiculo\":\"LBA-1234\"},"
                + "\"datos_configuracion\":[{\"id\":12,\"h\":1,\"vd\":\"\",\"nb\":\"USD\"}]}"));
        acceder("demo", "demo123");
        // The reply is handled asynchronously, so the test polls until the next activity is queued
        // before checking anything.
        Esperar.hasta(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // takeRequest returns the one request the server got; its form body carries usuario and
        // clave as encoded pairs.
        RecordedRequest pedido = server.takeRequest();
        assertEquals("/conductor/iniciar_sesion", pedido.getPath());
        assertTrue(pedido.getBody().readUtf8().contains("usuario=demo&clave=demo123"));
        SharedPreferences login = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals(7, login.getInt("idUsuario", 0));
        assertEquals(21, login.getInt("idVehiculo", 0));
        assertEquals("Daniel", login.getString("nombres", null));
        assertTrue(activity.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE)
                .getString("datos_configuracion", "").contains("\"nb\":\"USD\""));
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapaBaseActivity.class.getName(), siguiente.getComponent().getClassName());
        // Shows that the login screen closed itself after starting the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndWritesNothing() throws Exception {
        // The failure reply, en -1, carries message m, which the screen shows verbatim in a toast.
        server.enqueue(new MockResponse().setBody("{\"en\":-1,\"m\":\"Usuario o contraseña incorrectos\"}"));
        acceder("demo", "mala");
        Esperar.hasta(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        // Robolectric gives each test a fresh application, so empty "login" preferences mean this
        // failure stored nothing.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}

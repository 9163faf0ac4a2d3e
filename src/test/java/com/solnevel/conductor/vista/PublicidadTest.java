/*
 * Drives the ad flow end to end against a MockWebServer whose dispatcher answers the ad request
 * with whatever JSON the test puts in anuncio, and serves the ad's media files from disk. The
 * first test reaches the banner through the request list with a real socket service bound to a
 * fake dispatch, then opens the full-screen ad from the banner's tap. The second test gets the ad
 * through PublicidadPresenter and opens it directly. Time-based closing is checked by advancing
 * the main looper's clock, so each assertion sits exactly before or at the ad's tiempo.
 */
package com.solnevel.conductor.vista;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnevel.conductor.DespachoFalso;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.DataBaseConfig;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.presentador.PublicidadPresenter;
import com.solnevel.conductor.service.ServicioSockets;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads: the banner of the request list and the full-screen ad, with the test's own backend
 * (MockWebServer) for the ad and its files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicidadTest {

    /**
     * The Robolectric application is shared by the service binding and the presenter calls, so
     * every component sees the same shared state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /** The backend's answer to the ad request; pedido, the last request's form. */
    private volatile String anuncio;
    /**
     * Both fields are volatile because the dispatcher runs on MockWebServer's own thread while the
     * test reads and writes them on the main thread.
     */
    private volatile String pedido;

    @Before
    public void setUp() throws Exception {
        // The dispatcher picks the answer by path rather than by a queue, so the order and number
        // of requests the app makes do not matter.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String ruta = request.getPath();
                try {
                    if (ruta.equals("/publicidad/obtener")) {
                        // The body is read here, on the server thread, because a RecordedRequest's
                        // buffer can be consumed only once.
                        pedido = request.getBody().readUtf8();
                        // Whatever anuncio holds at request time is sent, so each test must set it
                        // before the app asks for the ad.
                        return new MockResponse().setBody(anuncio);
                    }
                    // The .mp4 path is checked before the generic prefix so the video gets a small
                    // text body and never hits the disk lookup below.
                    if (ruta.equals("/anuncio.mp4")) {
                        return new MockResponse().setBody("un video");
                    }
                    if (ruta.startsWith("/anuncio.")) {   // the stand-in's image and animated GIF
                        // The file path is the request path appended to the stubs folder, so a
                        // request for /anuncio.png reads stubs/servidor/publicidad/anuncio.png
                        // relative to the working directory; a missing file surfaces as the
                        // RuntimeException below.
                        return new MockResponse().setBody(new Buffer().write(
                                Files.readAllBytes(Paths.get("stubs/servidor/publicidad" + ruta))));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Any other path gets a 404, which makes an unexpected request fail visibly in the
                // app instead of hanging.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Pointing the app's service base URL at the mock server must happen before any activity
        // or presenter builds a request URL from it.
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();   // it holds this test's context
        }
        // Shutting the server down releases its port and thread so the next test's server can
        // start.
        server.shutdown();
    }

    /**
     * Only an ACTION_DOWN event is sent, which is enough for the screen to decide whether Back is
     * allowed at this moment.
     */
    private void teclaAtras(ComponentePublicitarioActivity pantalla) {
        pantalla.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void pasan(int segundos) {
        // Advancing the main looper's fake clock runs every delayed task that falls due within the
        // span, which is how the ad's countdown is made to elapse without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    @Test
    @Config(qualifiers = "land")
    public void goingBusyInLandscapeShowsTheAdWhoseTapOpensItFullScreenWithCloseAfterItsTime() throws Exception {
        // The content provider is registered under the app's authority so the activity's database
        // reads resolve to DataBaseConfig.
        Robolectric.setupContentProvider(DataBaseConfig.class, "com.solnevel.conductor");
        DespachoFalso despacho = new DespachoFalso();
        // The socket service reads the port at creation, so the fake dispatch's port must be set
        // before the service is built.
        VariablesGlobales.PUERTO_SOCKET = despacho.puerto();
        ServicioSockets servicio = Robolectric.buildService(ServicioSockets.class).create().get();
        // Registering the binder makes any bindService call for ServicioSockets receive this
        // already created instance, so the request list talks to the same service the finally
        // block destroys.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServicioSockets.class), servicio.onBind(null));
        // Tipo 2 is shown through imgPublicidad, tiempo is 10 seconds and cerrado 1 is the mode
        // checked below; the resource URL points back at this test's server.
        anuncio = "{\"en\":1,\"b\":{\"tipo\":2,\"recurso\":\"" + server.url("/anuncio.png") + "\",\"tiempo\":10,\"cerrado\":1}}";
        try {
            ListaSolicitudesActivity lista = Robolectric.buildActivity(ListaSolicitudesActivity.class,
                    new Intent(app, ListaSolicitudesActivity.class)).setup().get();
            // Waiting for the estadoDelTaxi message means the screen has finished its socket
            // handshake before the busy button is pressed.
            despacho.esperar("estadoDelTaxi");

            lista.findViewById(R.id.fab).performClick();
            ViewGroup banner = lista.findViewById(R.id.lyPublicidad);
            ImageView imagen = (ImageView) banner.getChildAt(0);
            // Both conditions are needed because the banner can turn visible before the image
            // download finishes setting the drawable.
            Esperar.hasta(() -> banner.getVisibility() == View.VISIBLE && imagen.getDrawable() != null);
            // Passing pedido as the message shows the whole form when the clasificacion field does
            // not match.
            assertTrue(pedido, pedido.contains("clasificacion=3"));

            imagen.performClick();
            // The tap only records an intent in Robolectric, so the full-screen activity is built
            // here from that same intent to keep its extras.
            Intent abrir = shadowOf(lista).getNextStartedActivity();
            assertEquals(ComponentePublicitarioActivity.class.getName(), abrir.getComponent().getClassName());
            ComponentePublicitarioActivity pantalla = Robolectric.buildActivity(ComponentePublicitarioActivity.class, abrir)
                    .setup().get();
            Esperar.hasta(() -> pantalla.imgPublicidad.getDrawable() != null);
            assertEquals(View.VISIBLE, pantalla.imgPublicidad.getVisibility());
            assertEquals(View.GONE, pantalla.fgmVideo.getVisibility());
            assertEquals(View.GONE, pantalla.gifImageView.getVisibility());

            // Cerrado 1: neither the close button nor Back until the ad's 10 seconds have passed.
            teclaAtras(pantalla);
            // Nine seconds in, one short of the ad's 10, the earlier Back press must have been
            // ignored and the close button must still be hidden.
            pasan(9);
            assertFalse(pantalla.isFinishing());
            assertEquals(View.GONE, pantalla.imbClose.getVisibility());
            // The tenth second crosses the ad's time, which both reveals the close button and ends
            // the banner's display.
            pasan(1);
            assertEquals(View.VISIBLE, pantalla.imbClose.getVisibility());
            assertEquals(View.GONE, banner.getVisibility());   // the banner's time is over too
            // Now Back is accepted and finishes the screen.
            teclaAtras(pantalla);
            assertTrue(pantalla.isFinishing());
        } finally {
            // Destroying the service and closing the fake dispatch in finally keeps sockets from
            // leaking into later tests when an assertion fails.
            servicio.onDestroy();
            despacho.close();
        }
    }

    /** The ad through the app's presenter (which downloads a video or GIF), opened full screen. */
    private ComponentePublicitarioActivity abrirAnuncio(String json) throws Exception {
        // Storing anuncio before the presenter call matters because the dispatcher reads it on the
        // server thread as soon as the request arrives.
        anuncio = json;
        // A one-element array holds the callback's result because a lambda can only capture
        // effectively final variables.
        RespuestaPublicidad[] respuesta = new RespuestaPublicidad[1];
        new PublicidadPresenter().getPublicidad(VariablesGlobales.NUM_ID_APLICATIVO, 3, 1, 0, 21, 7,
                r -> respuesta[0] = r, app);
        // The wait also covers the presenter's download of the video or GIF, since the callback is
        // what the activity is then built from.
        Esperar.hasta(() -> respuesta[0] != null);
        return Robolectric.buildActivity(ComponentePublicitarioActivity.class,
                new Intent(app, ComponentePublicitarioActivity.class).putExtra("respuestaPublicitaria", respuesta[0]))
                .setup().get();
    }

    @Test
    public void theFullScreenAdPlaysAGifThatClosesByItselfAndAVideoWithItsCloseButtonAtOnce() throws Exception {
        // Tipo 3 is shown through gifImageView, lasting 8 seconds with cerrado 2.
        ComponentePublicitarioActivity gif = abrirAnuncio("{\"en\":1,\"b\":{\"tipo\":3,\"recurso\":\""
                + server.url("/anuncio.gif") + "\",\"tiempo\":8,\"cerrado\":2}}");
        assertEquals(View.VISIBLE, gif.gifImageView.getVisibility());
        // Checking that the AnimatedImageDrawable is running proves the GIF was decoded as an
        // animation and not as a still image.
        assertTrue(((AnimatedImageDrawable) gif.gifImageView.getDrawable()).isRunning());
        assertEquals(View.GONE, gif.imgPublicidad.getVisibility());
        // Cerrado 2: no close button, no Back; the ad closes itself after its 8 seconds.
        teclaAtras(gif);
        // At 7 of 8 seconds the screen must still be open and without a close button, even after
        // the Back press.
        pasan(7);
        assertFalse(gif.isFinishing());
        assertEquals(View.GONE, gif.imbClose.getVisibility());
        // The eighth second reaches the ad's time and the screen finishes itself.
        pasan(1);
        assertTrue(gif.isFinishing());

        // Tipo 1 is played in videoViewPublicidad, with tiempo 5 and cerrado 3.
        ComponentePublicitarioActivity video = abrirAnuncio("{\"en\":1,\"b\":{\"tipo\":1,\"recurso\":\""
                + server.url("/anuncio.mp4") + "\",\"tiempo\":5,\"cerrado\":3}}");
        assertEquals(View.VISIBLE, video.videoViewPublicidad.getVisibility());
        // The shadow exposes the URI given to the VideoView, so the check confirms the downloaded
        // .mp4 was the one loaded.
        assertTrue(shadowOf(video.videoViewPublicidad).getVideoURIString().endsWith(".mp4"));
        assertTrue(video.videoViewPublicidad.isPlaying());
        assertEquals(View.GONE, video.gifImageView.getVisibility());
        // Cerrado 3: the close button at once.
        assertEquals(View.VISIBLE, video.imbClose.getVisibility());
        video.imbClose.performClick();
        assertTrue(video.isFinishing());
        // ButterKnife's debounced clicks come back on with the looper (a static flag).
        shadowOf(Looper.getMainLooper()).idle();
    }
}

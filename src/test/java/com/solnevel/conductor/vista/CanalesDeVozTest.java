/*
 * Exercises the three voice-channel fragments of MapaBaseActivity, each shown through its menu
 * item into contenedor_fragment. A CarreraEnCurso opened per test sends events to the app and
 * records what the app sends. Tests wait for onServicioSocket before touching a channel, except
 * the one that checks the unbound case. Recording is driven by long presses on each fragment's
 * button. The private mediaRecorder and nameAudio fields are read by reflection to follow each
 * recording.
 */
package com.solnevel.conductor.vista;

import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.fragment.AudioEmpresa;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice channels hosted by the main screen, through the real ServicioSockets and the test's
 * own dispatch server.
 */
@RunWith(RobolectricTestRunner.class)
public class CanalesDeVozTest {

    /**
     * Left null by the test that never opens one, hence the check in tearDown.
     */
    private CarreraEnCurso conexion;
    /** Each channel: its menu item, its push-to-talk button and the channel it sends on. */
    private static final int[][] CANALES = {{R.id.menu_audio_call_center, R.id.btnAudioCallCenter, 1},
            {R.id.menu_audio_empresa, R.id.btnAudioEmpresa, 2}, {R.id.menu_audio_todos, R.id.btnAudioTodos, 3}};

    @After
    public void tearDown() throws Exception {
        if (conexion != null) {
            conexion.close();
        }
    }

    private static Fragment mostrar(MapaBaseActivity mapa, int menu) {
        shadowOf(mapa).clickMenuItem(menu);
        // Idling lets the fragment change started by the menu click complete before the container
        // is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return mapa.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragment);
    }

    @Test
    public void aChannelShowsItsOwnMessagesAndSendsARecordedOneOnIt() throws Exception {
        conexion = new CarreraEnCurso();
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        Esperar.hasta(() -> mapa.onServicioSocket() != null);
        shadowOf(mapa).clickMenuItem(R.id.menu_audio_empresa);
        shadowOf(Looper.getMainLooper()).idle();
        AudioEmpresa empresa = (AudioEmpresa) mapa.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragment);
        ListView mensajes = empresa.getView().findViewById(R.id.messagesContainer);

        // Messages for channels 1 and 2 are both sent. The company screen showing a single row,
        // the channel 2 text, means it keeps only its own channel's messages.
        conexion.despacho.enviar("{\"evento\":\"cargarMensajes\",\"canal\":1,\"mensajes\":[{\"mensaje\":\"Para la central\"}]}");
        conexion.despacho.enviar("{\"evento\":\"cargarMensajes\",\"canal\":2,\"mensajes\":[{\"mensaje\":\"Reunión a las 8\"}]}");
        Esperar.hasta(() -> mensajes.getCount() == 1);
        TextView fila = mensajes.getAdapter().getView(0, null, mensajes).findViewById(R.id.tv_mensaje);
        assertEquals("Reunión a las 8", fila.getText().toString());

        // The supplier reads the fragment's file name during the recording. The four bytes given
        // here must come back Base64-encoded in the sent message.
        String archivo = CarreraEnCurso.grabar(empresa.getView().findViewById(R.id.btnAudioEmpresa),
                () -> ReflectionHelpers.getField(empresa, "nameAudio"), new byte[]{7, 7, 7, 7});
        JSONObject enviado = conexion.despacho.esperar("enviarAudioBroadCast");
        assertEquals(2, enviado.getInt("canal"));
        assertEquals(archivo, enviado.getString("archivo"));
        assertEquals(4, Base64.decode(enviado.getString("audio"), Base64.DEFAULT).length);
    }

    @Test
    public void aLongPressBeforeTheServiceIsBoundRecordsNothing() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        for (int[] canal : CANALES) {
            Fragment fragment = mostrar(mapa, canal[0]);
            fragment.getView().findViewById(canal[1]).performLongClick();
            // With no service bound, the press must leave mediaRecorder unset on every channel.
            assertNull(ReflectionHelpers.getField(fragment, "mediaRecorder"));
        }
    }

    @Test
    public void aRecordingIsReleasedAndSentApartFromOneStartedInItsLastSecond() throws Exception {
        conexion = new CarreraEnCurso();
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        Esperar.hasta(() -> mapa.onServicioSocket() != null);
        for (int[] canal : CANALES) {
            // Called at the top of each channel's round, before anything is recorded on that
            // channel.
            conexion.despacho.olvidar();
            Fragment fragment = mostrar(mapa, canal[0]);
            View boton = fragment.getView().findViewById(canal[1]);
            // A one-slot array lets the lambda hand out the first recorder, since a lambda cannot
            // assign a local variable.
            MediaRecorder[] primera = new MediaRecorder[1];
            String archivo = CarreraEnCurso.grabar(boton, () -> {
                primera[0] = ReflectionHelpers.getField(fragment, "mediaRecorder");
                return ReflectionHelpers.getField(fragment, "nameAudio");
            }, new byte[]{7, 7});
            // The next recording starts within the second the first one goes on after release.
            boton.performLongClick();
            MediaRecorder segunda = ReflectionHelpers.getField(fragment, "mediaRecorder");
            // The sent message for the first recording must still carry this channel's number and
            // file name, although a second recording has begun.
            JSONObject enviado = conexion.despacho.esperar("enviarAudioBroadCast");
            assertEquals(canal[2], enviado.getInt("canal"));
            assertEquals(archivo, enviado.getString("archivo"));
            // The first recorder is released later on its own, while the second one stays the
            // current recorder and keeps recording.
            Esperar.hasta(() -> shadowOf(primera[0]).getState() == ShadowMediaRecorder.STATE_RELEASED);
            assertSame(segunda, ReflectionHelpers.getField(fragment, "mediaRecorder"));
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(segunda).getState());
        }
    }
}

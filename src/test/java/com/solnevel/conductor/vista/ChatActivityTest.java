/*
 * Drives the passenger chat end to end. Each test sets up an accepted ride through CarreraEnCurso
 * and opens the chat from the ride panel of MapaBaseActivity. It then alternates between events
 * the fake dispatch server pushes (llega, clienteAbordo, clienteFinCarrera) and events the
 * activity sends back through the service (obtenerMensajes, enviarChat, enviarAudio). grabar
 * simulates recordings, and a shadow whose start throws covers the failing path. tearDown closes
 * the ride fixture, which stops the service and the server.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat with the passenger, opened from the ride panel of the main screen, through the real
 * ServicioSockets and the test's own dispatch server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * The ride every test runs on; 601 is the id the chat must ask for and send with.
     */
    private static final String CARRERA = "{\"idSolicitud\":601,\"nombresCliente\":\"María\",\"estadoChat\":2}";
    /**
     * A passenger message (me false); DOS is one of the driver's own (me true).
     */
    private static final String UNO = "{\"mensaje\":\"Estoy en la esquina\",\"me\":false,\"fecha\":\"10:01\"}";
    private static final String DOS = "{\"mensaje\":\"Ya voy\",\"me\":true,\"fecha\":\"10:02\"}";

    private CarreraEnCurso carrera;

    @Before
    public void setUp() throws Exception {
        carrera = new CarreraEnCurso(CARRERA);
    }

    @After
    public void tearDown() throws Exception {
        carrera.close();
    }

    /** Opens the chat from the ride panel; the conversation is asked for. */
    private ChatActivity abrirChat() throws Exception {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        // The panel shows only once the service reports the accepted ride, so it is polled.
        Esperar.hasta(() -> mapa.findViewById(R.id.ly_panel_carrera).getVisibility() == View.VISIBLE);
        mapa.findViewById(R.id.btn_chat_carrera).performClick();
        // The chat is built from the intent that the panel button started, so its extras are the
        // ones MapaBaseActivity passes.
        Intent intent = shadowOf(mapa).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Opening the chat asks the server for the conversation of ride 601.
        assertEquals(601, carrera.despacho.esperar("obtenerMensajes").getInt("idSolicitud"));
        return chat;
    }

    private ListView mensajes(ChatActivity chat) {
        return chat.findViewById(R.id.messagesContainer);
    }

    private void llega(String... mensajes) throws Exception {
        // All the given messages go in one "mensajesUsuario" event, as a whole list.
        carrera.despacho.enviar("{\"evento\":\"mensajesUsuario\",\"mensajes\":[" + String.join(",", mensajes) + "]}");
    }

    @Test
    public void theDriverChatsWithTextQuickReplyAndVoiceUntilThePassengerBoards() throws Exception {
        ChatActivity chat = abrirChat();
        llega(UNO);
        Esperar.hasta(() -> mensajes(chat).getCount() == 1);

        ((EditText) chat.findViewById(R.id.messageEdit)).setText("  Ya voy ");
        chat.findViewById(R.id.chatSendButton).performClick();
        JSONObject texto = carrera.despacho.esperar("enviarChat");
        // The text typed with spaces around it is sent trimmed.
        assertEquals("Ya voy", texto.getString("texto"));
        assertEquals(601, texto.getInt("idSolicitud"));
        // Drops the text message so that the next wait returns the quick reply rather than this
        // one.
        carrera.despacho.olvidar();

        shadowOf(chat).clickMenuItem(R.id.menu_mensajes);
        ListView rapidos = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Row 0 of the quick-replies dialog sends the str_estoy_camino text.
        shadowOf(rapidos).performItemClick(0);
        assertEquals(chat.getString(R.string.str_estoy_camino), carrera.despacho.esperar("enviarChat").getString("texto"));

        // The long press records only after RECORD_AUDIO has been granted.
        shadowOf(carrera.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A one-slot array lets the lambda hand out the recorder it reads.
        MediaRecorder[] grabadora = new MediaRecorder[1];
        String archivo = CarreraEnCurso.grabar(chat.findViewById(R.id.btn_audio), () -> {
            // The private field is read at name time, after the long press has created the
            // recorder, so its state can be checked once it is released.
            grabadora[0] = ReflectionHelpers.getField(chat, "mediaRecorder");
            return chat.nameAudio;
        }, new byte[]{1, 2, 3});
        JSONObject audio = carrera.despacho.esperar("enviarAudio");
        assertEquals(archivo, audio.getString("archivo"));
        // The three bytes written by grabar come back after Base64 decoding, so the file's content
        // is what gets sent.
        assertEquals(3, Base64.decode(audio.getString("audio"), Base64.DEFAULT).length);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(grabadora[0]).getState());

        // The passenger's message arrives; the conversation comes whole.
        llega(UNO, DOS, "{\"mensaje\":\"Gracias\",\"me\":false,\"fecha\":\"10:03\"}");
        // Three messages arrive while one is already shown, and the list holds 3, not 4, so each
        // event replaces the whole conversation.
        Esperar.hasta(() -> mensajes(chat).getCount() == 3);
        // Row 2 is the last message, "Gracias".
        TextView ultimo = mensajes(chat).getAdapter().getView(2, null, mensajes(chat)).findViewById(R.id.tv_mensaje);
        assertEquals("Gracias", ultimo.getText().toString());

        carrera.despacho.enviar("{\"evento\":\"clienteAbordo\",\"mensaje\":\"El pasajero está a bordo\"}");
        // The boarding event closes the chat.
        Esperar.hasta(chat::isFinishing);
    }

    /** A recorder that cannot start, as when its output cannot be written. */
    @Implements(MediaRecorder.class)
    public static class GrabadoraSinSalida extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // Every start fails, so recording never begins.
            throw new IllegalStateException();
        }
    }

    @Test
    @Config(shadows = GrabadoraSinSalida.class)
    public void aRecordingThatCannotStartIsNotSentAndItsRecorderIsReleased() throws Exception {
        ChatActivity chat = abrirChat();
        shadowOf(carrera.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MediaRecorder[] grabadora = new MediaRecorder[1];
        CarreraEnCurso.grabar(chat.findViewById(R.id.btn_audio), () -> {
            grabadora[0] = ReflectionHelpers.getField(chat, "mediaRecorder");
            // An empty file: nothing would be worth sending.
            return chat.nameAudio;
        }, new byte[0]);
        ((EditText) chat.findViewById(R.id.messageEdit)).setText("Ya voy");
        chat.findViewById(R.id.chatSendButton).performClick();
        // The text serves as a marker sent after the failed recording; once it has arrived, an
        // audio sent earlier through the same service would already have been recorded.
        carrera.despacho.esperar("enviarChat");
        assertNull(carrera.despacho.ultimo("enviarAudio"));
        // The recorder is released even though it never started.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(grabadora[0]).getState());
    }

    @Test
    public void theEndOfTheRideClosesTheChat() throws Exception {
        ChatActivity chat = abrirChat();
        carrera.despacho.enviar("{\"evento\":\"clienteFinCarrera\",\"mensaje\":\"Fin de la carrera\",\"gasolina\":\"\"}");
        // The end of the ride closes the chat, just as boarding does.
        Esperar.hasta(chat::isFinishing);
    }
}

package com.solnevel.conductor.vista;

import android.os.Looper;
import android.util.Base64;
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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice channels hosted by the main screen, through the real ServicioSockets and the test's
 * own dispatch server.
 */
@RunWith(RobolectricTestRunner.class)
public class CanalesDeVozTest {

    private CarreraEnCurso conexion;

    @After
    public void tearDown() throws Exception {
        conexion.close();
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

        conexion.despacho.enviar("{\"evento\":\"cargarMensajes\",\"canal\":1,\"mensajes\":[{\"mensaje\":\"Para la central\"}]}");
        conexion.despacho.enviar("{\"evento\":\"cargarMensajes\",\"canal\":2,\"mensajes\":[{\"mensaje\":\"Reunión a las 8\"}]}");
        Esperar.hasta(() -> mensajes.getCount() == 1);
        TextView fila = mensajes.getAdapter().getView(0, null, mensajes).findViewById(R.id.tv_mensaje);
        assertEquals("Reunión a las 8", fila.getText().toString());

        String archivo = CarreraEnCurso.grabar(empresa.getView().findViewById(R.id.btnAudioEmpresa),
                () -> ReflectionHelpers.getField(empresa, "nameAudio"), new byte[]{7, 7, 7, 7});
        JSONObject enviado = conexion.despacho.esperar("enviarAudioBroadCast");
        assertEquals(2, enviado.getInt("canal"));
        assertEquals(archivo, enviado.getString("archivo"));
        assertEquals(4, Base64.decode(enviado.getString("audio"), Base64.DEFAULT).length);
    }
}

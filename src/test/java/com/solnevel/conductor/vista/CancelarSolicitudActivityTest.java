/*
 * Opens the cancel screen from the ride panel of MapaBaseActivity. It then checks what the screen
 * validates, what it sends through the CarreraEnCurso recorder, and the result it hands back.
 * abrirCancelar starts the ride from the given request JSON, waits for the panel, captures the
 * intent the cancel button starts, builds CancelarSolicitudActivity from it and waits for mBound.
 * devolver later passes the screen's result back to that same main screen, so it relies on the
 * mapa and abrir fields set there.
 */
package com.solnevel.conductor.vista;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cancelling the ride from the ride panel of the main screen, through the real ServicioSockets
 * and the test's own dispatch server.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelarSolicitudActivityTest {

    private CarreraEnCurso carrera;
    private MapaBaseActivity mapa;
    private Intent abrir;

    @After
    public void tearDown() throws Exception {
        // Every test opens a ride through abrirCancelar, so carrera is set by the time this runs.
        carrera.close();
    }

    /** The passenger accepted this ride; the driver opens the cancel screen from the panel. */
    private CancelarSolicitudActivity abrirCancelar(String solicitud) throws Exception {
        carrera = new CarreraEnCurso(solicitud);
        mapa = Robolectric.setupActivity(MapaBaseActivity.class);
        // The cancel button is pressed only after the panel has become visible.
        Esperar.hasta(() -> panel() == View.VISIBLE);
        mapa.findViewById(R.id.btn_cancelar_carrera).performClick();
        // The started intent is kept in abrir so devolver can answer that same request.
        abrir = shadowOf(mapa).getNextStartedActivity();
        assertEquals(CancelarSolicitudActivity.class.getName(), abrir.getComponent().getClassName());
        CancelarSolicitudActivity cancelar = Robolectric.buildActivity(CancelarSolicitudActivity.class, abrir).setup().get();
        Esperar.hasta(() -> cancelar.mBound);
        return cancelar;
    }

    /** A click through ButterKnife's listener, which takes the next one only after the looper ran. */
    private static void tocar(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the screen's last custom toast. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString();
    }

    private int panel() {
        return mapa.findViewById(R.id.ly_panel_carrera).getVisibility();
    }

    /** The cancel screen's answer goes back to the main screen. */
    private Intent devolver(Activity cancelar) {
        assertTrue(cancelar.isFinishing());
        // Result code 3 is expected both when cancelling and when backing out. Only the m extra
        // tells them apart.
        assertEquals(3, shadowOf(cancelar).getResultCode());
        Intent datos = shadowOf(cancelar).getResultIntent();
        // Delivering the result to mapa is what lets the tests see the panel hide or stay.
        shadowOf(mapa).receiveResult(abrir, 3, datos);
        return datos;
    }

    @Test
    public void theDriverCancelsWithReasonAndRatingAfterAShortCommentIsRefused() throws Exception {
        CancelarSolicitudActivity cancelar = abrirCancelar(
                "{\"idSolicitud\":701,\"nombresCliente\":\"Luis\",\"botonAbordo\":true}");
        // With botonAbordo true, option nine is hidden.
        assertEquals(View.GONE, cancelar.findViewById(R.id.rB_eventualidad_nueve).getVisibility());
        ((RadioButton) cancelar.findViewById(R.id.rB_eventualidad_seis)).setChecked(true);
        // Choosing option six, which is sent as idEventualidad 6, reveals the rating panel.
        assertEquals(View.VISIBLE, cancelar.findViewById(R.id.ly_calificar).getVisibility());
        ((RatingBar) cancelar.findViewById(R.id.ratingBar)).setRating(4);   // 4 stars: rating 2

        EditText comentario = cancelar.findViewById(R.id.tv_comentario);
        // The single word padded with spaces is refused by the minimum-length check, and the
        // screen stays open.
        comentario.setText("   Grosero   ");
        tocar(cancelar, R.id.btn_aceptar);
        assertEquals(cancelar.getString(R.string.msj_minimo_caracteres_comentario), toast());
        assertFalse(cancelar.isFinishing());

        comentario.setText("El pasajero fue grosero");
        tocar(cancelar, R.id.btn_aceptar);
        JSONObject enviado = carrera.despacho.esperar("cancelarSolicitud");
        assertEquals(701, enviado.getInt("idSolicitud"));
        assertEquals(6, enviado.getInt("idEventualidad"));
        assertEquals(2, enviado.getInt("calificacion"));
        assertEquals("El pasajero fue grosero", enviado.getString("comentario"));
        // This is not a call-center ride, so no validation may be sent.
        assertNull(carrera.despacho.ultimo("enviarValidacionCallCenter"));

        assertEquals("s", devolver(cancelar).getStringExtra("m"));
        // After the s result, the main screen sends estado 0 and hides the ride panel.
        assertEquals(0, carrera.despacho.esperar("estadoBotonDelTaxi").getInt("estado"));
        assertEquals(View.GONE, panel());
    }

    @Test
    public void theDriverBacksOutAndTheRideGoesOn() throws Exception {
        CancelarSolicitudActivity cancelar = abrirCancelar("{\"idSolicitud\":702,\"nombresCliente\":\"Ana\"}");
        tocar(cancelar, R.id.btn_cancelar);
        assertEquals("n", devolver(cancelar).getStringExtra("m"));
        // Backing out sends no cancellation and leaves the panel shown.
        assertNull(carrera.despacho.ultimo("cancelarSolicitud"));
        assertEquals(View.VISIBLE, panel());
    }

    @Test
    public void aCallCenterRideIsValidatedAndTheConfigurationCanHideTheComment() throws Exception {
        // Configuration entry id 15 with h 1 is stored before the screen opens, and the comment
        // field is expected hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE).edit()
                .putString("datos_configuracion", "[{\"id\":15,\"h\":1}]").commit();
        CancelarSolicitudActivity cancelar = abrirCancelar(
                "{\"idSolicitud\":703,\"nombresCliente\":\"Eva\",\"solicitudCC\":true}");
        assertEquals(View.GONE, cancelar.findViewById(R.id.tv_comentario).getVisibility());
        tocar(cancelar, R.id.btn_aceptar);
        // Accepting with no reason chosen only shows a toast and keeps the screen open.
        assertEquals(cancelar.getString(R.string.msj_seleccione_eventualidad), toast());
        assertFalse(cancelar.isFinishing());
        ((RadioButton) cancelar.findViewById(R.id.rB_eventualidad_ocho)).setChecked(true);
        tocar(cancelar, R.id.btn_aceptar);
        // With solicitudCC true, both the validation with estado 4 and the cancellation with
        // reason 8 are sent.
        assertEquals(4, carrera.despacho.esperar("enviarValidacionCallCenter").getInt("estado"));
        assertEquals(8, carrera.despacho.esperar("cancelarSolicitud").getInt("idEventualidad"));
        assertEquals("s", devolver(cancelar).getStringExtra("m"));
    }
}

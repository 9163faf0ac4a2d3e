/*
 * Opens the generic dialogs from MapaBaseActivity and checks how each one closes. About, support
 * and terms open from the options menu. The request detail opens from the ride panel once
 * CarreraEnCurso has set up an accepted ride, and its locate button is followed to the main map
 * through MapaBaseActivityMapaTest's helpers. The last test only creates the activity with an
 * extra that makes it finish at once.
 */
package com.solnevel.conductor.vista;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs of dialog/DialogosGenericos, opened from the main screen's menu and ride panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogosGenericosTest {

    private static String toast() {
        // The confirmation toast carries a custom view, so its text is read from text_toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString();
    }

    @Test
    public void aboutSupportAndTermsOpenFromTheMenuAndCloseAsTheirCodeSays() {
        MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);

        shadowOf(mapa).clickMenuItem(R.id.menu_acerca_de);
        AlertDialog acercaDe = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version: 1.0", ((TextView) acercaDe.findViewById(R.id.tv_info_version)).getText().toString());
        acercaDe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismissal is posted, so the looper runs before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(acercaDe.isShowing());

        shadowOf(mapa).clickMenuItem(R.id.menu_contacto_soporte);
        AlertDialog soporte = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(soporte.isShowing());
        // This close button dismisses at once, with no idle needed.
        soporte.findViewById(R.id.accion_salir).performClick();
        assertFalse(soporte.isShowing());

        shadowOf(mapa).clickMenuItem(R.id.menu_terminos_condiciones);
        AlertDialog terminos = ShadowAlertDialog.getLatestAlertDialog();
        // With the box unchecked the dialog stays open, and a plain toast says why.
        terminos.findViewById(R.id.btn_aceptar_terminos).performClick();
        assertTrue(terminos.isShowing());
        assertEquals("Usted debe seleccionar que acepta los términos y condiciones para continuar.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) terminos.findViewById(R.id.chk_termino_condiciones)).setChecked(true);
        terminos.findViewById(R.id.btn_aceptar_terminos).performClick();
        assertFalse(terminos.isShowing());
        // With the box checked, the dialog closes with a confirmation toast.
        assertEquals("Términos y condiciones aceptados", toast());

        shadowOf(mapa).clickMenuItem(R.id.menu_terminos_condiciones);
        terminos = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling closes the dialog without the checkbox.
        terminos.findViewById(R.id.btn_cancelar_terminos).performClick();
        assertFalse(terminos.isShowing());
    }

    @Test
    public void theRequestDetailsOpenFromTheRidePanelAndLocateCentresTheMapOnThePassenger() throws Exception {
        // try-with-resources stops the service and the fake server even when an assertion fails.
        try (CarreraEnCurso carrera = new CarreraEnCurso(MapaBaseActivityMapaTest.CARRERA)) {
            MapaBaseActivity mapa = Robolectric.setupActivity(MapaBaseActivity.class);
            // The panel appears once the service has reported the accepted ride.
            Esperar.hasta(() -> mapa.findViewById(R.id.ly_panel_carrera).getVisibility() == View.VISIBLE);
            mapa.findViewById(R.id.btn_info_carrera).performClick();
            Dialog detalle = ShadowDialog.getLatestDialog();
            assertTrue(detalle.isShowing());
            assertEquals("Solicitud de taxi", ((TextView) detalle.findViewById(R.id.tv_encabezado)).getText().toString());
            // These values come from MapaBaseActivityMapaTest.CARRERA.
            assertEquals("701", ((TextView) detalle.findViewById(R.id.tv_codigo)).getText().toString());
            assertEquals("Rosa Jaramillo", ((TextView) detalle.findViewById(R.id.tvCliente)).getText().toString());
            assertEquals("Av. Universitaria", ((TextView) detalle.findViewById(R.id.etCallePrincipal)).getText().toString());
            assertEquals("Barrio. San Sebastián", ((TextView) detalle.findViewById(R.id.tv_destino_barrio)).getText().toString());
            assertEquals("1.8 Km", ((TextView) detalle.findViewById(R.id.tv_destino_distancia)).getText().toString());
            // The dialog's own (hidden) map marks the passenger.
            GoogleMap mapaDialogo = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map_dialog)).getMapa();
            // The marker is added later, so the count is polled.
            Esperar.hasta(() -> mapaDialogo.getMarkers().size() == 1);
            // The dialog's camera centres on the passenger's coordinates.
            assertEquals(new LatLng(-3.9931, -79.2042), mapaDialogo.getCameraPosition().target);

            detalle.findViewById(R.id.btn_ubicar_mapa).performClick();
            // Locating closes the detail and moves the main map to the same point at zoom 17.
            assertFalse(detalle.isShowing());
            GoogleMap principal = MapaBaseActivityMapaTest.mapa(mapa);
            assertEquals(new LatLng(-3.9931, -79.2042), principal.getCameraPosition().target);
            assertEquals(17, principal.getCameraPosition().zoom, 0);
        }
    }

    @Test
    public void theListsUntrustedDeviceExtraClosesTheApp() {
        // The extra name is used exactly as the activity reads it.
        Intent intent = new Intent().putExtra("isCorazonCerrar", true);
        // Only create runs, and the activity finishes during it.
        MapaBaseActivity mapa = Robolectric.buildActivity(MapaBaseActivity.class, intent).create().get();
        assertTrue(mapa.isFinishing());
    }
}

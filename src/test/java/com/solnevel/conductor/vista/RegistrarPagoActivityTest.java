/*
 * Tests the payment registration screen against a MockWebServer that answers requests in the order
 * its responses were queued. Setup stores the login and configuration preferences, passes two
 * debts as the datosPago extra and queues the entity list, which the screen requests as soon as it
 * is created. The main test fills the form, feeds a gallery image through the content resolver and
 * then checks the three requests the register button causes, in order: the payment, the image
 * upload and the ticket registration. The other tests check the refusals for a missing ticket
 * number or an unreadable receipt and that a denied camera permission is not requested again.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevel.conductor.Esperar;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.modelo.PagosConductor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrarPagoActivityTest {

    /**
     * Responses are queued rather than dispatched by path, so each test must enqueue them in
     * exactly the order the screen sends its requests.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<RegistrarPagoActivity> controlador;
    private RegistrarPagoActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        VariablesGlobales.IP_SERVICIOS = server.url("/").toString();
        // Both base URLs point at the same server so the uploaded file and the service calls land
        // in one request log, read in order with takeRequest.
        VariablesGlobales.IP_ARCHIVOS = server.url("/").toString();
        Context context = RuntimeEnvironment.getApplication();
        // commit is used instead of apply so the values are on disk before the activity reads them
        // during setup.
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("idUsuario", 7).putInt("idCiudad", 3).putString("cedula", "1102345678")
                .putString("placaVehiculo", "LBA-1234").putString("nombres", "Daniel")
                .putString("apellidos", "Ortega").commit();
        context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE).edit()
                .putString("datos_configuracion", "[{\"id\":12,\"h\":1,\"vd\":\"\",\"nb\":\"USD\"}]").commit();

        // Each debt is built with Gson from the same JSON shape the backend uses, so any field the
        // screen reads is filled as in production.
        ArrayList<PagosConductor.LD> deudas = new ArrayList<>();
        for (String deuda : Arrays.asList(
                "{\"idDeuda\":31,\"descripccion\":\"Mensualidad octubre\",\"deuda\":25,\"mora\":2,\"moraImpuestos\":2.24,\"impuestos\":3,\"meses\":1}",
                "{\"idDeuda\":33,\"descripccion\":\"Mensualidad diciembre\",\"deuda\":25,\"obtenerPagoDescuento\":2.5,\"impuestos\":3,\"meses\":1}")) {
            deudas.add(new Gson().fromJson(deuda, PagosConductor.LD.class));
        }
        // This response must be queued before the activity starts, because the entity list is the
        // first request the screen makes.
        server.enqueue(new MockResponse().setBody("{\"en\":1,\"lT\":["
                + "{\"idEntidad\":1,\"nombre\":\"Banco de Loja\",\"cuenta\":\"2900123456\",\"label\":\"Número de comprobante\"},"
                + "{\"idEntidad\":2,\"nombre\":\"Cooperativa JEP\",\"cuenta\":\"4060987654\",\"label\":\"Número de transacción\"}]}"));
        controlador = Robolectric.buildActivity(RegistrarPagoActivity.class,
                new Intent().putExtra("datosPago", deudas)).setup();
        activity = controlador.get();
        // The register button is enabled only once the entity list has loaded, so this wait keeps
        // later clicks from racing the first request.
        Esperar.hasta(() -> activity.findViewById(R.id.btn_registrar).isEnabled());
        // Taking the entity request here removes it from the log, so the test's first takeRequest
        // reads the payment request.
        assertEquals("/pagos/listar_entidades", server.takeRequest().getPath());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aPaymentWithItsReceiptReachesTheBackendWithItsTicket() throws Exception {
        ((Spinner) activity.findViewById(R.id.sp_entidad_financiera)).setSelection(1);
        // Idling lets the spinner's selection listener run, which fills in the account number of
        // the second entity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4060987654", ((TextView) activity.findViewById(R.id.tv_numero_cuenta)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_numero_ticket)).setText("778899");

        activity.findViewById(R.id.et_fecha_pago).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the date field leads to two dialogs in a row, and each is confirmed with its
        // positive button before the next appears.
        for (int dialogo = 0; dialogo < 2; dialogo++) {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((EditText) activity.findViewById(R.id.et_fecha_pago)).getText().length() > 0);

        activity.findViewById(R.id.btn_archivo).performClick();
        // The button only records an intent for result, so the gallery's reply is delivered by
        // hand below.
        Intent galeria = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galeria.getData());
        // A real 400×300 white JPEG is encoded at quality 90 so the screen can decode it as an
        // image.
        Bitmap foto = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        foto.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri imagen = Uri.parse("content://media/internal/images/media/5");
        // Registering a supplier makes the content resolver return fresh JPEG bytes each time the
        // screen opens the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(imagen, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imagen));
        shadowOf(Looper.getMainLooper()).idle();

        // The three answers match the three requests in order: the registration returns
        // idEntidadRegistro 5, the upload returns the stored file path, and the last returns the
        // confirmation message.
        server.enqueue(new MockResponse().setBody("{\"en\":1,\"m\":\"Pago registrado.\",\"idEntidadRegistro\":5}"));
        server.enqueue(new MockResponse().setBody("{\"en\":1,\"m\":\"Imagen recibida.\",\"url\":\"archivos/tikects/P_31_33.jpg\"}"));
        server.enqueue(new MockResponse().setBody("{\"en\":1,\"m\":\"Su pago fue registrado.\"}"));
        // After the button, a custom dialog's accept and an alert's positive button must both be
        // pressed before the requests are sent.
        activity.findViewById(R.id.btn_registrar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_aceptar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only when the third response's message is shown, so all three requests
        // have reached the server before they are read.
        Esperar.hasta(() -> "Su pago fue registrado.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        HttpUrl pago = form(server.takeRequest(), "/pagos/registrar_pago");
        assertEquals("778899", pago.queryParameter("numeroTicket"));
        assertEquals("2", pago.queryParameter("idEntidad"));
        assertEquals("31,33", pago.queryParameter("listaIdPago"));
        // The per-debt amounts 27.24 and 22.50 equal 25 plus the first debt's 2.24 and 25 less the
        // second debt's 2.5, and montoPago is their sum, 49.74.
        assertEquals("27.24,22.50", pago.queryParameter("listaPago"));
        assertEquals("49.74", pago.queryParameter("montoPago"));
        HttpUrl subida = form(server.takeRequest(), "/archivos/tikects/subir-tikect");
        // The upload name joins the two debt ids, 31 and 33, after a P prefix.
        assertEquals("P_31_33", subida.queryParameter("nombre"));
        byte[] recibo = Base64.decode(subida.queryParameter("archivo"), Base64.DEFAULT);
        // The decoded file must begin with the JPEG start marker bytes FF D8, which shows that the
        // picked image was sent as a JPEG.
        assertEquals((byte) 0xFF, recibo[0]);
        assertEquals((byte) 0xD8, recibo[1]);
        HttpUrl tikect = form(server.takeRequest(), "/pagos/registrar_tikect");
        // The ticket registration carries values from the two earlier responses, which proves the
        // requests were chained in order.
        assertEquals("5", tikect.queryParameter("idEntidadRegistro"));
        assertEquals("archivos/tikects/P_31_33.jpg", tikect.queryParameter("urlImagen"));
        assertEquals("LBA-1234", tikect.queryParameter("placa"));

        // Accepting the confirmation closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheTicketNumberThePaymentIsRefused() throws Exception {
        // With the ticket field empty, this click must be refused before any request is sent.
        activity.findViewById(R.id.btn_registrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog mensaje = ShadowDialog.getLatestDialog();
        assertEquals("Por favor primero ingrese el numero de ticket del deposito.",
                ((TextView) mensaje.findViewById(android.R.id.message)).getText().toString());
        // A count of 1 means only setUp's entity list request was made.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aReceiptThatCannotBeReadIsNotTakenAsChosen() throws Exception {
        ((EditText) activity.findViewById(R.id.et_numero_ticket)).setText("778899");
        ((EditText) activity.findViewById(R.id.et_fecha_pago)).setText("2026/12/01");
        // The ticket and date are filled so that the receipt is the only missing input and its
        // message is the one shown.
        activity.findViewById(R.id.btn_archivo).performClick();
        Intent galeria = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri archivo = Uri.parse("content://media/external/images/media/6");
        // These bytes are text, so decoding the picked file as an image fails and no receipt
        // should be taken.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(archivo, () -> new ByteArrayInputStream("no es una foto".getBytes()));
        shadowOf(activity).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(archivo));
        assertSinRecibo();

        // The camera app gives back no photo in its file.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new ActivityInfo();
        camara.activityInfo.packageName = "com.camara";
        camara.activityInfo.name = "Captura";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
        activity.findViewById(R.id.img_btn_foto).performClick();
        Intent foto = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, foto.getAction());
        // A null result intent with RESULT_OK models a camera that wrote no photo, which must also
        // leave the receipt unset.
        shadowOf(activity).receiveResult(foto, Activity.RESULT_OK, null);
        assertSinRecibo();
    }

    /**
     * Presses register and expects the missing receipt message, then dismisses it so the next call
     * reads a newly shown dialog.
     */
    private void assertSinRecibo() {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_registrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog mensaje = ShadowDialog.getLatestDialog();
        assertEquals("Por favor primero elija la imagen o foto del recibo de pago.",
                ((TextView) mensaje.findViewById(android.R.id.message)).getText().toString());
        mensaje.dismiss();
    }

    @Test
    public void aRefusedCameraIsAskedForOnlyOnce() {
        // The screen asks for the camera during setup, so a request is already on record when the
        // test begins.
        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, pedido.requestedPermissions[0]);
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A pause and resume would be where a repeated request shows up, and assertSame proves the
        // last request is still the original one.
        controlador.pause().resume();
        assertSame(pedido, shadowOf(activity).getLastRequestedPermission());
    }

    /** The form fields of a request, read as the query of a URL. */
    private static HttpUrl form(RecordedRequest pedido, String ruta) {
        // Each request's path is checked before its body is read, so a request sent out of order
        // fails on its path first.
        assertEquals(ruta, pedido.getPath());
        // A form body has the same key=value&… encoding as a URL query, so prefixing a placeholder
        // URL lets HttpUrl decode every field.
        HttpUrl campos = HttpUrl.get("http://x/?" + pedido.getBody().readUtf8());
        assertNotNull(campos);
        return campos;
    }
}

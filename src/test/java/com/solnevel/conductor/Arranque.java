/*
 * Runs the app under Robolectric from a single JUnit method. It starts the database provider,
 * opens the sign-in screen, prints that screen's visible text and saves a screenshot of it. If the
 * usuario property is set, it fills in the credentials, taps the access button, and waits until
 * either a next screen or a toast appears. It then binds the service the next screen needs and
 * shows that screen the same way.
 */
package com.solnevel.conductor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevel.conductor.extras.DataBaseConfig;
import com.solnevel.conductor.service.ServicioSockets;
import com.solnevel.conductor.vista.IniciarSesionBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (README), not a test: Robolectric is the host. It opens the launcher, prints
 * the visible text of the screen and writes its screenshot to target/; with -Dusuario and -Dclave
 * it signs in on that screen as a driver would and shows the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // The host's part: the manifest's provider starts with the app.
        Robolectric.setupContentProvider(DataBaseConfig.class, "com.solnevel.conductor");
        // setupActivity runs create, start and resume, so the views are laid out and have a size
        // before mostrar draws them.
        final Activity inicio = Robolectric.setupActivity(IniciarSesionBaseActivity.class);
        // Written before any sign-in, so it always exists even when no credentials are given.
        mostrar(inicio, "target/pantalla-1.png");
        String usuario = System.getProperty("usuario");
        // With no -Dusuario the run ends after the first screen.
        if (usuario == null) {
            return;
        }
        ((EditText) inicio.findViewById(R.id.txtuarioLog)).setText(usuario);
        ((EditText) inicio.findViewById(R.id.txtContraniaLog)).setText(System.getProperty("clave", ""));
        // The sign-in answer comes back on another thread, so nothing has changed yet when this
        // call returns.
        inicio.findViewById(R.id.btnAcceder).performClick();
        // The two ways a sign-in can end: a started screen or a toast message; Esperar throws
        // AssertionError if neither happens within 10 s.
        Esperar.hasta(() -> shadowOf(inicio).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // Unlike the peek in the wait above, this call takes the intent off the queue.
        Intent siguiente = shadowOf(inicio).getNextStartedActivity();
        // No screen started, so the sign-in ended with only a toast, whose text is the message
        // printed.
        if (siguiente == null) {
            System.out.println("Mensaje: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // The host's part: the service that the next screen binds starts for it.
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of a created ServicioSockets, so a bindService call from the next
        // screen connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServicioSockets.class),
                Robolectric.buildService(ServicioSockets.class).create().get().onBind(null));
        // The class is built from the intent's component, and the intent itself is passed on so
        // the next screen gets its extras.
        Class<? extends Activity> clase = Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class);
        mostrar(Robolectric.buildActivity(clase, siguiente).setup().get(), "target/pantalla-2.png");
    }

    /**
     * Prints the title and visible text, then draws the whole window into a PNG of the decor
     * view's size.
     */
    private static void mostrar(Activity activity, String archivo) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        View raiz = activity.getWindow().getDecorView();
        imprimir(raiz);
        // createBitmap rejects a width or height of zero, so the window must already be laid out.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // FileOutputStream does not create folders, so target/ must exist; the stream is closed
        // even when compress fails.
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + archivo);
    }

    /**
     * Walks the tree depth first, printing each visible TextView, EditText and Button, since these
     * are all TextViews.
     */
    private static void imprimir(View view) {
        // isShown is false for every child of a hidden view, so a whole hidden branch is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            // Text wins; an empty field prints its hint in brackets, for example "[Clave]"; with
            // neither, the view is not printed.
            String valor = texto.getText().length() > 0 ? texto.getText().toString()
                    : texto.getHint() == null ? "" : "[" + texto.getHint() + "]";
            if (!valor.isEmpty()) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + valor);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Runs three separate Robolectric checks on the extras helpers. The hold button must report a
 * quick press-and-release as one click. valorMaximo must pick the larger argument in either order.
 * decompressGzip must round-trip a small gzip payload and leave nothing in the app's cache
 * directory.
 */
package com.solnevel.conductor.extras;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * The application context, whose cache directory the gzip test lists after decompressing.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aShortTapOnTheHoldBarIsAClick() {
        // The button is made the activity's content so it is attached to a window when the touches
        // arrive.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProgressCancelButton boton = new ProgressCancelButton(activity);
        activity.setContentView(boton);
        final int[] clics = {0};
        boton.setProgressCancelListener(new ProgressCancelButton.ProgressCancelListener() {
            @Override
            public void onClick() {
                clics[0]++;
            }

            @Override
            public void onFinish() {
            }
        });
        // Down and up carry the same event time of 0 and the same point, so the press has no
        // length. Idling the main looper after each runs whatever the button posted. The click
        // must be counted exactly once, and onFinish does nothing here.
        boton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        boton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clics[0]);
    }

    @Test
    public void valorMaximoIsTheLargerOfTheTwo() {
        // Both argument orders are tried, so returning one fixed argument cannot pass.
        assertEquals(7, new Utilidades().valorMaximo(3, 7));
        assertEquals(7, new Utilidades().valorMaximo(7, 3));
    }

    @Test
    public void decompressingGzipLeavesNoFileBehind() throws Exception {
        ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(comprimido)) {
            gzip.write("audio".getBytes("UTF-8"));
        }
        // The cache directory is listed after the call. An empty list shows that any temporary
        // file the method wrote there was removed.
        assertArrayEquals("audio".getBytes("UTF-8"), UtilStream.decompressGzip(comprimido.toByteArray(), context));
        assertEquals(0, context.getCacheDir().list().length);
    }
}

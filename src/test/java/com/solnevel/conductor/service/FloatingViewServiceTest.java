/*
 * Reaches FloatingViewService's touch handling through its root view, read by reflection. It then
 * checks the x stored under ultima_posicion once the main looper has had time to run the slide.
 * Each test creates its own service and releases the bubble only after a real wall-clock pause.
 */
package com.solnevel.conductor.service;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.solnevel.conductor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bubble that leaving the request list shows: a slow release slides it to the nearer edge.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {

    private static void soltarDespacio(ServiceController<FloatingViewService> burbuja, float x) throws InterruptedException {
        // mImgFloatingView is private to the service, so reflection is used to reach the view that
        // receives the touches.
        View raiz = ((View) ReflectionHelpers.getField(burbuja.get(), "mImgFloatingView")).findViewById(R.id.root_container);
        raiz.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300, 0));
        Thread.sleep(300);   // the service tells a tap from a slow release by the wall clock
        raiz.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x, 300, 0));
    }

    @Test
    public void aSlowReleaseSnapsToTheNearerEdgeOfTheScreenAsItIsNow() throws Exception {
        ServiceController<FloatingViewService> burbuja = Robolectric.buildService(FloatingViewService.class).create();
        // 200 px is right of the middle in portrait (320 px wide), left of it once turned (470 px).
        RuntimeEnvironment.setQualifiers("+land");
        // The landscape qualifier is set after create. The expected snap to x 0 therefore holds
        // only if the width is read at release time, when 200 is left of the middle.
        soltarDespacio(burbuja, 200);
        // 600 ms of looper time lets the slide finish and save its end position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, burbuja.get().getSharedPreferences("ultima_posicion", Context.MODE_PRIVATE).getInt("x", -1));
    }

    @Test
    public void closingTheBubbleWhileItSlidesStopsTheSlide() throws Exception {
        ServiceController<FloatingViewService> burbuja = Robolectric.buildService(FloatingViewService.class).create();
        // Released at 100 in portrait, left of the 160 px middle, and the service is destroyed
        // right after.
        soltarDespacio(burbuja, 100);
        burbuja.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The default of 100 makes this pass only if nothing other than 100 was saved once the
        // service was destroyed.
        assertEquals(100, burbuja.get().getSharedPreferences("ultima_posicion", Context.MODE_PRIVATE).getInt("x", 100));
    }
}

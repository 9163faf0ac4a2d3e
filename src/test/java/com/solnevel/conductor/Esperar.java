/*
 * Polls a condition, running the main looper before each check, until the condition holds or 10
 * seconds pass.
 */
package com.solnevel.conductor;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds: answers of real servers arrive on other threads. */
public final class Esperar {

    private Esperar() {
    }

    public static void hasta(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every callback already posted to the main thread, such as answers handed over
            // from network threads, before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) {
                return;
            }
            // The condition is checked once more after the deadline before the AssertionError is
            // thrown.
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("the condition did not hold in time");
            }
            // The 20 ms pause gives network and socket threads time to deliver their results.
            Thread.sleep(20);
        }
    }
}

/*
 * Idles the main looper in 20 ms slices, checking the condition after each and sleeping 20 ms of
 * real time between, and fails after 10 s. Unlike Session.until it always runs one slice before
 * the first check.
 */
package com.raltero.astrology;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support: runs the main looper until a condition holds (the app's requests answer on other threads). */
public final class Until {

    public static void holds(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}

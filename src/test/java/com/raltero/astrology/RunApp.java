/*
 * Runs AppLauncher through JUnitCore from a plain main, prints each failure's header, message and
 * trace to stderr, and exits 0 on success or 1 otherwise.
 */
package com.raltero.astrology;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Start: mvn -q test-compile exec:exec@run-app (the app under Robolectric, no device).
 * System.exit is needed: Robolectric keeps a non-daemon main thread alive.
 */
public final class RunApp {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

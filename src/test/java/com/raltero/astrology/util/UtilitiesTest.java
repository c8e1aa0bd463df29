/*
 * Checks two utilities directly: the handler given to CrashManager.initialize receives uncaught
 * exceptions, and StorageManager.copyFile creates a destination file that did not exist.
 */
package com.raltero.astrology.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Utilities that no job calls today. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void crashesReachTheHandlerGivenToInitialize() {
        // The default handler is process-wide, so it is saved here and restored in finally;
        // otherwise later tests would send their crashes into this list.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        try {
            CrashManager.initialize(RuntimeEnvironment.getApplication(), (thread, e) -> seen.add(e));
            RuntimeException crash = new RuntimeException("crash");
            // The installed default handler is called directly rather than by throwing on a
            // thread, so it runs synchronously. The list must then hold exactly one element, the
            // same crash object.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), seen);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void copyCreatesAMissingDestination() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File source = new File(app.getCacheDir(), "source.txt");
        Files.write(source.toPath(), "text".getBytes());
        File dest = new File(app.getCacheDir(), "dest.txt");
        // Dest.txt is never written before this call, so the copy itself must create it with the
        // source's bytes.
        new StorageManager(app).copyFile(source, dest, false);
        assertEquals("text", new String(Files.readAllBytes(dest.toPath())));
    }
}

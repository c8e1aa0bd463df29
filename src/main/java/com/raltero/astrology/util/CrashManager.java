/*
 * Installs a process-wide uncaught-exception handler once. Each crash goes first to a CrashHandler
 * and then, unless that handler claims it, to whatever default handler was installed before. The
 * singleton holds both the chosen handler and the previous default.
 */
package com.raltero.astrology.util;

import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashManager {
    public interface CrashHandler {
        /**
         * Return true to swallow the crash; return false to pass it on to the previous default
         * handler.
         */
        boolean onApplicationCrash(Thread thread, Throwable exception);
    }

    private static final CrashManager INSTANCE = new CrashManager();

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    private AtomicBoolean initialized = new AtomicBoolean(false);
    private CrashHandler crashHandler;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static void initialize(Application app, CrashHandler crashHandler) {
        // compareAndSet lets only the first call install the handler, even across threads; any
        // later call throws.
        if (INSTANCE.initialized.compareAndSet(false, true)) {
            INSTANCE.crashHandler = crashHandler != null ? crashHandler : new UploadCrashHandler();
            // Captured before being replaced, so the chain can still reach the earlier handler.
            INSTANCE.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    if (INSTANCE.crashHandler == null) {
                        INSTANCE.defaultHandler.uncaughtException(thread, ex);
                        return;
                    } else {
                        if (INSTANCE.crashHandler.onApplicationCrash(thread, ex)) {
                            return;
                        } else {
                            INSTANCE.defaultHandler.uncaughtException(thread, ex);
                        }
                    }
                }
            });
        } else {
            throw new IllegalStateException("CrashManager is already initialized");
        }
    }
}

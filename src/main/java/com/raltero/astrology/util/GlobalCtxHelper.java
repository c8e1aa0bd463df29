/*
 * Holds the Application set by init for static access; getContext returns null until init runs.
 */
package com.raltero.astrology.util;

import android.app.Application;

public class GlobalCtxHelper {

    public static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getContext() {
        return application;
    }
}

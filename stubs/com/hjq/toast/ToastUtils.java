/* Stand-in for hjq ToastUtils (not served here): keeps the Application from init and shows an android.widget.Toast on the main thread, replacing the previous one. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Application application;
    private static Toast current;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(final CharSequence text) {
        if (application == null) throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        if (text == null || text.length() == 0) return;
        Runnable r = () -> {
            if (current != null) current.cancel();
            current = Toast.makeText(application, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}

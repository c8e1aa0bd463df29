/* Stand-in for blankj utilcode ToastUtils (not served here): shows a short android.widget.Toast on the main thread, replacing the previous one. */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Toast current;

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text == null ? "null" : text);
    }

    public static void showShort(int resId) {
        show(Utils.getApp().getText(resId));
    }

    private static void show(final CharSequence text) {
        Runnable r = () -> {
            if (current != null) current.cancel();
            current = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}

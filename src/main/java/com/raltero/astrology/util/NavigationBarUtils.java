/*
 * Window helpers for immersive display; both return at once for a null window.
 */
package com.raltero.astrology.util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NavigationBarUtils {

    /**
     * Hides the navigation bar; a swipe shows it for a moment (immersive sticky).
     */
    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // OR-ing keeps flags already set on the decor view. LAYOUT_HIDE_NAVIGATION lays the
        // content out as if the bar were hidden, so it does not jump when the bar shows.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Hides the status bar too.
     */
    public static void forceFullScreen(Window window) {
        if (window == null) {
            return;
        }
        // The mask matches the flag, so only FLAG_FULLSCREEN changes.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

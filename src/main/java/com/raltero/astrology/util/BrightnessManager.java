/*
 * Tracks a screen brightness level starting at 0.5 and moves it up or down in 0.1 steps, writing
 * each accepted level to the activity window's layout params. The shared brightness field and the
 * window attributes must stay in step, so changes go through the two step methods.
 */
package com.raltero.astrology.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Brightness manager implementation for adjust brightness.
 *
 */
public class BrightnessManager {
    public int cellDistance;
    public float brightness;
    public WindowManager.LayoutParams layoutParams;
    public Window window;
    public Activity activity;

    public BrightnessManager(Activity activity) {
        this.window = activity.getWindow();
        this.layoutParams = this.window.getAttributes();
        this.activity = activity;
        initDefaults();
    }

    public final void initDefaults() {
        // One tenth of the screen width in pixels, e.g. 108 on a 1080-pixel-wide display.
        cellDistance = activity.getResources().getDisplayMetrics().widthPixels / 10;
        brightness = 0.5f;
    }

    public int getCellDistance() {
        return cellDistance;
    }

    public void downBrightness() {
        if (brightness <= 0) {
            return;
        }

        // A step landing at or below 0.1 is undone below, so the applied level never drops that
        // far.
        brightness -= 0.1f;
        if (brightness > 0.1f) {
            layoutParams.screenBrightness = brightness > 0 ? brightness : 1.0f;
            window.setAttributes(layoutParams);
        } else {
            brightness += 0.1f;
        }
    }

    public void upBrightness() {
        if (brightness >= 1) {
            return;
        }

        // A step reaching 1 or more is reverted, so from 0.5 the highest applied level is about
        // 0.9.
        brightness += 0.1f;
        if (brightness < 1f) {
            layoutParams.screenBrightness = brightness > 0 ? brightness : 1.0f;
            window.setAttributes(layoutParams);
        } else {
            brightness -= 0.1f;
        }
    }
}

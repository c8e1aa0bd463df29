/*
 * Pixel conversions and screen size. dip2px uses the given context's density, while the screen
 * getters read system-wide metrics through Resources.getSystem().
 */
package com.raltero.astrology.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtil {

    /**
     * dp to px with the context's current density, rounded: 34 dp at density 3 gives 102.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive input; negative
        // dp values round toward zero instead.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Screen width in px (system metrics, not changed by the app's density adaptation).
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}

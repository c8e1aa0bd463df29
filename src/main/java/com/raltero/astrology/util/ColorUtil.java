/*
 * Resolves a theme attribute to a color int from the context's theme, returning 0 when the
 * attribute holds no color.
 */
package com.raltero.astrology.util;

import android.content.Context;
import android.content.res.TypedArray;

public class ColorUtil {
    public static int getColorFromAttr(Context context, int attrRes) {
        TypedArray a = context.obtainStyledAttributes(null, new int[]{attrRes});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}

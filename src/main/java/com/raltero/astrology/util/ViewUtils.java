/*
 * Sets a view's layout height, creating width-filling params when the view has none, and reapplies
 * the params so the new height is laid out.
 */
package com.raltero.astrology.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}

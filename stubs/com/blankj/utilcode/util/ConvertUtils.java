/* Stand-in for blankj utilcode ConvertUtils (not served here): dp to px with the context's display density. */
package com.blankj.utilcode.util;

import android.content.Context;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

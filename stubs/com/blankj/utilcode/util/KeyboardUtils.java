/* Stand-in for blankj utilcode KeyboardUtils (not served here): works around Android bug 5497 (adjustResize ignored under a translucent status bar) by padding the content view by the height the soft keyboard hides. */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void fixAndroidBug5497(Activity activity) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) return;
        final int paddingBottom = child.getPaddingBottom();
        final int[] lastHidden = {0};
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            content.getWindowVisibleDisplayFrame(visible);
            int hidden = Math.max(0, content.getRootView().getHeight() - visible.bottom);
            if (hidden != lastHidden[0]) {
                lastHidden[0] = hidden;
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), paddingBottom + hidden);
            }
        });
    }
}

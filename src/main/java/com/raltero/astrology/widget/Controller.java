/*
 * Single-method callback that receives an inflated view and fills in its children.
 */
package com.raltero.astrology.widget;

import android.view.View;

/**
 * Binds the views of an inflated popup layout (BasePopupWindow.Builder.contentView).
 */
public interface Controller {
    void bindData(View view);
}

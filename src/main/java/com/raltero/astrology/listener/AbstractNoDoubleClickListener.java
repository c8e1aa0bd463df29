/*
 * Drops repeated clicks: onClick passes a click on to onNoDoubleClick only if more than 2000 ms
 * have passed since the last click it passed on, or the click comes from a different view id.
 */
package com.raltero.astrology.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 阻止按钮重复点击出现多次事件
 */
public abstract class AbstractNoDoubleClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    public int lastViewId = 0;

    public abstract void onNoDoubleClick(View view);

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: same view at 0 ms and 1500 ms, the second click is dropped; at 2500 ms it
        // passes, as does any click on another view.
        if (currentTime - lastClickTime > 2000 || lastViewId != view.getId()) {
            lastClickTime = currentTime;
            lastViewId = view.getId();
            onNoDoubleClick(view);
        }
    }
}

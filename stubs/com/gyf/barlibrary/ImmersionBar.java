/* Stand-in for ImmersionBar 2.x (not served here): builder for status/navigation bar styling; init() applies colours, light-icon flags, full-screen layout and fitsSystemWindows to the window. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private final Window window;

    private int statusBarColor;
    private int navigationBarColor;
    private boolean darkFont;
    private boolean darkNavigationIcon;
    private boolean fits;

    private ImmersionBar(Activity activity, Window window) {
        this.activity = activity;
        this.window = window;
        reset();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) throw new IllegalArgumentException("Fragment is not attached to an activity");
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(Activity activity, Dialog dialog) {
        return new ImmersionBar(activity, dialog.getWindow());
    }

    /** Back to the defaults: transparent status bar, black navigation bar, light icons, no fitting. */
    public ImmersionBar reset() {
        statusBarColor = Color.TRANSPARENT;
        navigationBarColor = Color.BLACK;
        darkFont = false;
        darkNavigationIcon = false;
        fits = false;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    /** The alpha is for systems without dark status-bar icons; those are not handled here. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        return this;
    }

    /**
     * The navigationAlpha argument is ignored in this stub, while the real ImmersionBar dims the
     * navigation bar by that amount on systems that cannot show dark navigation icons.
     */
    public ImmersionBar navigationBarDarkIcon(boolean isDarkIcon, float navigationAlpha) {
        darkNavigationIcon = isDarkIcon;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Status and navigation bar together. */
    public ImmersionBar barColor(int colorRes) {
        statusBarColor = navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /**
     * This stub always calls the Android 5.0 window colour methods, while the real library falls
     * back to translucent flags and a drawn bar view on older systems.
     */
    public void init() {
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (darkNavigationIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        if (fits) {
            ViewGroup content = window.findViewById(android.R.id.content);
            View child = content == null ? null : content.getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(true);
                child.requestApplyInsets();
            }
        }
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public void destroy() {
    }
}

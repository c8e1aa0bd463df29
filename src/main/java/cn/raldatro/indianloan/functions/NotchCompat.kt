/*
 * Lets an activity's content extend into the display cutout on notched screens. On API 28 and up
 * it sets the window's short-edges cutout mode, but only when the activity has no action bar. On
 * API 26 and 27 it calls NotchScreenManager and sends notch info to the shared
 * NotchResultCallback. Below API 26 nothing happens.
 */
package cn.raldatro.indianloan.functions

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.WindowManager

import com.smarx.notchlib.NotchScreenManager

/**
 * @Description:刘海屏兼容
 */
fun notchCompat(hasActionbar: Boolean, context: Activity) {
    val sdkInt = Build.VERSION.SDK_INT
    if (sdkInt >= Build.VERSION_CODES.P) {
        applyCutoutMode(hasActionbar,context)
    } else if (sdkInt >= Build.VERSION_CODES.O) {
        applyNotchLibrary(context)
    }
}
private fun applyCutoutMode(hasActionbar: Boolean, activity: Activity) {
    if (!hasActionbar) {
        setShortEdgesCutout(activity)
    }
}

@TargetApi(Build.VERSION_CODES.P)
private fun setShortEdgesCutout(activity: Activity) {
    val window = activity.window
    val lp = window.attributes
    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    // Reassigning the attributes is what makes the window apply the changed cutout mode.
    window.attributes = lp
}


private fun applyNotchLibrary(activity: Activity) {
    NotchScreenManager.getInstance().setDisplayInNotch(activity)
    NotchScreenManager.getInstance().getNotchInfo(activity, NotchResultCallback.instance)
}

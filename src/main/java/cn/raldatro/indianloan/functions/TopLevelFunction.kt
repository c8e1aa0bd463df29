/*
 * Collects helpers used across the app: screen density adaptation, file and image encoding,
 * permission and install checks, input validation, store navigation, foreground detection,
 * keyboard control and asset reading. The density helpers form the only call path.
 * setDensityByWidth or setDensityByHeight picks a design size, and applyScreenDensity then
 * rewrites the display metrics of both the application and the given activity. The other helpers
 * keep no state of their own and can be called in any order.
 */
package cn.raldatro.indianloan.functions

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.support.v4.app.AppOpsManagerCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import cn.raldatro.indianloan.util.ScreenAdapterType

import com.raltero.astrology.util.Arith
import com.raltero.astrology.util.BitmapUtil

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern

//=========================================== 通用key配置 ===========================================
const val COMMON_SECOND_KEY = "common_second_key"
const val COMMON_KEY = "common_key"

//=========================================== 屏幕适配 ===========================================
private fun applyScreenDensity(activity: Activity, application: Application, designDp: Int, type: ScreenAdapterType) {
    // Rewrites density so that designDp dp spans the full screen width or height. The system
    // density and scaled density are read here, before the metrics are overwritten below.
    val displayMetrics = application.resources.displayMetrics
    val systemDensity = displayMetrics.density
    var systemScaledDensity = displayMetrics.scaledDensity

    // Re-reads scaledDensity after a configuration change with a positive font scale, such as the
    // user changing the font size.
    application.registerComponentCallbacks(object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration?) {
            newConfig?.let {
                if (it.fontScale > 0) {
                    systemScaledDensity = application.resources.displayMetrics.scaledDensity
                }
            }
        }

        override fun onLowMemory() {}
    })
    // Example: a screen 1080 px wide with designDp 375 gives a density of about 2.88, so 375 dp
    // fills the width.
    val targetDensity = (if (type == ScreenAdapterType.SCREEN_ADAPTER_WIDTH)
        Arith.div(displayMetrics.widthPixels, designDp)
    else
        Arith.div(displayMetrics.heightPixels, designDp)).toFloat()
    // Keeps the user's font scaling: scaledDensity keeps the same ratio to density it had before,
    // so a 1.15 font scale gives about 2.88 × 1.15.
    val targetScaledDensity = Arith.mul(targetDensity.toDouble(), Arith.div(systemScaledDensity, systemDensity))
    // densityDpi is 160 times the density, so 2.88 gives 460.8, which toInt truncates to 460.
    val targetDensityDpi = Arith.mul(DisplayMetrics.DENSITY_DEFAULT.toDouble(), targetDensity.toDouble())

    displayMetrics.apply {
        density = targetDensity
        scaledDensity = targetScaledDensity.toFloat()
        densityDpi = targetDensityDpi.toInt()
    }

    // The activity's own metrics are set too, so resources resolved through either context use the
    // same values.
    activity.resources.displayMetrics.apply {
        density = targetDensity
        scaledDensity = targetScaledDensity.toFloat()
        densityDpi = targetDensityDpi.toInt()
    }
}

//=========================================== 屏幕适配至此 ===========================================
internal const val DEFAULT_HEIGHT_DP = 640

internal const val DEFAULT_WIDTH_DP = 375

fun setDensityByWidth(activity: Activity, application: Application, widthDp: Int = 0) {
    // Zero or a negative value selects the default design width of 375 dp.
    val targetWidthDp = if (widthDp <= 0) {
        DEFAULT_WIDTH_DP
    } else {
        widthDp
    }
    applyScreenDensity(activity, application, targetWidthDp, ScreenAdapterType.SCREEN_ADAPTER_WIDTH)
}

fun setDensityByHeight(activity: Activity, application: Application, heightDp: Int = 0) {
    // Zero or a negative value selects the default design height of 640 dp.
    val targetHeightDp = if (heightDp <= 0) {
        DEFAULT_HEIGHT_DP
    } else {
        heightDp
    }
    applyScreenDensity(activity, application, targetHeightDp, ScreenAdapterType.SCREEN_ADAPTER_HEIGHT)
}

@Throws(IOException::class)
fun byteToFile(bytes: ByteArray, file: File?) {
    // A null file makes this a silent no-op.
    file ?: return
    var fileOutputStream: FileOutputStream? = null
    try {
        // If creating or opening the file fails, the error is printed and the method returns
        // without writing. The finally block still runs, with a null stream.
        try {
            if (!file.exists()) {
                file.createNewFile()
            }

            fileOutputStream = FileOutputStream(file)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Write failures are printed, not rethrown, so only close in the finally block can
        // propagate an IOException.
        fileOutputStream.write(bytes)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        fileOutputStream?.close()
    }
}

fun encodeImg(path: String?): String {
    // A null path, or a bitmap that yields no bytes, gives an empty string rather than an
    // exception.
    path ?: return ""
    val scaledBitmap = BitmapUtil.scaleBitmap(path, SCALED_WIDTH, SCALED_HEIGHT)
    val picByte = BitmapUtil.getByteArr(scaledBitmap)
    // NO_WRAP keeps the Base64 text on a single line with no line breaks.
    return if (picByte == null || picByte.isEmpty()) "" else Base64.encodeToString(picByte, Base64.NO_WRAP)
}

private const val SCALED_WIDTH = 800
private const val SCALED_HEIGHT = 480


//======================================判断是否开启权限================================================
/**
 * 判断是否拥有全部权限
 */
fun hasPermission(context: Context, permissions: List<String>): Boolean {
    // Before API 23 permissions are granted at install time, so this reports true. An empty list
    // also gives true.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true
    }
    for (permission in permissions) {
        val op = AppOpsManagerCompat.permissionToOp(permission)
        // Permissions with no matching app-op are skipped entirely, including the
        // checkSelfPermission test below.
        if (TextUtils.isEmpty(op)) {
            continue
        }
        // Both the app-op mode and the runtime grant must pass. MODE_IGNORED fails the check
        // before the grant is looked at.
        val result = AppOpsManagerCompat.noteProxyOp(context, op!!, context.packageName)
        if (result == AppOpsManagerCompat.MODE_IGNORED) {
            return false
        }
        val selfPermissionGranted = ContextCompat.checkSelfPermission(context, permission)
        if (selfPermissionGranted != PackageManager.PERMISSION_GRANTED) {
            return false
        }

    }
    return true
}

/**
 * 判断app是否安装
 */
fun isAppInstalled(context: Context, packageName: String): Boolean {
    // Scans every installed package, comparing exact package names.
    val packages: List<PackageInfo>? = context.packageManager.getInstalledPackages(0)
    if (packages != null) {
        for (packageInfo in packages) {
            if (packageInfo.packageName == packageName)
                return true
        }
    }
    return false
}

/**
 * @Description: 判断是否是邮箱
 */
fun isEmail(email: String): Boolean {
    // Example: a.b@c-d.com matches. The whole string must match the pattern, not just part of it.
    val p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
    return p.matcher(email).matches()
}
/**
* @Description: 判断是否是印度PanCard
*/
fun isPanCard(cardNo:String):Boolean{
    // Example: ABCDE1234F passes, since it has ten characters, the first five are letters and the
    // next four are digits.
    return if(cardNo.length!=10){
        false
    }else{
        val pattern = Pattern.compile("^[A-Za-z]+\$")
        val m = pattern.matcher(cardNo.substring(0, 5))
        val pattern2 = Pattern.compile("^[0-9]+\$")
        val m2 = pattern2.matcher(cardNo.substring(5, 9))

        m.matches() && m2.matches()
    }
}

fun jumpToGooglePlay(context: Context) {
    try {
        // Targets the Play Store app first. If that app is missing, ActivityNotFoundException
        // falls through to opening the web page instead.
        val uri = Uri.parse("market://details?id=" + "com.raltero.astrology")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.`package` = "com.android.vending"
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // 如果没装google市场
    } catch (activityNotFoundException: ActivityNotFoundException) {
        try {
            context.startActivity(Intent(
                    Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.raltero.astrology"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun isForeground(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val packageName = context.applicationContext.packageName

    val appProcesses = activityManager.runningAppProcesses
    // An absent or empty process list counts as not in the foreground.
    if (appProcesses == null || appProcesses.isEmpty()) {
        return false
    }

    for (appProcess in appProcesses) {
        // Only a process named exactly as the package is considered. Foreground or visible
        // importance both count as in the foreground.
        if (appProcess.processName == packageName) {
            val importance = appProcess.importance
            if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return true
            }
        }
    }
    return false
}



/**
 * @Description: 自动打开软键盘
 */
fun openKeyboard(context: Context, edit: EditText) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Issues both a forced show request for the field and a forced toggle through the input method
    // manager.
    imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED)
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun parseFileToJson(context: Context,fileName:String): String {
    val stringBuilder = StringBuilder()
    try {
        val assetManager = context.assets
        // Lines are joined without separators, so line breaks in the asset are dropped. use closes
        // the reader even when reading fails.
        BufferedReader(InputStreamReader(
                assetManager.open(fileName))).use { bf ->
            var line = bf.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = bf.readLine()
            }
        }
    } catch (e: IOException) {
        // On a read error, the text gathered so far is returned, which may be empty.
        e.printStackTrace()
    }

    return stringBuilder.toString()
}

 fun split(str:String?):List<String>{
    // Null or empty input gives an empty list. Items are not trimmed, so "a, ,b" gives three
    // items, including " ".
    return if(TextUtils.isEmpty(str)){
        listOf()
    }else{
        str!!.split(",")
    }
}

/*
 * Starts the app from its launcher intent against a local backend and reports where it ends up.
 * launch points the shared HTTP and socket settings at this machine and builds the launcher
 * activity. It then hands that activity to run, which alternates looper slices with real sleeps
 * and builds each activity the app starts, unless newIntentToTop hands the intent to the activity
 * already on top. The last activity built is the one dumped and drawn.
 */
package com.raltero.astrology;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltero.astrology.constant.WebConst;
import com.raltero.astrology.network.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test (surefire runs *Test classes only): starts the app as a phone's launcher would, under
 * Robolectric. MyApp is created from the manifest, then the MAIN/LAUNCHER activity; every activity
 * the app starts is started in turn while the main looper runs for app.seconds. Prints the screen
 * shown and its visible texts and writes a PNG (app.png).
 * Settings (system properties): app.api (HTTP base URL), app.socket.host / app.socket.port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /** Points the app's HTTP client and chat socket at this machine. */
    public static void pointAtThisMachine() {
        // HttpClient.retrofit is a static used by every request, so this must run before the app
        // sends one; TestBackend.start sets app.api first and then calls this.
        HttpClient.retrofit = HttpClient.getRetrofit(System.getProperty("app.api", "http://127.0.0.1:8080/"));
        WebConst.SOCKET_IP = System.getProperty("app.socket.host", "127.0.0.1");
        // Integer.getInteger falls back to 9998 when the property is unset or not a number.
        WebConst.SOCKET_PORT = Integer.getInteger("app.socket.port", 9998);
    }

    /** Runs the main looper for the given time, starting each activity the app asks for; returns the top one. */
    public static Activity run(Activity top, long millis) throws Exception {
        // The deadline is wall-clock time, so network replies arriving on other threads get real
        // time to land between looper slices.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // One intent is taken per pass; if the app started several in one slice, the rest wait
            // for later passes.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component are consumed and dropped here.
            if (next != null && next.getComponent() != null && !newIntentToTop(top, next)) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(cls, next).setup().get();
            }
            Thread.sleep(50);
        }
        return top;
    }

    /** Hands the intent to the top activity's onNewIntent when the system would: singleTop (manifest or intent flag) and the same class on top. */
    public static boolean newIntentToTop(Activity top, Intent next) throws Exception {
        // Returns false unless a live activity of the intent's exact class is on top, so any other
        // intent gets a new instance.
        if (top == null || top.isFinishing() || !top.getClass().getName().equals(next.getComponent().getClassName())) return false;
        int mode = top.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
        if (mode != ActivityInfo.LAUNCH_SINGLE_TOP && (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) return false;
        // Instrumentation delivers onNewIntent; returning true tells the caller not to build a
        // second instance.
        new Instrumentation().callActivityOnNewIntent(top, next);
        return true;
    }

    @Test
    public void launch() throws Exception {
        pointAtThisMachine();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // app.seconds defaults to 8, giving 8000 ms of running.
        Activity top = run(Robolectric.buildActivity(cls, launch).setup().get(), Long.getLong("app.seconds", 8) * 1000);

        View root = top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getName());
        dump(root);
        // The bitmap takes the decor view's laid-out size, which the 360x640 dp xhdpi qualifiers
        // set.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode this draw renders real pixels into the bitmap.
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("app.png", "target/screen.png")).getAbsoluteFile();
        // Creates target/ or any other parent folder the path names; the result is not checked.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out);
    }

    /**
     * Walks depth first, printing non-empty TextView texts in child order; a view that is not
     * VISIBLE is skipped along with all its children.
     */
    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }
}

/*
 * Checks that the launcher intent resolves to SplashActivity and that MyApp is the running
 * application. It then checks that the splash holds while the sys-param sync cannot reach a server
 * and routes to LoginActivity once the stub backend starts. The order matters: Retrofit is pointed
 * at port 1 before the splash is built, and the backend is started only after the splash has been
 * seen waiting.
 */
package com.raltero.astrology.ui;

import android.content.Intent;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.Screens;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.Until;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.ui.login.LoginActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartsSplashThroughMyApp() throws Exception {
        AppLauncher.pointAtThisMachine();
        assertSame(RuntimeEnvironment.getApplication(), MyApp.getInstance());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // No server answers on port 1, so the sys-param sync fails and the splash waits for it.
        HttpClient.customRetrofit = null;
        HttpClient.retrofit = HttpClient.getRetrofit("http://127.0.0.1:1/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // After one second of failed syncs, the splash must still not be jumping.
        AppLauncher.run(splash, 1000);
        assertFalse(splash.jumping);

        // Once the server is up, the sync goes on and the splash routes on.
        Backend backend = TestBackend.start();
        try {
            // Waits for the splash to finish once the backend answers.
            Until.holds(splash::isFinishing);
            // Screens.nextStarted reads the intent that the splash launched.
            assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        } finally {
            // The backend is stopped even if the wait or the assertion fails.
            backend.stop();
        }
    }
}

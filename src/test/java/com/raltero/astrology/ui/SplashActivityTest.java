package com.raltero.astrology.ui;

import android.content.Intent;

import com.raltero.astrology.AppLauncher;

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

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppLauncher.run(splash, 500);
        // No server answers the sys-param sync here, so the splash stays and schedules no jump.
        assertFalse(splash.isFinishing());
        assertFalse(splash.jumping);
    }
}

/*
 * Robolectric tests of the update check. Each test first calls publish, which rewrites the stub
 * backend's seed so it offers version 10200 with the given update type and then starts that
 * backend. The test then drives the app until the UpdateManager singleton's upgradeDialog field is
 * set, and checks that dialog. With type 1 the dialog has no dismiss icon, cannot be cancelled and
 * stays open after sending the user to the store. With type 0 it can be dismissed and closes on
 * upgrade. tearDown needs backend set, so every test must call publish first.
 */
package com.raltero.astrology.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.ui.dialog.UpgradeDialog;
import com.raltero.astrology.ui.login.LoginActivityTest;
import com.raltero.astrology.ui.settings.SettingsActivity;
import com.raltero.astrology.ui.settings.SettingsActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // publish set this system property to point at the temporary seed, and it is cleared so
        // the seed does not reach later tests.
        System.clearProperty("backend.seed");
        // The manager is a process-wide singleton, so its dialog would outlive the test; the null
        // guard covers a test that ends before any check answered.
        if (UpdateManager.getInstance().upgradeDialog != null) UpdateManager.getInstance().upgradeDialog.dismiss();
        backend.stop();
    }

    /** Starts the backend with a newer version (10200) published under the given updateType. */
    private void publish(int updateType) throws Exception {
        // The replacements only match the exact spacing of the seed file. If a string is not
        // found, replace changes nothing and the backend keeps offering 10100 with type 0. For
        // example, publish(1) turns "updateType": 0 into "updateType": 1.
        String seed = new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"version\": 10100", "\"version\": 10200")
                .replace("\"updateType\": 0", "\"updateType\": " + updateType);
        // A fresh temp file per test keeps the shared seed under stubs untouched; deleteOnExit
        // removes it when the JVM ends.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.seed", file.getPath());
        backend = TestBackend.start();
    }

    @Test
    public void forcedUpdateOnTheLoginScreen() throws Exception {
        publish(1);
        Activity login = LoginActivityTest.startApp();
        // The check answers asynchronously, so the test waits on the singleton field rather than
        // on a fixed delay.
        LoginActivityTest.until(login, () -> UpdateManager.getInstance().upgradeDialog != null);
        UpgradeDialog dialog = UpdateManager.getInstance().upgradeDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Bug fixes and faster chat.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_dismiss).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        // The upgrade button is expected to start a Play Store intent, which nextStarted(0) reads
        // back from the recorded started activities.
        dialog.findViewById(R.id.btn_upgrade).performClick();
        Intent market = SettingsActivityTest.nextStarted(0);
        assertEquals("market://details?id=com.raltero.astrology", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        // A forced update keeps its dialog open after the store intent, so the user cannot go on.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aboutChecksAndAnOptionalUpdateCloses() throws Exception {
        publish(0);
        SettingsActivity settings = SettingsActivityTest.openSettings("google-user-1");
        // The main screen checked on its start.
        LoginActivityTest.until(settings, () -> UpdateManager.getInstance().upgradeDialog != null);
        UpgradeDialog first = UpdateManager.getInstance().upgradeDialog;
        first.dismiss();
        settings.findViewById(R.id.rl_about_us).performClick();
        // The field still holds the dismissed first dialog, so the wait is for a different
        // instance rather than for a non-null value.
        LoginActivityTest.until(settings, () -> UpdateManager.getInstance().upgradeDialog != first);
        UpgradeDialog dialog = UpdateManager.getInstance().upgradeDialog;
        assertNotSame(first, dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_dismiss).getVisibility());
        // A second check while it shows stacks no other dialog.
        settings.findViewById(R.id.rl_about_us).performClick();
        // Runs the looper for 500 ms so a duplicate check has time to answer before the field is
        // compared.
        AppLauncher.run(settings, 500);
        assertSame(dialog, UpdateManager.getInstance().upgradeDialog);

        dialog.findViewById(R.id.btn_upgrade).performClick();
        assertFalse(dialog.isShowing());
    }
}

/*
 * Drives the settings screen under Robolectric against a test backend. openSettings signs an
 * account in on the backend, starts the app and clicks through to settings by whichever entry the
 * main screen offers. The tests then click rows and check the intents the app starts, and check
 * what logout does to the local account and to the server session. The SignedIn rule holds the
 * backend; one test stops it to make logout get no answer, then puts a running one back.
 */
package com.raltero.astrology.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.base.WebViewActivity;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.exception.UserNotLoginErrorException;
import com.raltero.astrology.ui.login.LoginActivity;
import com.raltero.astrology.ui.login.LoginActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final SignedIn started = new SignedIn();
    /** The main screen openSettings started from. */
    static Activity main;

    /** Signs the account in (Google), starts the app and opens settings from the main screen. */
    public static SettingsActivity openSettings(String googleId) throws Exception {
        TestBackend.signIn("2", googleId, googleId.contains("astrologer") ? 1 : 0);
        GlobalConfigManager.getInstance().saveLoginType("2");
        main = LoginActivityTest.startApp();
        // Only the astrologer home has iv_set. The user home reaches settings through the Me tab,
        // and the looper is idled after that click so the tab's page is shown before iv_settings
        // is looked up.
        if (main.findViewById(R.id.iv_set) != null) {
            main.findViewById(R.id.iv_set).performClick(); // astrologer home
        } else {
            main.findViewById(R.id.tab_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.iv_settings).performClick();
        }
        // The cast throws ClassCastException if the click did not start SettingsActivity.
        return (SettingsActivity) LoginActivityTest.next(main);
    }

    /** The next intent the app starts within the given time. */
    public static Intent nextStarted(long millis) throws Exception {
        // Polls until an intent appears or the deadline passes, and gives null if none came. Each
        // pass advances the main looper by 50 ms of looper time and sleeps 20 ms of real time.
        // With millis 0, end equals the current time, so the loop body never runs and there is
        // exactly one check.
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void settingsPagesContactAndLogout() throws Exception {
        SettingsActivity settings = openSettings("google-user-1");
        assertEquals("version:1.1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.rl_privacy_policy).performClick();
        // Privacy and terms start their intent within the click, so nextStarted(0) looks once
        // without waiting.
        assertEquals("http://127.0.0.1/h5/privacy", nextStarted(0).getStringExtra("url"));
        settings.findViewById(R.id.rl_term_and_conditions).performClick();
        Intent terms = nextStarted(0);
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/terms", terms.getStringExtra("url"));

        settings.findViewById(R.id.rl_contact_us).performClick();
        // Contact us is polled for up to 2000 ms, so the looper runs between checks before the
        // dial intent is required.
        Intent dial = nextStarted(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());

        // Id and token are saved before logout clears the local account, so they can be replayed
        // afterwards against the server.
        String id = UserAccountManager.getInstance().getUserId(), token = UserAccountManager.getInstance().getToken();
        // Main is captured now so the test can check, after logout, that the main screen opened
        // before settings is finishing too.
        Activity comMain = main;
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(LoginActivityTest.next(settings) instanceof LoginActivity);
        assertTrue(settings.isFinishing());
        assertTrue(comMain.isFinishing()); // event 1002
        assertNull(UserAccountManager.getInstance().getUserInfo());
        // The server dropped the session token.
        UserAccountManager.getInstance().setUserId(id);
        UserAccountManager.getInstance().setToken(token);
        try {
            HttpClient.getService(CommonService.class).getCommonUserInfo().blockingFirst();
            fail();
        } catch (UserNotLoginErrorException expected) {
        }
    }

    @Test
    public void astrologerSettingsAndFailedLogout() throws Exception {
        SettingsActivity settings = openSettings("google-astrologer-1");
        // Astrologer accounts have both the edit-profile row and its divider line hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_edit_profile).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.line_edit).getVisibility());

        // Without an answer from the server the session stays.
        started.backend.stop();
        settings.findViewById(R.id.btn_logout).performClick();
        // With no server, the same settings instance must come back from AppLauncher.run after
        // 500, it must not be finishing, and the local user info must still be set.
        assertSame(settings, AppLauncher.run(settings, 500));
        assertFalse(settings.isFinishing());
        assertNotNull(UserAccountManager.getInstance().getUserInfo());
        // Puts a running backend back into the rule's field in place of the stopped one. This line
        // is skipped if an assertion above fails.
        started.backend = TestBackend.start();
    }
}

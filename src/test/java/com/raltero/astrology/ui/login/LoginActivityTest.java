/*
 * Tests sign-in from the splash screen through Google and Facebook, the routing by account type
 * and entry point, the terms checkbox, and the failure paths. It also provides helpers that other
 * tests reuse. startApp runs from the splash to the next screen, and next and until step the app
 * in runs of 50 for up to five seconds. answerGoogle delivers the device's reply to the Google
 * request, then steps until another screen or a toast appears. tearDown clears the Facebook
 * current token, which is static, so one test's token cannot carry into the next.
 */
package com.raltero.astrology.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.base.WebViewActivity;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.ui.SplashActivity;
import com.raltero.astrology.ui.as.ASMainActivity;
import com.raltero.astrology.ui.com.COMMainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final SignedIn started = new SignedIn();

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Runs the app from its launcher until the first screen after the splash. */
    public static Activity startApp() throws Exception {
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Runs the app until it shows another screen (at most 5 s); returns the top one. */
    public static Activity next(Activity from) throws Exception {
        Activity top = from;
        // The loop stops when AppLauncher.run returns another activity or five seconds of wall
        // time pass. On timeout the starting activity comes back, so callers' instanceof checks
        // fail instead of hanging.
        for (long end = System.currentTimeMillis() + 5000; top == from && System.currentTimeMillis() < end; ) {
            top = AppLauncher.run(top, 50);
        }
        return top;
    }

    /** Runs the app until the condition holds (at most 5 s). */
    public static void until(Activity top, BooleanSupplier done) throws Exception {
        // The condition is checked before each step, so one that already holds returns without
        // running the app.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            AppLauncher.run(top, 50);
        }
    }

    /** Answers the Google sign-in screen LoginActivity started, as the device would, with this account id. */
    public static Activity answerGoogle(LoginActivity login, String id) throws Exception {
        Intent signIn = takeSignIn(login);
        // The JSON given to zaa carries an expiry one hour ahead in seconds and an email built
        // from the id; that email reappears later in the astrologer apply URL.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"tokenId\":\"id-token\",\"email\":\""
                + id + "@gmail.example\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // The result goes back under the intent LoginActivity started, with the account and a
        // success status as extras.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // Until the app answers: another screen or a toast.
        ShadowToast.reset();
        // Resetting toasts before the loop means an older toast cannot end the wait early.
        Activity top = login;
        for (long end = System.currentTimeMillis() + 5000; top == login && ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; ) {
            top = AppLauncher.run(top, 50);
        }
        return top;
    }

    /** The Google sign-in screen LoginActivity asked for (under the device's answer: request code 1). */
    static Intent takeSignIn(LoginActivity login) {
        // The first activity started on the application is taken off the queue and discarded, so
        // the next check reads the sign-in that was started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // The reply must be delivered under request code 1.
        assertEquals(1, signIn.requestCode);
        return signIn.intent;
    }

    @Test
    public void googleSignInOpensPersonalInfoTheFirstTime() throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        login.findViewById(R.id.iv_google).performClick();
        Activity next = answerGoogle(login, "google-user-1");

        assertTrue(next instanceof PersonalInfoActivity);
        // Moving on to the next screen also finishes the login screen.
        assertTrue(login.isFinishing());
        assertEquals("u1a2b3c4d5e6f70811223344556677aa", UserAccountManager.getInstance().getUserId());
        assertEquals("Rahul", UserAccountManager.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void facebookSignInWithTheCurrentToken() throws Exception {
        // Sets an hour-long current token for facebook-user-2, so tapping Facebook signs in with
        // no sign-in screen to answer.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "000000000000000", "facebook-user-2",
                null, null, null, null, new Date(System.currentTimeMillis() + 3600_000L), null, null));
        LoginActivity login = (LoginActivity) startApp();
        login.findViewById(R.id.iv_facebook).performClick();
        Activity next = next(login);

        // facebook-user-2 is a support user (type 2): straight to the main screen.
        assertTrue(next instanceof COMMainActivity);
        assertEquals("u2b3c4d5e6f7081122334455667788bb", UserAccountManager.getInstance().getUserId());
        // A Facebook sign-in leaves loginType at "1".
        assertEquals("1", Constants.loginType);
    }

    @Test
    public void astrologerEntryRoutesByAccountType() throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        // A user account through the astrologer entry gets the apply page and no session.
        login.findViewById(R.id.tv_toBeAstrologer).performClick();
        Activity apply = answerGoogle(login, "google-user-1");
        assertTrue(apply instanceof WebViewActivity);
        String id = "u1a2b3c4d5e6f70811223344556677aa";
        // The apply page URL carries the user id, token and email as query parameters.
        assertEquals("http://127.0.0.1/h5/apply?userId=" + id + "&token=tok-user-1&email=google-user-1@gmail.example",
                apply.getIntent().getStringExtra("url"));
        assertNull(UserAccountManager.getInstance().getUserInfo());
        // No session is saved and login stays open, so the same screen is reused below.
        assertFalse(login.isFinishing());

        // An astrologer account through the user entry is refused with a toast.
        login.findViewById(R.id.iv_google).performClick();
        // A refused account leaves the login screen on top.
        assertSame(login, answerGoogle(login, "google-astrologer-1"));
        assertEquals("This account is an astrologer account. Please log in through the astrologer portal",
                ShadowToast.getTextOfLatestToast());

        // Through the astrologer entry it signs in to the astrologer home.
        login.findViewById(R.id.tv_toBeAstrologer).performClick();
        assertTrue(answerGoogle(login, "google-astrologer-1") instanceof ASMainActivity);
        // The astrologer account is saved with user type 3.
        assertEquals(3, UserAccountManager.getInstance().getUserInfo().getUserType());
    }

    @Test
    public void termsBoxAndFailedSignIn() throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        // One click on the box unticks the terms, so each entry tapped below is refused.
        login.findViewById(R.id.iv_select).performClick();
        for (int id : new int[]{R.id.iv_google, R.id.iv_facebook, R.id.tv_toBeAstrologer}) {
            ShadowToast.reset();
            login.findViewById(id).performClick();
            assertEquals("Please agree to the terms of Service first", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused taps started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // A sign-in the user cancels leaves the screen with a toast and no session.
        login.findViewById(R.id.iv_select).performClick();
        login.findViewById(R.id.iv_google).performClick();
        Intent signIn = takeSignIn(login);
        // A cancelled result with status 12501 ends in a toast beginning googleLogin:12501, with
        // the login screen still on top.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent()
                .putExtra("googleSignInStatus", new Status(12501)));
        assertSame(login, AppLauncher.run(login, 300));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("googleLogin:12501"));
        assertNull(UserAccountManager.getInstance().getUserInfo());

        // With the server gone the login fails with a toast.
        started.backend.stop();
        login.findViewById(R.id.iv_google).performClick();
        assertSame(login, answerGoogle(login, "google-user-1"));
        assertEquals("login failed", ShadowToast.getTextOfLatestToast());
        // Starts a new backend so the rule's field points at a live server again.
        started.backend = TestBackend.start();
    }

    @Test
    public void laterSignInGoesToTheMainScreen() throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        login.findViewById(R.id.iv_google).performClick();
        assertTrue(answerGoogle(login, "google-user-1") instanceof PersonalInfoActivity);

        UserAccountManager.getInstance().logout();
        // After logout a new login screen is built; the same account signing in a second time
        // skips personal info and goes straight to the main screen.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_google).performClick();
        assertTrue(answerGoogle(login, "google-user-1") instanceof COMMainActivity);
    }
}

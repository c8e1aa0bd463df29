/*
 * Drives the astrologer home screen end to end under Robolectric, against a signed-in test backend
 * whose state TestState reads back. home() walks from the splash screen to ASMainActivity by
 * repeatedly advancing whatever activity is on top. The tests then check the stats the screen
 * fetches, flip the chat and call availability toggles through confirmation dialogs, reply to
 * missed calls, and follow the links to the history, earnings and followers screens. Assertions
 * that depend on network results wait in Until.holds, because the screen fills them in
 * asynchronously after it is built.
 */
package com.raltero.astrology.ui.as;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.Until;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.ui.SplashActivity;
import com.raltero.astrology.ui.as.me.ASHistoryOrderActivity;
import com.raltero.astrology.ui.as.me.FollowersActivity;
import com.raltero.astrology.ui.as.me.earnnings.EarningsActivity;
import com.raltero.astrology.ui.dialog.CommonTipDialog;
import com.raltero.astrology.util.SPHelper;

import backend.TestState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.raltero.astrology.Screens.nextStarted;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: the astrologer home. */
@RunWith(RobolectricTestRunner.class)
public class ASMainActivityTest {
    /**
     * Backend id whose communicate method and missed-call logs the tests read after toggling and
     * replying on the home screen.
     */
    static final String ASTROLOGER_1 = "a10f1e2d3c4b5a69788796a5b4c3d2e1f";
    /**
     * Signs in before each test, and its backend is the one TestState inspects, so every assertion
     * on server state goes through session.backend.
     */
    @Rule
    public final SignedIn session = new SignedIn("2", "google-astrologer-1", 1);

    /** The signed-in astrologer's start: splash, sys params, then the astrologer home. */
    static ASMainActivity home() throws Exception {
        // AppLauncher.run is given the current top activity and 200, and returns the next one. At
        // most 50 rounds are tried. If ASMainActivity never appears, the cast on return throws
        // ClassCastException rather than hanging the test.
        Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 50 && !(top instanceof ASMainActivity); i++) {
            top = AppLauncher.run(top, 200);
        }
        return (ASMainActivity) top;
    }

    @Test
    public void homeShowsStatsTogglesChatAndRepliesToAllMissedCalls() throws Exception {
        ASMainActivity home = home();
        // The missed counts and the follower count come from requests that finish after the
        // profile is drawn, so they are polled together before the plain assertions below.
        Until.holds(() -> text(home, R.id.tv_call_missed).equals("You have 1 missed calls")
                && text(home, R.id.tv_chat_missed).equals("You have 1 missed message")
                && text(home, R.id.tv_follower_num).equals("2"));
        assertEquals("Meera", text(home, R.id.tv_nickname));
        assertEquals("ID:200001", text(home, R.id.tv_displayId));
        assertEquals("50%", text(home, R.id.tv_main_pickup_rate));
        assertEquals("07:00", text(home, R.id.tv_main_average_time));

        // The confirm button takes chat offline. The cancelled-toggle test shows the method starts
        // at 3, so turning chat off brings it to 2.
        home.findViewById(R.id.iv_chat_status).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof CommonTipDialog);
        assertEquals("Change to offline?", text(tip, R.id.tv_content));
        tip.findViewById(R.id.btn_confirm).performClick();
        Until.holds(() -> home.chatOffline);
        assertEquals(2, TestState.communicateMethod(session.backend, ASTROLOGER_1));

        // The first click replies to every missed call. The same button then relabels itself to
        // "All Orders", and the loop checks that only call-type logs (astrologyType 2) were marked
        // replied.
        home.findViewById(R.id.btn_call_allreply_order).performClick();
        Until.holds(() -> home.findViewById(R.id.rl_no_call_missed).getVisibility() == View.VISIBLE);
        assertEquals("All Orders", text(home, R.id.btn_call_allreply_order));
        for (LogAstrologyVo l : TestState.logs(session.backend)) {
            if (l.astrologerUserId.equals(ASTROLOGER_1) && l.isConnected == 0) {
                assertEquals(l.astrologyType == 2 ? 1 : 0, l.replied);
            }
        }
        // Once relabelled, the button opens the order history for astrologyType 2 instead of
        // replying again.
        home.findViewById(R.id.btn_call_allreply_order).performClick();
        Intent orders = nextStarted();
        assertEquals(ASHistoryOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("astrologyType", 0));
        home.findViewById(R.id.ll_earnings_total).performClick();
        assertEquals(EarningsActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ll_followers).performClick();
        assertEquals(FollowersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutACachedProfileTheFetchedOneIsShown() throws Exception {
        // Clearing both the stored profile and the in-memory copy forces the screen to fetch the
        // nickname; leaving either in place would let the cached one satisfy the check.
        SPHelper.remove("sp_user_info");
        UserAccountManager.getInstance().userInfo = null;
        // Built directly, skipping the splash path, so the profile fetch is triggered by
        // ASMainActivity itself.
        ASMainActivity home = Robolectric.buildActivity(ASMainActivity.class).setup().get();
        Until.holds(() -> text(home, R.id.tv_nickname).equals("Meera"));
    }

    @Test
    public void cancelledToggleKeepsTheStateAndACallOnlyAstrologerSeesOneButton() throws Exception {
        ASMainActivity home = home();
        Until.holds(() -> text(home, R.id.tv_follower_num).equals("2"));
        // Cancelling the call-status dialog must leave the backend value at 3, the same value the
        // chat toggle starts from.
        home.findViewById(R.id.iv_call_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(3, TestState.communicateMethod(session.backend, ASTROLOGER_1));

        // Signs in a different astrologer who takes calls only. The new screen hides the chat
        // toggle and leaves the call toggle visible.
        TestBackend.signIn("2", "google-astrologer-5", 1);
        ASMainActivity callOnly = Robolectric.buildActivity(ASMainActivity.class).setup().get();
        Until.holds(() -> callOnly.findViewById(R.id.iv_chat_status).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, callOnly.findViewById(R.id.iv_call_status).getVisibility());
        callOnly.findViewById(R.id.iv_call_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Until.holds(() -> callOnly.callOffline);
        // After this astrologer confirms going offline for calls, their communicate method on the
        // backend reads 0.
        assertEquals(0, TestState.communicateMethod(session.backend, "a50f1e2d3c4b5a69788796a5b4c3d2e1f"));
    }
}

/*
 * Runs the order history screen against a backend seeded through TestState; finishedSession adds a
 * finished session for USER_1 with ASTROLOGER_1 and returns its log, which the review later
 * updates. Each tab is a COMHistoryOrderFragment told apart by its "type" argument. tabList finds
 * a tab once its view and adapter exist, and Until.holds polls until the list has loaded. The test
 * checks the counts per tab, reviewing a finished order and chatting again from a missed one.
 */
package com.raltero.astrology.ui.com.me;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.ui.com.chat.COMChatActivity;
import com.raltero.astrology.ui.dialog.COMEvaluateASDialog;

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

/** J19: the user's order history tabs, chat again and review. */
@RunWith(RobolectricTestRunner.class)
public class COMHistoryOrderActivityTest {
    /**
     * These ids must match the rows seeded in the backend, since the seeding call and the chat
     * extra both use them.
     */
    static final String USER_1 = "u1a2b3c4d5e6f70811223344556677aa";
    static final String ASTROLOGER_1 = "a10f1e2d3c4b5a69788796a5b4c3d2e1f";
    @Rule
    public final SignedIn session = new SignedIn("2", "google-user-1", 0);

    /**
     * Returns null until the tab's fragment has a view and its list has an adapter, so callers can
     * poll for a non-null result.
     */
    static RecyclerView tabList(COMHistoryOrderActivity a, int tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof COMHistoryOrderFragment && f.getArguments().getInt("type") == tab && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.xrv);
                return list.getAdapter() != null ? list : null;
            }
        }
        return null;
    }

    @Test
    public void tabsListOrdersAndAFinishedOneIsReviewed() throws Exception {
        // finishedLog is the backend record that submitting the review writes to; the numeric
        // arguments are passed as given.
        LogAstrologyVo finishedLog = TestState.finishedSession(session.backend, USER_1, ASTROLOGER_1, 1, 150);
        COMHistoryOrderActivity history = Robolectric.buildActivity(COMHistoryOrderActivity.class).setup().get();
        // Tab 0 lists 4 orders once loaded, and tab 1 is polled until its first row is bound.
        Until.holds(() -> tabList(history, 0) != null && tabList(history, 0).getAdapter().getItemCount() == 4);
        Until.holds(() -> tabList(history, 1) != null && tabList(history, 1).getChildAt(0).findViewById(R.id.tv_name) != null);
        RecyclerView missed = tabList(history, 1);
        assertEquals(1, missed.getAdapter().getItemCount());
        assertEquals("Meera Sharma", text(missed.getChildAt(0), R.id.tv_name));

        ((ViewGroup) ((ViewGroup) history.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(2).performClick();
        Until.holds(() -> tabList(history, 2) != null && tabList(history, 2).getAdapter().getItemCount() == 3);
        RecyclerView finished = tabList(history, 2);
        View top = finished.getChildAt(0);
        assertEquals("Meera Sharma", text(top, R.id.tv_name));
        // The list shows "3 Mins" while the review dialog shows "3 mins", so each checks its own
        // spelling.
        assertEquals("3 Mins", text(top, R.id.tv_time_spent));
        assertEquals(View.VISIBLE, top.findViewById(R.id.btn_review).getVisibility());

        top.findViewById(R.id.btn_review).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review instanceof COMEvaluateASDialog);
        assertEquals("3 mins", text(review, R.id.chat_duration_time));
        assertEquals("₹60", text(review, R.id.chat_spend_money));
        // The review is submitted without touching the stars and records a score of 5 on the
        // backend.
        review.findViewById(R.id.btn_submit).performClick();
        Until.holds(() -> !review.isShowing());
        assertEquals(5f, finishedLog.ratingScore, 0f);
        // Once reviewed, the row hides its review button and shows the rating instead.
        Until.holds(() -> finished.getChildAt(0).findViewById(R.id.btn_review).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, finished.getChildAt(0).findViewById(R.id.rating).getVisibility());

        missed.getChildAt(0).findViewById(R.id.btn_chat).performClick();
        Intent chat = nextStarted();
        assertEquals(COMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ASTROLOGER_1, chat.getStringExtra("contactUserId"));
        // Chat again opens the chat for the astrologer with "astrologyType" 2.
        assertEquals(2, chat.getIntExtra("astrologyType", 0));
    }
}

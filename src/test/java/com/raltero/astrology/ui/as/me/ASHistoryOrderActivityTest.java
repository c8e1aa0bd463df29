/*
 * Tests the astrologer's call order history and the reply to a missed call. The screen is opened
 * for astrologyType 2 after one finished call session has been added to the backend. It shows a
 * fragment per tab, and tabList reaches each fragment's list by its "type" argument. Tab 0 holds
 * completed orders and tab 1 the missed one. Replying there swaps the button for a replied label,
 * and the backend marks only call-type missed logs replied.
 */
package com.raltero.astrology.ui.as.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;
import com.raltero.astrology.model.LogAstrologyVo;

import backend.TestState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;

/** J23: the astrologer's order history and reply. */
@RunWith(RobolectricTestRunner.class)
public class ASHistoryOrderActivityTest {
    static final String ASTROLOGER_1 = "a10f1e2d3c4b5a69788796a5b4c3d2e1f";
    @Rule
    public final SignedIn session = new SignedIn("2", "google-astrologer-1", 1);

    /**
     * Returns null until the matching fragment exists and has a view, so callers poll it inside
     * Until.holds rather than asserting once.
     */
    static RecyclerView tabList(ASHistoryOrderActivity a, int tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ASHistoryOrderFragment && f.getArguments().getInt("type") == tab && f.getView() != null) return f.getView().findViewById(R.id.xrv);
        }
        return null;
    }

    @Test
    public void callOrdersOfTheAstrologerAndAReplyToAMissedOne() throws Exception {
        // Adds a finished call session (type 2, 90) between this user and the astrologer, which
        // the tab 0 list expects as one of its two rows.
        TestState.finishedSession(session.backend, "u2b3c4d5e6f7081122334455667788bb", ASTROLOGER_1, 2, 90);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASHistoryOrderActivity.class).putExtra("astrologyType", 2);
        ASHistoryOrderActivity history = Robolectric.buildActivity(ASHistoryOrderActivity.class, intent).setup().get();
        // Waits until the first row has been bound, as well as for the row count, because rows can
        // appear before their fields are filled.
        Until.holds(() -> tabList(history, 0) != null && tabList(history, 0).getChildCount() == 2
                && tabList(history, 0).getChildAt(0).findViewById(R.id.tv_time_spent) != null);
        assertEquals("₹40", text(tabList(history, 0).getChildAt(0), R.id.tv_total));
        assertEquals("Sneha", text(tabList(history, 0).getChildAt(0), R.id.tv_name));

        RecyclerView missed = tabList(history, 1);
        Until.holds(() -> missed.getChildCount() == 1 && missed.getChildAt(0).findViewById(R.id.btn_reply) != null);
        View row = missed.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reply).getVisibility());
        // A successful reply hides btn_reply and shows tv_has_replied in the same row.
        row.findViewById(R.id.btn_reply).performClick();
        Until.holds(() -> row.findViewById(R.id.tv_has_replied).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.btn_reply).getVisibility());
        for (LogAstrologyVo l : TestState.logs(session.backend)) {
            if (l.astrologerUserId.equals(ASTROLOGER_1) && l.isConnected == 0) {
                assertEquals(l.astrologyType == 2 ? 1 : 0, l.replied);
            }
        }
    }
}

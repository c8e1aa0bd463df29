/*
 * Seeds two finished sessions for the signed-in astrologer in the test backend, opens the earnings
 * screen, and checks the total, the chat and call shares and the incomes it shows. It then taps
 * cash out and checks the balance handed to the next screen. SignedIn supplies the backend and the
 * login; Screens.text and nextStarted read views and started intents.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.content.Intent;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;

import backend.TestState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltero.astrology.Screens.nextStarted;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;

/** J25: earnings overview. */
@RunWith(RobolectricTestRunner.class)
public class EarningsActivityTest {
    static final String ASTROLOGER_1 = "a10f1e2d3c4b5a69788796a5b4c3d2e1f";
    @Rule
    public final SignedIn session = new SignedIn("2", "google-astrologer-1", 1);

    @Test
    public void todaysChatAndCallShareAndTheBalanceGoesToCashOut() throws Exception {
        TestState.finishedSession(session.backend, "u1a2b3c4d5e6f70811223344556677aa", ASTROLOGER_1, 1, 150);
        // The two sessions come from different clients, so the split asserted below has one record
        // on each side.
        TestState.finishedSession(session.backend, "u2b3c4d5e6f7081122334455667788bb", ASTROLOGER_1, 2, 60);
        EarningsActivity earnings = Robolectric.buildActivity(EarningsActivity.class).setup().get();
        // Waits until both the total and the chat share are drawn, so the remaining values can be
        // asserted once. The shares match the incomes below: 60 of 80 is 75% and 20 of 80 is 25%.
        Until.holds(() -> text(earnings, R.id.tv_earnings).equals("₹880") && text(earnings, R.id.tv_chat_percent).equals("(75%)"));
        assertEquals("(25%)", text(earnings, R.id.tv_call_percent));
        assertEquals("₹ 60", text(earnings, R.id.tv_chat_income));
        assertEquals("3 mins", text(earnings, R.id.tv_chat_duration));
        assertEquals("₹ 20", text(earnings, R.id.tv_call_income));
        assertEquals(View.VISIBLE, earnings.findViewById(R.id.ll_has_earnings).getVisibility());

        earnings.findViewById(R.id.tv_cash_out).performClick();
        Intent cashOut = nextStarted();
        assertEquals(CashOutActivity.class.getName(), cashOut.getComponent().getClassName());
        // The extra must equal the ₹880 shown on screen; 0 is only the fallback when the extra is
        // missing, so a missing extra fails the test.
        assertEquals(880, cashOut.getIntExtra("cashMoney", 0));
    }
}

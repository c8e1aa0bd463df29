/*
 * Tests the screens EarningsActivity links to, from one setup: a chat session (type 1, 150) and a
 * call session (type 2, 60) for this astrologer, plus a 200 withdrawal made directly through
 * ASService. follow clicks a link on the earnings screen, checks which activity the started intent
 * targets, and builds it from that intent. The earnings screen stays on the clicked side each
 * time. The checks cover the withdrawal list, today's row of the daily report, and the earnings
 * detail list filtered by type.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.Screens;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.HttpClient;

import backend.TestState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.raltero.astrology.Screens.nextStarted;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J27: the screens EarningsActivity links to (cash-out detail, daily report, earnings detail, instructions). */
@RunWith(RobolectricTestRunner.class)
public class CashOutDetailActivityTest {
    static final String ASTROLOGER_1 = "a10f1e2d3c4b5a69788796a5b4c3d2e1f";
    @Rule
    public final SignedIn session = new SignedIn("2", "google-astrologer-1", 1);

    /**
     * Taking the intent from nextStarted means the target screen is built with exactly the extras
     * the link put on it.
     */
    static Activity follow(Activity from, int linkId, Class<? extends Activity> expected) {
        from.findViewById(linkId).performClick();
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void earningsLinksShowCashOutsDailyReportAndTypedEarnings() throws Exception {
        TestState.finishedSession(session.backend, "u1a2b3c4d5e6f70811223344556677aa", ASTROLOGER_1, 1, 150);
        TestState.finishedSession(session.backend, "u2b3c4d5e6f7081122334455667788bb", ASTROLOGER_1, 2, 60);
        // The withdrawal goes through the service, not the UI, so both the cash-out list and
        // today's report must show ₹ 200.
        assertTrue(HttpClient.getService(ASService.class).withdraw(200).blockingFirst().getData().isSuccess());
        GlobalConfigManager.getInstance().saveWithdrawalRule("");
        EarningsActivity earnings = Robolectric.buildActivity(EarningsActivity.class).setup().get();

        RecyclerView cashOuts = follow(earnings, R.id.rl_cash_out_detail, CashOutDetailActivity.class).findViewById(R.id.xrv);
        Until.holds(() -> cashOuts.getChildCount() > 0 && cashOuts.getChildAt(0).findViewById(R.id.tv_cash_out) != null);
        assertEquals("₹ 200", text(cashOuts.getChildAt(0), R.id.tv_cash_out));

        RecyclerView days = follow(earnings, R.id.tv_report, DailyReportActivity.class).findViewById(R.id.xrv);
        Until.holds(() -> days.getChildCount() > 0 && days.getChildAt(0).findViewById(R.id.tv_total) != null);
        View today = days.getChildAt(0);
        // The first report row is today, formatted MM/dd from the device clock.
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), text(today, R.id.tv_time));
        // Today's total of ₹80 is the ₹60 from the chat session plus the ₹20 from the call
        // session, shown on the two rows below.
        assertEquals("₹ 80", text(today, R.id.tv_total));
        assertEquals("₹ 200", text(today, R.id.tv_cash_out));
        assertEquals("₹ 60/3 mins", text(today, R.id.tv_talk_duration));
        assertEquals("₹ 20/1 mins", text(today, R.id.tv_call_duration));

        Activity detail = follow(earnings, R.id.rl_earnings_detail, EarningsDetailActivity.class);
        RecyclerView orders = detail.findViewById(R.id.xrv);
        Until.holds(() -> orders.getChildCount() >= 2 && orders.getChildAt(0).findViewById(R.id.tv_total) != null);
        // Picking index 2 switches the filter to "call", leaving only the one type-2 session at
        // ₹20.
        detail.findViewById(R.id.ll_type_switch).performClick();
        Screens.pick(ShadowDialog.getLatestDialog(), 2);
        assertEquals("call", text(detail, R.id.tv_type));
        Until.holds(() -> orders.getChildCount() == 1 && orders.getChildAt(0).findViewById(R.id.tv_total) != null);
        assertEquals("₹20", text(orders.getChildAt(0), R.id.tv_total));

        Activity instructions = follow(earnings, R.id.rl_cash_out_instructions, CashOutInstructionActivity.class);
        assertEquals("Cash Out Instructions", text(instructions, R.id.tv_title));
    }
}

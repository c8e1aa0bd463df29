/*
 * Checks the monthly recharge list. It opens on the current month, shows ten rows, loads the
 * eleventh when scrolled to the end, and starts again from its first page once a month is picked
 * in the date dialog. The orders are created directly through the CommonService API before the
 * screen opens, so the month holds one more order than a page.
 */
package com.raltero.astrology.ui.com.me.recharge;

import android.support.v7.widget.RecyclerView;

import com.raltero.astrology.R;
import com.raltero.astrology.Screens;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;

/** J18: recharges of a month, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDetailActivityTest {
    @Rule
    public final SignedIn session = new SignedIn("1", "facebook-user-2", 0);

    @Test
    public void monthOfRechargesLoadsTenPerPageAndAPickedMonthStartsOver() throws Exception {
        // Eleven recharges this month (the seed has none of this user's).
        for (int amount = 100; amount <= 1100; amount += 100) {
            // Amounts 100, 200, up to 1100 make eleven orders. blockingFirst waits for each one,
            // so all exist before the screen loads.
            HttpClient.getService(CommonService.class).createOrder(amount).blockingFirst();
        }
        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class).setup().get();
        RecyclerView list = detail.findViewById(R.id.xrv);
        // The date label is today's year and month, formatted as yyyy/MM.
        assertEquals(new SimpleDateFormat("yyyy/MM").format(new Date()), text(detail, R.id.tv_date));
        Until.holds(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("razorpay", text(list.getChildAt(0), R.id.tv_method));

        list.smoothScrollToPosition(9);
        // Scrolling to the tenth row loads the next page, which holds only the one remaining
        // order.
        Until.holds(() -> list.getAdapter().getItemCount() == 11);

        detail.findViewById(R.id.ll_date_switch).performClick();
        Screens.pick(ShadowDialog.getLatestDialog(), -1);
        // The count falling back from eleven to ten shows the list was replaced after the pick,
        // not appended to.
        Until.holds(() -> list.getAdapter().getItemCount() == 10);
    }
}

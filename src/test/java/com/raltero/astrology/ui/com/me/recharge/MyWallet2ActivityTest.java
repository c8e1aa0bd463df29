/*
 * Drives the two wallet screens through choosing an amount and paying, against a test backend
 * whose Razorpay answer is unpaid. It then checks the result dialog, the order the backend
 * recorded and the balance shown. openTiles waits for the balance and all four amount tiles, and
 * lastOrder reads the newest order from TestState. One test stops the backend before paying to
 * reach the network error path and starts a new one afterwards. Another calls onPaymentSuccess
 * directly to reach the paid branch.
 */
package com.raltero.astrology.ui.com.me.recharge;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.razorpay.PaymentData;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.Until;
import com.raltero.astrology.model.OrderPay;
import com.raltero.astrology.ui.dialog.LoadingViewDialog;
import com.raltero.astrology.ui.dialog.PayResultDialog;
import com.raltero.astrology.ui.dialog.RechargeDetailLookDialog;

import backend.TestState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.raltero.astrology.Screens.nextStarted;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J17: recharge (MyWallet2Activity, MyWalletActivity) through Razorpay, which answers unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class MyWallet2ActivityTest {
    @Rule
    public final SignedIn session = new SignedIn("2", "google-user-1", 0);

    private RecyclerView openTiles(MyWallet2Activity wallet) throws Exception {
        RecyclerView tiles = wallet.findViewById(R.id.rv);
        // Both conditions are needed: the tiles can appear before the balance arrives, and the
        // tests index tiles 0 to 3.
        Until.holds(() -> text(wallet, R.id.tv_balance).equals("₹ 500") && tiles.getChildCount() == 4);
        return tiles;
    }

    private OrderPay lastOrder() {
        List<OrderPay> orders = TestState.orders(session.backend);
        return orders.get(orders.size() - 1);
    }

    @Test
    public void rechargePaysThroughRazorpayAndShowsTheUnpaidResult() throws Exception {
        MyWallet2Activity wallet = Robolectric.buildActivity(MyWallet2Activity.class).setup().get();
        RecyclerView tiles = openTiles(wallet);
        // Tile 2 charges 500 and credits 550.
        assertEquals("₹500 get", text(tiles.getChildAt(2), R.id.tv_charge));
        assertEquals("₹550", text(tiles.getChildAt(2), R.id.tv_discountAmount));
        // Razorpay is already selected, so paying needs only an amount.
        assertTrue(wallet.findViewById(R.id.iv_razorpay_select).isSelected());

        wallet.findViewById(R.id.btn_pay).performClick();
        // With no tile chosen, paying is refused with this toast.
        assertEquals("Please select recharge money", ShadowToast.getTextOfLatestToast());
        tiles.getChildAt(0).performClick();
        tiles.getChildAt(1).performClick();
        // Picking tile 1 after tile 0 clears tile 0, so only one amount is ever selected.
        assertFalse(tiles.getChildAt(0).isSelected());
        assertTrue(tiles.getChildAt(1).isSelected());
        wallet.findViewById(R.id.btn_pay).performClick();
        Until.holds(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        assertEquals("Payment failure", text(ShadowDialog.getLatestDialog(), R.id.tv_pay_status));
        // Tile 1 was the choice, so the recorded order pays 200 and is worth 210. Because the
        // payment came back unpaid, the shown balance stays at 500.
        assertEquals(200, lastOrder().payAmount);
        assertEquals(210, lastOrder().discountAmount);
        assertEquals("₹ 500", text(wallet, R.id.tv_balance));

        wallet.findViewById(R.id.iv_detail).performClick();
        Dialog look = ShadowDialog.getLatestDialog();
        assertTrue(look instanceof RechargeDetailLookDialog);
        look.findViewById(R.id.btn_detail).performClick();
        assertEquals(RechargeDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The detail button both starts RechargeDetailActivity and dismisses the dialog.
        assertFalse(look.isShowing());
    }

    @Test
    public void oldWalletScreenPaysTheRowItsGetButtonPicks() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        RecyclerView rows = wallet.findViewById(R.id.rv);
        Until.holds(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        // The fourth row may not be laid out yet. findViewHolderForAdapterPosition stays null
        // until it is bound, hence the scroll and the wait.
        rows.scrollToPosition(3);
        Until.holds(() -> rows.findViewHolderForAdapterPosition(3) != null);
        View last = rows.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("₹1000 get ₹1150", text(last, R.id.tv_charge));
        // On this older screen, a row is selected through its own get button rather than a tap on
        // the row.
        last.findViewById(R.id.btn_get).performClick();
        assertTrue(last.isSelected());
        wallet.findViewById(R.id.btn_pay).performClick();
        Until.holds(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        assertEquals("Payment failure", text(ShadowDialog.getLatestDialog(), R.id.tv_pay_status));
        // The order pays the row's 1000, not the 1150 it credits.
        assertEquals(1000, lastOrder().payAmount);
    }

    @Test
    public void failedCreateOrderEndsWithTheErrorAndNoCheckout() throws Exception {
        MyWallet2Activity wallet = Robolectric.buildActivity(MyWallet2Activity.class).setup().get();
        openTiles(wallet).getChildAt(0).performClick();
        // With the server stopped, creating the order fails.
        session.backend.stop();
        wallet.findViewById(R.id.btn_pay).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingViewDialog);
        // On failure the loading dialog is dismissed, and it is still the latest dialog, so
        // neither a result dialog nor checkout was shown.
        Until.holds(() -> !loading.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_net_error), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingViewDialog);
        // A fresh backend replaces the stopped one so the rule's field points at a running server
        // again.
        session.backend = TestBackend.start();
    }

    @Test
    public void paymentReportedPaidAddsTheAmountToTheShownBalance() throws Exception {
        MyWallet2Activity wallet = Robolectric.buildActivity(MyWallet2Activity.class).setup().get();
        openTiles(wallet).getChildAt(3).performClick();
        // Reporting success directly for tile 3 adds its 1000 to the 500 balance, so the screen
        // shows ₹ 1500 without asking the backend.
        wallet.onPaymentSuccess("pay_1", new PaymentData());
        assertEquals("₹ 1500", text(wallet, R.id.tv_balance));
        assertEquals("Payment successful", text(ShadowDialog.getLatestDialog(), R.id.tv_pay_status));
    }
}

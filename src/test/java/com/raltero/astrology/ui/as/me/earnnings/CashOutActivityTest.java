/*
 * Tests the astrologer's cash-out screen and the bank-card binding it leads to. setUp stores the
 * minimum amount and bank names the way the splash screen would. cashOut opens the screen with a
 * balance of 1500. The first test binds a card, gets one validation toast for a mismatched repeat
 * number, and then withdraws 500. The second runs a table of amounts through the form and expects
 * a toast each time, with no withdrawal recorded.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.raltero.astrology.R;
import com.raltero.astrology.Screens;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.AstrologerBankCardVo;
import com.raltero.astrology.model.AstrologerWithdrawalVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;

import backend.TestState;

import org.junit.Before;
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
import static org.junit.Assert.assertTrue;

/** J26: cash out and bind a bank card. */
@RunWith(RobolectricTestRunner.class)
public class CashOutActivityTest {
    static final String ASTROLOGER_3 = "a30f1e2d3c4b5a69788796a5b4c3d2e1f";
    @Rule
    public final SignedIn session = new SignedIn("2", "google-astrologer-3", 1);

    /**
     * The minimum-amount tip and the bank picker read these stored values. The screen is built
     * without the splash, so without this they would be unset.
     */
    @Before
    public void setUp() {
        // Stored as the splash's sys-param sync stores them.
        CommonService service = HttpClient.getService(CommonService.class);
        GlobalConfigManager.getInstance().saveWithdrawMinAmount(service.sysParam("withdraw_min_amount").blockingFirst().getData());
        GlobalConfigManager.getInstance().saveBank(service.sysParam("bank_name_list").blockingFirst().getData());
    }

    /**
     * cashMoney is the balance the form checks against. With 1500 the ceiling message reads "cash
     * out ₹1500 at most".
     */
    static CashOutActivity cashOut(int cashMoney) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashOutActivity.class).putExtra("cashMoney", cashMoney);
        return Robolectric.buildActivity(CashOutActivity.class, intent).setup().get();
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    @Test
    public void bindABankCardThenCashOut() throws Exception {
        CashOutActivity cashOut = cashOut(1500);
        Until.holds(() -> cashOut.findViewById(R.id.tv_bank_empty).getVisibility() == View.VISIBLE);
        cashOut.findViewById(R.id.tv_bank_empty).performClick();
        Intent bind = nextStarted();
        assertEquals(BindBankActivity.class.getName(), bind.getComponent().getClassName());

        BindBankActivity bank = Robolectric.buildActivity(BindBankActivity.class, bind).setup().get();
        bank.findViewById(R.id.iv_spread).performClick();
        // Picking index 1 shows "HDFC Bank" and binds with bank name type 2.
        Screens.pick(ShadowDialog.getLatestDialog(), 1);
        assertEquals("HDFC Bank", text(bank, R.id.tv_bank_name));
        type(bank.getWindow().getDecorView(), R.id.et_bank_no, "5012345678");
        // The repeated number differs in its last digit, so submit only shows a toast. Correcting
        // it below lets the bind go through.
        type(bank.getWindow().getDecorView(), R.id.et_no_repeat, "5012345679");
        type(bank.getWindow().getDecorView(), R.id.et_code, "HDFC0000123");
        bank.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please confirm Bank Account No", ShadowToast.getTextOfLatestToast());
        type(bank.getWindow().getDecorView(), R.id.et_no_repeat, "5012345678");
        bank.findViewById(R.id.btn_submit).performClick();
        // After binding, the already-open cash-out screen shows the new card without being
        // rebuilt.
        Until.holds(bank::isFinishing);
        AstrologerBankCardVo card = TestState.bankCard(session.backend, ASTROLOGER_3);
        assertEquals(2, card.getBankNameType());
        assertEquals("5012345678", card.getBankNo());
        assertEquals(View.VISIBLE, cashOut.findViewById(R.id.ll_bank_detail).getVisibility());
        assertEquals("HDFC Bank", text(cashOut, R.id.tv_bank_name));

        // 500 is within the 100 minimum and the 1500 balance. The card is now bound, so the
        // withdrawal is recorded for ASTROLOGER_3 and the screen finishes.
        type(cashOut.getWindow().getDecorView(), R.id.et_amount, "500");
        cashOut.findViewById(R.id.btn_cash_out).performClick();
        Until.holds(cashOut::isFinishing);
        List<AstrologerWithdrawalVo> withdrawals = TestState.withdrawals(session.backend);
        assertEquals(ASTROLOGER_3, withdrawals.get(withdrawals.size() - 1).getCommonUserId());
        assertEquals(500, withdrawals.get(withdrawals.size() - 1).getAmount());
    }

    @Test
    public void amountOutsideTheMinimumAndBalanceOrWithoutACardIsRefused() throws Exception {
        CashOutActivity cashOut = cashOut(1500);
        // The minimum tip is shown right after setup, before the card lookup finishes.
        assertEquals("Minimum amount >= ₹100", text(cashOut, R.id.tv_amount_tip));
        Until.holds(() -> cashOut.findViewById(R.id.tv_bank_empty).getVisibility() == View.VISIBLE);
        int before = TestState.withdrawals(session.backend).size();
        // Each entry pairs an amount with the toast it must produce, in order: empty, below the
        // minimum, above the balance, an 11-digit value that still gets the balance message, and a
        // valid 100 refused only because no card is bound.
        String[][] cases = {{"", "Please enter the amount"}, {"99", "Minimum amount >= ₹100"},
                {"1501", "cash out ₹1500 at most"}, {"12345678901", "cash out ₹1500 at most"}, {"100", "Please bind the bank card"}};
        for (String[] c : cases) {
            type(cashOut.getWindow().getDecorView(), R.id.et_amount, c[0]);
            cashOut.findViewById(R.id.btn_cash_out).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the cases may reach the backend, so the withdrawal count is unchanged and the
        // screen stays open.
        assertEquals(before, TestState.withdrawals(session.backend).size());
        assertTrue(!cashOut.isFinishing());
    }
}

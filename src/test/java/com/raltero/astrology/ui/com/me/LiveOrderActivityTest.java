/*
 * Checks two screens opened through their manifest entries: the consumption records list, which a
 * type dialog filters, and the apply page, which only its back button closes. openFromManifest
 * first asserts that the package manager resolves an explicit intent for the class, then builds
 * and sets up the activity with that same intent, so a screen missing from the manifest fails an
 * assertion. Both tests run under the SignedIn rule, and the records test seeds two finished
 * sessions on that rule's backend before the screen opens.
 */
package com.raltero.astrology.ui.com.me;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.raltero.astrology.R;
import com.raltero.astrology.Screens;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;

import backend.TestState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J21: consumption records and the astrologer apply page, opened from their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class LiveOrderActivityTest {
    /**
     * The user id that the two seeded sessions belong to, and the same id LoginActivityTest
     * expects after facebook-user-2 signs in, which is the account this rule uses.
     */
    static final String USER_2 = "u2b3c4d5e6f7081122334455667788bb";
    @Rule
    public final SignedIn session = new SignedIn("1", "facebook-user-2", 0);

    static <T extends Activity> T openFromManifest(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), cls.getName());
        // resolveActivity returns null when no manifest entry matches the explicit class name, so
        // this check is what shows the screen can be reached.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void consumptionRecordsOfTheMonthFilterByType() throws Exception {
        TestState.finishedSession(session.backend, USER_2, "a10f1e2d3c4b5a69788796a5b4c3d2e1f", 1, 60);
        TestState.finishedSession(session.backend, USER_2, "a20f1e2d3c4b5a69788796a5b4c3d2e1f", 2, 150);
        LiveOrderActivity records = openFromManifest(LiveOrderActivity.class);
        RecyclerView list = records.findViewById(R.id.xrv);
        // Waits until both rows are bound and not just created, so the filter below starts from
        // the full list.
        Until.holds(() -> list.getChildCount() >= 2 && list.getChildAt(0).findViewById(R.id.tv_total) != null);

        records.findViewById(R.id.ll_type_switch).performClick();
        // Picks the entry at index 2 in the type dialog, which the label must then show as "call".
        Screens.pick(ShadowDialog.getLatestDialog(), 2);
        assertEquals("call", text(records, R.id.tv_type));
        // The filter reloads the list, so the test waits for exactly one bound row before it reads
        // the total and the time.
        Until.holds(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_total) != null);
        assertEquals("₹45", text(list.getChildAt(0), R.id.tv_total));
        assertEquals("3Mins", text(list.getChildAt(0), R.id.tv_time_spent));
    }

    @Test
    public void applyPageOpensFromItsManifestEntryAndBackCloses() {
        AstrologyApplyActivity apply = openFromManifest(AstrologyApplyActivity.class);
        apply.findViewById(R.id.btn_start).performClick();
        // The start button must leave the page open; only back closes it.
        assertFalse(apply.isFinishing());
        apply.findViewById(R.id.iv_back).performClick();
        assertTrue(apply.isFinishing());
    }
}

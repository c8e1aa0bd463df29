/*
 * Covers picking two signs on the match screen and the result screen that compare opens. The
 * signed-in user's constellation fills the "me" slot, a tapped sign name fills the active slot,
 * and compare starts MatchResultActivity. The result screen is then built from that recorded
 * intent and checked against the service's matchHoroscope answer for the same pair.
 */
package com.raltero.astrology.ui.com.home;

import android.content.Intent;
import android.widget.TextView;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.HoroscopeMatchVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.raltero.astrology.Screens.clearStarted;
import static com.raltero.astrology.Screens.nextStarted;
import static com.raltero.astrology.Screens.tap;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeMatchActivityTest {

    @Rule
    public final SignedIn signedIn = new SignedIn("2", "google-user-1", 0);

    /**
     * Reads the text of a TextView by id from the match screen.
     */
    private static String name(HoroscopeMatchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ownSignAgainstAPickedSignShowsTheMatchRingAndText() throws Exception {
        String me = UserAccountManager.getInstance().getUserInfo().getConstellation();
        HoroscopeMatchActivity match = Robolectric.buildActivity(HoroscopeMatchActivity.class).setup().get();
        // Runs for 200 ms so the user's own sign is in place before the slots are read.
        AppLauncher.run(match, 200);
        assertEquals(me, name(match, R.id.name_me));
        // "me" is already filled, so the tapped sign goes into the "other" slot.
        tap(text(match, "Leo"));
        AppLauncher.run(match, 200);
        assertEquals("Leo", name(match, R.id.name_other));

        clearStarted();
        tap(match.findViewById(R.id.compare));
        Intent next = nextStarted();
        assertEquals(MatchResultActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent so the result screen gets the same extras that compare
        // sent.
        MatchResultActivity result = Robolectric.buildActivity(MatchResultActivity.class, next).setup().get();
        AppLauncher.run(result, 1500);
        HoroscopeMatchVo expected = HttpClient.getService(COMService.class).matchHoroscope(me, "Leo").blockingFirst().getData();
        assertEquals(me, ((TextView) result.findViewById(R.id.name_me)).getText().toString());
        assertEquals(expected.getMatchPercentage() + "", result.scoreText.getText().toString());
        // The ring's progress equals the match percentage, and a stroke width above zero shows the
        // ring is drawn.
        assertEquals(expected.getMatchPercentage(), result.progressRing.progress);
        assertTrue(result.progressRing.strokeWidth > 0);
        assertEquals(expected.getDescription(), result.detailText.getText().toString());
        assertEquals(3, result.items.getCount());
    }

    @Test
    public void compareNeedsBothSignsAndTappingASlotEmptiesIt() throws Exception {
        HoroscopeMatchActivity match = Robolectric.buildActivity(HoroscopeMatchActivity.class).setup().get();
        AppLauncher.run(match, 200);
        // Tapping a filled slot empties it back to its "YOU" placeholder.
        tap(match.findViewById(R.id.match_me));
        assertEquals("YOU", name(match, R.id.name_me));

        clearStarted();
        tap(match.findViewById(R.id.compare));
        // With one slot empty, compare only shows a "please choose" toast and starts nothing, so
        // nextStarted gives null.
        AppLauncher.run(match, 100);
        assertEquals("please choose", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // The "me" slot is active now, so the next sign fills it and "other" stays open.
        tap(text(match, "Virgo"));
        AppLauncher.run(match, 200);
        assertEquals("Virgo", name(match, R.id.name_me));
        // The "other" slot still shows its "?" placeholder.
        assertEquals("?", name(match, R.id.name_other));
    }
}

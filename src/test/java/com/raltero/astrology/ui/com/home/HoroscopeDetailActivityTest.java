/*
 * Checks the horoscope detail screen: it takes a UserHoroscopeInfo from the "userHoroscopeInfo"
 * extra, shows yesterday, today and tomorrow as pages, and resolves the sign to a Horoscope value.
 * The shown helper reads text from one page's view. Further tests check that ScoreView reuses its
 * decoded bitmaps and how resolveSign matches text and falls back.
 */
package com.raltero.astrology.ui.com.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.model.UserHoroscopeInfo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.widget.ScoreView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltero.astrology.Screens.tap;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeDetailActivityTest {

    @Rule
    public final SignedIn signedIn = new SignedIn("2", "google-user-1", 0);

    /**
     * The page's view must already exist; a page that was never created gives a null view here.
     */
    private static String shown(HoroscopeDetailFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void threeDaysShowTheirOwnScoresAndTextsWithThreeHelpers() throws Exception {
        // Uses the service's own data for "Leo" so each page can be compared with its day.
        UserHoroscopeInfo info = HttpClient.getService(COMService.class).getDailyHoroscopeInfo("Leo").blockingFirst().getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoroscopeDetailActivity.class).putExtra("userHoroscopeInfo", info);
        HoroscopeDetailActivity activity = Robolectric.buildActivity(HoroscopeDetailActivity.class, intent).setup().get();
        AppLauncher.run(activity, 300);
        // Tapping "TODAY" selects the middle page, and the 1500 ms run lets all three pages build.
        tap(text(activity, "TODAY"));
        AppLauncher.run(activity, 1500);

        ViewPager pager = activity.findViewById(R.id.pager);
        // Page 1 is today, so the pages run yesterday, today, tomorrow, in the same order as the
        // days array.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Horoscope.LEO, activity.sign);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        UserHoroscopeInfo.HoroscopeInfoBean[] days = {info.getYesterdayHoroscopeInfo(), info.getTodayHoroscopeInfo(), info.getTomorrowHoroscopeInfo()};
        for (int i = 0; i < 3; i++) {
            HoroscopeDetailFragment page = (HoroscopeDetailFragment) pages.getItem(i);
            assertEquals(days[i].getOverallScore() + "", shown(page, R.id.overall_score));
            assertEquals(days[i].getProfessionScore() + "", shown(page, R.id.profession_score));
            assertEquals(days[i].getTravelDesp(), shown(page, R.id.travel_desc));
            // The green score view on every page carries the GREEN colour index.
            assertEquals(ScoreView.GREEN, ((ScoreView) page.getView().findViewById(R.id.score_green)).colorIndex);
        }
        HoroscopeDetailFragment today = (HoroscopeDetailFragment) pages.getItem(1);
        // Only today's page is checked for its three helper items and a visible list.
        assertEquals(3, today.items.getCount());
        assertEquals(View.VISIBLE, today.getView().findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void redrawnScoresKeepTheirStarImages() {
        ScoreView score = new ScoreView(RuntimeEnvironment.getApplication());
        score.setScore(60);
        score.measure(0, 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(score.getMeasuredWidth(), score.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        // The first draw decodes the star images; the second draw must leave the cache size
        // unchanged.
        score.draw(canvas);
        int decoded = score.bitmapCache.size();
        score.draw(canvas);
        assertEquals(decoded, score.bitmapCache.size());
    }

    @Test
    public void signIsMatchedIgnoringCaseAndFallsBackToAriesOrPisces() {
        HoroscopeDetailActivity activity = Robolectric.buildActivity(HoroscopeDetailActivity.class).setup().get();
        // Without the extra the sign falls back to ARIES.
        assertEquals(Horoscope.ARIES, activity.sign);
        UserHoroscopeInfo.HoroscopeInfoBean bean = new UserHoroscopeInfo.HoroscopeInfoBean();
        bean.setConstellation("sAGITTARIUS");
        // "sAGITTARIUS" still matches, so matching ignores case.
        activity.resolveSign(bean);
        assertEquals(Horoscope.SAGITTARIUS, activity.sign);
        bean.setConstellation(" Leo");
        activity.resolveSign(bean);
        // A leading space stops the match, and this input falls back to PISCES rather than ARIES.
        assertEquals(Horoscope.PISCES, activity.sign);
        bean.setConstellation("");
        activity.resolveSign(bean);
        // The last input falls back to ARIES, so which fallback applies depends on the input.
        assertEquals(Horoscope.ARIES, activity.sign);
    }
}

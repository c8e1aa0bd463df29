/*
 * Exercises the HomeTabFragment pages of COMMainActivity: tab 0 holds banners, the daily sign card
 * and all astrologers, and tab 1 lists category 4. The tab helper selects a page, runs the
 * activity for 1500 ms and returns the adapter's fragment for that index. Every expected value is
 * read from the same service, so the checks follow the seed data instead of fixed numbers. Other
 * tests cover the screens that taps start, loading when a detached tab is shown, hiding banners
 * after a failed refresh, RoundedCornersTransform output, and the birth-info prompt for a user
 * with no sign.
 */
package com.raltero.astrology.ui.com.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.ui.com.COMMainActivity;
import com.raltero.astrology.ui.login.PersonalInfoActivity;
import com.raltero.astrology.ui.other.adapter.HomeTabAdapter;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.util.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltero.astrology.Screens.clearStarted;
import static com.raltero.astrology.Screens.nextStarted;
import static com.raltero.astrology.Screens.tap;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentTest {

    @Rule
    public final SignedIn signedIn = new SignedIn("2", "google-user-1", 0);

    private COMService service;

    @Before
    public void setUp() {
        service = HttpClient.getService(COMService.class);
    }

    private HomeTabFragment tab(COMMainActivity main, int index) throws Exception {
        ViewPager pager = main.findViewById(R.id.pager);
        // Selecting the page first lets the pager create and show the tab before its data is read.
        pager.setCurrentItem(index);
        AppLauncher.run(main, 1500);
        // Relies on the adapter's getItem returning the fragment that is on screen, since the
        // tests read its live views and data.
        return (HomeTabFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * Flattens two-per-row items into names in display order, left first and then right when
     * present. For five astrologers A to E the rows are (A,B), (C,D), (E,none), which gives
     * [A,B,C,D,E].
     */
    private static List<String> names(List<Item> rows) {
        List<String> names = new ArrayList<>();
        for (Item row : rows) {
            names.add(((HomeTabAdapter.HomeTabItem) row).left.getRealName());
            if (((HomeTabAdapter.HomeTabItem) row).right != null) names.add(((HomeTabAdapter.HomeTabItem) row).right.getRealName());
        }
        return names;
    }

    @Test
    public void homeShowsTodaysSignCardAndAstrologersTwoPerRowAndOpensTheNextScreens() throws Exception {
        COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
        HomeTabFragment all = tab(main, 0);
        View view = all.getView();
        ViewPager banners = view.findViewById(R.id.banner_pager);
        // The banner pager advances by itself, so after 3500 ms more its current item must differ
        // from the one first shown.
        int shown = banners.getCurrentItem();
        AppLauncher.run(main, 3500);
        assertNotEquals(shown, banners.getCurrentItem());

        // The card shows the score for the signed-in user's own constellation.
        String sign = UserAccountManager.getInstance().getUserInfo().getConstellation();
        int overall = service.getDailyHoroscopeInfo(sign).blockingFirst().getData().getTodayHoroscopeInfo().getOverallScore();
        assertNotNull(text(view, String.valueOf(overall)));
        List<AstrologyList.Astrology> astrologers = service.getAstrologerList(0, 20, null).blockingFirst().getData().list;
        // Two astrologers per row, rounded up: 20 gives 10 rows and 7 gives 4.
        assertEquals((astrologers.size() + 1) / 2, all.mData.getCount());
        // The astrologer at index 1 fills the right slot of the first row.
        assertEquals(astrologers.get(1).getRealName(), ((HomeTabAdapter.HomeTabItem) all.mData.get(0)).right.getRealName());

        // Clears the recorded starts so each nextStarted call returns the intent from the tap just
        // before it.
        clearStarted();
        tap(text(view, "Daily horoscope"));
        Intent detail = nextStarted();
        assertEquals(HoroscopeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen needs the horoscope info passed along as "userHoroscopeInfo".
        assertNotNull(detail.getSerializableExtra("userHoroscopeInfo"));
        tap(text(view, "Horoscope match"));
        assertEquals(HoroscopeMatchActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(text(view, astrologers.get(1).getRealName()));
        Intent profile = nextStarted();
        assertEquals(AstrologyHomeActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the same astrologer that was tapped, checked by common user id.
        assertEquals(astrologers.get(1).getCommonUserId(),
                ((AstrologyList.Astrology) profile.getSerializableExtra("common_key")).getCommonUserId());
    }

    @Test
    public void categoryTabsListTheirCategoryWithoutHoroscopeAndLoadMoreStopsAtAShortPage() throws Exception {
        COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
        HomeTabFragment love = tab(main, 1);

        List<String> expected = new ArrayList<>();
        // Expected names come from category 4, page 0 with size 20, in the order the service
        // returns them.
        for (AstrologyList.Astrology a : service.getAstrologerList(0, 20, 4).blockingFirst().getData().list) {
            expected.add(a.getRealName());
        }
        assertEquals(expected, names(love.mData.getAll()));
        // Category tabs have no horoscope card, so its text must be absent.
        assertNull(text(love.getView(), "Daily horoscope"));

        // The first page was short, so load more must add no rows and only switch the footer to
        // "No more data".
        love.onLoadMore(love.mRefreshLayout);
        AppLauncher.run(main, 500);
        assertEquals(expected, names(love.mData.getAll()));
        assertNotNull(text(love.getView(), "No more data"));
        // A newly built adapter starts with no items.
        assertEquals(0, new HomeTabAdapter(main).getItemCount());
    }

    @Test
    public void aTabWhoseViewWasDroppedOffscreenLoadsWhenShown() throws Exception {
        COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
        tab(main, 0);
        // What the pager does to the next tab: its view goes offscreen, it is shown, then rebuilt.
        HomeTabFragment love = (HomeTabFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(1);
        // Detaching drops the view, the hint arrives while there is no view, and attaching
        // rebuilds it; the load must still run after the rebuild.
        love.getFragmentManager().beginTransaction().detach(love).commitNow();
        love.setUserVisibleHint(true);
        love.getFragmentManager().beginTransaction().attach(love).commitNow();
        AppLauncher.run(main, 1500);
        // Rows equal the category 4 count halved and rounded up.
        assertEquals((service.getAstrologerList(0, 20, 4).blockingFirst().getData().list.size() + 1) / 2, love.mData.getCount());
    }

    @Test
    public void aRefreshWhoseBannersFailHidesTheBannerPager() throws Exception {
        COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
        HomeTabFragment all = tab(main, 0);
        // Both static fields are reset so that later requests go through a Retrofit whose base URL
        // has no server, which makes the refresh's banner request fail.
        HttpClient.customRetrofit = null;
        HttpClient.retrofit = HttpClient.getRetrofit("http://127.0.0.1:1/");
        // Refreshes the existing tab and runs for 1000 ms so the failure reaches the view.
        all.onRefresh(all.mRefreshLayout);
        AppLauncher.run(main, 1000);
        assertEquals(View.GONE, all.getView().findViewById(R.id.banner_pager).getVisibility());
    }

    @Test
    public void bannerCornersCropInsideThePhotoAndKeepTheirRadius() {
        Context app = RuntimeEnvironment.getApplication();
        RoundedCornersTransform corners = new RoundedCornersTransform(app, 7);
        Bitmap portrait = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // Runs the transform twice on the same pooled source to show that repeated calls give the
        // same result.
        for (int i = 0; i < 2; i++) {
            Bitmap square = corners.transform(app, BitmapResource.obtain(portrait, Glide.get(app).getBitmapPool()), 50, 50).get();
            // A 100x200 source asked for 50x50 comes out 100x100: the crop takes a square the size
            // of the shorter side inside the photo instead of scaling down to the target.
            assertEquals(100, square.getWidth());
            assertEquals(100, square.getHeight());
        }
        // With delta 0 the radius must equal the constructor value of 7 exactly.
        assertEquals(7f, corners.radius, 0f);
    }

    @Test
    public void withoutASignTheCardAsksForBirthInfo() throws Exception {
        LoginUserVo user = UserAccountManager.getInstance().getUserInfo();
        user.setConstellation(null);
        // The user is saved without a sign before the activity is built, so the home tab reads a
        // user with no constellation.
        UserAccountManager.getInstance().saveUserInfo(user);
        COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
        View view = tab(main, 0).getView();

        clearStarted();
        tap(text(view, "Complete your birth information to see your horoscope"));
        Intent next = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        // The personal info screen is opened with "from" set to 1.
        assertEquals(1, next.getIntExtra("from", 0));
    }
}

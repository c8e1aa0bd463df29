/*
 * Shows one user's horoscope for three days. initView reads a serialized UserHoroscopeInfo from
 * the launching Intent and picks a sign from today's entry through resolveSign. It then sets the
 * matching sign image and hands yesterday's, today's and tomorrow's entries to three
 * HoroscopeDetailFragment pages under a sliding tab bar. The sign and the three day entries live
 * in fields that initView fills before the pager is built. Only the back button gets a listener,
 * and it closes the screen.
 */
package com.raltero.astrology.ui.com.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseActivity;
import com.raltero.astrology.model.UserHoroscopeInfo;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.widget.ResizedImageView;
import com.raltero.astrology.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeDetailActivity extends BaseActivity {

    /**
     * Set only by resolveSign; initView reads it right after that call to choose the header image.
     */
    public Horoscope sign;
    /**
     * The three day entries stay null when the Intent has no "userHoroscopeInfo" extra. Each is
     * passed as-is to its fragment, which then leaves its views unfilled.
     */
    public UserHoroscopeInfo.HoroscopeInfoBean yesterdayInfo;
    public UserHoroscopeInfo.HoroscopeInfoBean todayInfo;
    public UserHoroscopeInfo.HoroscopeInfoBean tomorrowInfo;


    // Missing info falls back to Aries, an unrecognised sign to Pisces.
    public final void resolveSign(UserHoroscopeInfo.HoroscopeInfoBean info) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the upper-casing below.
        if (info == null || TextUtils.isEmpty(info.getConstellation())) {
            sign = Horoscope.ARIES;
            return;
        }
        // Matching is case-insensitive in effect: a constellation of "leo" upper-cases to "LEO"
        // and selects LEO. Each branch upper-cases the string again, so it is converted once per
        // test until one matches.
        if (info.getConstellation().toUpperCase().equals("ARIES")) {
            sign = Horoscope.ARIES;
        } else if (info.getConstellation().toUpperCase().equals("TAURUS")) {
            sign = Horoscope.TAURUS;
        } else if (info.getConstellation().toUpperCase().equals("GEMINI")) {
            sign = Horoscope.GEMINI;
        } else if (info.getConstellation().toUpperCase().equals("CANCER")) {
            sign = Horoscope.CANCER;
        } else if (info.getConstellation().toUpperCase().equals("LEO")) {
            sign = Horoscope.LEO;
        } else if (info.getConstellation().toUpperCase().equals("VIRGO")) {
            sign = Horoscope.VIRGO;
        } else if (info.getConstellation().toUpperCase().equals("LIBRA")) {
            sign = Horoscope.LIBRA;
        } else if (info.getConstellation().toUpperCase().equals("SCORPIO")) {
            sign = Horoscope.SCORPIO;
        } else if (info.getConstellation().toUpperCase().equals("SAGITTARIUS")) {
            sign = Horoscope.SAGITTARIUS;
        } else if (info.getConstellation().toUpperCase().equals("CAPRICORN")) {
            sign = Horoscope.CAPRICORN;
        } else if (info.getConstellation().toUpperCase().equals("AQUARIUS")) {
            sign = Horoscope.AQUARIUS;
        } else if (info.getConstellation().toUpperCase().equals("PISCES")) {
            sign = Horoscope.PISCES;
        } else {
            sign = Horoscope.PISCES;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_horoscope_detail;
    }

    @Override
    public void initView() {
        ImmersionBar
                .with(this)
                .reset()
                .init();

        // Without this extra, todayInfo stays null and resolveSign falls back to ARIES. The screen
        // then shows the Aries image over three empty pages.
        if (getIntent().hasExtra("userHoroscopeInfo")) {
            UserHoroscopeInfo info = (UserHoroscopeInfo) getIntent().getSerializableExtra("userHoroscopeInfo");
            yesterdayInfo = info.getYesterdayHoroscopeInfo();
            todayInfo = info.getTodayHoroscopeInfo();
            tomorrowInfo = info.getTomorrowHoroscopeInfo();
        }

        ResizedImageView imageHoroscope = findViewById(R.id.image_horoscope);
        SlidingTabLayout tabLayout = findViewById(R.id.tablayout);
        ViewPager viewPager = findViewById(R.id.pager);

        // Must run before the image chain below, since that chain reads sign. Only todayInfo is
        // used, so yesterday's and tomorrow's entries never decide the image.
        resolveSign(todayInfo);

        // The twelve branches cover every value resolveSign can assign, so one image is set on
        // each run. For example, a constellation of "Scorpio" gives SCORPIO and then ic_scorpio.
        if (sign == Horoscope.ARIES) {
            imageHoroscope.setImageResource(R.drawable.ic_aries);
        } else if (sign == Horoscope.TAURUS) {
            imageHoroscope.setImageResource(R.drawable.ic_taurus);
        } else if (sign == Horoscope.GEMINI) {
            imageHoroscope.setImageResource(R.drawable.ic_gemini);
        } else if (sign == Horoscope.CANCER) {
            imageHoroscope.setImageResource(R.drawable.ic_cancer);
        } else if (sign == Horoscope.LEO) {
            imageHoroscope.setImageResource(R.drawable.ic_leo);
        } else if (sign == Horoscope.VIRGO) {
            imageHoroscope.setImageResource(R.drawable.ic_virgo);
        } else if (sign == Horoscope.LIBRA) {
            imageHoroscope.setImageResource(R.drawable.ic_libra);
        } else if (sign == Horoscope.SCORPIO) {
            imageHoroscope.setImageResource(R.drawable.ic_scorpio);
        } else if (sign == Horoscope.SAGITTARIUS) {
            imageHoroscope.setImageResource(R.drawable.ic_sagittarius);
        } else if (sign == Horoscope.CAPRICORN) {
            imageHoroscope.setImageResource(R.drawable.ic_capricorn);
        } else if (sign == Horoscope.AQUARIUS) {
            imageHoroscope.setImageResource(R.drawable.ic_aquarius);
        } else if (sign == Horoscope.PISCES) {
            imageHoroscope.setImageResource(R.drawable.ic_pisces);
        }

        // Titles are paired with fragments by position: tab 0 "YESTERDAY" shows fragY, tab 1 fragT
        // and tab 2 fragTo. Reordering one list without the other mislabels the pages.
        String[] tabTitle = {"YESTERDAY", "TODAY", "TOMORROW"};

        ArrayList<Fragment> fragments = new ArrayList<>();

        HoroscopeDetailFragment fragY = new HoroscopeDetailFragment();
        // The bean is set before the fragment goes to the pager because the fragment reads it once
        // in its own initView to fill its views.
        fragY.setHoroscopeInfoBean(yesterdayInfo);
        fragments.add(fragY);

        HoroscopeDetailFragment fragT = new HoroscopeDetailFragment();
        fragT.setHoroscopeInfoBean(todayInfo);
        fragments.add(fragT);

        HoroscopeDetailFragment fragTo = new HoroscopeDetailFragment();
        fragTo.setHoroscopeInfoBean(tomorrowInfo);
        fragments.add(fragTo);

        tabLayout.setViewPager(viewPager, tabTitle, this, fragments, null);
    }

    @Override
    public void initPresenter(List<BasePresenter> presenters) {

    }

    @Override
    public void initBundleExtras(Bundle bundle) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {
        // The back icon just finishes the activity, and no result is set for the caller.
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
    }
}

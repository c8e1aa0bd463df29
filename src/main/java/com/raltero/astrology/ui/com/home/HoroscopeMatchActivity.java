/*
 * Lists the twelve signs in a grid so the user can pick two to compare. initView works out the
 * signed-in user's sign from UserAccountManager and builds a HoroscopeMatchAdapter with it. It
 * then fills the items list with a header followed by four rows of three signs each. initListener
 * wires the adapter's callbacks: back closes the screen and compare opens MatchResultActivity with
 * the two chosen Match objects as extras. The adapter is created in initView and used in
 * initListener, so initListener depends on initView having run first.
 */
package com.raltero.astrology.ui.com.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseActivity;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.Match;
import com.raltero.astrology.ui.other.adapter.HoroscopeMatchAdapter;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListData;
import com.raltero.astrology.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeMatchActivity extends BaseActivity {

    /**
     * Ends up with five entries: one HeadItem and four MatchItem rows that together cover the
     * twelve signs.
     */
    public RefreshListData<Item> items = new RefreshListData<>();
    /**
     * Kept as a field because initListener needs it to register the click handler.
     */
    public HoroscopeMatchAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_horoscope_match;
    }

    @Override
    public void initView() {
        ImmersionBar
                .with(this)
                .reset()
                .init();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Stays null when no user is signed in or the user's constellation is empty, and the
        // adapter is then built with null.
        Match userSign = null;
        LoginUserVo vo = UserAccountManager.getInstance().getUserInfo();
        if (vo != null && !StringHelper.isEmpty(vo.getConstellation())) {
            userSign = new Match();
            userSign.name = vo.getConstellation();
            // This comparison is case-sensitive, unlike the detail screen's lookup: "Leo" matches,
            // but "leo" or "LEO" falls through every branch. userSign then has its name set while
            // resId keeps whatever the no-argument constructor left.
            if (vo.getConstellation().equals("Cancer")) {
                userSign.resId = R.drawable.ic_constellation_cancer;
            } else if (vo.getConstellation().equals("Leo")) {
                userSign.resId = R.drawable.ic_constellation_leo;
            } else if (vo.getConstellation().equals("Virgo")) {
                userSign.resId = R.drawable.ic_constellation_virgo;
            } else if (vo.getConstellation().equals("Libra")) {
                userSign.resId = R.drawable.ic_constellation_libra;
            } else if (vo.getConstellation().equals("Scorpio")) {
                userSign.resId = R.drawable.ic_constellation_scorpio;
            } else if (vo.getConstellation().equals("Sagittarius")) {
                userSign.resId = R.drawable.ic_constellation_sagittarius;
            } else if (vo.getConstellation().equals("Capricorn")) {
                userSign.resId = R.drawable.ic_constellation_capricorn;
            } else if (vo.getConstellation().equals("Aquarius")) {
                userSign.resId = R.drawable.ic_constellation_aquarius;
            } else if (vo.getConstellation().equals("Pisces")) {
                userSign.resId = R.drawable.ic_constellation_pisces;
            } else if (vo.getConstellation().equals("Aries")) {
                userSign.resId = R.drawable.ic_constellation_aries;
            } else if (vo.getConstellation().equals("Taurus")) {
                userSign.resId = R.drawable.ic_constellation_taurus;
            } else if (vo.getConstellation().equals("Gemini")) {
                userSign.resId = R.drawable.ic_constellation_gemini;
            }
        }

        // The user's sign goes to the adapter's constructor while items is still empty.
        adapter = new HoroscopeMatchAdapter(this, userSign);
        adapter.attach(items);
        recyclerView.setAdapter(adapter);

        List<Item> entityList = new ArrayList<>();
        // Added first so the header sits at position 0, above the sign rows.
        entityList.add(new HoroscopeMatchAdapter.HeadItem());

        // Each row holds three signs (left, center, right) in calendar order starting from Cancer.
        // Every Match carries a drawable, the name and a month/day range. Capricorn's
        // "12/22-01/19" crosses the year end, which is harmless because these ranges are only
        // labels and are never parsed here.
        Match leftMatch1 = new Match(R.drawable.ic_constellation_cancer, "Cancer", "06/21-07/22");
        Match centerMatch1 = new Match(R.drawable.ic_constellation_leo, "Leo", "07/23-08/22");
        Match rightMatch1 = new Match(R.drawable.ic_constellation_virgo, "Virgo", "08/23-09/22");
        entityList.add(new HoroscopeMatchAdapter.MatchItem(leftMatch1, centerMatch1, rightMatch1));

        Match leftMatch2 = new Match(R.drawable.ic_constellation_libra, "Libra", "09/23-10/22");
        Match centerMatch2 = new Match(R.drawable.ic_constellation_scorpio, "Scorpio", "10/23-11/21");
        Match rightMatch2 = new Match(R.drawable.ic_constellation_sagittarius, "Sagittarius", "11/22-12/21");
        entityList.add(new HoroscopeMatchAdapter.MatchItem(leftMatch2, centerMatch2, rightMatch2));

        Match leftMatch3 = new Match(R.drawable.ic_constellation_capricorn, "Capricorn", "12/22-01/19");
        Match centerMatch3 = new Match(R.drawable.ic_constellation_aquarius, "Aquarius", "01/20-02/18");
        Match rightMatch3 = new Match(R.drawable.ic_constellation_pisces, "Pisces", "02/19-03/20");
        entityList.add(new HoroscopeMatchAdapter.MatchItem(leftMatch3, centerMatch3, rightMatch3));

        Match leftMatch4 = new Match(R.drawable.ic_constellation_aries, "Aries", "03/21-04/19");
        Match centerMatch4 = new Match(R.drawable.ic_constellation_taurus, "Taurus", "04/20-05/20");
        Match rightMatch4 = new Match(R.drawable.ic_constellation_gemini, "Gemini", "05/21-06/20");
        entityList.add(new HoroscopeMatchAdapter.MatchItem(leftMatch4, centerMatch4, rightMatch4));

        // The list is set once, after all five entries are built, rather than item by item.
        items.set(entityList);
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

        // Reads adapter, so running this before initView would hit a null field.
        adapter.setOnClick(new HoroscopeMatchAdapter.OnClick() {

            @Override
            public void back() {
                finish();
            }

            @Override
            public void compare(Match left, Match right) {
                // MatchResultActivity reads these extras back with getSerializableExtra and casts
                // them to Match, so Match has to stay Serializable for this hand-off.
                Intent intent = new Intent(mContext, MatchResultActivity.class);
                intent.putExtra("left", left);
                intent.putExtra("right", right);
                startActivity(intent);
            }
        });

    }
}

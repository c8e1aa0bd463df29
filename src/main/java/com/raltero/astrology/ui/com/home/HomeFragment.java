/*
 * Home screen with six category tabs, each backed by a HomeTabFragment that receives its tab
 * number under "index".
 */
package com.raltero.astrology.ui.com.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseFragment;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    @Override
    public void initBundleExtras(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        //标题
        String[] titles = new String[6];
        titles[0] = getString(R.string.all);
        titles[1] = getString(R.string.love);
        titles[2] = getString(R.string.marriage);
        titles[3] = getString(R.string.career);
        titles[4] = getString(R.string.life);
        titles[5] = getString(R.string.health);
        ViewPager pager = view.findViewById(R.id.pager);
        SlidingTabLayout tabLayout = view.findViewById(R.id.tablayout);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // Index i matches titles[i], so each page learns which category tab it sits in, from 0 to
        // 5.
        for(int i = 0;i<titles.length;i++){
            Fragment fragment = new HomeTabFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index",i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Icons follow the same order as titles and fragments. The three arrays must keep the same
        // length and order so that each tab gets its own icon and page.
        int normalIcons[] = {R.drawable.ic_all,R.drawable.ic_love,R.drawable.ic_marriage,R.drawable.ic_career,R.drawable.ic_life,R.drawable.ic_health};
        tabLayout.setViewPager(pager,titles,getActivity(),fragments,normalIcons);
    }

    @Override
    public int getLayoutID() {
        return R.layout.frag_home;
    }

    @Override
    public void initPresenter(List<BasePresenter> list) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}

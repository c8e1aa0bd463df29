/*
 * Hosts three history-order pages in a ViewPager driven by an XTabLayout, titled All, Missed and
 * Finished, with a back arrow that closes the screen. Each page is a COMHistoryOrderFragment whose
 * type argument is its tab index, which the fragment maps to a server filter.
 */
package com.raltero.astrology.ui.com.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.ui.other.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class COMHistoryOrderActivity extends KBaseActivity implements View.OnClickListener {
    @Override
    public int getContentViewRes() {
        return R.layout.ac_history_order;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("History Orders");

        findViewById(R.id.iv_back).setOnClickListener(this);

        XTabLayout tabLayout = findViewById(R.id.tablayout);
        ViewPager viewPager  = findViewById(R.id.viewpager);

        String[] tabTitles = {"All", "Missed", "Finished"};

        // The list order must match tabTitles: index 0 with "All" gets type 0, index 1 with
        // "Missed" gets type 1, and index 2 with "Finished" gets type 2.
        List<Fragment> orderPages = new ArrayList<>();
        orderPages.add(COMHistoryOrderFragment.newInstance(0));
        orderPages.add(COMHistoryOrderFragment.newInstance(1));
        orderPages.add(COMHistoryOrderFragment.newInstance(2));

        // The adapter pairs each fragment with the title at the same index, and setupWithViewPager
        // then builds the tabs from those titles.
        TabFragmentAdapter pagerAdapter = new TabFragmentAdapter(orderPages, tabTitles, getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        // Set up the tab with view_pager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void loadRemote() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:

                finish();

                break;

            default: break;
        }
    }
}

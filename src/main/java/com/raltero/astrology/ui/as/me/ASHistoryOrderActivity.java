/*
 * Shows a screen of past orders split into three tabs. Each tab is a fragment built with the same
 * astrology type and its own tab index (0, 1 or 2), paged by a ViewPager and linked to an
 * XTabLayout. The astrology type arrives as an intent extra set by actionStart and defaults to 0
 * when absent. The back icon finishes the activity.
 */
package com.raltero.astrology.ui.as.me;

import android.app.Activity;
import android.content.Intent;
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

public class ASHistoryOrderActivity extends KBaseActivity implements View.OnClickListener {



    /**
     * Does nothing when the caller is null or already finishing, so no launch comes from a screen
     * that is going away.
     */
    public static void actionStart(Activity activity, int astrologyType) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, ASHistoryOrderActivity.class)
                    .putExtra("astrologyType", astrologyType));
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.ac_history_order;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("History Orders");
        // Read once here and passed to every tab fragment, which does its own filtering and
        // loading.
        int astrologyType = getIntent().getIntExtra("astrologyType", 0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        XTabLayout xTabLayout = findViewById(R.id.tablayout);


        ViewPager viewPager = findViewById(R.id.viewpager);

        // Titles are matched to fragments by position, so this order must follow the tab indexes
        // passed below.
        String[] titles = new String[]{"All", "Missed", "Finished"};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ASHistoryOrderFragment.newInstance(astrologyType, 0));
        fragments.add(ASHistoryOrderFragment.newInstance(astrologyType, 1));
        fragments.add(ASHistoryOrderFragment.newInstance(astrologyType, 2));
        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(fragments, titles, getSupportFragmentManager(), this);
        viewPager.setAdapter(tabAdapter);
        // Called after the adapter is set so the tab layout can build its tabs from the pager's
        // pages.
        xTabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Left empty because each tab fragment requests its own data.
     */
    @Override
    public void loadRemote() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}

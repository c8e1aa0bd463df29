/*
 * Serves a fixed list of fragments as pager pages, pairing each fragment with the tab title at the
 * same index. The page count comes from titles, so fragments needs at least as many entries as
 * titles.
 */
package com.raltero.astrology.ui.other.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public String[] titles;

    public TabFragmentAdapter(List<Fragment> fragments, String[] titles, FragmentManager fm, Context context) {
        super(fm);

        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Count is titles.length; a fragments list shorter than titles makes getItem throw for the
        // extra positions.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}

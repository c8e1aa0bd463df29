/*
 * Pages through a fixed list of prebuilt views, using each view itself as its page key. A null
 * list gives zero pages.
 */
package com.raltero.astrology.ui.other.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ZoomImagePagerAdapter extends PagerAdapter {

    public List<View> views;

    public ZoomImagePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page matches only its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = views.get(position);

        // The view is detached first because addView throws if the child already has a parent, for
        // example when a page is instantiated again before its earlier copy is removed.
        container.removeView(view);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }
}

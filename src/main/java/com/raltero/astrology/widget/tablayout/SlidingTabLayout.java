/*
 * Horizontal scroll view holding a single LinearLayout row of text tabs, tied to a ViewPager by
 * setViewPager. setViewPager installs an adapter over the given fragments and registers this view
 * as the pager's page listener. onPageScrolled stores the page and its scroll fraction, scrolls
 * the row and redraws, and onDraw uses those two values to slide the underline between a tab and
 * the next. onPageSelected recolours and bolds the chosen tab. Tab i always selects page i; the
 * adapter's page count comes from the fragment list, while the number of tabs comes from the
 * titles.
 */
package com.raltero.astrology.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Scrollable row of tabs (title, optional icon above it) bound to a ViewPager of fragments. The
 * selected tab is highlighted and underlined; the underline follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = Color.parseColor("#F5C343");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private int currentTab;
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Fill viewport stretches the row to the scroll view's width when the tabs are narrower,
        // so their weight of 1 shares out the spare space.
        setFillViewport(true);
        // Scroll views skip onDraw by default when they have no background; this turns it on so
        // the underline gets painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorPaint.setColor(COLOR_SELECTED);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Gives the pager an adapter over the fragments (FragmentPagerAdapter, which marks the page
     * on screen with setUserVisibleHint(true) and the others with false) and builds one tab per
     * title. icons may be null; otherwise icons[i] is shown above titles[i].
     */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments, int[] icons) {
        viewPager = vp;
        vp.setAdapter(new TabPagerAdapter(fa.getSupportFragmentManager(), fragments, titles));
        // Removing first keeps a repeated setViewPager call from registering this listener twice.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);

        // Tabs from an earlier setViewPager call are discarded before the new row is built.
        tabsContainer.removeAllViews();
        int padding = Math.round(12 * density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            // A null icon array, or one shorter than titles, leaves the remaining tabs with text
            // only.
            if (icons != null && i < icons.length) {
                Drawable icon = ContextCompat.getDrawable(getContext(), icons[i]);
                if (icon != null) {
                    int size = Math.round(24 * density);
                    // setCompoundDrawables draws the icon at these bounds, so without them it
                    // would have no size; here it is 24 dp square.
                    icon.setBounds(0, 0, size, size);
                    tab.setCompoundDrawables(null, icon, null, null);
                    tab.setCompoundDrawablePadding(Math.round(4 * density));
                }
            }
            final int position = i;
            // Reads the field at click time, so taps always go to the pager set most recently.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // A weight of 1 with wrap-content width gives each tab its text width plus an equal
            // share of any spare width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Starts at the pager's current page with no offset, so the underline sits under that tab
        // before any scrolling.
        currentTab = vp.getCurrentItem();
        currentOffset = 0;
        updateTabSelection(currentTab);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // Redraws the underline after the selection changes.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left of the two pages on screen and positionOffset is the fraction moved
        // toward the next; a quarter of the way from page 1 to page 2 gives 1 and 0.25.
        currentTab = position;
        currentOffset = positionOffset;
        // getChildAt gives null for a page with no tab, so the row does not scroll then.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Keeps the current tab near the middle of the row.
            scrollTo(tab.getLeft() + Math.round(positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // Interpolates both edges toward the next tab: at offset 0.5 between tabs spanning 0 to
        // 100 and 100 to 260, the bar covers 50 to 180 before the inset.
        if (next != null && currentOffset > 0) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        // A quarter of the width is cut from each side, so the 2 dp bar under the bottom edge
        // spans the middle half of the tab.
        float inset = (right - left) / 4;
        float height = 2 * density;
        canvas.drawRect(left + inset, getHeight() - height, right - inset, getHeight(), indicatorPaint);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it has created in the fragment manager and calls
     * getItem only for a position with no fragment there yet.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments;
        private final String[] titles;

        TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}

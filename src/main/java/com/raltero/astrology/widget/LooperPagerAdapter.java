/*
 * Adds two extra pages so a list can be swiped in a loop, and moves the pager off them whenever it
 * comes to rest on one. The constructor registers its own page listener on the pager and tracks
 * the scroll state, so the jump happens only while the pager is idle. Subclasses build each page's
 * view through getView.
 */
package com.raltero.astrology.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless pager: pages are [last, item 0 ... item n-1, first], so the real items start at page 1.
 * Once the pager rests on one of the two copies at the ends it jumps, without animation, to the
 * real page the copy shows.
 */
public abstract class LooperPagerAdapter<T> extends PagerAdapter {

    public ViewPager pager;
    public List<T> data;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public LooperPagerAdapter(ViewPager pager, List<T> data) {
        this.pager = pager;
        this.data = data;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page selected during a swipe or settle is handled later, when the state
                // returns to idle; a selection made while idle, such as a direct setCurrentItem,
                // is handled at once.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }
        });
    }

    /**
     * Builds the page for one item; position is the item's index in the list.
     */
    public abstract View getView(T item, int position);

    private void jumpFromCopy() {
        // The listener stays registered on the pager, so it acts only while this adapter is still
        // the pager's adapter.
        if (pager.getAdapter() != this) {
            return;
        }
        // Posted so the position change runs after the pager's current callback returns, not
        // inside it.
        pager.post(() -> {
            int size = data == null ? 0 : data.size();
            if (size == 0 || pager.getAdapter() != this) {
                return;
            }
            int current = pager.getCurrentItem();
            // With 3 items the pages are 0 to 4: resting on page 0, which shows item 2, jumps to
            // page 3, and resting on page 4, which shows item 0, jumps to page 1.
            if (current == 0) {
                pager.setCurrentItem(size, false);
            } else if (current == size + 1) {
                pager.setCurrentItem(1, false);
            }
        });
    }

    @Override
    public int getCount() {
        int size = data == null ? 0 : data.size();
        // A null or empty list gives no pages at all, rather than two copies of nothing.
        return size == 0 ? 0 : size + 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int size = data.size();
        // Maps a page to an item index; with size 3, page 0 gives 2, pages 1 to 3 give 0 to 2, and
        // page 4 gives 0.
        int index = (position - 1 + size) % size;
        View view = getView(data.get(index), index);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

/*
 * Builds one fit-centred ImageView per url, puts them in a new black ViewPager, and adds that
 * pager over the whole window. The container and viewPager fields hold the open viewer until
 * dismiss removes it. Each showPhotoView first dismisses any viewer that is already open, so an
 * instance has at most one pager attached. The listener passed to getInstance is added to every
 * pager it builds.
 */
package com.raltero.astrology.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltero.astrology.ui.other.adapter.ZoomImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo viewer: a black pager over the whole window, one page per photo url, opened
 * at the tapped photo. A tap on a photo or onBackPressed closes it.
 */
public class ZoomImageUtil {

    public ViewPager.OnPageChangeListener pageChangeListener;
    public ViewGroup container;
    public ViewPager viewPager;

    public static ZoomImageUtil getInstance(ViewPager.OnPageChangeListener listener) {
        ZoomImageUtil zoomImageUtil = new ZoomImageUtil();
        zoomImageUtil.pageChangeListener = listener;
        return zoomImageUtil;
    }

    public void showPhotoView(RecyclerView photoList, View clickedView, Activity activity, View rootView,
                              List<String> photoUrls, int position) {
        // A null or empty list opens nothing and leaves any viewer that is already open in place.
        if (photoUrls == null || photoUrls.isEmpty()) {
            return;
        }
        // Removes the previous pager before a new one is built; without this, a second call would
        // stack pagers and lose the reference to the first.
        dismiss();

        List<View> views = new ArrayList<>();
        for (String url : photoUrls) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every page closes the whole viewer, not just moves away from the photo.
                    dismiss();
                }
            });
            ImageLoader.loadImageFromUrl(activity, url, imageView);
            views.add(imageView);
        }

        viewPager = new ViewPager(activity);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new ZoomImagePagerAdapter(views));
        if (pageChangeListener != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        // Clamps the start page into range: with 3 urls, position 5 opens page 2 and -1 opens page
        // 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(position, views.size() - 1)));

        // The window's root view, so the viewer covers the whole screen above rootView.
        View root = rootView != null ? rootView.getRootView() : activity.getWindow().getDecorView();
        // The cast needs the root to be a ViewGroup, as the window's decor view is.
        container = (ViewGroup) root;
        container.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Closes the viewer; true when it was open.
     */
    public boolean onBackPressed() {
        return dismiss();
    }

    public boolean dismiss() {
        // Returns false when nothing is open, so a back press can fall through to its normal
        // handling.
        if (viewPager == null || container == null) {
            return false;
        }
        container.removeView(viewPager);
        // Clearing both fields makes a second dismiss a no-op that returns false.
        viewPager = null;
        container = null;
        return true;
    }
}

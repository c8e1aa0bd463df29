/*
 * Pull-to-refresh header built in code: a centred row with a hidden spinner and white status text,
 * at least 60 dp tall. The refresh layout calls onStartAnimator when a refresh begins, which shows
 * the spinner and the refreshing text. It calls onFinish when the refresh ends, which restores the
 * idle text and hides the spinner again.
 */
package com.raltero.astrology.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The app's pull-to-refresh header (set as the default in MyApp): a spinner and a status line
 * on the layout's primary colour.
 */
public class Header extends LinearLayout implements RefreshHeader {

    private static final String TEXT_PULL = "Pull down to refresh";
    private static final String TEXT_REFRESHING = "Refreshing...";

    private final ProgressBar progress;
    private final TextView title;

    public Header(Context context) {
        this(context, null);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setMinimumHeight(Math.round(60 * density));
        progress = new ProgressBar(context);
        // The spinner stays hidden until onStartAnimator runs.
        progress.setVisibility(GONE);
        int size = Math.round(20 * density);
        addView(progress, new LayoutParams(size, size));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setText(TEXT_PULL);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = Math.round(10 * density);
        addView(title, titleParams);
    }

    /**
     * The header is its own view, so the refresh layout adds this LinearLayout directly.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progress.setVisibility(VISIBLE);
        title.setText(TEXT_REFRESHING);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progress.setVisibility(GONE);
        title.setText(TEXT_PULL);
        return 0;
    }
}

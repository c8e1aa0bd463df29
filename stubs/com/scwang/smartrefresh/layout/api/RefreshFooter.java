/* Stand-in for SmartRefreshLayout 1.1 (not served here): the view shown below the content while pulling up and loading more. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Declares fewer methods than the real interface, which also has onInitialized, onMoving and
 * onReleased.
 */
public interface RefreshFooter {

    View getView();

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);

    /** Shows or clears the "no more data" state; returns whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);

    void setPrimaryColors(int... colors);
}

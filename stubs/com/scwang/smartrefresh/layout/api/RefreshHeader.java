/* Stand-in for SmartRefreshLayout 1.1 (not served here): the view shown above the content while pulling down and refreshing. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Declares fewer methods than the real interface, which also has setPrimaryColors, onMoving and
 * onReleased.
 */
public interface RefreshHeader {

    /** The view placed above the content; its measured height is the refresh distance. */
    View getView();

    /** The refresh has started: the header is fully shown (height px, drag limit maxDragHeight px). */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh has ended; returns how many ms the header stays shown before it hides. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}

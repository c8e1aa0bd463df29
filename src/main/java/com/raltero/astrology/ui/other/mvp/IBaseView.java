/*
 * Contract a screen gives its presenter: toast and loading feedback, each by resource id or text,
 * plus a Context.
 */
package com.raltero.astrology.ui.other.mvp;

import android.content.Context;

public interface IBaseView {
    /**
     * 展示Toast
     */
    void showToast(int msg);
    void showToast(String msg);
    /**
     * 展示Loading
     */
    void showLoading(int msg);
    void showLoading(String msg);

    /**
     * 关闭Loading
     */
    void hideLoading();

    /**
     * BasePresenter reads this once in its constructor and keeps it until onDestroy.
     */
    Context getContext();
}

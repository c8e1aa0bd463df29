/*
 * Holds the view, its context and the Rx subscriptions for one presenter, and releases all three
 * together. The constructor reads the context from the view, so the view must already be able to
 * supply it. Work started by the presenter is registered through addSubscribe so that onDestroy
 * can dispose it in one call.
 */
package com.raltero.astrology.ui.other.mvp;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<V extends IBaseView> implements IBasePresenter {
    public Context mContext;
    public V mView;
    public CompositeDisposable subscriptions;

    /**
     * Disposing the composite also disposes every subscription added so far; this does nothing if
     * nothing was ever added.
     */
    public final void disposeSubscriptions() {
        if (subscriptions != null) {
            subscriptions.dispose();
        }
    }

    /**
     * 对相应rx生命周期的监听
     *
     * @param s 对rx生命周期的监听
     */
    public void addSubscribe(Disposable s) {
        // The composite is created only on first use, so a call after onDestroy builds a new one
        // instead of adding to the disposed one.
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(s);
    }

    public BasePresenter(V view) {
        this.mContext = view.getContext();
        this.mView = view;
    }

    /**
     * Always reports equal, whatever throwable is passed.
     */
    @Override
    public int compareTo(Throwable throwable) {
        return 0;
    }

    public void onDestroy() {
        //解除订阅
        disposeSubscriptions();
        // Dropping the references lets the view and context be collected even if the presenter
        // outlives them.
        subscriptions = null;
        this.mContext = null;
        this.mView = null;
    }
}

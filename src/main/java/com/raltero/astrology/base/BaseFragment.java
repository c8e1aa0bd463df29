/*
 * Fragment base with a fixed setup order and cleanup. onCreate hands over the arguments and lets
 * the subclass add presenters, onCreateView inflates getLayoutID(), and onViewCreated builds the
 * screen. onDestroy destroys every presenter and disposes every subscription added through
 * addSubscribe.
 */
package com.raltero.astrology.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base fragment: onCreate reads the arguments and sets up presenters; the view is inflated from
 * getLayoutID(), and onViewCreated runs initView, initData and initListener in that order, so a
 * subclass's onViewCreated (after super) sees a fully set up view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Filled by initPresenter; every entry gets onDestroy when the fragment is destroyed.
     */
    public List<BasePresenter> presenters = new ArrayList<>();
    /**
     * Once disposed, a CompositeDisposable disposes anything added later at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutID();

    public abstract void initBundleExtras(Bundle bundle);

    public abstract void initView(View view);

    public abstract void initPresenter(List<BasePresenter> list);

    public abstract void initListener();

    public abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments initBundleExtras is skipped, so subclass fields keep their defaults.
        if (getArguments() != null) {
            initBundleExtras(getArguments());
        }
        // Runs before any view exists, so presenters must not touch views while they are being set
        // up.
        initPresenter(presenters);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData runs before initListener, so listeners are not yet attached while the first
        // data is set.
        initData();
        initListener();
    }

    public void addSubscribe(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showToast(String message) {
        ToastHelper.showMessage(message);
    }

    @Override
    public void onDestroy() {
        for (BasePresenter presenter : presenters) {
            // Presenters are destroyed in the order initPresenter added them.
            presenter.onDestroy();
        }
        // Cleared, so a later pass cannot call onDestroy on the same presenters again.
        presenters.clear();
        // Disposes in onDestroy, not onDestroyView, so a subscription can still deliver after the
        // view is gone.
        disposables.dispose();
        super.onDestroy();
    }
}

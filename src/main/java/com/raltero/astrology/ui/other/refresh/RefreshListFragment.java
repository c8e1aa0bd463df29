/*
 * Provides a paged list screen whose first refresh waits until the fragment's view exists and it
 * is shown to the user. initView wraps the refresh layout in a RefreshLayoutHelper seeded with the
 * starting page and page size, and initData routes its refresh and load-more callbacks to the
 * abstract onRefresh and onLoadMore. Both onViewCreated and setUserVisibleHint call onVisible, so
 * whichever of the two happens second starts the load by auto-refreshing the layout.
 */
package com.raltero.astrology.ui.other.refresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.raldatro.indianloan.ui.refresh.PageCalculator;
import cn.raldatro.indianloan.ui.refresh.RefreshLayoutHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseFragment;
import com.raltero.astrology.ui.other.mvp.BasePresenter;

import java.util.List;

public abstract class RefreshListFragment extends BaseFragment {
    public boolean visibleToUser;
    public boolean viewCreated;
    public boolean canLazyLoad;
    public RefreshLayoutHelper mRefreshLayoutHelper;
    public SmartRefreshLayout mRefreshLayout;
    /**
     * Shared list data for subclasses, created with the fragment so it survives view rebuilds.
     */
    public RefreshListData<Item> mData = new RefreshListData<>();

    /**
     * Starting page and page size given to the page calculator; changes after initView do not
     * reach the helper.
     */
    public int mPageNum = 1;
    public int mPageSize = 10;

    @Override
    public void initListener() {

    }

    @Override
    public void initBundleExtras(Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        // The layout returned by getLayoutID must contain this refresh view.
        mRefreshLayout = view.findViewById(R.id.layout_refresh);
        mRefreshLayoutHelper = new RefreshLayoutHelper(mRefreshLayout, new PageCalculator(mPageNum, mPageSize));
    }

    @Override
    public void initPresenter(List<BasePresenter> presenters) {

    }

    @Override
    public void initData() {
        // Returning null satisfies the helper's listener type, which expects a return value.
        mRefreshLayoutHelper.setOnRefreshListener((RefreshLayout layout) -> {
            onRefresh(layout);
            return null;
        });
        mRefreshLayoutHelper.setOnLoadMoreListener((RefreshLayout layout) -> {
            onLoadMore(layout);
            return null;
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.frag_refresh_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;

        onVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A page shown again before its view is rebuilt loads once the new view exists.
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // After super, getUserVisibleHint matches the argument, so the load path runs only when
        // the page is being shown.
        if (getUserVisibleHint() && isVisibleToUser) {
            this.visibleToUser = true;

            onVisible();
        } else {
            this.visibleToUser = false;

            onInvisible();
        }
    }

    public void onVisible() {
        // Both conditions must hold, so a hint that arrives before the view exists is kept in
        // visibleToUser until onViewCreated calls here.
        if (viewCreated && visibleToUser) {
            canLazyLoad = true;

            lazyLoad();

            // Cleared after loading so a later onViewCreated without a new visibility hint does
            // not refresh again.
            visibleToUser = false;
        }
    }

    public void onInvisible() {
        canLazyLoad = false;
    }

    public void lazyLoad(){
        // Starts a refresh from the layout, which reaches onRefresh through the listener set in
        // initData.
        mRefreshLayout.autoRefresh();
    }

    public abstract void onRefresh(RefreshLayout layout);

    public abstract void onLoadMore(RefreshLayout layout);

}

/*
 * Lists the astrologers the user follows, ten per request, and lets the user unfollow one through
 * a confirmation dialog. createView sets up the list, initData creates the followings list and
 * requests page 0, and showFollowings clears or appends, toggles load-more and builds the adapter
 * on the first response. Each row's cancel button opens an UnFollowDialog, and confirming calls
 * unfollow on the activity, which removes that row once the server reports success.
 */
package com.raltero.astrology.ui.com.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.model.FollowingVo;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.ui.dialog.UnFollowDialog;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FollowingActivity extends KBaseActivity implements View.OnClickListener {

    /**
     * Set in createView and nulled in onDestroy after destroy is called on it.
     */
    private XRecyclerView recyclerView;

    /**
     * Backing list handed to the adapter by reference, so clearing, appending and removal act on
     * the rows it shows.
     */
    private List<FollowingVo> followings;

    /**
     * Zero-based page sent with each request; 0 makes the next response replace the list.
     */
    private int page = 0;

    @Override
    public int getContentViewRes() {
        return R.layout.ac_follow_detail;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("Following");

        findViewById(R.id.iv_back).setOnClickListener(this);

        recyclerView = findViewById(R.id.xrv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(7);
        // Pull-to-refresh is disabled, so loading here comes from onLoadMore, which bumps page
        // before the request so the response is appended.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                requestFollowings();
            }

            @Override
            public void onLoadMore() {
                page++;
                requestFollowings();
            }
        });

        initData();
    }

    @Override
    public void loadRemote() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:

                finish();

                break;
        }
    }

    /**
     * Wraps the row adapter in an EmptyWrapper so view_empty_record shows when no followings
     * remain.
     */
    private void setupAdapter() {

        FollowingAdapter adapter = new FollowingAdapter(this, this, R.layout.item_follow_detail, followings);

        EmptyWrapper emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.view_empty_record);

        recyclerView.setAdapter(emptyWrapper);
    }

    /**
     * Requests the current page with size 10; showFollowings uses the same 10 as its threshold for
     * deciding whether more pages may exist.
     */
    private void requestFollowings() {

        HttpClient.getService(COMService.class)
                .followingList(page, 10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<List<FollowingVo>>(){
                    @Override
                    public void success(List<FollowingVo> result) {
                        showFollowings(result);
                    }

                    // A failure still goes through showFollowings with null, ending the loading
                    // state and disabling load-more.
                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        showFollowings(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addSubscribe(d);
                    }
                });

    }

    /**
     * The list is created before the request so that showFollowings has a target to clear or fill.
     */
    private void initData() {

        followings = new ArrayList<>();

        requestFollowings();

    }

    /**
     * Example: page 0 with 10 items enables load-more; page 1 with 4 items appends them for 14
     * rows and disables it; a null or empty result disables it without adding rows.
     */
    private void showFollowings(List<FollowingVo> result) {

        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        if (page == 0) followings.clear();

        if (result != null && result.size() > 0) {
            followings.addAll(result);

            if(result.size() < 10) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }

        // The adapter is built on the first response only; afterwards the shared list has changed
        // in place, so a full refresh is enough.
        if (recyclerView.getAdapter() == null) {
            setupAdapter();
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    /**
     * Sends follow with false for the astrologer id and changes the list only when the response
     * status equals the success code; any other status leaves the row in place.
     */
    private void unfollow(String id,ViewHolder holder,FollowingVo vo) {

        HttpClient.getService(COMService.class)
                .follow(id, false)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>(){
                    @Override
                    public void success(HttpResult result) {
                        if (result.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            // remove item
                            // The position is read when the response arrives, so it reflects any
                            // rows removed in the meantime.
                            int position = followings.indexOf(vo);
                            followings.remove(vo);
                            // The index is taken before remove, so it still points at the removed
                            // item; for example, the third row gives index 2.
                            recyclerView.getAdapter().notifyItemRemoved(position);
                            if ( followings.size() == 0){ // 集合没数据了重新加载
                                // A full refresh after the last removal lets the EmptyWrapper swap
                                // to its empty view.
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addSubscribe(d);
                    }
                });
    }

    /**
     * Static nested adapter that keeps an explicit reference to the activity instead of an
     * implicit outer one, so its listeners can reach unfollow.
     */
    private static class FollowingAdapter extends CommonAdapter<FollowingVo> {

        private final FollowingActivity activity;

        public FollowingAdapter(FollowingActivity activity, Context context, int layoutId, List<FollowingVo> datas) {
            super(context, layoutId, datas);
            this.activity = activity;
        }

        @Override
        protected void convert(ViewHolder holder, FollowingVo vo, int position) {

            // Rows without a cover URL fall back to the ic_me drawable; otherwise the image is
            // loaded from the URL.
            if (StringHelper.isEmpty(vo.getCoverUrl())) {
                holder.setImageResource(R.id.iv_photo, R.drawable.ic_me);
            } else {
                ImageLoader.loadImageFromUrl(mContext, vo.getCoverUrl(), holder.getView(R.id.iv_photo));
            }

            holder.setText(R.id.tv_name, vo.getRealName());

            // A new listener is set on each bind, so a recycled row's button refers to the item
            // currently bound to it.
            holder.setOnClickListener(R.id.btn_cancel, new UnFollowClickListener(this, vo, holder));
        }

        /**
         * Captures the row's item and holder at bind time and opens the unfollow dialog with that
         * item's cover and name.
         */
        private static class UnFollowClickListener implements View.OnClickListener {
            private final FollowingAdapter adapter;
            private final FollowingVo vo;
            private final ViewHolder holder;
            UnFollowClickListener(FollowingAdapter adapter, FollowingVo vo, ViewHolder holder) {
                this.adapter = adapter;
                this.vo = vo;
                this.holder = holder;
            }
            @Override
            public void onClick(View v) {
                new UnFollowDialog(adapter.mContext, vo.getCoverUrl(), vo.getRealName())
                        .setOnDialogClickListener(new UnFollowConfirmListener(this)).show();
            }
        }

        /**
         * Chained from the click listener so that confirmation reaches the activity through
         * adapter.activity; cancel does nothing.
         */
        private static class UnFollowConfirmListener implements OnDialogClickListener {

            private final UnFollowClickListener clickListener;

            UnFollowConfirmListener(UnFollowClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onConfirmClick() {
                clickListener.adapter.activity.unfollow(clickListener.vo.getAstrologerUserId(), clickListener.holder, clickListener.vo);
            }

            @Override
            public void onCancelClick() { }
        }
    }
}

/*
 * Shows a list of followers fetched from the service ten at a time. createView sets up the
 * recycler and calls initFollowers, which creates the backing list and requests page 0, while
 * load-more asks for later pages. showFollowers clears the list on page 0, appends results, turns
 * paging off after a short or empty page, and builds the adapter on the first response. Each row
 * shows an avatar and a real name, with the cancel button hidden.
 */
package com.raltero.astrology.ui.as.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.model.FollowingVo;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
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

public class FollowersActivity extends KBaseActivity implements View.OnClickListener {


    /**
     * Set in createView and cleared in onDestroy.
     */
    private XRecyclerView recyclerView;
    /**
     * Zero-based page to request; showFollowers clears the list only when it is 0.
     */
    private int pageIndex = 0;

    /**
     * Backing list shared with the adapter; it must exist before the first response arrives.
     */
    private List<FollowingVo> followers;

    @Override
    public int getContentViewRes() {
        return R.layout.ac_follow_detail;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("Followers");
        findViewById(R.id.iv_back).setOnClickListener(this);
        this.recyclerView = findViewById(R.id.xrv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off; onRefresh still restarts from page 0 if it is triggered.
        this.recyclerView.setPullRefreshEnabled(false);
        this.recyclerView.setLoadingMoreProgressStyle(7);
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadFollowers();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so the response is appended rather than replacing the
                // list.
                pageIndex++;
                loadFollowers();
            }
        });
        initFollowers();
    }

    private void setupAdapter() {
        // The cover URL is used as the avatar, and an empty URL falls back to the default head
        // image.
        CommonAdapter<FollowingVo> adapter = new CommonAdapter<FollowingVo>(this, R.layout.item_follow_detail, followers) {
            @Override
            protected void convert(ViewHolder holder, FollowingVo vo, int position) {
                if (StringHelper.isEmpty(vo.getCoverUrl())) {
                    holder.setImageResource(R.id.iv_head, R.drawable.ic_me);
                } else {
                    ImageLoader.loadImageFromUrl(mContext, vo.getCoverUrl(), holder.getView(R.id.iv_head));
                }
                holder.setText(R.id.tv_name, vo.getRealName());
                // Hidden on every row because this list offers no cancel action.
                holder.setVisible(R.id.btn_cancel, false);
            }
        };
        EmptyWrapper<FollowingVo> wrapper = new EmptyWrapper<>(adapter);
        wrapper.setEmptyView(R.layout.view_empty_record);
        this.recyclerView.setAdapter(wrapper);
    }

    private void loadFollowers() {
        // The page size 10 must match the short-page check in showFollowers.
        HttpClient.getService(ASService.class).followerList(pageIndex, 10)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<List<FollowingVo>>())
                .subscribe(new CommonObserver<List<FollowingVo>>() {
                    @Override
                    public void success(List<FollowingVo> body) {
                        showFollowers(body);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        // A failure is handled as an empty page, so the indicators stop and
                        // load-more is turned off.
                        showFollowers(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    private void initFollowers() {
        followers = new ArrayList<>();
        loadFollowers();
    }

    private void showFollowers(List<FollowingVo> body) {
        this.recyclerView.refreshComplete();
        this.recyclerView.loadMoreComplete();
        if (pageIndex == 0) {
            followers.clear();
        }
        if (body != null && body.size() > 0) {
            followers.addAll(body);
            // A page of fewer than 10, for example 4 rows, ends paging; a full page of 10 keeps
            // load-more on.
            if (body.size() < 10) {
                this.recyclerView.setLoadingMoreEnabled(false);
            } else {
                this.recyclerView.setLoadingMoreEnabled(true);
            }
        } else {
            this.recyclerView.setLoadingMoreEnabled(false);
        }


        // The wrapped adapter is built once on the first response; later responses only notify it.
        if (this.recyclerView.getAdapter() == null) {
            setupAdapter();
        } else {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Left empty because loading starts from createView through initFollowers.
     */
    @Override
    public void loadRemote() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.recyclerView != null) {
            // Releases the recycler and clears the field once the screen is destroyed.
            this.recyclerView.destroy();
            this.recyclerView = null;
        }
    }
}

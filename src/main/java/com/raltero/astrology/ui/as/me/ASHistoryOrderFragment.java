/*
 * Shows one tab's list of past orders, fetched from the service ten at a time. newInstance stores
 * the astrology type and tab index as arguments. createView(View) builds the recycler once and
 * calls initData, which reads them, creates the list and requests page 0, while load-more asks for
 * the next page. Every response passes through showOrders, which replaces or extends the list,
 * turns paging off after a short page, and builds the adapter on first use. Rows with isConnected
 * 0 use a missed layout with a reply button, and rows with 1 use a finished layout with duration
 * and charge.
 */
package com.raltero.astrology.ui.as.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseFragment;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ASHistoryOrderFragment extends KBaseFragment {

    /**
     * Null until createView(View) runs and again after onDestroy; a non-null value also stops the
     * view from being set up twice.
     */
    private XRecyclerView recyclerView;
    /**
     * Tab index from the arguments: 0 for the unfiltered tab, 1 or 2 for the filtered ones.
     */
    private int type;
    /**
     * Zero-based page to request. Refresh resets it to 0 and load-more raises it, and showOrders
     * reads it to choose between clearing and appending.
     */
    private int pageIndex = 0;
    private int astrologyType;

    /**
     * Backing list handed to the adapter. It is created in initData and only changed in
     * showOrders, so the adapter always sees the same list instance.
     */
    private List<LogAstrologyVo> orders;

    @Override
    public int getContentViewRes() {
        return R.layout.frag_history_oder;
    }

    @Override
    public void createView() {

    }

    @Override
    public void loadRemote() {

    }

    /**
     * Values go into the arguments bundle instead of fields; initData reads them back when the
     * view is built.
     */
    public static Fragment newInstance(int astrologyType, int type) {
        Fragment fragment = new ASHistoryOrderFragment();
        Bundle args = new Bundle();
        args.putInt("astrologyType", astrologyType);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(@NotNull View view) {
        // A second call keeps the existing recycler, listener and list and sends no new request.
        if (this.recyclerView != null) {
            return;
        }
        this.recyclerView = view.findViewById(R.id.xrv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is off; onRefresh still resets paging to 0 if it is triggered.
        this.recyclerView.setPullRefreshEnabled(false);
        this.recyclerView.setLoadingMoreProgressStyle(7);
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so showOrders sees a non-zero page and appends
                // instead of clearing.
                pageIndex++;
                loadOrders();
            }
        });
        initData();
    }

    /**
     * Registers two row types chosen by isConnected and wraps the adapter so an empty list shows
     * the empty-record layout. It runs only once, on the first response, when orders already holds
     * that page.
     */
    private void setupAdapter() {
        MultiItemTypeAdapter<LogAstrologyVo> adapter = new MultiItemTypeAdapter<>(getContext(), orders);
        adapter.addItemViewDelegate(new ItemViewDelegate<LogAstrologyVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_as_history_order_missed;
            }

            @Override
            public boolean isForViewType(LogAstrologyVo vo, int i) {
                // Missed orders are those with isConnected 0.
                return vo.getIsConnected() == 0;
            }

            @Override
            public void convert(ViewHolder holder, LogAstrologyVo vo, int i) {
                // astrologyType 1 gets the chat icon and any other value the call icon; missed
                // rows show the end time as dd/MM/yyyy HH:mm:ss.
                holder.setImageResource(R.id.iv_type, vo.getAstrologyType() == 1 ? R.drawable.ic_chat_need : R.drawable.ic_call_need)
                        .setText(R.id.tv_name, vo.getAstrologerRealName())
                        .setText(R.id.tv_time, TimeUtils.millis2String(vo.getEndTime(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")));
                // An empty photo URL falls back to the default head image.
                if (StringHelper.isEmpty(vo.getPhotoUrl())) {
                    holder.setImageResource(R.id.iv_head, R.drawable.ic_me);
                } else {
                    ImageLoader.loadImageFromUrl(getContext(), vo.getPhotoUrl(), holder.getView(R.id.iv_head));
                }

                // Both branches set all three views because recycled holders keep the visibility
                // left by the row shown before.
                if (vo.getReplied() == 1) {
                    holder.setVisible(R.id.tv_status, true).setVisible(R.id.tv_has_replied, true).setVisible(R.id.btn_reply, false);
                } else {
                    holder.setVisible(R.id.tv_status, false).setVisible(R.id.tv_has_replied, false).setVisible(R.id.btn_reply, true);
                }

                // Captures this holder and order so sendReply can update the same row when the
                // server answers.
                holder.setOnClickListener(R.id.btn_reply, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ASHistoryOrderFragment.this.sendReply(holder, vo);
                    }
                });
            }
        });

        adapter.addItemViewDelegate(new ItemViewDelegate<LogAstrologyVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_as_history_order_finished;
            }

            @Override
            public boolean isForViewType(LogAstrologyVo vo, int i) {
                // Finished orders are those with isConnected 1.
                return vo.getIsConnected() == 1;
            }

            @Override
            public void convert(ViewHolder holder, LogAstrologyVo vo, int i) {
                // Finished rows show the start time rather than the end time, plus the duration in
                // minutes and the charge in rupees.
                holder.setImageResource(R.id.iv_type, vo.getAstrologyType() == 1 ? R.drawable.ic_chat_need : R.drawable.ic_call_need)
                        .setText(R.id.tv_name, vo.getAstrologerRealName())
                        .setText(R.id.tv_time, TimeUtils.millis2String(vo.getStartTime(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")))
                        .setText(R.id.tv_time_spent, vo.getDuration() + " Mins")
                        .setText(R.id.tv_total, "₹" + vo.getChargeAmount());
                if (StringHelper.isEmpty(vo.getPhotoUrl())) {
                    holder.setImageResource(R.id.iv_head, R.drawable.ic_me);
                } else {
                    ImageLoader.loadImageFromUrl(getContext(), vo.getPhotoUrl(), holder.getView(R.id.iv_head));
                }
            }
        });

        EmptyWrapper<LogAstrologyVo> wrapper = new EmptyWrapper<>(adapter);
        wrapper.setEmptyView(R.layout.view_empty_record);
        this.recyclerView.setAdapter(wrapper);
    }

    /**
     * Sends a reply for the order's id with null as the second argument, working on a new thread
     * and handling the result on the main thread. When the status equals the success code, the row
     * switches to the replied state; other statuses leave it unchanged.
     */
    private void sendReply(ViewHolder holder, LogAstrologyVo vo) {
        HttpClient.getService(ASService.class).reply(vo.getId(),null)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void success(HttpResult result) {
                        if (result.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            holder.setVisible(R.id.tv_status, true).setVisible(R.id.tv_has_replied, true).setVisible(R.id.btn_reply, false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registered with the base fragment's subscription tracking, like the list
                        // request.
                        addSubscribe(d);
                    }
                });
    }

    /**
     * Asks for page pageIndex with 10 rows; that 10 must match the short-page check in showOrders.
     * Tab 2, for example, sends 1 as the filter. HttpFun turns the wrapped response into the row
     * list.
     */
    private void loadOrders() {
        // tab 0 requests every order; other tabs filter by (tab - 1)
        HttpClient.getService(ASService.class)
                .orderList(2, type == 0 ? null :(type-1), astrologyType, null, pageIndex, 10)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<List<LogAstrologyVo>>())
                .subscribe(new CommonObserver<List<LogAstrologyVo>>() {
                    @Override
                    public void success(List<LogAstrologyVo> vo) {
                        showOrders(vo);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        // A failed request is handled as an empty page, so the loading indicators
                        // stop and paging is turned off.
                        showOrders(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    private void showOrders(List<LogAstrologyVo> body) {
        // Both end signals are sent, whichever action started the load.
        this.recyclerView.refreshComplete();
        this.recyclerView.loadMoreComplete();
        // Page 0 replaces the list, while later pages add to it.
        if (pageIndex == 0) {
            orders.clear();
        }
        if (body != null && body.size() > 0) {
            orders.addAll(body);
            // Fewer than 10 rows marks the last page: 7 rows turns load-more off. Exactly 10 keeps
            // it on, and an empty next page then turns it off.
            if (body.size() < 10) {
                this.recyclerView.setLoadingMoreEnabled(false);
            } else {
                this.recyclerView.setLoadingMoreEnabled(true);
            }
        } else {
            this.recyclerView.setLoadingMoreEnabled(false);
        }


        // The adapter is built once on the first response; later responses only notify it.
        if (this.recyclerView.getAdapter() == null) {
            setupAdapter();
        } else {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Without arguments, type and astrologyType stay 0, which is the unfiltered tab. orders must
     * exist before the first response reaches showOrders.
     */
    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            astrologyType = args.getInt("astrologyType");
        }
        orders = new ArrayList<>();
        loadOrders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.recyclerView != null) {
            // Releases the recycler and clears the field, so a later createView(View) would build
            // it again.
            this.recyclerView.destroy();
            this.recyclerView = null;
        }
    }
}

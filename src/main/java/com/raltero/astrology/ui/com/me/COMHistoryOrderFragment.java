/*
 * Shows one filtered page of the user's past astrology sessions as a paged list that loads 10
 * records per request and appends further pages when the user scrolls to the end. newInstance
 * stores the tab type in the arguments; createView sets the list up once, and initData reads that
 * type and fires the first request. Each response goes through showOrders, which resets or extends
 * the shared orders list, toggles load-more and builds the adapter on the first response. Rows are
 * drawn as missed or finished by their isConnected flag, and a review updates a finished row in
 * place.
 */
package com.raltero.astrology.ui.com.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseFragment;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.ui.com.chat.COMChatActivity;
import com.raltero.astrology.ui.dialog.COMEvaluateASDialog;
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

public class COMHistoryOrderFragment extends KBaseFragment {

    /**
     * Null until the first createView and again after onDestroy; the non-null check in createView
     * relies on this.
     */
    private XRecyclerView recyclerView;
    /**
     * Tab index from the arguments (0 all, 1 missed, 2 finished), which requestHistory maps to the
     * server filter.
     */
    private int type;
    /**
     * Zero-based page index sent with each request; 0 makes the next response replace the list
     * instead of extending it.
     */
    private int page = 0;

    /**
     * Backing list shared by reference with the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<LogAstrologyVo> orders;


    /**
     * Keeps the type in the arguments bundle so initData can read it when the view is built.
     */
    public static Fragment newInstance(int type) {

        Fragment fragment = new COMHistoryOrderFragment();

        Bundle args = new Bundle();

        args.putInt("type", type);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.frag_history_oder;
    }

    @Override
    public void createView() {

    }

    @Override
    public void createView(@NotNull View contentView) {

        // Once the list exists, later calls keep the first setup and skip a second initial
        // request.
        if (recyclerView != null) {
            return;
        }

        recyclerView = contentView.findViewById(R.id.xrv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Pull-to-refresh is off, so paging comes from load-more at the end of the list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                requestHistory();
            }

            @Override
            public void onLoadMore() {
                // The counter advances before the request, so showOrders sees page > 0 and appends
                // the response.
                page++;
                requestHistory();
            }
        });

        initData();
    }

    @Override
    public void loadRemote() {
        
    }

    /**
     * Builds the row adapter over orders with two delegates, chosen per item by isConnected, and
     * wraps it in an EmptyWrapper so an empty list shows view_empty_record.
     */
    private void setupAdapter() {

        MultiItemTypeAdapter multiTypeAdapter = new MultiItemTypeAdapter(getContext(), orders);

        multiTypeAdapter.addItemViewDelegate(new ItemViewDelegate<LogAstrologyVo>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_com_history_order_missed;
            }

            @Override
            public boolean isForViewType(LogAstrologyVo item, int position) {
                // isConnected 0 selects this missed layout; the finished delegate below takes 1.
                return item.getIsConnected() == 0;
            }

            @Override
            public void convert(ViewHolder holder, LogAstrologyVo logAstrologyVo, int position) {

                holder.setImageResource(R.id.iv_type, logAstrologyVo.getAstrologyType() == 1 ? R.drawable.ic_chat_need : R.drawable.ic_call_need);
                holder.setText(R.id.tv_name, logAstrologyVo.getAstrologerRealName());
                // Missed rows show the end time, while finished rows show the start time, both
                // formatted as day/month/year with a 24-hour clock.
                holder.setText(R.id.tv_time, TimeUtils.millis2String(logAstrologyVo.getEndTime(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")));

                if (StringHelper.isEmpty(logAstrologyVo.getPhotoUrl())) {
                    holder.setImageResource(R.id.iv_photo, R.drawable.ic_me);
                } else {
                    ImageLoader.loadImageFromUrl(getContext(), logAstrologyVo.getPhotoUrl(), holder.getView(R.id.iv_photo));
                }

                holder.setOnClickListener(R.id.btn_chat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        COMChatActivity.actionStart(getActivity(), logAstrologyVo.getPhotoUrl(), logAstrologyVo.getAstrologerRealName(),
                                logAstrologyVo.getAstrologerUserId(), logAstrologyVo.getChargePerMinute(), logAstrologyVo.getAstrologyType());
                    }
                });

            }
        });

        multiTypeAdapter.addItemViewDelegate(new ItemViewDelegate<LogAstrologyVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_com_history_order_finished;
            }

            @Override
            public boolean isForViewType(LogAstrologyVo item, int position) {
                return item.getIsConnected() == 1;
            }

            @Override
            public void convert(ViewHolder holder, LogAstrologyVo logAstrologyVo, int position) {

                holder.setImageResource(R.id.iv_type, logAstrologyVo.getAstrologyType() == 1 ? R.drawable.ic_chat_need : R.drawable.ic_call_need)
                        .setText(R.id.tv_name, logAstrologyVo.getAstrologerRealName())
                        .setText(R.id.tv_time, TimeUtils.millis2String(logAstrologyVo.getStartTime(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")))
                        .setText(R.id.tv_time_spent, logAstrologyVo.getDuration() + " Mins")
                        .setText(R.id.tv_charge, "₹" + logAstrologyVo.getChargeAmount())
                        .setText(R.id.tv_total, "₹" + logAstrologyVo.getChargeAmount());

                if (StringHelper.isEmpty(logAstrologyVo.getPhotoUrl())) {
                    holder.setImageResource(R.id.iv_photo, R.drawable.ic_me);
                } else {
                    ImageLoader.loadImageFromUrl(getContext(), logAstrologyVo.getPhotoUrl(), holder.getView(R.id.iv_photo));
                }

                // A positive score shows the stars and hides the review button; zero or less
                // offers the review button instead.
                if (logAstrologyVo.getRatingScore() > 0) {
                    holder.setVisible(R.id.btn_review, false).setVisible(R.id.rating, true).setRating(R.id.rating, logAstrologyVo.getRatingScore());
                } else {
                    holder.setVisible(R.id.btn_review, true).setVisible(R.id.rating, false);
                }


                holder.setOnClickListener(R.id.btn_review, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog gets the duration multiplied by 60, so a row showing 5 Mins
                        // passes 300.
                        new COMEvaluateASDialog(getActivity(), logAstrologyVo.getDuration() * 60, logAstrologyVo.getChargePerMinute(),
                                logAstrologyVo.getPhotoUrl(), logAstrologyVo.getAstrologerRealName(),
                                logAstrologyVo.getAstrologerUserId(),logAstrologyVo.getSessionId())
                                .setOnDialogClickListener(new COMEvaluateASDialog.OnDialogClickListener() {
                                    @Override
                                    public void succ(int score) {
                                        // After a successful rating the item is updated in place
                                        // and only its row is redrawn, which flips it to the star
                                        // display through the score check above.
                                        logAstrologyVo.setRatingScore(score);
                                        recyclerView.getAdapter().notifyItemChanged(holder.getAdapterPosition());
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                }).show();
                    }
                });

                holder.setOnClickListener(R.id.btn_chat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        COMChatActivity.actionStart(getActivity(), logAstrologyVo.getPhotoUrl(), logAstrologyVo.getAstrologerRealName(),
                                logAstrologyVo.getAstrologerUserId(), logAstrologyVo.getChargePerMinute(), logAstrologyVo.getAstrologyType());
                    }
                });
            }
        });

        // EmptyWrapper shows view_empty_record while the list has no rows, for example after a
        // failed first request.
        EmptyWrapper emptyWrapper = new EmptyWrapper(multiTypeAdapter);
        emptyWrapper.setEmptyView(R.layout.view_empty_record);

        recyclerView.setAdapter(emptyWrapper);
    }

    /**
     * Tab type 0 sends a null filter, tab 1 sends 0 and tab 2 sends 1, and each request asks for
     * 10 records of the current page.
     */
    private void requestHistory() {

        COMService service = HttpClient.getService(COMService.class);

        // 0:全部 1:未完成 2:已完成
        Integer type = this.type == 0 ? null : this.type - 1;

        service.historyRecord(type, page, 10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<List<LogAstrologyVo>>() {
                    // A failure still passes through showOrders with null, which stops the loading
                    // indicators and turns load-more off.
                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        showOrders(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with the base fragment through addSubscribe.
                        addSubscribe(d);
                    }

                    @Override
                    public void success(List<LogAstrologyVo> result) {
                        showOrders(result);
                    }
                });
    }

    /**
     * Reads the type before the first request, since requestHistory uses it; without arguments,
     * type stays 0, the unfiltered tab.
     */
    private void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }

        orders = new ArrayList<>();

        requestHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the XRecyclerView and clears the field, so createView's guard sees null on a
        // fresh build.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    /**
     * Example: page 0 with 10 results clears the list, adds 10 and enables load-more; the next
     * page with 7 results appends them for 17 rows and disables it; an empty or null result also
     * disables it.
     */
    private void showOrders(List<LogAstrologyVo> result) {

        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        if (page == 0) orders.clear();

        if (result != null && result.size() > 0) {
            orders.addAll(result);

            if(result.size() < 10) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }

        // The adapter is made on the first response, so the empty view does not appear before data
        // arrives; later responses only notify the existing adapter.
        if (recyclerView.getAdapter() == null) {
            setupAdapter();
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}

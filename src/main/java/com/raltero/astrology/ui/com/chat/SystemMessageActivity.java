/*
 * Shows the user's system messages as a vertical list. createView sets up the back button and
 * list, then initList creates the shared messages list and loadHistory fetches the history. The
 * result goes to showMessages, which fills messages and then either builds the adapter the first
 * time or refreshes it. The adapter is handed the same messages list, so entries change only in
 * place.
 */
package com.raltero.astrology.ui.com.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.model.LogSystemMsgVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class SystemMessageActivity extends KBaseActivity {

    /**
     * Backing list for the adapter. initList creates it and later steps change it in place, so the
     * adapter keeps reading the same list.
     */
    public List<LogSystemMsgVo> messages;
    /**
     * While this is 0, showMessages clears old entries before adding a non-empty result, so each
     * load replaces the list.
     */
    public int pageIndex = 0;
    public RecyclerView recyclerView;

    @Override
    public int getActionbarRes() {
        return R.layout.view_title_message_chat;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.ac_message_chat_system;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // INVISIBLE hides the top operator area but keeps its space in the title bar.
        findViewById(R.id.fl_top_operator).setVisibility(View.INVISIBLE);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Runs after recyclerView is set, because the loaded result is shown through it.
        initList();
    }


    /**
     * Creates the adapter over messages and attaches it. showMessages calls this only while the
     * list has no adapter.
     */
    public final void setupAdapter(){
        CommonAdapter<LogSystemMsgVo> adapter = new CommonAdapter<LogSystemMsgVo>(this,R.layout.item_chat,messages) {
            @Override
            public void convert(ViewHolder holder, LogSystemMsgVo item, final int position) {
                holder.setText(R.id.tv_date, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH)));
                holder.setText(R.id.tv_text_content,item.getMsgContent());
                // The time is formatted in the device's default locale, unlike the English date
                // format used for the header.
                holder.setText(R.id.tv_time,TimeUtils.millis2String(item.getCreateTime(),new SimpleDateFormat("HH:mm")));
                KLog.e("position-"+position + "getAdapterPosition-"+holder.getAdapterPosition());
                // A row shows its date header only if it is the first row or its day differs from
                // the row above. Days are compared as formatted English date text, so two messages
                // at different times on one day match. For example, if rows 0 and 1 share a day
                // and row 2 falls on the next, the header shows on rows 0 and 2 only.
                if(holder.getAdapterPosition() == 0){
                    holder.setVisible(R.id.tv_date,true);
                }else{
                    // The previous message is looked up by the holder's adapter position, not by
                    // the bound position.
                    LogSystemMsgVo logSystemMsgVo = messages.get(holder.getAdapterPosition() - 1);
                    String date = TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH));
                    String last = TimeUtils.millis2String(logSystemMsgVo.getCreateTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH));
                    if(date.equals(last)){
                        holder.setVisible(R.id.tv_date,false);
                    }else {
                        holder.setVisible(R.id.tv_date,true);
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadRemote() {

    }

    /**
     * Requests the whole history on a new thread and delivers it on the main thread. HttpFun
     * unwraps the response before success receives the list, and the subscription is passed to
     * addSubscribe after the base observer handles it.
     */
    public final void loadHistory(){
        HttpClient.getService(COMService.class)
                .getUserHistorySystemMsg()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<List<LogSystemMsgVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }

                    @Override
                    public void success(List<LogSystemMsgVo> list) {
                        showMessages(list);
                    }
                });
    }

    /**
     * messages must exist before the request returns, because showMessages adds to it.
     */
    public final void initList() {
        messages = new ArrayList<>();
        loadHistory();
    }

    public final void showMessages(List<LogSystemMsgVo> list){
        // A null or empty result leaves current entries untouched, but it still falls through to
        // create or refresh the adapter.
        if(list != null && list.size() > 0){
            if(pageIndex == 0)messages.clear();
            messages.addAll(list);
        }

        if (recyclerView.getAdapter() == null) {
            setupAdapter();
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}

/*
 * Shows an astrologer's per-day earnings for one selected month as a paged list. createView wires
 * the back button, the month switch and an XRecyclerView whose load-more callback advances the
 * page, then initData triggers the first fetch. fetchReports sends the month read from dateText
 * together with the page, and both success and failure end in showReports. showReports edits the
 * shared reports list in place, clearing it on page 0 and appending otherwise, turns load-more on
 * or off, and builds the adapter on the first response. Choosing a month in showDatePicker
 * rewrites dateText, resets the page to 0 and fetches again.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.model.AstrologerDailyReport;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.util.StringHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DailyReportActivity extends KBaseActivity implements View.OnClickListener {

    /**
     * Holds the selected month as "yyyy/MM"; fetchReports reads this text back as the request
     * parameter, so its format is part of the query.
     */
    public TextView dateText;
    public View dateSwitchLayout;

    public XRecyclerView recyclerView;

    /**
     * Zero-based page index: onLoadMore increments it, onRefresh and a month change reset it, and
     * showReports treats 0 as a new query.
     */
    public int page = 0;

    /**
     * Backing list shared with the adapter; it is mutated in place so notifyDataSetChanged sees
     * new rows without rebuilding the adapter.
     */
    public List<AstrologerDailyReport> reports;

    @Override
    public int getContentViewRes() {
        return R.layout.ac_recharge_detail;
    }

    @Override
    public void loadRemote() {

    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {

        ((TextView) findViewById(R.id.tv_title)).setText("Daily Report");
        findViewById(R.id.iv_back).setOnClickListener(this);
        dateSwitchLayout = findViewById(R.id.ll_date_switch);
        dateSwitchLayout.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_date);
        // The screen opens on the current month, and this text becomes the first request's month.
        dateText.setText(TimeUtils.date2String(new Date(), new SimpleDateFormat(
                "yyyy/MM")));

        recyclerView = (XRecyclerView) findViewById(R.id.xrv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With pull-to-refresh off, further pages are reached through load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                DailyReportActivity.this.fetchReports();
            }

            @Override
            public void onLoadMore() {
                page++;
                DailyReportActivity.this.fetchReports();
            }
        });

        // Must run after recyclerView is assigned, because the response handler in showReports
        // uses it.
        initData();
    }

    public final void setupAdapter() {

        CommonAdapter<AstrologerDailyReport> adapter = new CommonAdapter<AstrologerDailyReport>(this, R.layout.item_daily_report, reports) {
            @Override
            public void convert(ViewHolder holder, AstrologerDailyReport report, int position) {

                // The report date is epoch milliseconds shown as month/day; chat and call cells
                // pair an amount with minutes, e.g. amount 120 and 30 minutes gives "₹ 120/30
                // mins".
                holder.setText(R.id.tv_time, TimeUtils.millis2String(report.getReportDate(), new SimpleDateFormat("MM/dd")))
                        .setText(R.id.tv_total, "₹ " + report.getTotalAmount())
                        .setText(R.id.tv_cash_out, "₹ " + report.getCashOutAmount())
                        .setText(R.id.tv_talk_duration, "₹ " + report.getChatAmount() + "/" + report.getChatMins()+" mins")
                        .setText(R.id.tv_call_duration, "₹ " + report.getCallAmount() +  "/" + report.getCallMins()+" mins");
            }
        };

        // EmptyWrapper shows view_empty_record while reports is empty, for example after a failed
        // first page.
        EmptyWrapper wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.view_empty_record);
        recyclerView.setAdapter(wrapper);
    }

    /**
     * Requests ten reports for the current page; results are delivered on the main thread and the
     * Disposable is registered through addSubscribe.
     */
    public final void fetchReports() {

        // the selected month is sent as "yyyyMM", ten items per page
        HttpClient.getService(ASService.class).dailyReport(StringHelper.getContent(dateText).replace("/", ""), page, 10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<List<AstrologerDailyReport>>())
                .subscribe(new CommonObserver<List<AstrologerDailyReport>>() {
                    @Override
                    public void success(List<AstrologerDailyReport> data) {

                        showReports(data);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);

                        // A failure is handled like an empty page, so loading indicators stop and
                        // load-more is disabled.
                        showReports(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addSubscribe(d);
                    }
                });
    }

    /**
     * Current moment, used as the picker's upper bound and its initial selection.
     */
    public final Calendar getNowCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());

        return calendar;
    }

    // January of the current year, the earliest month the picker offers
    public final Calendar getStartCalendar() {

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        // Only the month is reset to January; the year, day and time stay those of now.
        calendar.set(Calendar.MONTH, 0);

        return calendar;
    }


    public final void initData() {

        // Created before the first fetch because showReports calls clear and addAll on it.
        reports = new ArrayList<>();

        fetchReports();
    }

    public final void showDatePicker() {

        TimePickerView timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                DailyReportActivity.this.dateText.setText(TimeUtils.date2String(date, new SimpleDateFormat(
                        "yyyy/MM")));
                // Resetting the page makes showReports drop the previous month's rows instead of
                // appending to them.
                DailyReportActivity.this.page = 0;
                fetchReports();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("Cancel")
                .setCancelColor(0xffb4b4b4)
                .setSubmitText("Confirm")
                .setSubmitColor(0xff443ce5)
                .setSubCalSize(16)
                .setTitleText("")
                .setTitleColor(0xff000000)
                .setTitleSize(18)
                .setBgColor(0xfff7f7f7)
                .setContentTextSize(18)
                .isCyclic(false)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setRangDate(getStartCalendar(), getNowCalendar())
                .setDate(getNowCalendar())
                .build();
        timePicker.show();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_date_switch:
                showDatePicker();
                break;
                default:
                    break;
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

    public final void showReports(List<AstrologerDailyReport> data) {

        // Both calls are made so whichever indicator is running, refresh or load-more, is stopped.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        // Page 0 means a new query (first load or new month), so old rows are discarded; later
        // pages append.
        if (page == 0) {
            reports.clear();
        }
        if (data != null && data.size() > 0) {
            reports.addAll(data);
            // A page shorter than the size of 10 sent in fetchReports is taken as the last, e.g. 7
            // rows disables load-more; exactly 10 keeps it on, and if the next page comes back
            // empty it is disabled then.
            if (data.size() < 10) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        // The adapter is installed on the first response only; afterwards the existing one is
        // refreshed against the updated list.
        if (recyclerView.getAdapter() == null) {
            setupAdapter();
        }else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}

/*
 * Lists the user's recharge orders for one month, 10 per page, and offers a month picker to change
 * the month. The chosen month exists only as the "yyyy/MM" text in dateText. loadRecords reads
 * that text back, removes the slash and requests the current page. Every response, or failure,
 * goes through showRecords. It clears the list on page 0, appends new rows, turns load-more on or
 * off based on the page size, and builds the adapter on the first result. Picking a month resets
 * page to 0 so the old month's rows are replaced.
 */
package com.raltero.astrology.ui.com.me.recharge;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.blankj.utilcode.util.TimeUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.model.OrderPay;
import com.raltero.astrology.network.COMService;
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

public class RechargeDetailActivity extends KBaseActivity implements View.OnClickListener {

    public View dateSwitch;
    public TextView dateText;

    /**
     * Zero-based page index sent to the server. It goes up on load-more and resets to 0 when a new
     * month is chosen.
     */
    public int page = 0;
    public XRecyclerView recordList;
    /**
     * The same list object is shared with the adapter. showRecords changes it in place, so
     * notifyDataSetChanged shows the changes.
     */
    public List<OrderPay> records;


    @Override
    public int getContentViewRes() {
        return R.layout.ac_recharge_detail;
    }

    /**
     * Prepare views and bind event
     */
    @Override
    public void createView(@Nullable Bundle savedInstanceState) {

        ((TextView)findViewById(R.id.tv_title)).setText("Recharge details");
        findViewById(R.id.iv_back).setOnClickListener(this);

        dateSwitch = findViewById(R.id.ll_date_switch);
        dateSwitch.setOnClickListener(this);
        dateText = findViewById(R.id.tv_date);
        // Defaults to the current month. This text is the only place the chosen month is stored.
        dateText.setText(TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy/MM")));

        recordList = findViewById(R.id.xrv);
        recordList.setLayoutManager(new LinearLayoutManager(this));

        // With pull-to-refresh off, onLoadMore is the usual way this list asks for further pages.
        recordList.setPullRefreshEnabled(false);
        recordList.setLoadingMoreProgressStyle(7);
        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                page = 0;
                loadRecords();
            }

            @Override
            public void onLoadMore() {

                // The page is raised before the request. For example, after page 0 the next call
                // asks for page 1.
                page++;
                loadRecords();
            }
        });

        initData();
    }

    /**
     * Reset the record list and load the first page
     */
    public final void initData() {

        // The list must exist before the first showRecords call, which clears it or appends to it.
        records = new ArrayList<>();
        loadRecords();
    }

    /**
     * Build recharge record adapter
     */
    public final void buildRecordAdapter() {
        CommonAdapter<OrderPay> recordAdapter = new CommonAdapter<OrderPay>(RechargeDetailActivity.this, R.layout.item_recharge_detail, records) {

            @Override
            public void convert(ViewHolder holder, OrderPay orderPay, int position) {

                // discountAmount is shown as the total, and payAmount as the amount recharged.
                holder.setText(R.id.tv_total, "₹ " + orderPay.getDiscountAmount())
                        .setText(R.id.tv_recharge, orderPay.getPayAmount() + "")
                        .setText(R.id.tv_method, orderPay.getPayChannelType() == 1 ? "razorpay" : orderPay.getPayChannelType() == 2 ? "paytm" : "google")
                        .setText(R.id.tv_time, TimeUtils.millis2String(orderPay.getCreateTime(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")));
                // Only status 1 gets the success icon; every other status shows the fail icon.
                if (orderPay.getStatus() == 1) {
                    holder.setImageResource(R.id.iv_status, R.drawable.ic_record_success);
                } else {
                    holder.setImageResource(R.id.iv_status, R.drawable.ic_record_fail);
                }
            }
        };

        // The wrapper shows view_empty_record whenever the list has no rows.
        EmptyWrapper emptyWrapper = new EmptyWrapper(recordAdapter);
        emptyWrapper.setEmptyView(R.layout.view_empty_record);
        recordList.setAdapter(emptyWrapper);
    }

    /**
     * Load recharge records of the selected month
     */
    public final void loadRecords() {

        // Turns "yyyy/MM" into "yyyyMM" for the request. The page size of 10 must match the check
        // in showRecords.
        HttpClient.getService(COMService.class)
                .rechargeList(StringHelper.getContent(dateText).replace("/", ""), page, 10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<List<OrderPay>>())
                .subscribe(new CommonObserver<List<OrderPay>>() {
                    @Override
                    public void success(List<OrderPay> o) {

                        showRecords(o);
                    }

                    @Override
                    public void error(Throwable e) {

                        super.error(e);
                        // A failure is treated like an empty page: load-more stops, and on page 0
                        // the list is cleared.
                        showRecords(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    /**
     * Get instance of start time
     */
    public final Calendar getMinCalendar() {

        // After clear, setTime fills every field from now, and then only the month is moved. The
        // result is January of the current year, with today's day and time.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        return calendar;
    }

    /**
     * Get instance of end time
     */
    public final Calendar getMaxCalendar() {
        // The current moment, used as the picker's upper limit and as its initial selection.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        return calendar;
    }

    /**
     * Show month picker dialog
     */
    public final void showDatePicker() {

        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is written back into dateText, so loadRecords reads the new
                // month.
                dateText.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy/MM")));
                // Resetting to page 0 makes showRecords drop the previous month's rows.
                page = 0;
                loadRecords();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("Cancel")//取消按钮文字
                .setCancelColor(0xFFB4B4B4)
                .setSubmitText("Confirm")//确定按钮文字
                .setSubmitColor(0xFF443CE5)//确定按钮文字颜色
                .setSubCalSize(16)
                .setTitleText("")//标题文字
                .setTitleColor(0xFF000000)//标题文字颜色
                .setTitleSize(18)//标题文字大小
                .setBgColor(0xFFF7F7F7)//滚轮背景颜色
                .setContentTextSize(18)
                .isCyclic(false)//是否循环滚动
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setRangDate(getMinCalendar(), getMaxCalendar())//起始终止年月日设定
                .setDate(getMaxCalendar())//注意：如果setRangDate了的话，setDate必须在范围内
                .build()
                .show();
    }

    /**
     * Handle click events
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_date_switch:
                showDatePicker();
                break;
        }
    }

    /**
     * Show record data
     * @param data record list
     */
    public final void showRecords(List<OrderPay> data) {

        // Both indicators are stopped whatever the outcome, so a failed load does not leave a
        // spinner running.
        recordList.refreshComplete();
        recordList.loadMoreComplete();
        // Page 0 replaces the list; later pages append to it.
        if (page == 0) {
            records.clear();
        }
        if (data != null && data.size() > 0) {
            records.addAll(data);
            // A short page means there is nothing more to load. For example, pages of 10 and then
            // 4 rows leave load-more off after the second page.
            if (data.size() < 10) {
                recordList.setLoadingMoreEnabled(false);
            } else {
                recordList.setLoadingMoreEnabled(true);
            }
        } else {
            recordList.setLoadingMoreEnabled(false);
        }

        // The adapter is built once, on the first response. After that, the same list is refreshed
        // through notify.
        if (recordList.getAdapter() == null) {
            buildRecordAdapter();
        } else {
            recordList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the XRecyclerView and drops the reference to it once the screen is destroyed.
        if (recordList != null) {
            recordList.destroy();
            recordList = null;
        }
    }

    /**
     * Left empty; loading starts from createView through initData.
     */
    @Override
    public void loadRemote() {}
}

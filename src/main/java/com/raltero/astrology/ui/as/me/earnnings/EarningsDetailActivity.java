/*
 * Shows a paged list of the user's earning records, filtered by month and by record type, loaded
 * from the order-list service. The date picker, the type picker and the load-more listener each
 * set page and then call requestOrders. requestOrders reads the month from dateView and the type
 * from typeFilter. Its response goes to showOrders, which clears orders on page 0, appends the new
 * rows, turns load-more on or off depending on whether a full page of 10 came back, and builds the
 * adapter on first use. initData creates orders before the first request, because showOrders and
 * the adapter both work on that list.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.util.StringHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class EarningsDetailActivity extends KBaseActivity implements View.OnClickListener {
    public XRecyclerView recyclerView;
    public TextView dateView;
    public TextView typeView;
    /**
     * Rows shown by the adapter; showOrders clears it when page is 0 and appends each later page.
     */
    public List<LogAstrologyVo> orders;
    /**
     * Index picked in the type picker; 0 sends no type to the server, and any other index is sent
     * as is.
     */
    public int typeFilter;
    /**
     * Zero-based page number sent to the server; when a response arrives while this is 0, the list
     * is replaced rather than extended.
     */
    public int page = 0;
    public List<String> typeNames;

    @Override
    public int getContentViewRes() {
        return R.layout.ac_live_order;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("Earnings Detail");
        findViewById(R.id.iv_back).setOnClickListener(this);

        View rootSortView = findViewById(R.id.rl_switch);

        View dateSortView = findViewById(R.id.ll_date_switch);
        dateSortView.setOnClickListener(this);
        dateView = (TextView) findViewById(R.id.tv_date);
        // The month is held only as this text; requestOrders reads it back and drops the slashes,
        // so yyyy/MM becomes yyyyMM.
        dateView.setText(TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy/MM")));

        View typeSortView = findViewById(R.id.ll_type_switch);
        typeSortView.setOnClickListener(this);
        typeView = (TextView) findViewById(R.id.tv_type);
        typeView.setText("All");

        recyclerView = (XRecyclerView) findViewById(R.id.xrv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With pull refresh off, paging moves forward only through onLoadMore, and the pickers are
        // what reset page to 0.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                requestOrders();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, so showOrders sees a non-zero page and
                // appends instead of clearing.
                page++;
                requestOrders();
            }
        });


        initData();
    }

    public final void setupAdapter() {
        // Built once, on the first response, over the orders list; later responses only call
        // notifyDataSetChanged.
        CommonAdapter adapter = new CommonAdapter<LogAstrologyVo>(this, R.layout.item_live_order, orders) {
            @Override
            public void convert(ViewHolder holder, LogAstrologyVo o, int position) {
                // Start time is in milliseconds and shown as day/month/year; the time-spent row is
                // hidden even though its text is set.
                holder.setText(R.id.tv_time, TimeUtils.millis2String(o.getStartTime(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")))
                        .setText(R.id.tv_time_spent, o.getDuration() + "Mins")
                        .setText(R.id.tv_total, "\u20b9" + o.getChargeAmount())
                        .setVisible(R.id.rl_time_spent, false);

                // Any type other than chat, call included, gets the call icon.
                if (o.getAstrologyType() == CommunicateMethodEnum.CHAT.getAstrologyType()) {
                    holder.setImageResource(R.id.iv_type, R.drawable.ic_chat_need);
                } else {
                    holder.setImageResource(R.id.iv_type, R.drawable.ic_call_need);
                }
            }
        };


        // The wrapper shows view_empty_record when orders is empty, for example after a failed or
        // empty first page.
        EmptyWrapper wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.view_empty_record);
        recyclerView.setAdapter(wrapper);
    }


    public final void requestOrders() {
        // Arguments are a fixed 1, no second filter, the type or null for index 0, the month as
        // yyyyMM, the page, and a page size of 10 that showOrders relies on.
        HttpClient.getService(ASService.class)
                .orderList(1, null, typeFilter == 0 ? null : typeFilter, StringHelper.getContent(dateView).replace("/", ""), page, 10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<List<LogAstrologyVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Hands the subscription to the base class's addSubscribe so it is tracked
                        // there.
                        addSubscribe(d);
                    }

                    @Override
                    public void success(List<LogAstrologyVo> data) {
                        showOrders(data);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        super.error(throwable);
                        // A failure is shown like an empty page: spinners stop, load-more turns
                        // off, and on page 0 the list is cleared.
                        showOrders(null);
                    }
                });
    }

    /**
     * Current date and time, used as the date picker's upper bound and initial value.
     */
    public final Calendar getNowCalendar() {
        Calendar nowCal = Calendar.getInstance();
        nowCal.clear();
        nowCal.setTime(new Date());
        return nowCal;
    }

    public final Calendar getYearStartCalendar() {
        Calendar yearStartCal = Calendar.getInstance();
        yearStartCal.clear();
        yearStartCal.setTime(new Date());
        // Only the month is moved to January; day and time stay as now, so the 15th of this month
        // gives the 15th of January this year, the picker's lower bound.
        yearStartCal.set(Calendar.MONTH, 0);

        return yearStartCal;
    }

    public final void initData() {
        typeNames = new ArrayList<>();
        // Entries of R.array.types; the picked index becomes typeFilter, and index 0 sends no type
        // filter, matching the initial All label.
        typeNames = Arrays.asList(getResources().getStringArray(R.array.types));

        orders = new ArrayList<>();
        requestOrders();
    }

    public final void showDatePicker() {
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked month is written to dateView, where requestOrders reads it; page
                // resets so the list is replaced.
                dateView.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy/MM")));

                page = 0;
                requestOrders();
            }
        });

        // Only the year and month columns are shown, limited to January of this year through now.
        TimePickerBuilder datePickerBuilder = timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false})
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
                .setRangDate(getYearStartCalendar(), getNowCalendar())
                .setDate(getNowCalendar());


        TimePickerView pvTime = datePickerBuilder.build();
        pvTime.show();
    }


    public final void showTypePicker() {
//选项选择器
        OptionsPickerView typePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                typeView.setText(typeNames.get(options1));

                typeFilter = options1;
                page = 0;
                requestOrders();
            }
        }).setCancelText("Cancel")
                .setCancelColor(0xffb4b4b4)
                .setSubmitText("Confirm")
                .setSubmitColor(0xff443ce5)
                .setSubCalSize(16)
                .setTitleText("")
                .setTitleColor(0xff000000)
                .setTitleSize(18)
                .setBgColor(0xfff7f7f7)
                .setContentTextSize(18)
                .setLineSpacingMultiplier(2f)
                .build();
        typePicker.setPicker(typeNames);//一级选择器
        typePicker.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.ll_date_switch: {
                showDatePicker();
                break;
            }
            case R.id.ll_type_switch: {
                showTypePicker();
                break;
            }

            default:
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Lets XRecyclerView release its own resources when the screen closes.
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    public final void showOrders(List<LogAstrologyVo> data) {
        // Both stop calls are made because the response may belong to either a refresh or a
        // load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        if (page == 0) {
            orders.clear();
        }

        if (data != null && data.size() > 0) {
            orders.addAll(data);
            // Fewer rows than the page size of 10 means the last page was reached, so 7 rows stops
            // further loading while exactly 10 keeps it on.
            if (data.size() < 10) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }

        // The adapter is created on the first response, so the list area stays blank until then.
        if (recyclerView.getAdapter() == null) {
            setupAdapter();
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void loadRemote() {
    }

}

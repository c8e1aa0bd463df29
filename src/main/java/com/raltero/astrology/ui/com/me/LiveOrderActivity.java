/*
 * Shows a paged list of spending records, filtered by a month and a type that the user picks.
 * Every load goes through loadOrders, which sends the current typeId, the month read back from
 * dateText, pageNo and a page size of 10, and passes the result or failure to onOrdersLoaded.
 * pageNo, orders and the adapter are shared state. Any filter change resets pageNo to 0 so the
 * next page replaces the list, while scrolling to the end increments it so the next page is
 * appended. The adapter is built on the first response.
 */
package com.raltero.astrology.ui.com.me;

import android.graphics.Color;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class LiveOrderActivity extends KBaseActivity implements View.OnClickListener {
    /**
     * Zero-based page index sent with each request; onOrdersLoaded clears the list only when it is
     * 0.
     */
    private int pageNo = 0;
    /**
     * Position of the chosen label in types; loadOrders sends 0 as null, so the first entry
     * applies no type filter.
     */
    private int typeId;
    /**
     * Same list instance handed to the adapter in initAdapter; it is only cleared and appended to,
     * never replaced, so the adapter keeps seeing updates.
     */
    private List<LogAstrologyVo> orders;
    private XRecyclerView recyclerView;
    private TextView dateText, typeText;
    private List<String> types;

    @Override
    public int getContentViewRes() {
        return R.layout.ac_live_order;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("Expenditure Details");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_switch);
        View llDateSwitch=findViewById(R.id.ll_date_switch);
        llDateSwitch.setOnClickListener(this);
        dateText = findViewById(R.id.tv_date);
        // This label is also the request parameter: loadOrders reads it back and strips the slash,
        // turning yyyy/MM into yyyyMM, so its format must stay in step with the request.
        dateText.setText(TimeUtils.date2String(new Date(),new SimpleDateFormat("yyyy/MM")));
        View llTypeSwitch=findViewById(R.id.ll_type_switch);
        llTypeSwitch.setOnClickListener(this);
        typeText = findViewById(R.id.tv_type);
        typeText.setText("All");

        recyclerView = findViewById(R.id.xrv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull refresh is off, so of the two callbacks only onLoadMore is driven by scrolling.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request so onOrdersLoaded sees a non-zero page
                // and appends rather than clears.
                pageNo++;
                loadOrders();
            }
        });
        initData();
    }

    @Override
    public void loadRemote() {
    }

    private void initData() {
        orders = new ArrayList<>();
        loadOrders();
        types=new ArrayList<>();
        // Positions in this array are what showTypePicker stores as typeId.
        types= Arrays.asList(getResources().getStringArray(R.array.types));
    }

    private void initAdapter() {
        // Formats the start time from millis, appends "Mins" to the duration and a rupee sign to
        // the charge; astrologyType 1 gets the chat icon and any other value the call icon.
        CommonAdapter adapter = new CommonAdapter<LogAstrologyVo>(this, R.layout.item_live_order, orders) {
            @Override
            public void convert(ViewHolder holder, LogAstrologyVo data, int position) {
                holder.setText(R.id.tv_time, TimeUtils.millis2String(data.getStartTime(),
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")))
                        .setText(R.id.tv_time_spent, data.getDuration() + "Mins")
                        .setText(R.id.tv_total, "₹" + data.getChargeAmount());
                if (data.getAstrologyType() == 1) {
                    holder.setImageResource(R.id.iv_type, R.drawable.ic_chat_need);
                } else {
                    holder.setImageResource(R.id.iv_type, R.drawable.ic_call_need);
                }
            }
        };
        // The wrapper shows the empty-record layout while orders is empty, for example after a
        // failed or empty first page; later refreshes notify this wrapper through getAdapter.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.view_empty_record);
        recyclerView.setAdapter(emptyWrapper);
    }

    private void loadOrders() {
        // A typeId of 0 becomes null so no type filter is sent.
        HttpClient.getService(COMService.class).consumeRecord(typeId==0?null:typeId,
                StringHelper.getContent(dateText).replace("/",""),pageNo,10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<List<LogAstrologyVo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }

                    @Override
                    public void success(List<LogAstrologyVo> data) {
                        onOrdersLoaded(data);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        super.error(throwable);
                        // A failure is handled like an empty page: spinners stop, load-more turns
                        // off, and on page 0 the list is cleared.
                        onOrdersLoaded(null);
                    }
                });
    }

    private void onOrdersLoaded(List<LogAstrologyVo> data) {
        // Both completions are called because this one handler serves filter changes, load-more
        // and refresh alike.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (pageNo == 0) {
            orders.clear();
        }

        // A full page of 10 means more may follow. For example, 10 rows keep load-more on, 7 rows
        // turn it off, and an empty or null result turns it off while keeping the rows already
        // shown on later pages.
        if (data != null && data.size() > 0) {
            orders.addAll(data);
            if (data.size() < 10) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }

        // The first response creates the adapter, and each later one only notifies it, since
        // orders was changed in place.
        if (recyclerView.getAdapter() == null) {
            initAdapter();
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Returns a calendar set to the current moment; used as the picker's upper bound and its
     * initial value.
     */
    private Calendar getCurrentCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        return calendar;
    }

    private Calendar getYearStartCalendar(){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        // Moves to January while keeping the current year, day and time, so the picker range
        // starts at the beginning of this year.
        calendar.set(Calendar.MONTH,0);
        return calendar;
    }

    private void showDatePicker(){
        // Only the year and month columns are shown, and the range runs from January of this year
        // up to now.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Rewriting the label is what changes the filter, since loadOrders takes the month
                // from dateText; pageNo is reset so the list is replaced.
                dateText.setText(TimeUtils.date2String(date,new SimpleDateFormat("yyyy/MM")));
                pageNo=0;
                loadOrders();
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setCancelText("Cancel")
                .setCancelColor(0xffb4b4b4)
                .setSubmitText("Confirm").setSubmitColor(0xff443ce5).setSubCalSize(16).setTitleText("")
                .setTitleColor(Color.BLACK).setTitleSize(18).setBgColor(0xfff7f7f7).setContentTextSize(18)
                .isCyclic(false).setLabel("", "", "", "", "", "").isCenterLabel(false).setRangDate(getYearStartCalendar(),getCurrentCalendar())
                .setDate(getCurrentCalendar()).build();//用[年,月,日,时,分,秒]来表示
        pvTime.show();
    }

    private void showTypePicker(){
        OptionsPickerView pvOptions= new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the index into types; storing it as typeId makes the first entry
                    // mean no filter.
                    typeText.setText(types.get(options1));
                    typeId=options1;
                    pageNo=0;
                    loadOrders();
            }
        }).setCancelText("Cancel").setCancelColor(0xffb4b4b4).setSubmitText("Confirm").setSubmitColor(0xff443ce5)
                .setSubCalSize(16).setTitleText("").setTitleColor(Color.BLACK).setTitleSize(18).setBgColor(0xfff7f7f7)
                .setContentTextSize(18).setLineSpacingMultiplier(2).build();
        // The picker lists the labels from the string array, so selection indexes line up with
        // typeId.
        pvOptions.setPicker(types);
        pvOptions.show();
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
            case R.id.ll_type_switch:
                showTypePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Releases the list's resources and drops the reference once the activity is
            // destroyed.
            recyclerView.destroy();
            recyclerView = null;
        }
    }
}

/*
 * Lists the user's withdrawal records for one month, ten at a time, with an icon for each record's
 * status. The month label in dateView is both what the user sees and the filter sent to
 * withdrawList, so changing it with the date picker and resetting page to 0 replaces the list.
 * fetchWithdrawals starts each request and showWithdrawals merges the result into one shared list.
 * showWithdrawals also decides whether more pages can load and builds the adapter on first use.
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
import com.raltero.astrology.model.AstrologerWithdrawalVo;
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

public class CashOutDetailActivity extends KBaseActivity implements View.OnClickListener {


  private XRecyclerView recordList;
  private View dateSwitchView;
  private TextView dateView;

  /**
   * Zero-based page index sent with each request; 0 means the next result replaces the list
   * instead of extending it.
   */
  private int page = 0;
  /**
   * The same list object is handed to the adapter, so later changes show through
   * notifyDataSetChanged; it is created once in resetAndFetch and then only cleared and appended
   * to.
   */
  private List<AstrologerWithdrawalVo> withdrawals;


  @Override
  public int getContentViewRes() {
    return R.layout.ac_recharge_detail;
  }

  @Override
  public void createView(@Nullable Bundle bundle) {

    TextView titleView = findViewById(R.id.tv_title);
    titleView.setText("Cash out Detail");

    findViewById(R.id.iv_back).setOnClickListener(this);

    dateSwitchView = findViewById(R.id.ll_date_switch);
    dateSwitchView.setOnClickListener(this);

    dateView = findViewById(R.id.tv_date);
    dateView.setText(TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy/MM")));

    recordList = findViewById(R.id.xrv);
    recordList.setLayoutManager(new LinearLayoutManager(this));
    recordList.setPullRefreshEnabled(false);
    recordList.setLoadingMoreProgressStyle(7);
    recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        page = 0;
        fetchWithdrawals();
      }

      @Override
      public void onLoadMore() {
        // The page is raised before the request, so the response is appended rather than replacing
        // earlier rows.
        page++;
        fetchWithdrawals();
      }
    });

    resetAndFetch();
  }

  private void createAdapter() {
    CommonAdapter<AstrologerWithdrawalVo> adapter = new CommonAdapter<AstrologerWithdrawalVo>(
        this, R.layout.item_cash_out_detail, withdrawals) {
      @Override
      protected void convert(ViewHolder holder, AstrologerWithdrawalVo withdrawalVo, int position) {
        holder.setText(R.id.tv_cash_out, "₹ " + withdrawalVo.getAmount())
            .setText(R.id.tv_time, TimeUtils.millis2String(withdrawalVo.getCreateTime(),
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")));

        // Status 2 shows the fail icon, 1 the success icon, and any other value the checking icon.
        if(withdrawalVo.getStatus() == 2) {
          holder.setImageResource(R.id.iv_status, R.drawable.ic_record_fail);
        } else if( withdrawalVo.getStatus() == 1) {
          holder.setImageResource(R.id.iv_status, R.drawable.ic_record_success);
        } else {
          holder.setImageResource(R.id.iv_status, R.drawable.ic_record_checking);
        }
      }
    };

    // Wrapped so view_empty_record shows when the shared list is empty, including after a failed
    // first load.
    EmptyWrapper wrapper = new EmptyWrapper<>(adapter);
    wrapper.setEmptyView(R.layout.view_empty_record);
    recordList.setAdapter(wrapper);
  }

  private void fetchWithdrawals() {
    HttpClient.getService(ASService.class)
        .withdrawList(StringHelper.getContent(dateView).replace("/",""), page, 10)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new HttpFun<List<AstrologerWithdrawalVo>>())
        .subscribe(new CommonObserver<List<AstrologerWithdrawalVo>>() {
          @Override
          public void success(List<AstrologerWithdrawalVo> withdrawals) {
            showWithdrawals(withdrawals);
          }

          @Override
          public void error(Throwable e) {
            super.error(e);
            // A failure goes through the same path as an empty page: the list is cleared if on
            // page 0 and loading more is turned off.
            showWithdrawals(null);
          }

          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            CashOutDetailActivity.this.addSubscribe(d);
          }
        });
  }

  private void showWithdrawals(List<AstrologerWithdrawalVo> withdrawals) {

    // Both spinners are stopped whichever request this answers, since the same handler serves
    // first loads, month changes and loading more.
    recordList.refreshComplete();
    recordList.loadMoreComplete();

    if (page == 0) {
      this.withdrawals.clear();
    }
    if (null != withdrawals && withdrawals.size() > 0) {
      this.withdrawals.addAll(withdrawals);

      // A short page means the month has no more records. Example: page 0 returns 10 rows, so
      // loading more stays on; page 1 returns 4, giving 14 rows, and loading more turns off.
      if (withdrawals.size() < 10) {
        recordList.setLoadingMoreEnabled(false);
      } else {
        recordList.setLoadingMoreEnabled(true);
      }
    } else {
      recordList.setLoadingMoreEnabled(false);
    }

    // The adapter is built on the first result, not in createView, and later results only refresh
    // it through the wrapper returned by getAdapter.
    if (recordList.getAdapter() == null) {
      createAdapter();

    } else {
      recordList.getAdapter().notifyDataSetChanged();
    }
  }

  private void resetAndFetch() {
    // Must run before the first fetch because showWithdrawals clears and fills this list.
    withdrawals = new ArrayList<>();

    fetchWithdrawals();
  }

  /**
   * Same moment as now but with the month set to January, so the picker only offers months from
   * the start of the current year up to now.
   */
  private Calendar getMinDate() {
    Calendar minDate = Calendar.getInstance();
    minDate.clear();
    minDate.setTime(new Date());
    minDate.set(Calendar.MONTH, Calendar.JANUARY);
    return minDate;
  }

  private Calendar getMaxDate() {
    Calendar maxDate = Calendar.getInstance();
    maxDate.clear();
    maxDate.setTime(new Date());
    return maxDate;
  }

  private void showDatePicker() {
    TimePickerView dateWheel = new TimePickerBuilder(this, new OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {
        // Updating the label changes the filter the next fetch reads, and resetting page to 0
        // makes showWithdrawals replace the previous month's rows.
        dateView.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy/MM")));
        page = 0;
        fetchWithdrawals();
      }
    })
        .setType(new boolean[]{true, true, false, false, false, false}) //显示 年月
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
        .setLabel("","","","","","")
        .isCenterLabel(false)
        .setRangDate(getMinDate(), getMaxDate())
        .setDate(getMaxDate())
        .build();

    dateWheel.show();
  }

  @Override
  public void loadRemote() {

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
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The null check and reset make a second call do nothing once the list has been destroyed.
    if(null != recordList) {
      recordList.destroy();
      recordList = null;
    }
  }
}

/*
 * Lets the user withdraw part of their balance to a bound bank card. The balance arrives as the
 * cashMoney extra and the minimum comes from GlobalConfigManager; both limit the amount entered
 * and appear as labels. createView starts loadBankCard, whose result switches between the card
 * details and an empty prompt. The prompt opens BindBankActivity, and the EVENT_BIND_BANK message
 * it posts fills the details in here. submitWithdraw reads the prompt's visibility as the sign
 * that no card is bound, so every path that changes card state sets the two views to opposite
 * visibility.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.AstrologerBankCardVo;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.SubmitResultVo;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.util.StringHelper;
import com.raltero.astrology.widget.DragView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CashOutActivity extends KBaseActivity implements View.OnClickListener {

  /**
   * Lowest withdrawal allowed, read once when the screen is created; it drives both the tip colour
   * and the first amount check.
   */
  private int minAmount;
  /**
   * Upper limit for a withdrawal, taken from the launching intent.
   */
  private int cashMoney;

  private EditText amountInput;
  private TextView amountTipView;
  private TextView bankNameView;
  private TextView bankNoView;
  private TextView bankCodeView;
  private View bankEmptyView;
  private View bankDetailView;


  /**
   * Does nothing for a null or finishing activity, so callers can call it from late callbacks
   * without starting a screen on a dying host.
   */
  public static void actionStart(Activity activity, int cashMoney) {
    if (activity != null && !activity.isFinishing()) {
      activity.startActivity(new Intent(activity, CashOutActivity.class)
          .putExtra("cashMoney", cashMoney));
    }
  }

  @Override
  public int getContentViewRes() {
    return R.layout.ac_cash_out;
  }

  @Override
  public void createView(@Nullable Bundle bundle) {
    TextView titleView = findViewById(R.id.tv_title);
    titleView.setText("Cash Out");


    minAmount = GlobalConfigManager.getInstance().getWithdrawMinAmount();

    // Defaults to 0 when the extra is absent, and then any positive amount fails the upper-limit
    // check in submitWithdraw.
    cashMoney = getIntent().getIntExtra("cashMoney", 0);

    findViewById(R.id.iv_back).setOnClickListener(this);

    TextView cashTv = findViewById(R.id.tv_cash_amount);
    cashTv.setText("₹" + cashMoney);

    amountTipView = findViewById(R.id.tv_amount_tip);
    amountTipView.setText("Minimum amount >= ₹" + minAmount);

    amountInput = findViewById(R.id.et_amount);
    amountInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Recolours the tip on every edit so the user sees the minimum rule before submitting.
      // Example: with minAmount 100, typing "50" picks the first colour and "150" the second;
      // clearing the field also restores the second colour.
      @Override
      public void afterTextChanged(Editable s) {
        if (!StringHelper.isEmpty(amountInput)) {
          if (Double.parseDouble(StringHelper.getContent(amountInput)) < minAmount) {
            amountTipView.setTextColor(Color.parseColor("#fff54414"));
          } else {
            amountTipView.setTextColor(Color.parseColor("#ff8c90a5"));
          }
        } else {
          amountTipView.setTextColor(Color.parseColor("#ff8c90a5"));
        }
      }
    });

    bankDetailView = findViewById(R.id.ll_bank_detail);

    bankNameView = findViewById(R.id.tv_bank_name);
    bankNoView = findViewById(R.id.tv_bank_no);
    bankCodeView = findViewById(R.id.tv_bank_code);

    bankEmptyView = findViewById(R.id.tv_bank_empty);
    // Tapping the empty prompt is the only route from this screen to BindBankActivity.
    bankEmptyView.setOnClickListener(this);

    loadBankCard();

    findViewById(R.id.btn_cash_out).setOnClickListener(this);

    DragView dragView = findViewById(R.id.dragView);
    dragView.setOnDragViewClickListener(this::getNumber);
  }

  /**
   * Returning true lets the EVENT_BIND_BANK message posted by BindBankActivity reach
   * onEventBusListener below.
   */
  @Override
  public boolean isBindEventBus() {
    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back: {
        finish();

        break;
      }
      case R.id.btn_cash_out: {
        submitWithdraw();
        break;
      }
      case R.id.tv_bank_empty: {
        toNext(BindBankActivity.class);
        break;
      }
    }
  }

  @Override
  public void onEventBusListener(@NotNull EventMessage<Object> eventMessage) {
    super.onEventBusListener(eventMessage);
    if (eventMessage == null) {
      return;
    }
    switch (eventMessage.getTag()) {
      case IEventConst.EVENT_BIND_BANK: {
        // The data is cast without a type check, so this tag must always carry an
        // AstrologerBankCardVo.
        AstrologerBankCardVo vo = (AstrologerBankCardVo) eventMessage.getData();
        if (vo != null) {
          // Same visibility swap as a successful load, so submitWithdraw accepts the card once it
          // is bound here.
          bankDetailView.setVisibility(View.VISIBLE);
          bankEmptyView.setVisibility(View.INVISIBLE);

          bankNameView.setText(vo.getBankName());
          bankNoView.setText(vo.getBankNo());
          bankCodeView.setText(vo.getIfsCode());
        }
        break;
      }
    }
  }

  @Override
  public void loadRemote() {

  }

  /**
   * Example with minAmount 100 and cashMoney 500: "50" stops at the minimum check, "600" at the
   * maximum check, and "200" reaches the card check and is sent only when card details are
   * showing.
   */
  private void submitWithdraw() {
    if (StringHelper.isEmpty(amountInput)) {
      ToastUtils.showShort("Please enter the amount");
      return;
    }
    if (Double.parseDouble(StringHelper.getContent(amountInput)) < minAmount) {
      ToastUtils.showShort("Minimum amount >= ₹" + minAmount);
      return;
    }
    if (Double.parseDouble(StringHelper.getContent(amountInput)) > cashMoney) {
      ToastUtils.showShort("cash out ₹" + cashMoney + " at most");
      return;
    }
    // Card state is read from the view rather than from a field, so it depends on loadBankCard or
    // the bind event having set the visibility.
    if (bankEmptyView.getVisibility() == View.VISIBLE) {
      ToastUtils.showShort("Please bind the bank card");
      return;
    }

    // The amount goes to the server as an int parsed from the same text the checks above read as a
    // double.
    HttpClient.getService(ASService.class).withdraw(Integer.parseInt(StringHelper.getContent(amountInput)))
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new HttpFun<SubmitResultVo>())
        .subscribe(new CommonObserver<SubmitResultVo>() {
          @Override
          public void success(SubmitResultVo submitResultVo) {
            // A request that succeeds at the transport level can still be refused; only isSuccess
            // closes the screen, otherwise failReason is shown and the user stays here.
            if(submitResultVo.isSuccess()) {
              CashOutActivity.this.finish();
            } else {
              ToastUtils.showShort(submitResultVo.getFailReason());
            }
          }

          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            CashOutActivity.this.addSubscribe(d);
          }
        });
  }

  /**
   * A non-success status, a missing card and a request error all end in the same state: details
   * hidden and the empty prompt shown, which both invites binding and makes submitWithdraw refuse
   * to send.
   */
  private void loadBankCard() {
    HttpClient.getService(ASService.class).getBankCard()
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommonObserver<HttpResult<AstrologerBankCardVo>>() {
          @Override
          public void success(HttpResult<AstrologerBankCardVo> result) {
            if (result.getStatus().equals(StatusCode.kSuccess.getCode())) {
              if (result.getData() != null) {
                bankDetailView.setVisibility(View.VISIBLE);
                bankEmptyView.setVisibility(View.INVISIBLE);

                AstrologerBankCardVo vo = result.getData();
                // The server stores a type code, so GlobalConfigManager maps it back to the name
                // the user picked in BindBankActivity.
                bankNameView.setText(GlobalConfigManager.getInstance().getBankName(vo.getBankNameType()));
                bankNoView.setText(vo.getBankNo());
                bankCodeView.setText(vo.getIfsCode());

              } else {
                bankDetailView.setVisibility(View.INVISIBLE);
                bankEmptyView.setVisibility(View.VISIBLE);
              }

            } else {
              bankDetailView.setVisibility(View.INVISIBLE);
              bankEmptyView.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void error(Throwable e) {
            super.error(e);
            bankDetailView.setVisibility(View.INVISIBLE);
            bankEmptyView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            CashOutActivity.this.addSubscribe(d);
          }
        });
  }

}

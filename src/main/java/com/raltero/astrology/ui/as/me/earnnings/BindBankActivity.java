/*
 * Collects a bank name, an account number entered twice and an IFSC code, and saves them as the
 * user's payout card. The bank name comes from a wheel picker filled from GlobalConfigManager's
 * list, because the name field is a TextView, not an input. submitBankCard checks the fields in
 * order and sends the bank's type code, number and code to saveBankCard. On a success status it
 * closes the screen and posts EVENT_BIND_BANK with the entered card, so CashOutActivity can show
 * it without reloading.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.AstrologerBankCardVo;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BindBankActivity extends KBaseActivity implements View.OnClickListener {

  private TextView bankNameView;
  private EditText bankNoView;
  private EditText bankNoRepeatView;
  private EditText ifscCodeView;

  /**
   * Names offered by the picker, read once in createView; when this is null or empty the picker
   * never opens and the bank name stays unset, which blocks submission.
   */
  private List<String> bankNames;

  @Override
  public int getContentViewRes() {
    return R.layout.ac_bind_bank;
  }

  @Override
  public void createView(@Nullable Bundle bundle) {

    TextView titleView = findViewById(R.id.tv_title);
    titleView.setText("Bank Details");

    findViewById(R.id.iv_back).setOnClickListener(this);
    findViewById(R.id.iv_spread).setOnClickListener(this);
    findViewById(R.id.btn_submit).setOnClickListener(this);

    bankNameView = findViewById(R.id.tv_bank_name);
    bankNoView = findViewById(R.id.et_bank_no);
    bankNoRepeatView = findViewById(R.id.et_no_repeat);
    ifscCodeView = findViewById(R.id.et_code);

    loadBankNames();
  }

  private void loadBankNames() {
    bankNames = GlobalConfigManager.getInstance().getBankNames();
  }

  private void showBankPicker() {
    if (bankNames == null || bankNames.size() == 0) {
      return;
    }
    OptionsPickerView bankNameWheel = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // options1 is the row index into bankNames because setPicker below gets that same
        // single-level list; options2 and options3 are not used.
        bankNameView.setText(bankNames.get(options1));
      }
    })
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
        .setLineSpacingMultiplier(2f)
        .build();
    bankNameWheel.setPicker(bankNames);
    bankNameWheel.show();
  }

  /**
   * Checks run in a fixed order and stop at the first failure with one toast: bank name, account
   * number, repeated number, their match, then IFSC code.
   */
  private void submitBankCard() {
    if (StringHelper.isEmpty(bankNameView)) {
      ToastUtils.showShort("Please input bank name");
      return;
    }
    if (StringHelper.isEmpty(bankNoView)) {
      ToastUtils.showShort("Please input Bank Account No");
      return;
    }
    if (StringHelper.isEmpty(bankNoRepeatView)) {
      ToastUtils.showShort("Please Re-enter Bank Account No");
      return;
    }
    // Compared with String.equals on the text StringHelper returns for each field, so any
    // difference between the two entries blocks the request.
    if (!StringHelper.getContent(bankNoRepeatView).equals(StringHelper.getContent(bankNoView))) {
      ToastUtils.showShort("Please confirm Bank Account No");
      return;
    }
    if (StringHelper.isEmpty(ifscCodeView)) {
      ToastUtils.showShort("Please input IFS Code");
      return;
    }

    // The server gets the bank's type code looked up from the shown name, not the name;
    // CashOutActivity turns it back into a name with getBankName when it loads the card.
    HttpClient.getService(ASService.class)
        .saveBankCard(GlobalConfigManager.getInstance().getBankNameType(StringHelper.getContent(bankNameView)), StringHelper.getContent(bankNoView), StringHelper.getContent(ifscCodeView))
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommonObserver<HttpResult>() {
          @Override
          public void success(HttpResult result) {
            if (result.getStatus().equals(StatusCode.kSuccess.getCode())) {
              // The event is built after finish() from the views, which still hold the entered
              // text. It carries the display name rather than the type code, because
              // CashOutActivity puts that value straight into its bank name view.
              BindBankActivity.this.finish();
              BindBankActivity.this.sendEventBus(IEventConst.EVENT_BIND_BANK,
                  new AstrologerBankCardVo(StringHelper.getContent(bankNameView), StringHelper.getContent(bankNoView), StringHelper.getContent(ifscCodeView)));
            } else {
              // A non-success status keeps the screen open and shows the server's message so the
              // user can correct the fields and submit again.
              ToastUtils.showShort(result.getMsg());
            }
          }

          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // Each request in these screens passes its Disposable to addSubscribe on the activity
            // as soon as it is subscribed.
            BindBankActivity.this.addSubscribe(d);
          }
        });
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
      case R.id.iv_spread: {
        showBankPicker();

        break;
      }
      case R.id.btn_submit: {
        submitBankCard();

        break;
      }
    }
  }
}

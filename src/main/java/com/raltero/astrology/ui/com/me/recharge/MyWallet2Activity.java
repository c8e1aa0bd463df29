/*
 * Recharge screen: shows the wallet balance, a two-column grid of recharge amounts and three
 * payment-method rows, then starts a Razorpay payment for the chosen amount. createView sends two
 * independent requests. One fills the balance. The other fetches the price list, saves it to
 * GlobalConfigManager on a success status, and then builds the grid from GlobalConfigManager's
 * stored list even on error. Tapping a cell records selectedHolder and selectedAmount, which
 * validateAndPay checks before startPay. The payment callbacks show a result dialog, and on
 * success they add the amount to the local balance and post a recharge event.
 */
package com.raltero.astrology.ui.com.me.recharge;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.CommonUser;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.PayInfo;
import com.raltero.astrology.model.Recharge;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.pay.PayManager;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.dialog.PayResultDialog;
import com.raltero.astrology.ui.dialog.RechargeDetailLookDialog;
import com.raltero.astrology.util.StringHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MyWallet2Activity extends KBaseActivity implements View.OnClickListener, PaymentResultWithDataListener {
    private TextView balanceText;
    private RecyclerView recyclerView;
    /**
     * Holds the server balance from loadUserBalance, raised locally after each successful payment
     * without another fetch.
     */
    private int walletBalance;
    /**
     * Pay amount of the tapped cell; 0 means nothing chosen and blocks validateAndPay.
     */
    private int selectedAmount;
    /**
     * Holder of the highlighted cell, kept so a new tap can unselect it.
     */
    private ViewHolder selectedHolder;
    private List<Recharge> rechargeList;
    private ImageView razorpaySelect, paytmSelect, creditCardSelect;
    private int selectedMethod =0;//0:razorpay 1:paytm 2:creditcard
    @Override
    public int getContentViewRes() {
        return R.layout.ac_my_wallet2;
    }

    @Override
    public int getActionbarRes() {
        return R.layout.view_common_title_black;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("Recharge");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_detail).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setNestedScrollingEnabled(false);

        View razorpaySelectRoot = findViewById(R.id.rl_razorpay);
        View paytmSelectRoot = findViewById(R.id.rl_paytm);
        View creditCardSelectRoot = findViewById(R.id.rl_credit_card);

        razorpaySelectRoot.setOnClickListener(this);
        paytmSelectRoot.setOnClickListener(this);
        creditCardSelectRoot.setOnClickListener(this);

        razorpaySelect = (ImageView) findViewById(R.id.iv_razorpay_select);
        paytmSelect = (ImageView) findViewById(R.id.iv_paytm_select);
        creditCardSelect = (ImageView) findViewById(R.id.iv_credit_card_select);

        // Method 0 is preselected so one checkmark shows before any tap.
        selectedMethod = 0;
        updateMethodSelection();
        loadData();
    }

    private void initRechargeAdapter() {
        // The adapter is rebuilt each time loadRechargeItems runs, bound to whatever list
        // GlobalConfigManager returns.
        CommonAdapter adapter = new CommonAdapter<Recharge>(this, R.layout.item_recharge2, rechargeList) {
            @Override
            public void convert(ViewHolder holder, Recharge recharge, int position) {
                holder.setText(R.id.tv_charge, "₹" + recharge.getPayAmount() + " get")
                        .setText(R.id.tv_discountAmount, "₹" + recharge.getDiscountAmount())
                        .setText(R.id.tv_freeRate, recharge.getFreeRate() + "% OFF")
                        .setVisible(R.id.iv_most_used, recharge.getIsMostUsed() == 1);
                // freeRate is a string; when it is empty or "0" the discount badge is hidden,
                // otherwise shown with the "% OFF" suffix.
                if (StringHelper.isEmpty(recharge.getFreeRate()) || recharge.getFreeRate().equals("0")) {
                    invisible(new View[]{holder.getView(R.id.tv_freeRate)});
                } else {
                    visible(new View[]{holder.getView(R.id.tv_freeRate)});
                }

                // Clears the previous highlight, marks this cell and remembers its amount. For
                // example, tapping the 100 cell and then the 500 cell leaves only the second
                // selected, with selectedAmount 500.
                holder.setOnClickListener(R.id.list_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedHolder != null) {
                            selectedHolder.itemView.setSelected(false);
                        }
                        holder.itemView.setSelected(true);
                        selectedHolder = holder;
                        selectedAmount = recharge.getPayAmount();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void loadUserBalance() {
        HttpClient.getService(CommonService.class).getCommonUserInfo().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<CommonUser>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }

                    @Override
                    public void success(CommonUser data) {
                        // A null user shows a zero balance but leaves walletBalance at its last
                        // value.
                        if (data != null) {
                            walletBalance = data.getWalletBalance();
                            balanceText.setText("₹ " + walletBalance);
                        } else {
                            balanceText.setText("₹ 0");
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        super.error(throwable);
                        balanceText.setText("₹ 0");
                    }
                });
    }

    private void loadPriceList() {
        // The price list arrives as a system parameter, and it is not passed through HttpFun, so
        // the status is checked by hand.
        HttpClient.getService(CommonService.class).sysParam("android_payment_price_list")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void success(HttpResult<String> data) {
                        // Only a success status with data overwrites the saved list; otherwise the
                        // list saved earlier is used.
                        if (data.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            if (data.getData() != null) {
                                GlobalConfigManager.getInstance().savePaymentPrice(data.getData());
                            }
                        }
                        // The grid is built after the save so it reads the freshest list.
                        loadRechargeItems();
                    }

                    @Override
                    public void error(Throwable throwable) {
                        super.error(throwable);
                        // Even on failure the grid is built from whatever GlobalConfigManager
                        // already holds.
                        loadRechargeItems();
                    }
                });
    }

    private void loadData() {
        // The two requests are independent, so they may finish in either order.
        loadUserBalance();
        loadPriceList();
    }

    private void loadRechargeItems() {
        rechargeList = GlobalConfigManager.getInstance().getPaymentPrice();
        initRechargeAdapter();
    }

    private void validateAndPay() {
        // Both a highlighted cell and a non-zero amount are needed before payment starts.
        if (selectedHolder != null && selectedAmount != 0) {
            startPay();
        } else {
            ToastUtils.showShort("Please select recharge money");
        }
    }

    private void showFailDialog() {
        // Dialogs are skipped once the activity is finishing, because a dialog needs a live
        // window.
        if (isFinishing()) {
            return;
        }
        // 2 selects the failure form of the dialog; showSuccessDialog passes 1.
        new PayResultDialog(this, 2).show();
    }

    private void showSuccessDialog() {
        if (isFinishing()) {
            return;
        }
        new PayResultDialog(this, 1).show();
    }

    private void updateMethodSelection() {
        // selectedMethod holds one of 0, 1 or 2, so exactly one indicator is marked.
        razorpaySelect.setSelected(selectedMethod == 0);
        paytmSelect.setSelected(selectedMethod == 1);
        creditCardSelect.setSelected(selectedMethod == 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                validateAndPay();
                break;
            case R.id.iv_detail:
                new RechargeDetailLookDialog(this).show();
                break;
            case R.id.rl_razorpay:
                selectedMethod = 0;
                updateMethodSelection();
                break;
            case R.id.rl_paytm:
                selectedMethod = 1;
                updateMethodSelection();
                break;
            case R.id.rl_credit_card:
                selectedMethod = 2;
                updateMethodSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadRemote() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the payment handler obtained from PayManager when the screen is destroyed.
        PayManager.getInstance().razor().dispose();
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        KLog.e("支付失败:" + i + "--" + s + "--" + paymentData.toString());
        // The code and description are joined into one event value; code 2 with text "x" gives
        // "2x".
        StatisticsManager.getInstance().saveCOMCommonEvent(EventEnum.RAZORPAY_PAY_ERROR, i + s);
        showFailDialog();
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        showSuccessDialog();
        // Adds selectedAmount as it stands when this callback arrives, instead of refetching the
        // balance.
        walletBalance += selectedAmount;
        balanceText.setText("₹ " + walletBalance);
        // Broadcasts the recharge amount so other screens can react to the top-up.
        sendEventBus(IEventConst.EVENT_RECHARGE_SUCCESS, selectedAmount);
    }

    public void startPay() {
        PayInfo payInfo = new PayInfo();
        // A weak reference lets the payment code reach this activity without keeping it alive.
        payInfo.activity = new WeakReference<>(this);
        payInfo.amount = selectedAmount;
        // Builds an order from the chosen amount and starts payment; the outcome returns through
        // onPaymentSuccess or onPaymentError.
        PayManager.getInstance().razor().newBuilder().order(payInfo).build().pay();
    }

}

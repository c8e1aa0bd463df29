/*
 * Shows the user's wallet balance and a list of recharge options, lets the user pick one, and
 * starts a Razorpay payment for that amount. createView wires the clicks and calls loadData, which
 * sends two independent requests: one for the balance from the user info, and one for the price
 * list, which is saved to GlobalConfigManager and then read back to build the list. The chosen row
 * and its amount are shared between the row click handlers, checkAndPay, startPay and the Razorpay
 * callbacks. On success, the shown balance is raised locally by the chosen amount and an event is
 * posted. The Razorpay handle is disposed in onDestroy.
 */
package com.raltero.astrology.ui.com.me.recharge;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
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
import com.raltero.astrology.ui.dialog.PayResultDialog;
import com.raltero.astrology.ui.dialog.RechargeDetailLookDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MyWalletActivity extends KBaseActivity implements View.OnClickListener, PaymentResultWithDataListener {

    /**
     * Last known wallet balance. It is set from the server and raised locally after a successful
     * payment, so it can differ from the server until the next reload.
     */
    public int balance;
    public TextView balanceView;
    public RecyclerView priceRecycler;
    /**
     * Replaced each time onPricesLoaded runs, and handed to a newly built adapter.
     */
    public List<Recharge> prices;
    /**
     * Pay amount of the chosen option. It stays 0 until a row is tapped, and checkAndPay treats 0
     * as no selection.
     */
    public int selectedAmount;
    /**
     * The row currently highlighted. It is kept so the previous highlight can be cleared and only
     * one row stays marked.
     */
    public ViewHolder selectedHolder;


    @Override
    public int getContentViewRes() {
        return R.layout.ac_my_wallet;
    }

    @Override
    public int getActionbarRes() {
        return R.layout.view_common_title_black;
    }

    /**
     * Init view and bind event listener
     */
    @Override
    public void createView(@Nullable Bundle savedInstanceState) {

        ((TextView)findViewById(R.id.tv_title)).setText("Recharge");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_detail).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        balanceView = findViewById(R.id.tv_balance);
        priceRecycler = findViewById(R.id.rv);
        priceRecycler.setLayoutManager(new LinearLayoutManager(this));
        priceRecycler.setNestedScrollingEnabled(false);
        // Balance and prices load in parallel, and either may finish first.
        loadData();
    }

    /**
     * Build recharge price adapter
     */
    public final void buildPriceAdapter() {
        // A fresh adapter is built every time prices arrive, replacing any earlier one.
        CommonAdapter<Recharge> priceAdapter = new CommonAdapter<Recharge>(MyWalletActivity.this, R.layout.item_recharge, prices) {

            @Override
            public void convert(ViewHolder holder, Recharge recharge, int position) {

                // For example, payAmount 100 and discountAmount 110 render as "₹100 get ₹110".
                holder.setText(R.id.tv_charge, "₹" + recharge.getPayAmount() + " get ₹" + recharge.getDiscountAmount());
                // Tapping the row and tapping its button do the same thing: each selects this
                // option.
                holder.setOnClickListener(R.id.list_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The old highlight is cleared before the new one is set, so that two rows
                        // never both look selected.
                        if (selectedHolder != null) {
                            selectedHolder.itemView.setSelected(false);
                        }
                        holder.itemView.setSelected(true);
                        selectedHolder = holder;
                        selectedAmount = recharge.getPayAmount();
                    }
                });
                holder.setOnClickListener(R.id.btn_get, new View.OnClickListener() {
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

        priceRecycler.setAdapter(priceAdapter);
    }

    /**
     * Get user's wallet balance
     */
    public final void loadBalance() {

        // The request runs on a new thread and its result is delivered on the main thread, where
        // the views are updated.
        HttpClient.getService(CommonService.class)
                .getCommonUserInfo()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<CommonUser>())
                .subscribe(new CommonObserver<CommonUser>() {
                    @Override
                    public void success(CommonUser commonUser) {

                        // A null user and an error both display ₹ 0, but the balance field keeps
                        // its earlier value, which starts at 0.
                        if (commonUser != null) {
                            balance = commonUser.getWalletBalance();
                            balanceView.setText("₹ " + balance);
                        } else {
                            balanceView.setText("₹ 0");
                        }
                    }

                    @Override
                    public void error(Throwable e) {

                        super.error(e);
                        balanceView.setText("₹ 0");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    /**
     * Load the latest price list of recharge from server
     */
    public final void loadPriceList() {

        // The price list is read as a system parameter whose data is a string, which is passed as
        // is to savePaymentPrice.
        HttpClient.getService(CommonService.class)
                .sysParam("android_payment_price_list")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult<String>>() {
                    @Override
                    public void success(HttpResult<String> stringHttpResult) {

                        // The saved prices are overwritten only when the status is success and the
                        // data is non-null. Otherwise the list falls back to whatever
                        // getPaymentPrice already returns.
                        if (stringHttpResult.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            if (stringHttpResult.getData() != null) {
                                GlobalConfigManager.getInstance().savePaymentPrice(stringHttpResult.getData());
                            }
                        }
                        // Runs on every success response, so the list is built even when the
                        // status is not success.
                        onPricesLoaded();
                    }

                    @Override
                    public void error(Throwable e) {

                        super.error(e);
                        // On failure, the stored prices are still bound, so the screen is not left
                        // without an adapter.
                        onPricesLoaded();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                        addSubscribe(d);
                    }
                });
    }

    /**
     * Load wallet balance and price list
     */
    public final void loadData() {

        loadBalance();
        loadPriceList();
    }

    /**
     * Bind data to container
     */
    public final void onPricesLoaded() {

        // Prices come from GlobalConfigManager, not straight from the response, so the success
        // path and the error path behave the same way.
        prices = GlobalConfigManager.getInstance().getPaymentPrice();
        buildPriceAdapter();
    }

    /**
     * Check user's selection and start payment procedure
     */
    public final void checkAndPay() {

        // Both checks must pass. An option whose payAmount is 0 counts as no selection.
        if (selectedHolder == null || selectedAmount == 0) {
            ToastUtils.showShort("Please select recharge money");
            return;
        }
        startPay();
    }

    /**
     * Handling the click event of view
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_detail:
                new RechargeDetailLookDialog(this)
                        .show();
                break;
            case R.id.btn_pay:
                checkAndPay();
                break;
        }
    }

    /**
     * Razorpay payment callback
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {

        // Every error code leads to the same dialog, and the balance is left unchanged.
        showFailDialog();
    }

    /**
     * Razorpay payment callback
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {

        showSuccessDialog();
        // The balance is updated locally instead of being fetched again. For example, a balance of
        // 50 with 100 selected shows "₹ 150", and the event carries 100.
        balance += selectedAmount;
        balanceView.setText("₹ " + balance);
        sendEventBus(IEventConst.EVENT_RECHARGE_SUCCESS, Integer.valueOf(selectedAmount));
    }

    /**
     * Start payment with Razorpay
     */
    public void startPay() {

        PayInfo payInfo = new PayInfo();
        // The activity is held only weakly, so the payment flow does not keep the screen alive
        // after it is gone.
        payInfo.activity = new WeakReference<>(this);
        payInfo.amount = selectedAmount;
        PayManager
                .getInstance().razor()
                .newBuilder()
                .order(payInfo)
                .build()
                .pay();
    }

    /**
     * Show failed prompt dialog
     */
    public final void showFailDialog() {

        // A dialog is not shown on a finishing activity, because attaching a window to it can
        // fail.
        if (isFinishing()) {
            return;
        }
        PayResultDialog dialog = new PayResultDialog(this, 2);
        dialog.show();
    }

    /**
     * Show success prompt dialog
     */
    public final void showSuccessDialog() {

        // Same guard as in showFailDialog.
        if (isFinishing()) {
            return;
        }
        PayResultDialog dialog = new PayResultDialog(this, 1);
        dialog.show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the Razorpay handle this screen used, so it does not outlive the activity.
        PayManager
                .getInstance().razor()
                .dispose();
    }

    /**
     * Left empty; loading starts from createView through loadData.
     */
    @Override
    public void loadRemote() {}
}

/*
 * Runs a Razorpay payment for a PayInfo order: it asks the server to create an order for the
 * amount, shows a loading dialog meanwhile, then opens Checkout with the returned key and order
 * id. The processing flag blocks overlapping payments until the request fails or checkout is
 * opened.
 */
package com.raltero.astrology.pay;

import android.app.Activity;
import android.content.Context;

import com.razorpay.Checkout;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.model.CreateOrderVo;
import com.raltero.astrology.model.PayInfo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.ui.dialog.LoadingViewDialog;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RazorPay implements Pay<PayInfo> {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public LoadingViewDialog loadingDialog;

    public volatile boolean processing = false;

    @Override
    public void checkOrder(PayInfo order) {
        // Only logs a zero amount; the order is still submitted.
        if (order.amount == 0) {
            KLog.e("razopay", "amount is 0");
        }
    }

    @Override
    public void pay(PayInfo order, Function0 callback) {
        checkOrder(order);
        // A pay call made while a previous one is in flight returns silently, without showing the
        // dialog or invoking its callback.
        if (processing) {
            return;
        }

        // The dialog needs a live Activity, so it is skipped when the weak reference is missing or
        // cleared.
        if (order != null && order.activity != null && order.activity.get() != null) {
            showLoading(order.activity.get());
        }

        processing = true;
        // The request runs on the IO scheduler and its result arrives on the main thread, where
        // the dialog and Checkout are touched.
        HttpClient.getService(CommonService.class).createOrder(order.amount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<CreateOrderVo>() {
                    @Override
                    public void error(Throwable e) {
                        // On failure the callback is not invoked; only the flag and dialog are
                        // reset.
                        super.error(e);
                        processing = false;
                        hideLoading();
                    }

                    @Override
                    public void success(CreateOrderVo orderVo) {
                        hideLoading();
                        openCheckout(orderVo, callback, order.activity);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    @Override
    public void dispose() {
        disposables.clear();
    }

    @Override
    public void init(Context context) {
        Checkout.preload(context);
    }

    public final void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is built once with the first Activity passed in and reused for later
        // payments.
        if (loadingDialog == null) {
            loadingDialog = new LoadingViewDialog(activity, StringHelper.ls(R.string.creating_order), false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public final void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void openCheckout(CreateOrderVo orderVO, Function0 callback, final WeakReference<Activity> activity) {
        final Checkout checkout = new Checkout();
        checkout.setKeyID(orderVO.getKeyId());
        try {
            final JSONObject options = new JSONObject();
            // If the Activity has been collected, get() returns null and the resulting exception
            // is caught and printed.
            options.put("name", activity.get().getString(R.string.app_name));
            options.put("key", orderVO.getKeyId());
            options.put("order_id", orderVO.getOrderId());
            checkout.open(activity.get(), options);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            finish(callback);
        }
    }

    public final void finish(Function0 callback) {
        // The flag is reset before the callback runs, so the callback may start another payment.
        processing = false;
        if (callback != null) {
            callback.invoke();
        }
    }
}

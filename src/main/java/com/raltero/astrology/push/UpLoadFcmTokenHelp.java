/*
 * Uploads an FCM token through CommonService, running the request on an IO thread and observing it
 * on the main thread. Each request's Disposable is kept in a lazily created CompositeDisposable,
 * so unSubscribe can cancel uploads still pending.
 */
package com.raltero.astrology.push;

import android.text.TextUtils;

import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: UpLoadFcmTokenHelp
 */

public class UpLoadFcmTokenHelp {
    public CompositeDisposable disposables;

    public void addSubscribe(Disposable disposable) {
        if (disposables == null)
            disposables = new CompositeDisposable();
        disposables.add(disposable);
    }

    /**
     * The field is not reset, and a disposed CompositeDisposable disposes anything added later.
     * Uploads started after this call on the same instance are therefore cancelled at once.
     */
    public void unSubscribe() {
        if (disposables != null)
            disposables.dispose();
    }

    public void upLoadFcmToken(String fcmToken) {
        // An empty or null token is skipped, and no request is made.
        if (TextUtils.isEmpty(fcmToken)) return;
        HttpClient.getService(CommonService.class)
                .saveUserFcmToken(
                        fcmToken,
                        1
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void success(HttpResult o) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }
                });
    }

}

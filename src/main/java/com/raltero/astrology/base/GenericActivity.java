/*
 * Activity base that ties three shared services to the activity lifecycle. onCreate records the
 * screen and makes sure the process-wide push receiver is registered, and onDestroy unregisters
 * the screen and cancels its Rx work. getNumber either dials the cached customer-service number or
 * fetches it first and caches it. Event 1008 reaches FcmEventReceiver, which passes the payload to
 * the top activity's handleFcmData.
 */
package com.raltero.astrology.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.AppManager;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.push.FcmMsgHandler;
import com.raltero.astrology.util.ActivityUtils;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Common parent of BaseActivity and KBaseActivity. It keeps the screen's Rx subscriptions until
 * onDestroy, offers the customer service number, and hands invite / agree / refuse messages
 * (event 1008, from the chat socket or a push received in the foreground) to FcmMsgHandler.
 */
public class GenericActivity extends AppCompatActivity {

    /**
     * sys/param key of the customer service number; GlobalConfigManager stores it as
     * "sp_contact_number".
     */
    public static final String PARAM_CONTACT_NUMBER = "contact_number";

    /**
     * One receiver for the whole process, so each 1008 event is handled once, however many
     * screens are open. It is registered by the first screen and stays registered.
     */
    private static final FcmEventReceiver FCM_RECEIVER = new FcmEventReceiver();

    /**
     * Same object as this, for use where an Activity reference is needed.
     */
    public Activity mActivity;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created on the first push payload and reused for the rest of this activity's life.
     */
    private FcmMsgHandler fcmMsgHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ActivityUtils.push(this);
        // Only the first activity registers; later ones find the receiver registered already, so
        // EventBus never throws on a double registration.
        if (!EventBus.getDefault().isRegistered(FCM_RECEIVER)) {
            EventBus.getDefault().register(FCM_RECEIVER);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the screen from ActivityUtils before its subscriptions are disposed.
        ActivityUtils.pop(this);
        // Anything added after this is disposed at once.
        disposables.dispose();
        super.onDestroy();
    }

    public void addSubscribe(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 联系客服: dials the stored number, or fetches it from the server first and stores it.
     */
    public void getNumber() {
        String number = GlobalConfigManager.getInstance().getContactNumber();
        // The number is fetched only when nothing is stored yet; after one success, later calls
        // dial the stored number without a request.
        if (!StringHelper.isEmpty(number)) {
            dial(number);
            return;
        }
        // The request runs on the io scheduler, the callbacks run on the main thread, and HttpFun
        // maps the response to the String the observer gets.
        HttpClient.getService(CommonService.class)
                .sysParam(PARAM_CONTACT_NUMBER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void success(String contactNumber) {
                        // The number is stored before dialling, so the next call skips the
                        // request.
                        GlobalConfigManager.getInstance().saveContactNumber(contactNumber);
                        dial(contactNumber);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Adding the request to disposables lets onDestroy cancel it, so success
                        // and dial do not run for a destroyed screen.
                        addSubscribe(d);
                    }
                });
    }

    private void dial(String number) {
        // ACTION_DIAL opens the dialler with the number filled in and does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Hands a push payload (from event 1008 or a notification's "orgin_fcmMsgVo" extra) to
     * FcmMsgHandler, which shows the invite / agree dialogs on the given activity.
     */
    public void handleFcmData(FcmMsgVo fcmMsgVo, Activity activity) {
        if (fcmMsgHandler == null) {
            fcmMsgHandler = new FcmMsgHandler();
        }
        fcmMsgHandler.handle(fcmMsgVo, activity);
    }

    /**
     * Public, so EventBus can call it by reflection.
     */
    public static class FcmEventReceiver {
        /**
         * Runs on the main thread, because the handler shows dialogs.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventBusListener(EventMessage<?> message) {
            // Reads the top activity from AppManager, which may be null.
            Activity top = AppManager.getAppManager().currentActivity();
            // The event is dropped unless its tag is the foreground push event, its data is an
            // FcmMsgVo and the top activity is a GenericActivity.
            if (message.getTag() == IEventConst.EVENT_FCM_FOREGROUND
                    && message.getData() instanceof FcmMsgVo && top instanceof GenericActivity) {
                ((GenericActivity) top).handleFcmData((FcmMsgVo) message.getData(), top);
            }
        }
    }
}

/*
 * Started Service that runs an about three-minute countdown for the given astrologer and
 * communicate method, and shows one of three waiting dialogs through ChatCallDialogHelp. Each
 * start command reads both values from the intent, resets countdown, restarts the one-second timer
 * and shows the requested dialog. An app-status listener hides the dialogs when the app goes to
 * the background and shows them again in the foreground, switching to the timeout dialog once
 * countdown has reached 0. An IM disconnect event stops the service, and onDestroy cancels the
 * timer, dismisses the dialogs and removes both listeners.
 */
package com.raltero.astrology.ui.callchat.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.socks.library.KLog;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.TempAstrologerVo;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.callchat.help.ChatCallDialogHelp;
import com.raltero.astrology.util.GlobalCtxHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatCallDialogService extends Service {
    // 0 picks the dialog by Constants.waitFor3MinDialogType
    private static final int DEFAULT_DIALOG = 0;
    private static final int BIG_DIALOG = 1;
    private static final int SMALL_DIALOG = 2;
    private static final int TIMEOUT_DIALOG = 3;

    /**
     * Set from each start intent and passed to every dialog; null until the first onStartCommand.
     */
    public TempAstrologerVo astrologerVo;
    public CommunicateMethodEnum communicateMethod;

    public ChatCallDialogHelp chatCallDialogHelp;
    public Disposable timerDisposable;
    /**
     * Cached lazily by isServiceRunning and cleared in onDestroy; because it is static, all
     * callers share it.
     */
    public static ActivityManager activityManager;

    /**
     * Seconds left, lowered on the main thread by the timer; 0 selects the timeout dialog when the
     * app returns to the foreground.
     */
    public int countdown;

    /**
     * Always requests BIG_DIALOG as the first dialog; the extra keys must match the ones read in
     * onStartCommand.
     */
    public static void actionStartService(Context context, TempAstrologerVo astrologerVo, CommunicateMethodEnum communicateMethod) {
        Intent intent = new Intent(context, ChatCallDialogService.class);
        intent.putExtra("mTempAstrologerVo", astrologerVo);
        intent.putExtra("chatType", communicateMethod);
        intent.putExtra("waitFor3MinDialogType", BIG_DIALOG);
        context.startService(intent);
    }

    public static void actionStopService(Context context) {
        KLog.e("-----------关闭弹窗倒计时服务----------------");
        context.stopService(new Intent(context, ChatCallDialogService.class));
    }


    /**
     * Searches the system's running-service list for this class name, so the answer concerns the
     * service in the system, not this object.
     */
    public static boolean isServiceRunning() {
        if (null == ChatCallDialogService.activityManager) {
            ChatCallDialogService.activityManager = (ActivityManager) GlobalCtxHelper.getContext().getSystemService(ACTIVITY_SERVICE);
        }
        if (null != ChatCallDialogService.activityManager) {
            List<ActivityManager.RunningServiceInfo> serviceList
                    = ChatCallDialogService.activityManager.getRunningServices(Integer.MAX_VALUE);

            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).service.getClassName().equals(ChatCallDialogService.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The listener is keyed by this service so that onDestroy can unregister it.
        AppUtils.registerAppStatusChangedListener(this, new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                // Does nothing if the service has stopped or the IM connection is down. With
                // countdown at 0 it goes straight to the timeout dialog; otherwise DEFAULT_DIALOG
                // picks the dialog by Constants.waitFor3MinDialogType.
                if (!isServiceRunning()) return;
                if (!ChatProvider.getProvider().isConnected()) return;
                if (countdown != 0) {
                    showDialogByType(DEFAULT_DIALOG);
                } else {
                    chatCallDialogHelp.showTimeOutDialog(astrologerVo, communicateMethod);
                }
            }

            @Override
            public void onBackground() {
                if (!isServiceRunning()) return;
                dismissDialogs();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the cached manager makes the next isServiceRunning call fetch it again.
        activityManager = null;
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cancelTimer();
        dismissDialogs();
        AppUtils.unregisterAppStatusChangedListener(this);
        KLog.e("-----------弹窗倒计时服务销毁----------------");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMDisconnectListener(EventMessage message){
        // Runs on the main thread and ignores null events and any tag other than EVENT_DISCONNECT.
        if (null == message) {
            return;
        }
        if(message.getTag() == IEventConst.EVENT_DISCONNECT){
            ToastUtils.showShort("Disconnect");
            GlobalConfigManager.getInstance().resetChatCallConstant();
            // stopSelf leads to onDestroy, which cancels the timer and dismisses the dialogs.
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        astrologerVo = (TempAstrologerVo) intent.getSerializableExtra("mTempAstrologerVo");
        communicateMethod = (CommunicateMethodEnum) intent.getSerializableExtra("chatType");
        // Without this extra, the big dialog is shown.
        int showDialogType = intent.getIntExtra("waitFor3MinDialogType", BIG_DIALOG);
        // Every start resets the countdown and the dialogs. 3 * 60 - 1 = 179, and it drops by 1
        // each second, so it reaches 0 after about 179 seconds.
        countdown = 3 * 60 - 1; // 3*60 - 1
        // Cancelling first keeps a single timer; two live timers would lower countdown twice per
        // second.
        cancelTimer();
        dismissDialogs();
        startCountdown();
        showDialogByType(showDialogType);
        // Not sticky: its state comes only with the intent, so the system must not restart it
        // without one.
        return START_NOT_STICKY;
    }

    public final void startCountdown() {
        // interval emits its first tick after one second on a new thread, and observeOn moves each
        // tick to the main thread, where the dialogs also use countdown.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that cancelTimer can stop this subscription.
                        timerDisposable = d;
                    }

                    @Override
                    public void success(Long t) {
                        // Starting from 179, the 179th tick brings countdown to 0 and the next
                        // tick disposes the timer, so the timer never makes countdown negative.
                        if (countdown <= 0) {
                            cancelTimer();
                        } else {
                            countdown--;
                        }
                    }
                });
    }


    public final void showDialogByType(int type) {
        // The helper is created on the first show and reused by dismissDialogs.
        if (null == chatCallDialogHelp) {
            chatCallDialogHelp = new ChatCallDialogHelp();
        }
        switch (type) {
            case DEFAULT_DIALOG:
                // DEFAULT_DIALOG reads the global setting; a value other than 1, 2 or 3 shows
                // nothing, as does an unknown type.
                if (Constants.waitFor3MinDialogType == BIG_DIALOG) {
                    chatCallDialogHelp.showBigTipDialog(astrologerVo, communicateMethod, countdown);
                } else if (Constants.waitFor3MinDialogType == SMALL_DIALOG) {
                    chatCallDialogHelp.showSmallTipDialog(astrologerVo, communicateMethod, countdown);
                } else if (Constants.waitFor3MinDialogType == TIMEOUT_DIALOG) {
                    chatCallDialogHelp.showTimeOutDialog(astrologerVo, communicateMethod);
                }
                break;
            case BIG_DIALOG:
                // countdown is passed by value, so the dialog gets the seconds left at the moment
                // of this call.
                chatCallDialogHelp.showBigTipDialog(astrologerVo, communicateMethod, countdown);
                break;
            case SMALL_DIALOG:
                chatCallDialogHelp.showSmallTipDialog(astrologerVo, communicateMethod, countdown);
                break;
            case TIMEOUT_DIALOG:
                chatCallDialogHelp.showTimeOutDialog(astrologerVo, communicateMethod);
                break;
        }
    }


    /**
     * Dismisses all three dialogs, whichever one is showing; before any dialog has been shown it
     * does nothing.
     */
    public final void dismissDialogs() {
        if (null != chatCallDialogHelp) {
            chatCallDialogHelp.dismissBigTipDialog();
            chatCallDialogHelp.dismissSmallTipDialog();
            chatCallDialogHelp.dismissTimeOutDialog();
        }
    }

    public final void cancelTimer() {
        // Nulling the field after dispose makes repeated calls do nothing.
        if (null != timerDisposable && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }
}

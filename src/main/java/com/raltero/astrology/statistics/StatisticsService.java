/*
 * Keeps event tracking going for as long as this started Android service lives. Creation captures
 * the logged-in user, uploads buffered rows, starts a ten-minute upload timer and records ACTIVE.
 * An app-status listener then records ACTIVE on foreground and INACTIVE on background, but only
 * while the service shows up as running. Destruction uploads once more, stops the timer and
 * removes the listener. The static helpers let an Activity start, stop or check the service.
 */
package com.raltero.astrology.statistics;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.socks.library.KLog;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.util.GlobalCtxHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class StatisticsService extends Service {
    private LoginUserVo loginUser;
    private Disposable intervalDisposable;
    /**
     * Cached across calls of isServiceRunning and cleared in onDestroy, so the next check fetches
     * it again.
     */
    private static   ActivityManager activityManager;


    public static void actionStartService(Activity activity) {
        activity.startService(new Intent(activity, StatisticsService.class));
    }

    public static void actionStopService(Activity activity) {
        KLog.e("-----------关闭统计服务----------------");
        activity.stopService(new Intent(activity, StatisticsService.class));
    }

    /**
     * 判断统计服务是否在运行
     */
    public static boolean isServiceRunning(){
        if(activityManager==null) {
            activityManager = (ActivityManager) GlobalCtxHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (activityManager != null) {
                List<ActivityManager.RunningServiceInfo> servicesList =
                        activityManager.getRunningServices(Integer.MAX_VALUE);
                Iterator<ActivityManager.RunningServiceInfo> l = servicesList.iterator();
                while (l.hasNext()) {
                    ActivityManager.RunningServiceInfo si = (ActivityManager.RunningServiceInfo) l.next();
                    if (si.service.getClassName().equals(StatisticsService.class.getName())) {
                        return true;
                    }
                }
            }
            return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured once, so every later ACTIVE or INACTIVE event belongs to this user until the
        // service is created again.
        this.loginUser = UserAccountManager.getInstance().getUserInfo(); //设置当前的登录用户
        StatisticsManager.getInstance().postStatisticsEvent(); //上报之前未上报的数据
        scheduleStatisticsPost(); //上报数据定时任务,每10分钟跑一次
        //进入活跃状态
        reportActive();
        AppUtils.registerAppStatusChangedListener(this, new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                // The listener skips events when no running service of this class is found.
                if(!isServiceRunning()){
                    return;
                }
                reportActive();
            }

            @Override
            public void onBackground() {
                if(!isServiceRunning()){
                    return;
                }
                reportInactive();
            }


        });
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the platform's default start behaviour for this service.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 每10分钟上报一次未上报的数据
     */
    private void scheduleStatisticsPost() {
        // Cancels any earlier timer first, so only one upload timer runs.
        disposeInterval();
        // The first tick comes after ten minutes, not at once. The immediate upload in onCreate
        // covers start-up.
        Observable.interval(10, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {
                    @Override
                    public void success(Long aLong) {
                        KLog.e("10分钟间隔到");
                        StatisticsManager.getInstance().postStatisticsEvent();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that disposeInterval can stop the timer later.
                        intervalDisposable = d;
                    }
                });
    }

    private void disposeInterval() {
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
            intervalDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        // Makes the next isServiceRunning call look up the manager again.
        activityManager=null;
        super.onDestroy();
        // The upload goes through the singleton manager, so its answer may be handled after this
        // service is gone.
        StatisticsManager.getInstance().postStatisticsEvent();
        disposeInterval();
        AppUtils.unregisterAppStatusChangedListener(this);
        KLog.e("-----------统计服务销毁----------------");
    }



    /**
     * 活跃事件
     */
    private void reportActive() {
        KLog.e("活跃");
        // User type 3 records through the astrologer method, which leaves the consulting id empty.
        // Every other type uses the consulting-user method, which leaves the astrologer id empty.
        if (loginUser.getUserType() == 3) {
            StatisticsManager.getInstance().saveASCommonEvent(EventEnum.ACTIVE, "");
        } else {
            StatisticsManager.getInstance().saveCOMCommonEvent(EventEnum.ACTIVE, "");
        }
    }

    /**
     * 退出事件
     */
    private void reportInactive() {
        KLog.e("非活跃");
        // Same type-3 split as reportActive, so the two events of one session land on the same
        // side.
        if (loginUser.getUserType() == 3) {
            StatisticsManager.getInstance().saveASCommonEvent(EventEnum.INACTIVE, "");
        } else {
            StatisticsManager.getInstance().saveCOMCommonEvent(EventEnum.INACTIVE, "");
        }
    }


}

/*
 * Handles Firebase Cloud Messaging events. A data message is turned from its string map into JSON
 * and then into an FcmMsgVo with one lazily created Gson. In the foreground it is posted on
 * EventBus as EVENT_FCM_FOREGROUND, and in the background it becomes a system notification whose
 * tap opens the main Activity for the user's type with the message attached. A new token is always
 * stored in UserAccountManager and uploaded only when logged in, through an UpLoadFcmTokenHelp
 * whose subscriptions onDestroy disposes.
 */
package com.raltero.astrology.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.ui.as.ASMainActivity;
import com.raltero.astrology.ui.com.COMMainActivity;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: MyFirebaseMessagingService
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Created on the first token refresh while logged in and reused afterwards. It stays null
     * until then, which is why onDestroy checks it.
     */
    public UpLoadFcmTokenHelp tokenHelp;
    public Gson               gson;

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.e("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy");
        if (tokenHelp != null)
            tokenHelp.unSubscribe();
    }


    /**
     * 前台时通过EventBus分发消息，后台时展示通知
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A message arriving while logged out is dropped, with no event and no notification.
        if (!UserAccountManager.getInstance().isLogin()) return;
        Map<String, String> data = remoteMessage.getData();
        // A message with an empty data map is ignored here.
        if (data.size() > 0) {
            if (gson == null)
                gson = new Gson();
            // Passing the string map through JSON lets Gson fill FcmMsgVo fields named after the
            // data keys.
            String jsonData = gson.toJson(data);
            FcmMsgVo fcmMsgVo = gson.fromJson(jsonData, FcmMsgVo.class);
            if (fcmMsgVo == null) return;
            if (AppUtils.isAppForeground()) {
                KLog.e("fcm_foreground_receive:" + fcmMsgVo.pushType);
                EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_FCM_FOREGROUND, fcmMsgVo));
            } else {
                KLog.e("fcm_background_receive:" + fcmMsgVo.pushType);
                // The body is used as both the ticker and the content text.
                showNotification(getApplicationContext(), fcmMsgVo.body, fcmMsgVo.title, fcmMsgVo.body, fcmMsgVo);
            }
        }

    }

    /**
     * 生成新的 token 后会进入这个方法，已登录时把 token 上传到服务器。
     *
     * @param token String containing the token of the application instance for this Firebase project.
     */
    @Override
    public void onNewToken(String token) {
        KLog.e("Refreshed token: " + token);
        //保存FCM token，已登录时请求后台接口上传
        UserAccountManager.getInstance().setFcmToken(token);
        if (UserAccountManager.getInstance().isLogin()) {
            if (tokenHelp == null) {
                tokenHelp = new UpLoadFcmTokenHelp();
            }
            tokenHelp.upLoadFcmToken(token);
        }
    }


    public final void showNotification(Context context, String ticker, String title, String content, Serializable serializable) {
        Intent intent;
        // User type 3 opens ASMainActivity, and any other type opens COMMainActivity.
        if (UserAccountManager.getInstance().getUserInfo().getUserType() == 3) {
            intent = new Intent(context, ASMainActivity.class);
        } else {
            intent = new Intent(context, COMMainActivity.class);
        }
        intent.putExtra(Constants.EXTRA_FCM_MSG_DATA_ORGIN, serializable);
        // FLAG_ONE_SHOT lets this pending intent be sent only once; FLAG_UPDATE_CURRENT gives it
        // this message's extras when an earlier one is still pending.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The channel id "channelId" matches the channel created below for Android 8.0 and later.
        // The vibration pattern is 0 ms wait, 1000 ms on, 1000 ms off and 1000 ms on.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "channelId")
                        .setTicker(ticker)
                        .setSmallIcon(R.drawable.icon_notification_small)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{0, 1000, 1000, 1000})
                        .setLights(Color.GREEN, 1000, 1000)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);
        //8.0兼容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this runs
            // on every notification.
            NotificationChannel notificationChannel = new NotificationChannel("channelId", AppUtils.getAppName(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if (notificationManager != null) {
            // The notification id is fixed at 0, so each new message replaces the previous
            // notification rather than stacking.
            notificationManager.notify(0, mBuilder.build());
        }
    }

}

/*
 * Keeps a socket connection to the chat server open as a long-lived service and turns the JSON
 * packets it receives into app-wide EventBus events. onCreate puts the service in the foreground
 * on Android O and later, registers it with EventBus and builds a ChatProvider with this service
 * as its NettyListener, so connection status and raw text come back here. A successful connection
 * starts a fixed socket heartbeat; users of type 3 also get an HTTP heartbeat and an IM login.
 * onMessageResponse reads the packet type first, then parses the payload again with the type that
 * branch needs.
 */
package com.raltero.astrology.network.socket.netty;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.constant.WebConst;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.MeNotificationManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.network.socket.message.MessageRedirect;
import com.raltero.astrology.network.socket.message.PacketMessage;
import com.raltero.astrology.network.socket.message.ResultResponse;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.network.socket.type.ResultCodeEnum;
import com.raltero.astrology.push.PushTypeEnum;
import com.raltero.astrology.ui.callchat.help.IMHelper;
import com.raltero.astrology.ui.callchat.help.RingHelp;
import com.raltero.astrology.util.GlobalCtxHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  消息服务
 */
public class ChatMessageService extends Service implements NettyListener<String>{

    /**
     * Parser for the first pass in onMessageResponse. It is created in onCreate, and
     * onMessageResponse uses it without a null check.
     */
    private Gson gson;
    /**
     * Main-thread handler that moves connection-status reports off the netty thread. Posted
     * Runnables run directly and never reach this callback. onDestroy sets it to null, and that
     * null is how late reports get dropped.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    /**
     * Connection wrapper. Its constructor also makes it ChatProvider's static instance, so
     * ChatProvider.getProvider() returns this object. It is built in onCreate, or in
     * onMessageResponse if it is missing, and it is released and cleared in onDestroy.
     */
    private ChatProvider chatProvider;
    /**
     * Compared with the running-service class names in isServiceRunning, and also used as the
     * visible name of the notification channel.
     */
    private static final String serviceClassName = ChatMessageService.class.getName();
    /**
     * Static so that isServiceRunning works without a service instance. It is cached across calls
     * and cleared in onDestroy.
     */
    private static ActivityManager activityManager;

    /**
     * Subscription of the fixed-interval socket heartbeat. It is kept so that a restart or
     * onDestroy can stop the previous timer.
     */
    private Disposable heartbeatDisposable;
    /**
     * Subscription of the configured HTTP heartbeat. It stays null when the configured interval is
     * 0.
     */
    private Disposable configuredHeartbeatDisposable;

    private CountDownTimer countDownTimer;

    /**
     * Counts successful connections over the service's life, and any value above 1 marks a
     * reconnect. Example: the first success sets it to 1 and calls ASLoginToIm(0, 0, null); the
     * next sets it to 2 and calls ASLoginToIm(1, 0, null).
     */
    private int connectCount = 0;

    /**
     * Starts the service only from a live activity, and only when it is not already running. On
     * Android O and later it has to be started as a foreground service, and onCreate meets that by
     * calling startForeground.
     */
    public static void actionStartService(Activity activity) {
        if (activity!=null&&!activity.isFinishing()&&!isServiceRunning()) {
            Intent intent = new Intent(activity, ChatMessageService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        }
    }

    /**
     * Stops the service with no checks; onDestroy then tears down the connection and the timers.
     */
    public static void actionStopService(Activity activity) {
        KLog.e("-----------关闭消息服务----------------");
        Intent intent = new Intent(activity, ChatMessageService.class);
        activity.stopService(intent);
    }

    /**
     * service是否运行
     * @return boolean
     */
    public static boolean isServiceRunning() {
        // Looked up from the application context, because this static method has no service
        // instance to call getSystemService on.
        if (activityManager == null) {
            activityManager = (ActivityManager) GlobalCtxHelper.getContext().getSystemService(ACTIVITY_SERVICE);
        }
        if (activityManager != null) {
            List<ActivityManager.RunningServiceInfo> serviceList
                    = activityManager.getRunningServices(Integer.MAX_VALUE);
            // Linear scan by fully qualified class name that stops at the first match.
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开始固定心跳(轮询)
     */
    private void startFixedHeartbeat() {
        // Disposes any earlier timer first, so that repeated connects don't stack several
        // heartbeat streams.
        disposeFixedHeartbeat();
        // Ticks every INTERVAL_HEART_BEAT seconds on a new thread and sends the socket heartbeat
        // on the main thread. The first tick comes only after one full period, which is why the
        // connect handler sends one heartbeat right before calling this.
        Observable.interval(INTERVAL_HEART_BEAT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {
                    @Override
                    public void success(Long aLong) {
                        IMHelper.getInstance().heartbeatRequest(Constants.otherSideUserId);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is captured here because subscribe(Observer) returns
                        // nothing.
                        heartbeatDisposable = disposable;
                    }

                });
    }

    /**
     * 根据配置，开始心跳
     */
    private void startConfiguredHeartbeat() {
        disposeConfiguredHeartbeat();
        // The previous configured timer is already disposed at this point, so returning on 0
        // leaves no HTTP heartbeat running.
        int time = GlobalConfigManager.getInstance().getHeartbeatIntervalSecond();
        if (time==0) {
            // 表示不需要心跳
            return;
        }
        // Each tick calls requestHeartbeat, which skips the request while the device has no
        // network.
        Observable.interval(time, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {
                    @Override
                    public void success(Long aLong) {
                        requestHeartbeat();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        configuredHeartbeatDisposable = disposable;
                    }

                });
    }

    /**
     * 创建通知渠道，启动前台服务。
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        // The channel must exist before a notification that names it. Creating a channel that
        // already exists changes nothing, so onCreate running again is no problem.
        String CHANNEL_ID = "CHAT_SERVICE_CHANNEL_ID";
        NotificationManager notificationManager = (NotificationManager) GlobalCtxHelper.getContext().getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, serviceClassName, NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        notificationManager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setContentText("Important service")
                .build();
        // Runs from onCreate, so the service enters the foreground soon after
        // startForegroundService, as Android O requires.
        startForeground(10001, notification);
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Does nothing if the subscription is null or already disposed, so it can be called any number
     * of times.
     */
    private void disposeFixedHeartbeat() {
        if (heartbeatDisposable != null && !heartbeatDisposable.isDisposed()) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    private void disposeConfiguredHeartbeat() {
        if (configuredHeartbeatDisposable != null && !configuredHeartbeatDisposable.isDisposed()) {
            configuredHeartbeatDisposable.dispose();
            configuredHeartbeatDisposable = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        // Guarded because EventBus throws when the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Passing this service as the listener routes connection status and raw messages back into
        // onServiceStatusConnectChanged and onMessageResponse.
        if (chatProvider == null) {
            chatProvider = new ChatProvider(WebConst.SOCKET_IP, WebConst.SOCKET_PORT, this);
        }
    }

    @Override
    public void onDestroy() {
        // Timers and heartbeats stop before the provider is released, so no tick sends over a
        // released client. The handler is cleared after that, so status reports posted from the
        // netty thread are dropped from then on.
        cancelNotification();
        cancelCountDownTimer();
        disposeFixedHeartbeat();
        disposeConfiguredHeartbeat();
        if (chatProvider != null) {
            chatProvider.release();
            chatProvider = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing the cached ActivityManager makes the next isServiceRunning call fetch it again.
        activityManager = null;
        GlobalConfigManager.getInstance().resetChatCallConstant();
        RingHelp.getInstance().stop();
        super.onDestroy();
        KLog.e("-----------消息服务销毁----------------");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMessage message) {
        if (message == null) return;
        if (message.getTag() == IEventConst.EVENT_RECEIVE_SOCKET_MESSAGE) {
            onMessageResponse(String.valueOf(message.getData()));
        }
    }

    @Override
    public void onServiceStatusConnectChanged(final int statusCode) {
        // The client starts connecting inside ChatProvider's constructor, so the netty thread can
        // report before onCreate holds the provider; on the main thread this runs after onCreate.
        // After onDestroy the handler is gone and the report is dropped.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler h = handler;
            if (h != null) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        onServiceStatusConnectChanged(statusCode);
                    }
                });
            }
            return;
        }
        // The client is marked connected before the connect callback runs, so a callback that
        // sends right away sees a connected client.
        if (STATUS_CONNECT_SUCCESS == statusCode) {
            chatProvider.setConnectStatus(true);
            chatProvider.onConnectResult(true);
            // Screens in a running chat are told that the socket reconnected.
            if (Constants.isChatting) {
                EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_RECONNECT_MESSAGE));
            }
            KLog.e("连接成功，开始心跳");
            ToastUtils.showShort("connect success");
            connectCount += 1;
            LoginUserVo userInfo = UserAccountManager.getInstance().getUserInfo();
            // Heartbeats and IM login happen only when a user is logged in; otherwise the
            // connection stays idle.
            if (userInfo != null) {
                // 第一时间，设置一次固定的心跳！
                IMHelper.getInstance().heartbeatRequest(Constants.otherSideUserId);
                startFixedHeartbeat();
                // For user type 3 the HTTP heartbeat runs once now and then on the configured
                // interval, and the IM login's first argument is 1 on a reconnect and 0 on the
                // first connect.
                if (userInfo.getUserType() == 3) {
                    requestHeartbeat();
                    startConfiguredHeartbeat();
                    if (connectCount>1) {
                        IMHelper.getInstance().ASLoginToIm(1, 0,null);
                    } else {
                        IMHelper.getInstance().ASLoginToIm(0, 0,null);
                    }
                } else {
                    // For other user types, IM login happens here only on a reconnect, and only
                    // while Constants.comCanReconnectLogin is true.
                    if (connectCount>1&&Constants.comCanReconnectLogin) {
                        // 非首次连接且允许时，com用户重新登录IM
                        IMHelper.getInstance().COMLoginToIm(1, 0, null);
                    }
                }
            }
        } else {
            // With no provider there is nothing to update.
            if (chatProvider == null) return;
            // Only a client that reports itself disconnected is marked so. The log separates a
            // pending reconnect from a deliberate close.
            if (!chatProvider.isConnected()) {
                if (chatProvider.isNeedConnect()) {
                    KLog.e("网路不好，正在重连");
                } else {
                    KLog.e("关闭Socket服务");
                }
                if (chatProvider !=null) {
                    chatProvider.setConnectStatus(false);
                }
            }
        }
    }

    @Override
    public void onMessageResponse(String msg) {
        // This pass reads only the packet type. Each branch below parses the payload again with
        // the concrete type it needs.
        PacketMessage initialPacketMessage = gson.fromJson(msg, PacketMessage.class);
        // Gson returns null for empty text or for "null"; malformed JSON throws instead of
        // reaching this check.
        if (initialPacketMessage == null) {
            KLog.e("-----------json failed-----------");
            return;
        }
        // Rebuilt if missing so that the provider callbacks below have a target; building it also
        // starts a new connection.
        if (chatProvider == null) {
            chatProvider = new ChatProvider(WebConst.SOCKET_IP, WebConst.SOCKET_PORT, this);
        }
        // Invitations are wrapped in an FcmMsgVo, with the push type chosen from the packet type,
        // and posted as EVENT_FCM_FOREGROUND. Example: COM_INVITE_CALL_REQUEST maps to
        // COM_CALL_REQUEST.
        if (initialPacketMessage.getPacketType() == PacketTypeEnum.COM_INVITE_CHAT_REQUEST.getPacketType()
                || initialPacketMessage.getPacketType() == PacketTypeEnum.COM_INVITE_CALL_REQUEST.getPacketType()) {
            PacketMessage<MessageRedirect> s = parseMessageRedirect(msg);
            // A packet that doesn't parse, or has no payload, is dropped without an event.
            if (s == null || s.getData() == null) {
                return;
            }
            MessageRedirect data = s.getData();
            String pushType =  initialPacketMessage.getPacketType() == PacketTypeEnum.COM_INVITE_CHAT_REQUEST.getPacketType()?
                    PushTypeEnum.COM_CHAT_REQUEST.getPushType(): PushTypeEnum.COM_CALL_REQUEST.getPushType();
            FcmMsgVo fcmMsgVo = new FcmMsgVo(pushType, data.getFromUserId(), data.getFromUserName(), data.getFromUserFaceImg(), data.getMsgTime(),
                    data.getAstrologySecond(), data.getChargePerMinute());
            EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_FCM_FOREGROUND, fcmMsgVo));
            return;
        }

        // Refusals take the same FcmMsgVo path, with chat mapped to AS_REFUSE_CHAT and call to
        // AS_REFUSE_CALL.
        if (initialPacketMessage.getPacketType() == PacketTypeEnum.AS_REFUSE_CHAT_REQUEST.getPacketType()
            || initialPacketMessage.getPacketType() == PacketTypeEnum.AS_REFUSE_CALL_REQUEST.getPacketType()) {
            PacketMessage<MessageRedirect> s = parseMessageRedirect(msg);
            if (s == null || s.getData() == null) {
                return;
            }
            MessageRedirect data = s.getData();
            String pushType = initialPacketMessage.getPacketType() == PacketTypeEnum.AS_REFUSE_CHAT_REQUEST.getPacketType() ?
                    PushTypeEnum.AS_REFUSE_CHAT.getPushType() : PushTypeEnum.AS_REFUSE_CALL.getPushType();
            FcmMsgVo fcmMsgVo = new FcmMsgVo(pushType, data.getFromUserId(), data.getFromUserName(), data.getFromUserFaceImg(), data.getMsgTime(),
                    data.getAstrologySecond(), data.getChargePerMinute());
            EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_FCM_FOREGROUND, fcmMsgVo));
            return;
        }

        // Agreements take the same FcmMsgVo path, with chat mapped to AS_AGREE_CHAT and call to
        // AS_AGREE_CALL.
        if (initialPacketMessage.getPacketType() == PacketTypeEnum.AS_AGREE_CHAT_REQUEST.getPacketType()
                || initialPacketMessage.getPacketType() == PacketTypeEnum.AS_AGREE_CALL_REQUEST.getPacketType()) {
            PacketMessage<MessageRedirect> s = parseMessageRedirect(msg);
            if (s == null || s.getData() == null) {
                return;
            }
            MessageRedirect data = s.getData();
            String pushType = initialPacketMessage.getPacketType() == PacketTypeEnum.AS_AGREE_CHAT_REQUEST.getPacketType() ?
                    PushTypeEnum.AS_AGREE_CHAT.getPushType() : PushTypeEnum.AS_AGREE_CALL.getPushType();
            FcmMsgVo fcmMsgVo = new FcmMsgVo(pushType, data.getFromUserId(), data.getFromUserName(), data.getFromUserFaceImg(), data.getMsgTime(),
                    data.getAstrologySecond(), data.getChargePerMinute());
            EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_FCM_FOREGROUND, fcmMsgVo));
            return;
        }

        // No payload is parsed for these; only the event tag differs between chat and call.
        if (initialPacketMessage.getPacketType() == PacketTypeEnum.COM_REFUSE_CHAT_REQUEST.getPacketType()
                || initialPacketMessage.getPacketType() == PacketTypeEnum.COM_REFUSE_CALL_REQUEST.getPacketType()) {
            EventBus.getDefault().post(new EventMessage<>(initialPacketMessage.getPacketType() == PacketTypeEnum.COM_REFUSE_CHAT_REQUEST.getPacketType() ? IEventConst.EVENT_COM_REFUSE_CHAT : IEventConst.EVENT_COM_REFUSE_CALL));

            // 重置聊天通话相关状态
            GlobalConfigManager.getInstance().resetChatCallConstant();
            return;
        }
        // The server session id is stored in Constants.evaluateSessionId before the event is
        // posted, so listeners of EVENT_START_CHAT or EVENT_START_CALL can already read it.
        if (initialPacketMessage.getPacketType() == PacketTypeEnum.COM_AGREE_CHAT_REQUEST.getPacketType()
                || initialPacketMessage.getPacketType() == PacketTypeEnum.COM_AGREE_CALL_REQUEST.getPacketType()) {
            PacketMessage<MessageRedirect> s = parseMessageRedirect(msg);
            if (s == null || s.getData() == null) {
                return;
            }
            MessageRedirect data = s.getData();
            Constants.evaluateSessionId = data.getServerSessionId();
            EventBus.getDefault().post(new EventMessage<>(initialPacketMessage.getPacketType() == PacketTypeEnum.COM_AGREE_CHAT_REQUEST.getPacketType() ?
                    IEventConst.EVENT_START_CHAT : IEventConst.EVENT_START_CALL, data));
            return;
        }
        // Chat text is forwarded with its MessageRedirect payload.
        if (initialPacketMessage.getPacketType() == PacketTypeEnum.MESSAGE_REQUEST.getPacketType()) {
            PacketMessage<MessageRedirect> s = parseMessageRedirect(msg);
            if (s == null || s.getData() == null) {
                return;
            }
            MessageRedirect data = s.getData();
            EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_ONLINE_MESSAGE, data));
            return;
        }
        // The other side ending the chat needs no payload, only the event.
        if (initialPacketMessage.getPacketType() == PacketTypeEnum.END_CHAT_REQUEST.getPacketType()
                ) {
            EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_OTHER_SIDE_END_CHAT));
            return;
        }

        // Every packet type not matched above is read as a server response with a ResultResponse
        // payload.
        PacketMessage<ResultResponse> s = parseResultResponse(msg);
        if (s == null || s.getData() == null) {
            return;
        }

        ResultResponse data = s.getData();
        // Login success and failure go to the provider's login callback, RECONNECT_END becomes an
        // event, and any other code is ignored.
        if (s.getPacketType() == PacketTypeEnum.LOGIN_RESPONSE.getPacketType()) {
            if (ResultCodeEnum.LOGIN_SUCCESS.getCode() == data.getCode()) {
                KLog.e("登录成功");
                chatProvider.onLoginResult(true);
            } else if (ResultCodeEnum.LOGIN_FAIL.getCode() == data.getCode()) {
                KLog.e("登录失败");
                chatProvider.onLoginResult(false);
            } else if (ResultCodeEnum.RECONNECT_END.getCode() == data.getCode()) {
                EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_RECONNECT_END));
            }
        } else if (s.getPacketType() == PacketTypeEnum.LOGOUT_RESPONSE.getPacketType()) {
        } else if (s.getPacketType() == PacketTypeEnum.HEART_BEAT_RESPONSE.getPacketType()) {
            // 心跳业务处理，仅处理心跳异常造成的聊天结束！
            if (ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_DISCONNECT.getCode().equals(data.getCode())) {
                // A disconnect code on a heartbeat response ends the chat only while one is in
                // progress.
                if (Constants.isChatting) {
                    EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_OTHER_SIDE_END_CHAT));
                }
            }
        } else {
            // Agreement responses take the session id from the packet itself, not from the
            // payload, before reaching the message callback.
            if (s.getPacketType() == PacketTypeEnum.COM_AGREE_CHAT_RESPONSE.getPacketType()
                    || s.getPacketType() == PacketTypeEnum.COM_AGREE_CALL_RESPONSE.getPacketType()) {
                Constants.evaluateSessionId = s.getSessionId();
                chatProvider.onMessageResponse(data, s.getPacketType());
                return;
            }
            // Every other response goes to the provider's message callback along with its packet
            // type.
            chatProvider.onMessageResponse(data, s.getPacketType());
        }
    }

    /**
     * 取消状态栏通知
     */
    private void cancelNotification() {
        MeNotificationManager.getInstance().cancelNotification();
    }

    /**
     * The TypeToken subclass keeps the generic type, so Gson builds a ResultResponse payload
     * instead of a map. A new Gson is made on each call.
     */
    private PacketMessage<ResultResponse> parseResultResponse(String msg) {
        Gson gson = new Gson();
        Type type = new TypeToken<PacketMessage<ResultResponse>> (){}.getType();
        return gson.fromJson(msg, type);
    }

    /**
     * Same as parseResultResponse, but the payload type is MessageRedirect.
     */
    private PacketMessage<MessageRedirect> parseMessageRedirect(String msg) {
        Gson gson = new Gson();
        Type type = new TypeToken<PacketMessage<MessageRedirect>> (){}.getType();
        return gson.fromJson(msg, type);
    }

    /**
     * 发送心跳消息
     */
    private void requestHeartbeat() {

        // Sends nothing while offline, so a tick without network just passes.
        if (!NetworkUtils.isConnected()) {
            return;
        }

        HttpClient
                .getService(ASService.class)
                .heartbeat()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void success(HttpResult voHttpResult) {
                        voHttpResult.getStatus().equals(StatusCode.kSuccess.getCode());
                    }
                });
    }
}

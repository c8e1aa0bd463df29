/*
 * Runs the answering side of an incoming call as a full-screen dialog that cannot be cancelled. It
 * shows the caller's photo and name from an FcmMsgVo, plays a ringtone and runs a once-a-second
 * wait timeout. EventBus messages move it between states. An agree event starts an IM session,
 * then asks for permissions, which chains through PermissionGrantListener, TokenRequestCallback
 * and AgoraJoinCallback back into the static helpers below to mark the call connected and start a
 * countdown. Hanging up sends a refuse or an end-chat request depending on connected. Ending asks
 * the server for the duration and opens CallEndDialog. State is shared with those classes through
 * static Constants fields (isChatting, evaluateSessionId, asAgoraEngineConfig) and the two timer
 * Disposables.
 */
package com.raltero.astrology.ui.as.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseDialog;
import com.raltero.astrology.base.GenericActivity;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.AstrologyDurationVo;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.socket.message.MessageRedirect;
import com.raltero.astrology.network.socket.message.ResultResponse;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.network.socket.type.ResultCodeEnum;
import com.raltero.astrology.permission.Acp;
import com.raltero.astrology.permission.AcpOptions;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.MyApp;
import com.raltero.astrology.ui.callchat.help.AgoraHelp;
import com.raltero.astrology.ui.callchat.help.IMHelper;
import com.raltero.astrology.ui.callchat.help.RingHelp;
import com.raltero.astrology.ui.dialog.CallEndDialog;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.NavigationBarUtils;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 呼叫等待及通话弹框
 */

public class ASCallDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The constructor reads astrologySecond from this right away, so a null info fails there. The
     * rest of the dialog also reads timeStamp, chargePerMinute and the caller fields from it.
     */
    public FcmMsgVo callInfo;
    public Activity activity;
    /** 是否有声音 */
    public boolean soundOn = true;
    /** 是否已经连接*/
    public boolean connected = false;
    /** 是否通话完成*/
    public boolean callFinished = false;

    public TextView waitingTipText;
    public LinearLayout callingLayout;//已经接通时
    public TextView timeLeftText;
    public ImageView soundToggle;
    /**
     * Stored from onSubscribe and cleared by cancelWaitTimeout, so at most one wait ticker is
     * tracked.
     */
    public Disposable waitTimeoutDisposable;
    public Disposable callTimerDisposable;
    /**
     * Starts at astrologySecond and drops by one per timer tick. For example, 300 reaches 0 after
     * 300 ticks, and the next tick ends the chat.
     */
    public int remainingSeconds;
    /** 总的通话时间*/
    public int elapsedSeconds;


    /**
     * Uses the full-screen MyDialogTheme style and takes the countdown budget from the message
     * before any view exists.
     */
    public ASCallDialog(Activity act, FcmMsgVo info) {
        super(act, R.style.MyDialogTheme);
        this.activity = act;
        this.callInfo = info;
        this.remainingSeconds = callInfo.astrologySecond;
    }

    /**
     * These static helpers let the permission, token and Agora callback classes reach the dialog's
     * state and private flow. setConnected returns the value it was given, not the previous one.
     */
    public static Activity getActivity(ASCallDialog dialog) {
        return dialog.activity;
    }

    public static FcmMsgVo getCallInfo(ASCallDialog dialog) {
        return dialog.callInfo;
    }

    public static boolean setConnected(ASCallDialog dialog, boolean connected) {
        dialog.connected = connected;
        return connected;
    }

    public static void cancelWaitTimeoutFor(ASCallDialog dialog) {
        dialog.cancelWaitTimeout();
    }

    public static void refreshCallView(ASCallDialog dialog) {
        dialog.updateCallView();
    }

    /**
     * The navigation bar is hidden before super.onCreate. All views must be looked up before
     * updateCallView, because it touches waitingTipText, callingLayout and soundToggle. The
     * ringtone started at the end has to be stopped on every exit path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 隐藏底部导航栏
        NavigationBarUtils.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_as_call);
        ImmersionBar.with(activity, this).reset().init();
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.NO_GRAVITY);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // With both disabled, the back key and outside touches cannot close the dialog; only the
        // code paths that call dismiss do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        //初始化界面
        CircleImageView faceIv = findViewById(R.id.iv);
        if (callInfo != null && !StringHelper.isEmpty(callInfo.fromUserFaceImg)) {
            // 显示头像
            ImageLoader.loadImageFromUrl(MyApp.getInstance(), callInfo.fromUserFaceImg, faceIv);
        } else {
            // 显示默认头像
            faceIv.setImageResource(R.drawable.ic_me);
        }
        //名字显示
        TextView nameText = findViewById(R.id.tv_name);
        if (callInfo != null && !StringHelper.isEmpty(callInfo.fromUserName)) {
            // With a name of Tom, this shows "[ Tom ]". An empty or missing name leaves the label
            // blank.
            nameText.setText("[ "+callInfo.fromUserName+" ]");
        } else {
            nameText.setText("");
        }

        waitingTipText = findViewById(R.id.tv_tip);
        callingLayout = findViewById(R.id.ll_state_calling);
        timeLeftText = findViewById(R.id.tv_time_left);
        //结束挂断按钮
        findViewById(R.id.iv_refuse_end).setOnClickListener(this);
        // 扬声器和音量大小
        soundToggle = findViewById(R.id.iv_sound_toggle);
        // soundOn starts as true, so the first icon shown is ic_sound_close.
        soundToggle.setImageResource(soundOn?R.drawable.ic_sound_close:R.drawable.ic_sound_open);
        soundToggle.setOnClickListener(this);
        // 更新UI
        updateCallView();
        //打开等待超时
        startWaitTimeout();
        //打开拨打音效,需要务必stop
        RingHelp.getInstance().openAssetMusics(activity);

    }

    @Override
    public boolean isBindEventBus() {
        return true;
    }

    /**
     * EventBus 响应
     */
    @Override
    public void onEventBusListener(EventMessage msg) {
        // Every branch first brings the activity to the front if the app is in the background,
        // then handles the tag.
        if (msg == null)return;
        if (msg.getTag() == IEventConst.EVENT_COM_REFUSE_CALL) {
            //对方拒绝接通
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(activity);
            }
            onCallRefused();
        } else if (msg.getTag() == IEventConst.EVENT_START_CALL) {
            //对方同意接通
            MessageRedirect redirect = (MessageRedirect)msg.getData();
            if (redirect == null)  return;
            //统计
            StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_RECEIVE_AGREE_START_CHAT,callInfo.fromCommonUserId,"");
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(activity);
            }
            //初始化IM
            IMHelper.getInstance().asInitChat(callInfo.fromCommonUserId,
                    callInfo.astrologySecond,callInfo.chargePerMinute,
                    Constants.evaluateSessionId,
                    PacketTypeEnum.AS_INIT_CALL_REQUEST , 0,
                    new ChatProvider.MessageResponseCallback() {
                        @Override
                        public void onMessageResponse(ResultResponse resultResponse, int pacType) {
                            if (ResultCodeEnum.CAN_SEND_MESSAGE.getCode().equals(resultResponse.getCode())) {
                                //可以发送
                                //统计
                                StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_INIT_CHAT_SUCCESS,callInfo.fromCommonUserId,"");
                                // Next link of the join chain: permissions, then token, then Agora
                                // join. Each stage can dismiss the dialog if it fails.
                                requestPermissionsAndJoinCall(redirect.getAgoraChannelName(),redirect.getFromUserId());
                            } else if (ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_DISCONNECT.getCode().equals(resultResponse.getCode())) {
                                //统计
                                StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_INIT_CHAT_FAIL,callInfo.fromCommonUserId,"");
                                ToastUtils.showShort(resultResponse.getCodeMsg());
                                // Cleans up like a refusal, except that Agora is not ended,
                                // because no engine has joined at this stage.
                                GlobalConfigManager.getInstance().resetChatCallConstant();
                                //移除声音
                                RingHelp.getInstance().stop();
                                //移除waitTimeout
                                cancelWaitTimeout();
                                dismiss();
                            }
                        }
                    });
        } else if (msg.getTag() == IEventConst.EVENT_OTHER_SIDE_END_CHAT) {
            //对方结束聊天，请求通话时长并结束
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(activity);
            }
            // If our own end-chat already finished, the report from the end-chat callback is the
            // only one.
            if (callFinished) return;
            ToastUtils.showShort("The other side has stopped");
            reportCallDuration();
        } else if (msg.getTag() == IEventConst.EVENT_RECONNECT_END){
            //通话中对方停止，发送结束聊天请求
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(activity);
            }
            // isChatting is set by AgoraJoinCallback on join. Before that, this event is ignored.
            if (Constants.isChatting) {
                ToastUtils.showShort("The other side has stopped");
                sendEndChatRequest();
            }
        } else if (msg.getTag() == IEventConst.EVENT_DISCONNECT) {
            //连接断开
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(activity);
            }
            if (callFinished) return;
            // The same event leads to two endings. During a call it reports the duration; while
            // still waiting it only cleans up locally, with no end-chat.
            if (Constants.isChatting) {
                //通话中断开，请求通话时长并结束
                ToastUtils.showShort("Reconnect fail");
                reportCallDuration();
            } else {
                //尚未通话，直接移除相关的就行了，不需要发送endChat
                ToastUtils.showShort("Disconnect");
                GlobalConfigManager.getInstance().resetChatCallConstant();
                RingHelp.getInstance().stop();
                cancelWaitTimeout();
                // asAgoraEngineConfig is only set once the token request succeeds, so it stays
                // null while the call has not connected.
                if (Constants.asAgoraEngineConfig != null) {
                    AgoraHelp.getInstance().endCall();
                }
                dismiss();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refuse_end: {
                // The same button refuses an unanswered call or ends a connected one.
                if (!connected) {
                    // 拒绝 或者 挂断
                    //第一种，对方并没有接通视频
                    sendRefuseCallRequest();
                } else {
                    //第二种，对方已经接通视频
                    sendEndChatRequest();
                }
                break;
            }
            case R.id.iv_sound_toggle: {
                // soundOn is flipped first, and both branches then act on the new value.
                soundOn = !soundOn;
                if (!connected) {
                    // 未接通时
                    soundToggle.setImageResource(soundOn?R.drawable.ic_sound_close:R.drawable.ic_sound_open);
                    if (soundOn) {
                        //开始发出声音
                        RingHelp.getInstance().openAssetMusics(activity);
                    } else {
                        //移除声音
                        RingHelp.getInstance().stop();
                    }
                } else {
                    // Once connected, the button routes audio through the speakerphone via
                    // AgoraHelp instead of the ringtone.
                    soundToggle.setImageResource(soundOn?R.drawable.ic_loudspeaker:R.drawable.ic_sound_open);
                    AgoraHelp.getInstance().setEnableSpeakerphone(soundOn);
                }
                break;
            }
        }
    }

    //对方拒绝接通，自己也退出
    public final void onCallRefused() {
        ToastUtils.showShort("The other side refused");

        GlobalConfigManager.getInstance().resetChatCallConstant();
        //移除声音
        RingHelp.getInstance().stop();
        //移除waitTimeout
        cancelWaitTimeout();
        if (Constants.asAgoraEngineConfig != null) {
            AgoraHelp.getInstance().endCall();
        }
        dismiss();
    }

    /** 请求权限，获取 token 后加入channel */
    public final void requestPermissionsAndJoinCall(String channelName,String userId) {
        // Asks for microphone and storage access. The listener carries the channel and peer id so
        // the token request can go ahead once access is granted.
        Acp.getInstance(activity).request(new AcpOptions.Builder().setPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).build(), new PermissionGrantListener(this,channelName,userId));
    }

    //销毁waitTimeout
    public final void cancelWaitTimeout() {
        // Repeated calls do nothing once the field is null or already disposed.
        if (waitTimeoutDisposable != null && !waitTimeoutDisposable.isDisposed()) {
            waitTimeoutDisposable.dispose();
            waitTimeoutDisposable = null;
        }
    }
    /**
     * Cancels any earlier ticker first. Each tick measures seconds since callInfo.timeStamp, not
     * since the dialog opened, so a message shown late times out sooner.
     */
    public final void startWaitTimeout() {
        cancelWaitTimeout();
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {
                    @Override
                    public void success(Long aLong) {
                        // Both values are cut to whole seconds separately. For example, a
                        // timestamp 61,500 ms old gives 61, which passes the 60-second limit.
                        long second = System.currentTimeMillis() / 1000 - callInfo.timeStamp / 1000;
                        if (second >= 1 * 60) {
                            //统计
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_SEND_AGREE_TIMEOUT,callInfo.fromCommonUserId,"");
                            ToastUtils.showShort("Wait Timeout");
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            //移除声音
                            RingHelp.getInstance().stop();
                            //移除waitTimeout
                            cancelWaitTimeout();
                            // Called even if no Agora engine has been created.
                            AgoraHelp.getInstance().endCall();
                            dismiss();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable here is what lets cancelWaitTimeout and the join
                        // callback stop this ticker.
                        waitTimeoutDisposable = d;
                    }
                });
    }
    public final void cancelCallTimer() {
        if (callTimerDisposable != null && !callTimerDisposable.isDisposed()) {
            callTimerDisposable.dispose();
            callTimerDisposable = null;
        }
    }
    /**
     * Called once from onCreate while not connected, then through refreshCallView after the join.
     * The connected branch resets elapsedSeconds and starts the countdown ticker.
     */
    public final void updateCallView() {
        if (!connected) {
            // 未接通时
            waitingTipText.setVisibility(View.VISIBLE);
            callingLayout.setVisibility(View.INVISIBLE);
        }else {
            // 接通时
            waitingTipText.setVisibility(View.INVISIBLE);
            callingLayout.setVisibility(View.VISIBLE);
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Reads the real speakerphone state so the icon matches the audio route Agora set up.
            soundOn = audioManager.isSpeakerphoneOn();
            soundToggle.setImageResource(soundOn?R.drawable.ic_loudspeaker:R.drawable.ic_sound_open);
            //状态
            updateTimeDisplay();
            elapsedSeconds = 0;
            //定时器
            if (remainingSeconds > 0) {
                Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonObserver<Long>() {
                            @Override
                            public void success(Long aLong) {
                                // Once at zero, the ticker is cancelled and sendEndChatRequest
                                // called once.
                                if (remainingSeconds > 0) {
                                    remainingSeconds--;
                                    elapsedSeconds++;
                                    updateTimeDisplay();
                                } else {
                                    //到期结束
                                    cancelCallTimer();
                                    sendEndChatRequest();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                callTimerDisposable = d;
                            }
                        });
            }
        }
    }
    public final void updateTimeDisplay() {
        // A zero or negative budget shows a fixed 00:00 instead of being formatted.
        if (remainingSeconds <= 0) {
            timeLeftText.setText("00:00");
        } else {
            setFormattedRemainingTime();
        }
    }
    public final void setFormattedRemainingTime() {
        timeLeftText.setText(StringHelper.formatTime(remainingSeconds));
    }
    /** 已接通时挂断或到期：发送结束聊天请求 */
    public final void sendEndChatRequest() {
        // Whatever the response code, it is treated as finished: the flag is set and the duration
        // report runs.
        IMHelper.getInstance().refuseAndEndChat(callInfo.fromCommonUserId,
                callInfo.astrologySecond,
                callInfo.chargePerMinute,
                ChatTypeEnum.AS_TO_COM, PacketTypeEnum.END_CHAT_REQUEST, 0,
                new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse resultResponse, int pacType) {
                        //统计
                        StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_END_CHAT,callInfo.fromCommonUserId,"");
                        //标记完成
                        callFinished = true;
                        //需要发生HTTP
                        reportCallDuration();
                    }
                });
    }
    /** 未接通时挂断：发送拒绝请求 */
    public final void sendRefuseCallRequest() {
        // The response has three outcomes. Success and peer-disconnected both clean up and close.
        // Any other code only shows its message and leaves the dialog open and ringing.
        IMHelper.getInstance().refuseAndEndChat(
                callInfo.fromCommonUserId,
                callInfo.astrologySecond,
                callInfo.chargePerMinute,
                ChatTypeEnum.AS_REFUSE_CALL,
                PacketTypeEnum.AS_REFUSE_CALL_REQUEST,
                0,
                new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse response, int pacType) {
                        if (response.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()) {
                            //可以发送
                            //统计
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_SEND_REFUSE,callInfo.fromCommonUserId,"");
                            ToastUtils.showShort("refused");
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            //移除声音
                            RingHelp.getInstance().stop();
                            //移除waitTimeout
                            cancelWaitTimeout();
                            //声网可能尚未创建
                            if (Constants.asAgoraEngineConfig != null) {
                                AgoraHelp.getInstance().endCall();
                            }
                            dismiss();
                        } else if (response.getCode() == ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_DISCONNECT.getCode()) {
                            //统计
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_CLICK_OTHER_SIDE_DISCONNECT,callInfo.fromCommonUserId,"");
                            ToastUtils.showShort(response.getCodeMsg());
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            //移除声音
                            RingHelp.getInstance().stop();
                            //移除waitTimeout
                            cancelWaitTimeout();
                            //声网可能尚未创建
                            if (Constants.asAgoraEngineConfig != null) {
                                AgoraHelp.getInstance().endCall();
                            }
                            dismiss();
                        } else {
                            ToastUtils.showShort(response.getCodeMsg());
                        }
                    }
                }
        );
    }
    /**
     * 结束通话：
     * 第一，进行结束逻辑操作
     * 第二，向服务器请求通话时长
     * 第三，弹出结束弹框
     */
    public final void reportCallDuration() {
        // The session id is read before resetChatCallConstant runs, so the request uses the value
        // from this call.
        final String sessionId = Constants.evaluateSessionId;
        GlobalConfigManager.getInstance().resetChatCallConstant();
        //取消通话计时
        cancelCallTimer();
        AgoraHelp.getInstance().endCall();

        // With no session id, the method returns after stopping the timer and Agora. No end dialog
        // is shown and this dialog stays open.
        if (StringHelper.isEmpty(sessionId)) {
            return;
        }
        // On success the end dialog shows the server's duration. On error it falls back to the
        // locally counted elapsedSeconds.
        HttpClient.getService(CommonService.class)
                .getAstrologyDuration(sessionId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<AstrologyDurationVo>() {
                    @Override
                    public void success(AstrologyDurationVo data) {
                        //结束Dialog
                        showCallEndDialog(sessionId,data.getDuration());
                        dismiss();
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        showCallEndDialog(sessionId,elapsedSeconds);
                        dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the request with a GenericActivity host so that host can
                        // dispose it.
                        if (activity != null && activity instanceof GenericActivity) {
                            ((GenericActivity)activity).addSubscribe(d);
                        }
                    }
                });

    }

    /** 显示结束 Dialog */
    public final void showCallEndDialog(String sessionId,int elapsedSeconds) {
        // The field is zeroed, but the parameter of the same name is what goes to CallEndDialog.
        this.elapsedSeconds = 0;
        CallEndDialog callEndDialog = new CallEndDialog(activity,
                callInfo.fromUserFaceImg,
                callInfo.fromUserName,callInfo.fromCommonUserId,
                elapsedSeconds,
                callInfo.chargePerMinute,sessionId);
        callEndDialog.show();
    }

}

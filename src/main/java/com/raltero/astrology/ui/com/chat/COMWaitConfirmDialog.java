/*
 * Runs the full-screen answer screen for an incoming chat or call invite described by an FcmMsgVo.
 * It shows the sender, plays a ringtone and checks once a second whether 60 seconds have passed
 * since the invite's timestamp. Refusing sends a refuse packet through IMHelper. Accepting a chat
 * sends an agree packet and hands over to COMChatActivity; accepting a call first fetches an Agora
 * token and channel, then sends the agree packet with that channel name, then joins the channel.
 * When the remote user joins, the screen switches to the calling state and counts down the paid
 * seconds, hanging up at zero. Every path that ends an active session goes through
 * reportCallDuration, which clears shared call state in GlobalConfigManager and Constants, stops
 * Agora and shows a CallEndDialog with the billed duration.
 */
package com.raltero.astrology.ui.com.chat;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseDialog;
import com.raltero.astrology.base.GenericActivity;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.AgoraEngineConfig;
import com.raltero.astrology.model.AstrologyDurationVo;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.socket.message.ResultResponse;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.network.socket.type.ResultCodeEnum;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.MyApp;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.callchat.help.AgoraHelp;
import com.raltero.astrology.ui.callchat.help.HttpRequestHelp;
import com.raltero.astrology.ui.callchat.help.IMHelper;
import com.raltero.astrology.ui.callchat.help.RingHelp;
import com.raltero.astrology.ui.dialog.COMMissASCallDialog;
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
 * Built on an Activity, which it keeps to reach resources and the audio service, to bring the app
 * forward and to open COMChatActivity, COMMissASCallDialog and CallEndDialog.
 */
public class COMWaitConfirmDialog extends BaseDialog implements View.OnClickListener {

    public Activity activity;

    /**
     * The invite being answered. Its sender id, paid seconds and charge per minute go into every
     * IM request, and its timeStamp drives the 60 second wait limit.
     */
    public FcmMsgVo invite;

    /**
     * CHAT or CALL. It picks the tip text and icon, the refuse packet types, and which accept path
     * onClick takes.
     */
    public CommunicateMethodEnum method;

    /**
     * Views bound in onCreate. updateCallState shows either the tip and refuse button (waiting) or
     * the calling layout (connected).
     */
    public View tipLayout;
    public ImageView refuseButton;
    public LinearLayout callingLayout;
    public TextView timeLeftText;
    public ImageView agreeEndButton;
    public ImageView soundToggleButton;

    /**
     * Paid seconds still left, seeded from astrologySecond. Only the in-call countdown decrements
     * it.
     */
    public int remainingSeconds;
    /**
     * Countdown ticks since the call connected. reportCallDuration shows this count when the
     * server duration request fails.
     */
    public int elapsedSeconds;
    /**
     * While ringing it says whether the ringtone plays; once connected it mirrors the speakerphone
     * state read from AudioManager.
     */
    public boolean soundOn = true;
    /**
     * timeoutDisposable holds the 60 second invite check and countdownDisposable the in-call
     * countdown; each is cleared only through its own dispose method.
     */
    public Disposable timeoutDisposable;
    public Disposable countdownDisposable;

    /**
     * Becomes true only in onUserJoined of the call path. It turns the accept button into a
     * hang-up button and makes the sound toggle drive the speakerphone.
     */
    public boolean connected = false;
    /**
     * Set only when the END_CHAT_REQUEST response arrives. The remote-end and disconnect events
     * check it, so a session this side already ended is not reported a second time.
     */
    public boolean ended = false;
    /** Set by the first accept, so a second tap before it completes sends nothing more. */
    public boolean accepting = false;

    /**
     * Milliseconds when an end began, set by endChat and by the remote-end event; the duration
     * response logs the time since then.
     */
    public long lastEventTime;

    /**
     * A zero or negative astrologySecond means the calling state starts no countdown and shows
     * 00:00.
     */
    public COMWaitConfirmDialog(Activity activity, FcmMsgVo fcmMsgVo, CommunicateMethodEnum m) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
        invite = fcmMsgVo;
        method = m;
        remainingSeconds = fcmMsgVo.astrologySecond;
    }

    @Override
    public boolean isBindEventBus() {
        return true;
    }

    /**
     * Each of the four tags first brings the app forward when it is in the background, so the user
     * sees the outcome.
     */
    @Override
    public void onEventBusListener(EventMessage message) {
        super.onEventBusListener(message);
        if(message == null){
            return;
        }
        // The wait ends without a server request: shared state is reset, the ringtone and wait
        // timer stop, the dialog closes and IM logs out. No Agora cleanup is done on this path.
        if(message.getTag() == IEventConst.EVENT_COM_WAIT_BUT_AS_REFUSE){
            if(!AppUtils.isAppForeground()){
                StringHelper.moveBackToFront(activity);
            }
            // 数据重置
            GlobalConfigManager.getInstance().resetChatCallConstant();
            RingHelp.getInstance().stop();
            disposeTimeout();
            dismiss();

            IMHelper.getInstance().logoutRequest();

        }else if(message.getTag() == IEventConst.EVENT_OTHER_SIDE_END_CHAT){

            lastEventTime = System.currentTimeMillis();

            if(!AppUtils.isAppForeground()){
                // 不在前台，拉起来呼应一下
                StringHelper.moveBackToFront(activity);
            }
            // Skipped when this side's own END_CHAT exchange has already set ended, since that
            // path has reported the duration.
            if(!ended){
                ToastUtils.showShort("The other side has stopped");
                IMHelper.getInstance().logoutRequest();
                reportCallDuration();
            }

        }else if(message.getTag() == IEventConst.EVENT_RECONNECT_END){
            if(!AppUtils.isAppForeground()){
                // 不在前台，拉起来呼应一下
                StringHelper.moveBackToFront(activity);
            }
            // Only an active session (isChatting, set on chat accept or call connect) sends an end
            // request here; while still ringing this tag is ignored.
            if(Constants.isChatting){

                ToastUtils.showShort("The other side has stopped");
                endChat();
            }
        } else if(message.getTag() == IEventConst.EVENT_DISCONNECT){
            if(!AppUtils.isAppForeground()){
                // 不在前台，拉起来呼应一下
                StringHelper.moveBackToFront(activity);
            }

            // Once this side's end is done, a disconnect changes nothing.
            if(!ended){
                // During a session the disconnect is reported as a failed reconnect and the
                // duration is fetched; while still waiting it tears everything down, including
                // Agora, without any request.
                if(Constants.isChatting){

                    ToastUtils.showShort("Reconnect fail");
                    reportCallDuration();
                }else{

                    ToastUtils.showShort("Disconnect");
                    // 数据重置
                    GlobalConfigManager.getInstance().resetChatCallConstant();
                    RingHelp.getInstance().stop();
                    disposeTimeout();
                    AgoraHelp.getInstance().endCall();
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The navigation bar is hidden on the window before the dialog content is created.
        NavigationBarUtils.hideNavigationBar(getWindow());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com_wait_confirm);
        ImmersionBar.with(activity, this)
                .reset()
                .init();

        // getWindow can return null, so the gravity and size are set only when a window exists.
        if(getWindow() != null){
            getWindow().setGravity(Gravity.NO_GRAVITY);
            // MATCH_PARENT both ways, so the dialog covers the whole window.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Neither back nor outside taps close the screen; it closes only through the refuse,
        // accept, timeout, event and end flows, which also stop the ringtone and timers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        CircleImageView headImage = findViewById(R.id.iv_head_img);

        // A null invite or an empty image URL falls back to the default avatar.
        if(invite == null || StringHelper.isEmpty(invite.fromUserFaceImg)){
            headImage.setImageResource(R.drawable.ic_me);
        }else{
            ImageLoader.loadImageFromUrl(MyApp.getInstance(), invite.fromUserFaceImg, headImage);
        }

        TextView nameText = findViewById(R.id.tv_name);
        // The name is shown in brackets, or left blank when missing.
        if(invite == null || StringHelper.isEmpty(invite.fromUserName)){
            nameText.setText("");
        }else {
            nameText.setText("[ " + invite.fromUserName + " ]");
        }
        tipLayout = findViewById(R.id.ll_tip);
        TextView tipText = findViewById(R.id.tv_tip);
        ImageView tipImage = findViewById(R.id.iv_tip);


        if(method == CommunicateMethodEnum.CALL){
            tipText.setText(activity.getResources().getString(R.string.waiting_for_answer));
            tipImage.setImageResource(R.drawable.ic_double_call);
        }else{
            tipText.setText("Waiting to start Chat Service");
            tipImage.setImageResource(R.drawable.ic_double_chat);
        }

        refuseButton = findViewById(R.id.iv_refuse);
        refuseButton.setOnClickListener(this);

        callingLayout = findViewById(R.id.ll_state_calling);

        timeLeftText = findViewById(R.id.tv_time_left);
        agreeEndButton = findViewById(R.id.iv_agree_end);
        agreeEndButton.setOnClickListener(this);

        soundToggleButton = findViewById(R.id.iv_sound_toggle);
        // soundOn starts true, so ic_sound_close is the icon shown while the ringtone plays.
        soundToggleButton.setImageResource(soundOn ? R.drawable.ic_sound_close : R.drawable.ic_sound_open);
        soundToggleButton.setOnClickListener(this);

        // connected is still false here, so this only shows the waiting layout.
        updateCallState();

        // The wait check and ringtone start only after every view is bound, since a timeout tick
        // dismisses the dialog.
        startTimeoutTimer();

        // 播放铃声
        RingHelp.getInstance().openAssetMusics(activity);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.iv_refuse){
            // 拒绝
            refuseRequest();

        }else if(vId == R.id.iv_agree_end){
            // 同意
            if(!connected){
                // connected is only set in the call path's onUserJoined. An accepted chat leaves
                // this dialog and opens COMChatActivity. A second press before the accept completes
                // or the other side joins is ignored.
                if(accepting) return;
                // accepting is set back to false only when the call token fetch fails; any other
                // outcome closes or replaces this screen.
                accepting = true;
                if(method == CommunicateMethodEnum.CHAT){
                    agreeChat();
                }else{
                    startCall();
                }

            }else{
                //  结束通话
                endChat();
            }

        }else if(vId == R.id.iv_sound_toggle){
            // 切换声音开关
            soundOn = !soundOn;
            // Before connect the toggle starts or stops the ringtone; after connect it switches
            // the speakerphone and uses the loudspeaker icon pair.
            if(!connected){
                soundToggleButton.setImageResource(soundOn? R.drawable.ic_sound_close : R.drawable.ic_sound_open);
                if(soundOn){
                    // 播放铃声
                    RingHelp.getInstance().openAssetMusics(activity);
                }else{
                    RingHelp.getInstance().stop();
                }
            }else{
                soundToggleButton.setImageResource(soundOn? R.drawable.ic_loudspeaker : R.drawable.ic_sound_open);
                AgoraHelp.getInstance().setEnableSpeakerphone(soundOn);
            }
        }
    }

    /**
     * Sends the refuse packet matching the method. Whatever code comes back, the same teardown
     * follows, so the dialog closes as soon as any response arrives.
     */
    public final void refuseRequest(){
        IMHelper.getInstance().refuseAndEndChat(invite.fromCommonUserId, invite.astrologySecond, invite.chargePerMinute, method == CommunicateMethodEnum.CHAT ? ChatTypeEnum.COM_REFUSE_CHAT :  ChatTypeEnum.COM_REFUSE_CALL, method == CommunicateMethodEnum.CHAT ? PacketTypeEnum.COM_REFUSE_CHAT_REQUEST : PacketTypeEnum.COM_REFUSE_CALL_REQUEST
                , 0, new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse result, int pacType) {
                        // Only CAN_SEND_MESSAGE counts as success; any other code shows the
                        // server's message and records a different event.
                        if(result.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()){

                            // 返回成功 埋点：EVENT_COM_RECEIVE_AGREE_SEND_REFUSE
                            StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_RECEIVE_AGREE_SEND_REFUSE, invite.fromCommonUserId, "");

                            ToastUtils.showShort("refused");

                        }else{

                            // 返回失败 埋点：EVENT_COM_RECEIVE_AGREE_CLICK_OTHER_SIDE_DISCONNECT
                            StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_RECEIVE_AGREE_CLICK_OTHER_SIDE_DISCONNECT, invite.fromCommonUserId, "");

                            ToastUtils.showShort(result.getCodeMsg());
                        }
                        // 数据重置
                        GlobalConfigManager.getInstance().resetChatCallConstant();
                        RingHelp.getInstance().stop();
                        disposeTimeout();
                        AgoraHelp.getInstance().endCall();
                        dismiss();
                        IMHelper.getInstance().logoutRequest();
                    }
                });
    }
    /**
     * Switches the layout for the current connected flag; in the connected state it also resyncs
     * the sound icon and starts the per-second countdown.
     */
    public final void updateCallState(){

        if(!connected){
            tipLayout.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
            callingLayout.setVisibility(View.INVISIBLE);

            agreeEndButton.setImageResource(R.drawable.ic_agree);

        }else{
            tipLayout.setVisibility(View.INVISIBLE);
            refuseButton.setVisibility(View.INVISIBLE);
            callingLayout.setVisibility(View.VISIBLE);
            agreeEndButton.setImageResource(R.drawable.ic_ring_off);

            // 更新声音图标
            AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            // soundOn is replaced by the real speakerphone state, so the toggle starts from the
            // current audio route, not from the ringtone setting.
            soundOn = audioManager.isSpeakerphoneOn();
            soundToggleButton.setImageResource(soundOn ? R.drawable.ic_loudspeaker : R.drawable.ic_sound_open);

            // 更新剩余时间
            refreshTimeLeft();

            // Cleared on every connect, so the fallback duration counts only this call's ticks.
            elapsedSeconds = 0;

            // With no paid seconds no countdown runs and the timer text stays at 00:00.
            if(remainingSeconds > 0){
                // Ticks on a new thread and are delivered on the main thread, because each tick
                // updates views.
                Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonObserver<Long>() {

                            @Override
                            public void success(Long aLong) {
                                // Example: remainingSeconds 3 gives ticks that show 2, 1 and 0
                                // with elapsedSeconds 1, 2 and 3. The fourth tick disposes this
                                // countdown and calls endChat once.
                                if(remainingSeconds > 0){
                                    // 更新剩余时间
                                    remainingSeconds--;
                                    elapsedSeconds++;
                                    refreshTimeLeft();
                                }else{

                                    // 时间到自动挂断
                                    disposeCountdown();
                                    endChat();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                countdownDisposable = d;
                            }
                        });

            }
        }
    }

    public final void startTimeoutTimer(){
        // Any earlier wait timer is cancelled first, so only one ever runs.
        disposeTimeout();
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {

                    @Override
                    public void success(Long aLong) {
                        // Both times are cut to whole seconds before subtracting. For example,
                        // timeStamp 10,900 ms and now 70,100 ms give 70 - 10 = 60, which ends the
                        // wait.
                        if((System.currentTimeMillis() / 1000 - invite.timeStamp / 1000) >= 60){
                            // 超时未处理

                            // 提示 EVENT_COM_RECEIVE_AGREE_TIMEOUT
                            StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_RECEIVE_AGREE_TIMEOUT, invite.fromCommonUserId, "");

                            // Shows a missed-call dialog, then tears down like a refuse but sends
                            // no refuse packet.
                            new COMMissASCallDialog(activity, invite.fromUserFaceImg, invite.fromUserName, method).show();
                            // 数据重置
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            RingHelp.getInstance().stop();
                            disposeTimeout();
                            // An accepted call may already have started joining.
                            AgoraHelp.getInstance().endCall();
                            dismiss();
                            IMHelper.getInstance().logoutRequest();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        timeoutDisposable = d;
                    }
                });
    }

    /**
     * Calls after the timer is disposed and nulled do nothing.
     */
    public final void disposeTimeout(){
        if(timeoutDisposable != null && !timeoutDisposable.isDisposed()){
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    public final void disposeCountdown(){
        if(countdownDisposable != null && !countdownDisposable.isDisposed()){
            countdownDisposable.dispose();
            countdownDisposable = null;
        }

    }

    /**
     * Zero or negative shows 00:00; positive values are formatted by StringHelper.formatTime.
     */
    public final void refreshTimeLeft(){
        if(remainingSeconds <= 0){
            timeLeftText.setText("00:00");
        }else{
            showTimeLeft();
        }
    }

    public final void showTimeLeft() {
        timeLeftText.setText(StringHelper.formatTime(remainingSeconds));
    }

    /**********
     * 同意聊天请求，成功后打开聊天界面
     */
    public final void agreeChat() {

        // The channel argument is an empty string here; only the call path passes an Agora channel
        // name.
        IMHelper.getInstance().agreeChat(invite.fromCommonUserId, invite.astrologySecond, invite.chargePerMinute, "", ChatTypeEnum.COM_TO_AS
                , PacketTypeEnum.COM_AGREE_CHAT_REQUEST, 0, new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse result, int pacType) {
                        // 同意并获取频道信息是否成功？

                        if(result.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()){
                            // 返回成功  EVENT_COM_RECEIVE_AGREE_SEND_AGREE
                            StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_RECEIVE_AGREE_SEND_AGREE, invite.fromCommonUserId, "");

                            // 保存当前正在和com用户聊天
                            Constants.isChatting = true;
                            Constants.otherSideUserId = invite.fromCommonUserId;

                            // 停止响铃
                            RingHelp.getInstance().stop();
                            // 停止定时器
                            disposeTimeout();

                            // COMChatActivity takes over the chat. This dialog never reaches the
                            // connected state for a chat, so its countdown never starts.
                            COMChatActivity.actionStart(activity, invite.fromUserFaceImg, invite.fromUserName, invite.fromCommonUserId, invite.chargePerMinute, true, invite.astrologySecond);
                            dismiss();

                        }else{
                            // 返回失败 EVENT_COM_RECEIVE_AGREE_CLICK_OTHER_SIDE_DISCONNECT
                            StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_RECEIVE_AGREE_CLICK_OTHER_SIDE_DISCONNECT, invite.fromCommonUserId, "");

                            // The server's message is shown, then the same teardown as a refuse
                            // runs.
                            ToastUtils.showShort(result.getCodeMsg());
                            // 数据重置
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            RingHelp.getInstance().stop();
                            disposeTimeout();
                            dismiss();
                            IMHelper.getInstance().logoutRequest();
                        }
                    }
                });
    }

    /**
     * Fetches a fresh Agora token and channel, then sends the agree packet. The order matters
     * because agreeCall and joinAgoraChannel both read the config from
     * Constants.comAgoraEngineConfig.
     */
    public final void startCall(){
        HttpRequestHelp.getInstance().getAgoraCallTokenAndChannelName(null, new HttpRequestHelp.RequestCallBack() {
            @Override
            public void fail(String code, String msg) {
                // On failure the dialog stays open, the ringtone keeps playing, the 60 s timeout
                // keeps running and accept can be tapped again.
                accepting = false;
                // The 60 second wait keeps running, so a user who never retries still times out.
                ToastUtils.showShort(activity.getResources().getString(R.string.fcm_fail_error));
            }

            @Override
            public void succ(AgoraEngineConfig agoraEngineConfig) {
                // 释放agora
                AgoraHelp.getInstance().endCall();

                Constants.comAgoraEngineConfig = agoraEngineConfig;

                agreeCall();
            }
        });
    }

    /**
     * Unlike the chat path, success here leaves the ringtone and wait timer running; both stop
     * only in onUserJoined, so the 60 second limit still applies while joining.
     */
    public final void agreeCall(){
        IMHelper.getInstance().agreeChat(invite.fromCommonUserId, invite.astrologySecond, invite.chargePerMinute, Constants.comAgoraEngineConfig.agoraChannelName, ChatTypeEnum.COM_TO_AS
                , PacketTypeEnum.COM_AGREE_CALL_REQUEST, 0, new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse result, int pacType) {
                        // 同意并获取频道信息是否成功？

                        if(result.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()){

                            // 返回成功  EVENT_COM_RECEIVE_AGREE_SEND_AGREE
                            StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_RECEIVE_AGREE_SEND_AGREE, invite.fromCommonUserId, "");

                            // 加入频道
                            joinAgoraChannel();

                        }else{
                            // 返回失败 EVENT_COM_RECEIVE_AGREE_CLICK_OTHER_SIDE_DISCONNECT
                            StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_RECEIVE_AGREE_CLICK_OTHER_SIDE_DISCONNECT, invite.fromCommonUserId, "");

                            // On refusal by the server the Agora state is ended too, since
                            // startCall already replaced the engine config.
                            ToastUtils.showShort(result.getCodeMsg());
                            // 数据重置
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            RingHelp.getInstance().stop();
                            disposeTimeout();
                            AgoraHelp.getInstance().endCall();
                            dismiss();
                            IMHelper.getInstance().logoutRequest();
                        }
                    }
                });
    }


    /**
     * Joins with the config stored by startCall. Only onError and onUserJoined do anything here.
     */
    public final void joinAgoraChannel(){

        AgoraHelp.getInstance().initAgoraEngineAndJoinChannel(Constants.comAgoraEngineConfig, new AgoraHelp.AgoraCallback() {
            @Override
            public void tokenHasOld() {
            }

            @Override
            public void onError(int errorCode) {
                // 埋点失败，加入失败 EVENT_COM_JOIN_AGORA_FAIL
                StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_JOIN_AGORA_FAIL, invite.fromCommonUserId, String.valueOf(errorCode));
            }

            @Override
            public void onJoinChannelSuccess() {

            }

            @Override
            public void onUserJoined() {
                // 埋点，加入agora 成功 EVENT_COM_JOIN_AGORA_SUCCESS
                StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_JOIN_AGORA_SUCCESS, invite.fromCommonUserId, "");
                // 记录正在和谁通话中
                Constants.isChatting = true;
                Constants.otherSideUserId = invite.fromCommonUserId;
                connected = true;
                // 停止铃声
                RingHelp.getInstance().stop();
                // 停止定时器
                disposeTimeout();
                // 更新通话状态
                updateCallState();
            }

            @Override
            public void onUserOffline() {

            }
        });
    }

    /**********
     * 通知结束当前通话，然后获取通话时长
     */
    public final void endChat() {
        // 记录最近一次可记录的时间点，为了统计chat流程耗时
        lastEventTime = System.currentTimeMillis();

        // Sends END_CHAT_REQUEST. Whatever code the response carries, it marks ended, logs out of
        // IM and fetches the duration.
        IMHelper.getInstance().refuseAndEndChat(invite.fromCommonUserId, invite.astrologySecond, invite.chargePerMinute, ChatTypeEnum.COM_TO_AS, PacketTypeEnum.END_CHAT_REQUEST
                , 0, new ChatProvider.MessageResponseCallback() {

            @Override
            public void onMessageResponse(ResultResponse result, int pacType) {
                // 统计 EVENT_COM_END_CHAT
                StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_END_CHAT, invite.fromCommonUserId, "");
                ended = true;

                IMHelper.getInstance().logoutRequest();
                reportCallDuration();
            }
        });

    }

    public final void reportCallDuration(){
        // The session id is read into a local before the reset, so the request uses the value
        // present on entry.
        String sessionId = Constants.evaluateSessionId;
        // 数据重置
        GlobalConfigManager.getInstance().resetChatCallConstant();
        // The countdown and Agora stop before the network request, so a slow response cannot
        // trigger a second endChat from the countdown.
        disposeCountdown();
        AgoraHelp.getInstance().endCall();
        // With no session id no duration is fetched, no end dialog is shown and this method does
        // not dismiss the dialog.
        if(StringHelper.isEmpty(sessionId)){
            return;
        }
        HttpClient.getService(CommonService.class)
                .getAstrologyDuration(sessionId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<AstrologyDurationVo>() {

                    @Override
                    public void success(AstrologyDurationVo durationVo) {
                        KLog.e("结束所花毫秒值:" + (System.currentTimeMillis()-lastEventTime));
                        // The server's duration wins; the error path shows the local tick count
                        // instead, e.g. 45 ticks shows 45 seconds.
                        showCallEndDialog(sessionId,durationVo.getDuration());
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
                        // The subscription is handed to the activity when it is a GenericActivity.
                        if(activity!= null && activity instanceof GenericActivity){
                            ((GenericActivity)activity).addSubscribe(d);
                        }
                    }
                });
    }

    public final void showCallEndDialog(String sessionId, int secondCount){
        // secondCount already holds the value to show, so clearing elapsedSeconds first does not
        // change what the end dialog displays.
        elapsedSeconds = 0;
        // 结束弹窗
        CallEndDialog callEndDialog = new CallEndDialog(activity, invite.fromUserFaceImg, invite.fromUserName, invite.fromCommonUserId, secondCount, invite.chargePerMinute, sessionId);
        callEndDialog.show();
    }

}

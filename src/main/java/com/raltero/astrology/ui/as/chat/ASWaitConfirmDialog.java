/*
 * Shows a full-screen incoming invitation from another user for a text chat or a voice call, with
 * the sender's avatar and name, a countdown, a ringtone and a mute toggle. onCreate works out how
 * many seconds remain of a 180-second window counted from the invite's timestamp. It then starts a
 * once-per-second Rx interval that lowers timeLeft and, at zero, logs a timeout, shows a timeout
 * dialog and closes. Accept and refuse send a packet through IMHelper, and the response callback
 * decides whether to close. Every closing path stops the ringtone, disposes the countdown and
 * dismisses, and every path except a successful accept also resets GlobalConfigManager's chat/call
 * state.
 */
package com.raltero.astrology.ui.as.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseDialog;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.socket.message.ResultResponse;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.network.socket.type.ResultCodeEnum;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.MyApp;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.callchat.help.IMHelper;
import com.raltero.astrology.ui.callchat.help.RingHelp;
import com.raltero.astrology.ui.dialog.ASStartTimeoutDialog;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.NavigationBarUtils;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ASWaitConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Source of the sender's id, name, avatar, rate and timeStamp; onCreate's countdown and all
     * three invite actions read it without a null check, so it must be non-null even though the
     * avatar and name code allow null.
     */
    public FcmMsgVo inviteMsg;
    /**
     * CHAT selects the chat icon, text, accept packet and refuse packet; any other value takes the
     * call branch when accepting or refusing.
     */
    public CommunicateMethodEnum method;
    public TextView tv_timeLeft;
    public ImageView iv_sound_toggle;
    /**
     * Starts true because onCreate begins ringing; while sound plays the toggle shows
     * ic_sound_close, and while muted it shows ic_sound_open.
     */
    public boolean isSoundOpen = true;
    /**
     * Whole seconds left before the invite expires, set once in onCreate and then lowered only by
     * countdown ticks on the main thread.
     */
    public long timeLeft;
    /**
     * Handle of the running interval, captured in onSubscribe and cleared by cancelCountdown so a
     * second cancel does nothing.
     */
    public Disposable mDisposable;

    public Activity activity;


    public ASWaitConfirmDialog(Activity context, FcmMsgVo inviteMsg, CommunicateMethodEnum method) {
        super(context, R.style.MyDialogTheme);
        this.activity = context;
        this.inviteMsg = inviteMsg;
        this.method = method;
    }

    @Override
    public boolean isBindEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NavigationBarUtils.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_as_wait_confirm);
        ImmersionBar.with(activity, this).reset().init();
        // The window is stretched to fill the screen, so the invite covers the activity behind it.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.NO_GRAVITY);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // With back and outside taps disabled, the dialog closes only through accept, refuse,
        // timeout or a disconnect event.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        CircleImageView iv_avatar = findViewById(R.id.iv_avatar);
        if (inviteMsg != null && !StringHelper.isEmpty(inviteMsg.fromUserFaceImg)) {
            ImageLoader.loadImageFromUrl(MyApp.getInstance(), inviteMsg.fromUserFaceImg, iv_avatar);
        } else {
            iv_avatar.setImageResource(R.drawable.ic_me);
        }
        TextView tv_name = findViewById(R.id.tv_name);
        if (inviteMsg != null && !StringHelper.isEmpty(inviteMsg.fromUserName)) {
            tv_name.setText("[ " + inviteMsg.fromUserName + " ]");
        } else {
            tv_name.setText("");
        }
        ImageView iv_tip = findViewById(R.id.iv_tip);
        TextView tv_tip = findViewById(R.id.tv_tip);
        if (this.method == CommunicateMethodEnum.CHAT) {
            iv_tip.setImageResource(R.drawable.ic_double_chat);
            tv_tip.setText("Invites to chat with you within");
        } else if (this.method == CommunicateMethodEnum.CALL) {
            iv_tip.setImageResource(R.drawable.ic_double_call);
            tv_tip.setText("Invites you to start voice chat service");
        }

        findViewById(R.id.iv_refuse).setOnClickListener(this);
        findViewById(R.id.iv_agree).setOnClickListener(this);

        tv_timeLeft = findViewById(R.id.tv_time_left);
        iv_sound_toggle = findViewById(R.id.iv_sound_toggle);
        iv_sound_toggle.setImageResource(isSoundOpen ? R.drawable.ic_sound_close : R.drawable.ic_sound_open);
        iv_sound_toggle.setOnClickListener(this);
        // 邀请有效期为 180 秒，从邀请发出的时间开始计算
        timeLeft = 180L - ((System.currentTimeMillis() / 1000) - (inviteMsg.timeStamp / 1000));
        // A timestamp ahead of the local clock would give more than 180; for example, 20 s ahead
        // gives 200, clamped to 180.
        if (timeLeft > 180L) {
            timeLeft = 180L;
        }
        setTimeText();
        startCountdown();
        // Ringing starts unconditionally here, which matches isSoundOpen's initial true.
        RingHelp.getInstance().openAssetMusics(activity);
    }

    @Override
    public void onClick(View v) {
        // The mute toggle only flips sound and icon, while refuse and agree hand off to methods
        // that close the dialog only after the server responds.
        switch (v.getId()) {
            case R.id.iv_sound_toggle:
                isSoundOpen = !isSoundOpen;
                iv_sound_toggle.setImageResource((isSoundOpen ? R.drawable.ic_sound_close : R.drawable.ic_sound_open));
                if (isSoundOpen) {
                    RingHelp.getInstance().openAssetMusics(activity);
                } else {
                    RingHelp.getInstance().stop();
                }
                break;
            case R.id.iv_refuse:
                refuseInvite();
                break;
            case R.id.iv_agree:
                if (this.method == CommunicateMethodEnum.CHAT) {
                    acceptChat();
                } else {
                    acceptCall();
                }
                break;
        }

    }

    /**
     * 接收端的聊天邀请
     */
    public final void acceptChat() {
        // On CAN_SEND_MESSAGE it opens ASChatActivity with the sender's data and closes; on a
        // disconnect code it resets state and closes; any other code only shows a toast, leaving
        // the dialog, ringtone and countdown running so the user can retry or let it time out.
        IMHelper.getInstance().agreeChat(inviteMsg.fromCommonUserId, inviteMsg.astrologySecond, inviteMsg.chargePerMinute, "", ChatTypeEnum.AS_TO_COM, PacketTypeEnum.AS_AGREE_CHAT_REQUEST, 0, new ChatProvider.MessageResponseCallback() {
            @Override
            public void onMessageResponse(ResultResponse response, int pacType) {
                if (response.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()) {
                    StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_SEND_AGREE, inviteMsg.fromCommonUserId, "");
                    RingHelp.getInstance().stop();
                    cancelCountdown();
                    ASChatActivity.actionStart(activity, inviteMsg.fromUserFaceImg, inviteMsg.fromUserName, inviteMsg.fromCommonUserId,
                            inviteMsg.astrologySecond, inviteMsg.chargePerMinute, true);
                    dismiss();
                } else if (response.getCode() == ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_DISCONNECT.getCode()) {//本地与服务器断开了连接
                    StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_CLICK_OTHER_SIDE_DISCONNECT, inviteMsg.fromCommonUserId, "");
                    ToastUtils.showShort(response.getCodeMsg());
                    GlobalConfigManager.getInstance().resetChatCallConstant();
                    RingHelp.getInstance().stop();
                    cancelCountdown();
                    dismiss();
                } else {
                    //其它异常
                    ToastUtils.showShort(response.getCodeMsg());
                }
            }
        });
    }

    /**
     * 接收端电话邀请
     */
    public final void acceptCall() {
        // Overwrites the shared invite's timestamp before it goes to ASCallDialog; the countdown
        // here is unaffected because timeLeft was already computed in onCreate.
        inviteMsg.timeStamp = System.currentTimeMillis();//重新赋值时间戳
        IMHelper.getInstance().agreeChat(inviteMsg.fromCommonUserId, inviteMsg.astrologySecond, inviteMsg.chargePerMinute, "", ChatTypeEnum.AS_TO_COM, PacketTypeEnum.AS_AGREE_CALL_REQUEST, 0, new ChatProvider.MessageResponseCallback() {
            @Override
            public void onMessageResponse(ResultResponse response, int pacType) {
                if (response.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()) {
                    StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_SEND_AGREE, inviteMsg.fromCommonUserId, "");
                    RingHelp.getInstance().stop();
                    cancelCountdown();
                    // The call dialog receives the same inviteMsg object, carrying the timestamp
                    // just reset.
                    new ASCallDialog(activity, inviteMsg).show();
                    dismiss();
                } else if (response.getCode() == ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_DISCONNECT.getCode()) {//本地与服务器断开了连接
                    StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_CLICK_OTHER_SIDE_DISCONNECT, inviteMsg.fromCommonUserId, "");
                    ToastUtils.showShort(response.getCodeMsg());
                    GlobalConfigManager.getInstance().resetChatCallConstant();
                    RingHelp.getInstance().stop();
                    cancelCountdown();
                    dismiss();
                } else {
                    //其它异常
                    ToastUtils.showShort(response.getCodeMsg());
                }
            }
        });
    }

    /**
     * 拒绝聊天或通话邀请
     */
    public final void refuseInvite() {
        // The chat/call choice picks both the refuse chat type and the packet type; as in accept,
        // only a success or a disconnect code closes the dialog, and other codes just show a
        // toast.
        IMHelper.getInstance().refuseAndEndChat(inviteMsg.fromCommonUserId, inviteMsg.astrologySecond, inviteMsg.chargePerMinute,
                (method == CommunicateMethodEnum.CHAT) ? ChatTypeEnum.AS_REFUSE_CHAT : ChatTypeEnum.AS_REFUSE_CALL,
                (method == CommunicateMethodEnum.CHAT) ? PacketTypeEnum.AS_REFUSE_CHAT_REQUEST : PacketTypeEnum.AS_REFUSE_CALL_REQUEST,
                0, new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse response, int pacType) {
                        if (response.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()) {
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_SEND_REFUSE, inviteMsg.fromCommonUserId, "");
                            ToastUtils.showShort("refused");
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            RingHelp.getInstance().stop();
                            cancelCountdown();
                            dismiss();
                        } else if (response.getCode() == ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_DISCONNECT.getCode()) {//本地与服务器断开了连接
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_CLICK_OTHER_SIDE_DISCONNECT, inviteMsg.fromCommonUserId, "");
                            ToastUtils.showShort(response.getCodeMsg());
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            RingHelp.getInstance().stop();
                            cancelCountdown();
                            dismiss();
                        } else {
                            //其它异常
                            ToastUtils.showShort(response.getCodeMsg());
                        }
                    }
                });
    }


    public final void setTimeText() {
        // Zero or negative values, such as an expired invite's -20, show 00:00 and are never
        // passed to the formatter.
        if (timeLeft <= 0) {
            tv_timeLeft.setText("00:00");
        } else {
            showFormattedTime();
        }
    }

    public final void showFormattedTime() {
        // timeLeft is in whole seconds.
        tv_timeLeft.setText(StringHelper.formatVideoDuration(timeLeft));
    }

    @Override
    public void onEventBusListener(EventMessage message) {
        super.onEventBusListener(message);
        // A null message is ignored after the base class has handled it.
        if (message == null) return;
        // A disconnect event closes the dialog the same way as a disconnect response, without
        // sending any packet.
        if (message.getTag() == IEventConst.EVENT_DISCONNECT) {
            ToastUtils.showShort("Disconnect");
            GlobalConfigManager.getInstance().resetChatCallConstant();
            RingHelp.getInstance().stop();
            cancelCountdown();
            dismiss();
        }
    }


    public final void cancelCountdown() {
        // The null check lets accept, refuse, timeout and disconnect paths all call this without
        // coordinating with each other.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public final void startCountdown() {
        // Disposing any earlier interval first keeps at most one countdown ticking.
        cancelCountdown();
        // The first tick arrives one second after subscribing, and observeOn moves each tick to
        // the main thread so timeLeft and the text view are only touched there.
        Observable.interval(1, TimeUnit.SECONDS)//每隔一秒发送一条数据
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {
                    @Override
                    public void success(Long aLong) {
                        // Expiry is checked before decrementing; with timeLeft 2, tick one shows
                        // 1, tick two shows 00:00, and tick three fires the timeout, so the
                        // timeout lands one second after the display reaches zero.
                        if (timeLeft <= 0) {
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_TIMEOUT, inviteMsg.fromCommonUserId, "");
                            // The timeout dialog is built with the application instance rather
                            // than the activity, so it is not tied to this dialog's activity.
                            ASStartTimeoutDialog timeoutDialog = new ASStartTimeoutDialog(MyApp.getInstance(), inviteMsg.fromUserFaceImg, method);
                            timeoutDialog.show();
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            RingHelp.getInstance().stop();
                            cancelCountdown();
                            dismiss();
                        } else {
                            timeLeft--;
                            setTimeText();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Storing the disposable here, before any tick, lets cancelCountdown stop
                        // the interval even before the first emission.
                        mDisposable = disposable;
                    }
                });
    }
}

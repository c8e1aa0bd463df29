/*
 * Runs a paid consultation chat between the signed-in user and one astrologer. The intent extras
 * decide between two modes: a running session (input bar, end button and a per-second countdown of
 * `remaining`) or a setup screen whose chat and call buttons request a new session. History is
 * fetched from the server into `messages`, which is kept ending in a footer placeholder, and sent
 * or received messages are inserted just before that footer. EventBus messages add recharged time,
 * deliver incoming messages and report that the other side ended or the connection dropped. Every
 * way of ending goes through resetChatState, which restores the setup UI and, if an evaluation
 * session id is stored, shows a rating dialog that finishes the activity.
 */
package com.raltero.astrology.ui.com.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.AstrologyDurationVo;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.LogChatMsgVo;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.MsgCenterHomePageVo;
import com.raltero.astrology.model.TempAstrologerVo;
import com.raltero.astrology.network.COMService;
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
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.callchat.help.COMStartChatHelp;
import com.raltero.astrology.ui.callchat.help.IMHelper;
import com.raltero.astrology.ui.dialog.COMEvaluateASDialog;
import com.raltero.astrology.ui.dialog.CommonTipDialog;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * C-O-M聊天
 */
public class COMChatActivity extends KBaseActivity implements View.OnClickListener {

    /**
     * Read only by loadMessages, which clears `messages` before adding a batch while this is 0.
     * Nothing here changes it, so each history load replaces the list instead of paging onto it.
     */
    public int pageIndex = 0;

    public CircleImageView avatarView;
    public TextView nameView;
    public TextView tipView;
    public LinearLayout chatCallLayout;
    public Button chatButton;
    public Button callButton;
    public Button endButton;
    public LinearLayout quickMessageLayout;
    public FrameLayout bottomOperatorLayout;
    public EditText contentEdit;
    public RecyclerView recyclerView;
    /**
     * Built by setupAdapter directly over `messages`, so edits to that list appear only after a
     * notify call or a new adapter.
     */
    public MultiItemTypeAdapter<LogChatMsgVo> adapter;

    /**
     * Read from UserAccountManager in initData. It supplies the sender id in sendText and the
     * avatar drawn beside outgoing messages.
     */
    public LoginUserVo userInfo;

    /**
     * 已经开始聊天
     */
    public boolean startChat = false;
    /**
     * Astrologer avatar URL from the intent. It is used in the header, beside incoming messages,
     * in the start-chat request and in the rating dialog.
     */
    public String headImgUrl;
    public String realName;
    /**
     * 联系用户ID（算命师ID）
     */
    public String contactUserId;
    /**
     * 开始结束聊天的时间
     */
    public long lastActiveTime;
    /**
     * From the "astrologerChargePerMinute" extra, default 0. It divides recharge amounts, and it
     * is sent with the end request and to the rating dialog.
     */
    public int chargePerMinute;
    /**
     * 倒计时Disposable
     */
    public Disposable timerDisposable;
    /**
     * 消息集合
     */
    public List<LogChatMsgVo> messages;
    /**
     * 快捷回复列表
     */
    public List<String> quickReplies;
    /**
     * 总时长（秒）
     */
    public int totalSeconds;
    /**
     * 剩余的时长（秒）
     */
    public int remaining;
    /**
     * 咨询类型(1.文本聊天 2.电话聊天)
     */
    public int astrologyType;
    /**
     * 是否结束聊天
     */
    public boolean chatEnded;
    /**
     * Locally stored conversation list with each contact's latest message time. loadMessages
     * updates or adds this contact's entry and saves the list back.
     */
    public List<MsgCenterHomePageVo> chatList;
    /**
     * 临时算命师对象
     */
    public TempAstrologerVo tempAstrologer;


    @Override
    public int getContentViewRes() {
        return R.layout.ac_message_chat_com;
    }

    /**
     * Enables EventBus delivery, which onEventBusListener depends on for recharge, incoming
     * message and disconnect events.
     */
    @Override
    public boolean isBindEventBus() {
        return true;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        // Lets the content resize around the soft keyboard, so the input bar stays reachable while
        // typing.
        KeyboardUtils.fixAndroidBug5497(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
        // Views are bound before handleIntent runs, because handleIntent and initData write to the
        // avatar, name, layouts and recycler view at once.
        findViewById(R.id.iv_back).setOnClickListener(this);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        chatCallLayout = findViewById(R.id.ll_chat_call);
        callButton = findViewById(R.id.btn_call);
        callButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        endButton = findViewById(R.id.btn_end);
        endButton.setOnClickListener(this);
        tipView = findViewById(R.id.tv_tip);
        quickMessageLayout = findViewById(R.id.ll_quick_message);
        bottomOperatorLayout = findViewById(R.id.fl_bottom_operator);
        findViewById(R.id.iv_quick).setOnClickListener(this);
        findViewById(R.id.iv_image).setOnClickListener(this);
        findViewById(R.id.iv_send).setOnClickListener(this);
        contentEdit = findViewById(R.id.et_content);
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // For the Enter key only ACTION_DOWN counts, so one key press
                // sends once. Returning false hands empty input and other actions to default
                // handling.
                if (!StringHelper.isEmpty(contentEdit) && (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction()))) {
                    sendMessage();
                    return true;
                } else {
                    return false;
                }
            }
        });
        recyclerView = findViewById(R.id.rv);
        // The layout manager must be a LinearLayoutManager before any adapter is set, because
        // scrollToBottom casts to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reads the extras and starts the first data load. onNewIntent reuses this path to reset
        // the screen for a new intent.
        handleIntent(getIntent());
    }

    /**
     * Left empty: remote loading starts from handleIntent via initData and loadChatHistory.
     */
    @Override
    public void loadRemote() {

    }

    @Override
    public void onBackPressed() {
        // While a session runs, back asks the user to confirm ending it instead of leaving. Only
        // the dialog's cancel callback ends the chat.
        if (startChat) {
            showEndDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The toolbar back arrow follows the same rule as the system back key.
                if (startChat) {
                    showEndDialog();
                } else {
                    finish();
                }
                break;
            case R.id.iv_quick:
                // The panel toggles only when quick replies exist, so an empty list never opens a
                // blank panel.
                if (quickReplies.size() > 0) {
                    quickMessageLayout.setVisibility(quickMessageLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.iv_image:
                // Opens QuickHoroscopeActivity. Nothing is sent from here directly.
                toNext(QuickHoroscopeActivity.class);
                break;
            case R.id.iv_send:
                sendMessage();
                break;
            case R.id.btn_chat:
                // Both start buttons go through COMStartChatHelp. They differ only in the
                // communication method requested.
                startTextChat();
                break;
            case R.id.btn_call:
                startCallChat();
                break;
            case R.id.btn_end:
                showEndDialog();
                break;
            default:
                break;
        }
    }

    /**
     * description: EventBus回调通知
     */
    @Override
    public void onEventBusListener(@NotNull EventMessage<Object> message) {
        // Each branch acts on the current session fields. Several branches bring the app to the
        // foreground first, so the user sees the outcome.
        super.onEventBusListener(message);
        if (message == null) {
            return;
        }
        if (message.getTag() == IEventConst.EVENT_EDIT_INFO) {
            LoginUserVo userInfoVo = (LoginUserVo) message.getData();
            if (userInfoVo != null) {
                // After a profile edit, the new gender, birth date, birth time and birthplace go
                // out as one chat message. Date and time are both formatted from the single
                // birthday timestamp. Because this uses sendText, it is refused when no time is
                // left.
                sendText(new StringBuilder()
                        .append("Gender:")
                        .append(userInfoVo.getGender() == 1 ? "Male" : "Female")
                        .append("\nBirthdate:")
                        .append(TimeUtils.millis2String(userInfoVo.getBirthday(), new SimpleDateFormat("dd/MM/yyyy")))
                        .append("\nBirth Time:")
                        .append(TimeUtils.millis2String(userInfoVo.getBirthday(), new SimpleDateFormat("HH:mm")))
                        .append("\nBirth Location:")
                        .append(userInfoVo.getBornState())
                        .append(" ")
                        .append(userInfoVo.getBornCity())
                        .toString());
            }
        } else if (message.getTag() == IEventConst.EVENT_RECHARGE_SUCCESS) {
            // The recharge amount is integer-divided by the price, and the current remaining is
            // added. Example: data 600, chargePerMinute 10, remaining 45 gives totalSeconds 60 +
            // 45 = 105, and remaining also becomes 105.
            totalSeconds = ((Integer) message.getData()) / chargePerMinute + remaining;
            remaining = totalSeconds;
            // The old interval is disposed before a new one starts. Otherwise two intervals would
            // each decrement remaining every second.
            disposeTimer();
            startCountdown();
        } else if (message.getTag() == IEventConst.EVENT_ONLINE_MESSAGE) {
            handleRedirectMessage((MessageRedirect) message.getData());
        } else if (message.getTag() == IEventConst.EVENT_OTHER_SIDE_END_CHAT) {
            // Sets the start of the elapsed time that resetChatState logs when the duration reply
            // arrives.
            lastActiveTime = System.currentTimeMillis();
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(this);
            }
            // chatEnded is true once this side's endChat has completed, so a late notice from the
            // other side does not reset the screen a second time.
            if (!chatEnded) {
                showTip("#ffe1243a", "The other side has stopped");
                //退出登录操作
                IMHelper.getInstance().logoutRequest();
                resetChatState();
            }
        } else if (message.getTag() == IEventConst.EVENT_RECONNECT_END) {
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(this);
            }
            // After a failed reconnect during an active chat, this side also sends the end request
            // through endChat, which then resets the screen.
            if (Constants.isChatting) {
                showTip("#ffe1243a", "The other side has stopped");
                //结束聊天
                this.endChat();
            }
        } else if (message.getTag() == IEventConst.EVENT_DISCONNECT) {
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(this);
            }
            // A dropped connection resets only the local UI and timer; no end request is sent from
            // this branch.
            if (!chatEnded && Constants.isChatting) {
                showTip("#ffe1243a", "Reconnect fail");
                resetChatState();
            }
        } else if (message.getTag() == IEventConst.EVENT_RECONNECT_MESSAGE) {
            //重新加载聊天消息
            loadChatHistory();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // A new intent reuses this instance, and handleIntent then re-reads every extra and
        // rebuilds the list, timer and quick replies.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * desc:销毁timerDispose
     */
    public final void disposeTimer() {
        // The field is nulled so repeated calls do nothing, and the next startCountdown can store
        // a fresh handle.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    public final void endChat() {
        // Starts the elapsed-time measurement that resetChatState logs.
        lastActiveTime = System.currentTimeMillis();
        IMHelper.getInstance()
                .refuseAndEndChat(contactUserId, totalSeconds, chargePerMinute, ChatTypeEnum.COM_TO_AS, PacketTypeEnum.END_CHAT_REQUEST, 0, new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse response, int pacType) {
                        StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_END_CHAT, contactUserId, "");
                        chatEnded = true;
                        //退出登录操作
                        IMHelper.getInstance().logoutRequest();
                        resetChatState();
                    }
                });
    }

    public final void resetChatState() {
        // The evaluation session id is copied before the global chat constants are reset, and the
        // copy is what the rating dialog receives.
        String evaluationSessionId = Constants.evaluateSessionId;
        GlobalConfigManager.getInstance().resetChatCallConstant();
        startChat = false;
        gone(bottomOperatorLayout, quickMessageLayout);
        invisible(endButton);
        visible(chatCallLayout);
        disposeTimer();
        // With no evaluation session, only the UI is reset and the activity stays open on the
        // setup screen.
        if (StringHelper.isEmpty(evaluationSessionId)) {
            return;
        }
        // The rating dialog gets the server's duration when the request succeeds. On error it
        // falls back to the seconds counted down locally, for example 600 total minus 150
        // remaining = 450.
        HttpClient.getService(CommonService.class).getAstrologyDuration(evaluationSessionId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).map(new HttpFun<>()).subscribe(new CommonObserver<AstrologyDurationVo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                addSubscribe(disposable);
            }

            @Override
            public void success(AstrologyDurationVo durationVo) {
                // Logs the milliseconds from lastActiveTime until the duration reply arrived.
                KLog.e("结束所花毫秒值:" + (System.currentTimeMillis() - lastActiveTime));
                showEvaluateDialog(evaluationSessionId, durationVo.getDuration());
            }

            @Override
            public void error(Throwable throwable) {
                super.error(throwable);
                showEvaluateDialog(evaluationSessionId, totalSeconds - remaining);
            }

        });
    }

    /**
     * desc:加载quick message
     */
    public final void loadQuickReplies() {
        // Adds one clickable TextView per reply to the panel. initData removes the old views
        // before calling this, so a reload does not show duplicates.
        quickReplies = GlobalConfigManager.getInstance().getQuickReply();
        if (quickReplies.size() > 0) {
            for (String str : quickReplies) {
                TextView textView = new TextView(this); //添加的内容必须是View
                textView.setText(str);
                textView.setTextColor(Color.parseColor("#ff2d2d2d"));
                textView.setTextSize(15);
                textView.setPadding(20, 28, 20, 0);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Appends the reply to the text already typed instead of replacing it,
                        // with no separator: "Hi" plus "Thanks" gives "HiThanks". The cursor then
                        // moves to the end and the panel closes.
                        contentEdit.setText(StringHelper.getContent(contentEdit) + StringHelper.getContent(((TextView) view)));
                        contentEdit.setSelection(contentEdit.getText().length());
                        gone(quickMessageLayout);
                    }
                });
                quickMessageLayout.addView(textView);
            }
        }
    }

    /**
     * desc:发送消息
     */
    public final void sendMessage() {
        // Empty input only shows a toast. The edit box is cleared later, in sendText, and only
        // after the server accepts the message.
        if (StringHelper.isEmpty(contentEdit)) {
            ToastUtils.showShort("send content is empty");
            return;
        }
        String text = StringHelper.getContent(contentEdit);
        sendText(text);
    }

    /**
     * desc:滚动到消息最底部
     */
    public final void scrollToBottom() {
        // Targets the last index, which after loadMessages is the footer placeholder, so the
        // newest message sits just above it.
        if (messages.size() > 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(messages.size() - 1, messages.size() - 1);
        }
    }

    /**
     * desc:开启文字聊天
     */
    public final void startTextChat() {
        // Shows the payment tip, then fills a single reused TempAstrologerVo with the current
        // astrologer's id, avatar, name and price. COMStartChatHelp then starts the paid request
        // for text chat.
        showTip("#ffe1243a", "Payment is needed to continue consulting");
        if (tempAstrologer == null) {
            tempAstrologer = new TempAstrologerVo();
        }
        tempAstrologer.astrologerId = contactUserId;
        tempAstrologer.headImageUrl = headImgUrl;
        tempAstrologer.astrologerNickname = realName;
        tempAstrologer.chargePerMinute = chargePerMinute;
        COMStartChatHelp.getInstance().requestChatWithAS(this, tempAstrologer, CommunicateMethodEnum.CHAT);
    }

    /**
     * desc:开启电话聊天
     */
    public final void startCallChat() {
        // Same as startTextChat, except the request asks for a call.
        showTip("#ffe1243a", "Payment is needed to continue consulting");
        if (tempAstrologer == null) {
            tempAstrologer = new TempAstrologerVo();
        }
        tempAstrologer.astrologerId = contactUserId;
        tempAstrologer.headImageUrl = headImgUrl;
        tempAstrologer.astrologerNickname = realName;
        tempAstrologer.chargePerMinute = chargePerMinute;
        COMStartChatHelp.getInstance().requestChatWithAS(this, tempAstrologer, CommunicateMethodEnum.CALL);
    }

    public final void startCountdown() {
        // Ticks once per second on the main thread. The handle goes to timerDisposable for
        // disposeTimer, and also to addSubscribe.
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        timerDisposable = disposable;
                        addSubscribe(disposable);
                    }

                    @Override
                    public void success(Long aLong) {
                        // At zero the interval is disposed and the end of the chat requested once.
                        if (remaining <= 0) {
                            showTip("#ffe1243a", "No time left");
                            disposeTimer();
                            endChat();
                        } else {
                            remaining--;
                            showTip("#fffc922a", "Time left:" + StringHelper.formatVideoDuration(remaining));
                        }

                    }
                });
    }

    public final void showEndDialog() {
        // The cancel callback ends the chat. The confirm callback does nothing here, so the
        // session keeps running.
        new CommonTipDialog(this, "Do you confirm to end \nthis service?", "Continue", "End", false).setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                endChat();
            }

            @Override
            public void onConfirmClick() {
            }
        }).show();
    }

    public final void setupAdapter() {
        // Both delegates are registered before the adapter is attached. chatType 0 selects the
        // footer and any other value selects the chat row, so every item matches exactly one
        // delegate.
        adapter = new MultiItemTypeAdapter<>(this, messages);
        addChatDelegate();
        addFooterDelegate();
        recyclerView.setAdapter(adapter);
        scrollToBottom();
    }

    public final void addFooterDelegate() {
        // A layout with nothing to bind: it only pads the end of the list below the last message.
        adapter.addItemViewDelegate(new ItemViewDelegate<LogChatMsgVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_footer;
            }

            @Override
            public boolean isForViewType(LogChatMsgVo dataSource, int position) {
                return dataSource.getChatType() == 0;
            }

            @Override
            public void convert(ViewHolder holder, LogChatMsgVo dataSource, int position) {

            }
        });
    }

    /** 聊天消息（聊天/来电）
     */
    public final void addChatDelegate() {
        // Draws both sides with one layout. Layout direction is flipped per sender, and the
        // background and avatar change with it.
        adapter.addItemViewDelegate(new ItemViewDelegate<LogChatMsgVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_chat;
            }

            @Override
            public boolean isForViewType(LogChatMsgVo dataSource, int position) {
                return dataSource.getChatType() != 0;
            }

            @Override
            public void convert(ViewHolder holder, LogChatMsgVo dataSource, int position) {
                // sendType 1 marks a received message (see handleRedirectMessage): left-to-right,
                // with the astrologer's avatar. Any other value is drawn right-to-left with the
                // user's avatar, or the default icon if the URL is empty or not an image.
                if (dataSource.getSendType() == 1) {
                    holder.getView(R.id.item_message).setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
                    holder.setBackgroundRes(R.id.ll_content, R.drawable.bg_message_chat_from);
                    if (!StringHelper.isEmpty(headImgUrl) && ImageUtils.isImage(headImgUrl)) {
                        ImageLoader.loadImageFromUrl(mActivity, headImgUrl, holder.getView(R.id.iv_avatar));
                    } else {
                        holder.setImageResource(R.id.iv_avatar, R.drawable.ic_me);
                    }
                } else {
                    holder.getView(R.id.item_message).setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
                    holder.setBackgroundRes(R.id.ll_content, R.drawable.bg_message_chat_to);
                    if (!StringHelper.isEmpty(userInfo.getFaceImg()) && ImageUtils.isImage(userInfo.getFaceImg())) {
                        ImageLoader.loadImageFromUrl(mActivity, userInfo.getFaceImg(), holder.getView(R.id.iv_avatar));
                    } else {
                        holder.setImageResource(R.id.iv_avatar, R.drawable.ic_me);
                    }
                }
                // Types 1 and 2, which this screen creates for received and sent text, hide the
                // type icon. Types 3, 4, 6 and 8 show the call icon, and any other nonzero type
                // shows the chat icon.
                if (dataSource.getChatType() == 1 || dataSource.getChatType() == 2) {
                    holder.setVisible(R.id.iv_type, false);
                } else if (dataSource.getChatType() == 3 || dataSource.getChatType() == 4 || dataSource.getChatType() == 6 || dataSource.getChatType() == 8) {
                    holder.setVisible(R.id.iv_type, true).setImageResource(R.id.iv_type, R.drawable.ic_message_call);
                } else {
                    holder.setVisible(R.id.iv_type, true).setImageResource(R.id.iv_type, R.drawable.ic_message_chat);
                }
                // The date uses English month names, for example "Mar 04,2024"; the time is HH:mm
                // in the default locale.
                holder.setText(R.id.tv_date, TimeUtils.millis2String(dataSource.getMsgTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH))).setText(R.id.tv_text_content, dataSource.getMsgContent()).setText(R.id.tv_time, TimeUtils.millis2String(dataSource.getMsgTime(), new SimpleDateFormat("HH:mm")));
                // A date header shows for the first row, or when the formatted day differs from
                // the previous row's. Messages at 23:50 and 00:10 on consecutive days both show
                // one. Same-day neighbours hide it.
                if (holder.getAdapterPosition() == 0) {
                    holder.setVisible(R.id.tv_date, true);
                } else {
                    LogChatMsgVo lastMsgVo = messages.get(holder.getAdapterPosition() - 1);
                    if (TimeUtils.millis2String(dataSource.getMsgTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH)).equals(TimeUtils.millis2String(lastMsgVo.getMsgTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH)))) {
                        holder.setVisible(R.id.tv_date, false);
                    } else {
                        holder.setVisible(R.id.tv_date, true);
                    }
                }

            }
        });
    }

    /**
     * desc:加载消息
     */
    public final void loadMessages(List<LogChatMsgVo> list) {
        // A non-empty batch replaces the list (pageIndex stays 0). Its last element's time becomes
        // this contact's latest time in the stored conversation list, which is then saved.
        if (list != null && list.size() > 0) {
            if (pageIndex == 0) {
                messages.clear();
            }
            messages.addAll(list);
            /*加载聊天列表本地缓存对象*/
            chatList = GlobalConfigManager.getInstance().getChatList();
            /*本次加载的最近一条消息*/
            LogChatMsgVo lastVo = list.get(list.size() - 1);
            /*是否是第一次本地化*/
            if (chatList == null) {
                // With no stored list, a new one is started holding only this contact, and only if
                // the contact id is non-empty.
                chatList = new ArrayList<>();
                if (!StringHelper.isEmpty(contactUserId)) {
                    chatList.add(new MsgCenterHomePageVo(contactUserId, lastVo.getMsgTime()));
                }
            } else {
                // With a stored list, an existing entry's time is updated in place; otherwise a
                // new entry is appended.
                boolean isContains = updateChatListEntry(lastVo);
                if (!isContains && !StringHelper.isEmpty(contactUserId)) {
                    chatList.add(new MsgCenterHomePageVo(contactUserId, lastVo.getMsgTime()));
                }
            }
            /*历史消息加载出来之后，将聊天列表本地化，有的话自动覆盖*/
            GlobalConfigManager.getInstance().saveChatList(chatList);
        }
        /*末尾添加空对象作为footer*/
        if (messages.isEmpty() || messages.get(messages.size() - 1).getChatType() != 0) {
            messages.add(new LogChatMsgVo());
        }
        // A footer placeholder ends the list after every call, including a null or failed load,
        // but is not added twice. That way an adapter always exists, and appendMessage can rely on
        // the last slot being the footer.
        if (recyclerView.getAdapter() == null) {
            setupAdapter();
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public final void appendMessage(LogChatMsgVo messageVo) {
        // The history reply may arrive later than a send or receive, so the adapter is created
        // here if needed.
        if (recyclerView.getAdapter() == null) setupAdapter();
        // With zero or one item, the list is empty or holds only the footer, so the message goes
        // to index 0 and the whole list is refreshed.
        if (messages.size() < 2) {
            messages.add(0, messageVo);
            adapter.notifyDataSetChanged();
        } else {
            // Inserts before the footer. Example: [m1, m2, footer] has size 3, so the new item
            // goes to index 2, and the size becomes 4 with the insert reported at 4 - 2 = 2.
            messages.add(messages.size() - 1, messageVo);
            adapter.notifyItemInserted(messages.size() - 2);
        }
        scrollToBottom();
    }

    public final boolean updateChatListEntry(LogChatMsgVo newMessageVo) {
        // Only the first entry with the same non-empty contact id gets the new time. Returns false
        // when none matches, and the caller then appends one.
        boolean isContains = false;
        /*更新时间*/
        for (MsgCenterHomePageVo pageVo : chatList) {
            if (!StringHelper.isEmpty(contactUserId) && !StringHelper.isEmpty(pageVo.getContactUserId())) {
                if (contactUserId.equals(pageVo.getContactUserId())) {
                    pageVo.setLatestMsgTime(newMessageVo.getMsgTime());
                    isContains = true;
                    break;
                }
            }
        }
        return isContains;
    }

    public final void sendText(String content) {
        // Checked locally before any network call, so nothing is sent once the countdown reaches
        // zero.
        if (remaining <= 0) {
            ToastUtils.showShort("No time left");
            return;
        }
        IMHelper.getInstance()
                .sendMsgToServer(userInfo.getId(), contactUserId, content, ChatTypeEnum.COM_TO_AS.getChatType(), 0, new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse response, int pacType) {
                        int code = response.getCode();
                        // Only CAN_SEND_MESSAGE counts as accepted. The input is then cleared and
                        // the text is shown as sent, with chatType 2, sendType 2 and the device's
                        // current time. Any other code shows the server's message and keeps the
                        // typed text.
                        if (code == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()) {
                            contentEdit.setText("");
                            LogChatMsgVo messageVo = new LogChatMsgVo();
                            messageVo.setChatType(2);
                            messageVo.setSendType(2);
                            messageVo.setMsgContent(content);
                            messageVo.setMsgTime(System.currentTimeMillis());
                            appendMessage(messageVo);
                        } else {
                            ToastUtils.showShort(response.getCodeMsg());
                        }
                    }
                });
    }

    public final void showTip(String color, String content) {
        visible(tipView);
        // The colour is an ARGB hex string. Warnings and the "No time left" alert share one value,
        // and the running countdown uses another.
        tipView.setBackgroundColor(Color.parseColor(color));
        tipView.setText(content);
    }

    public final void handleRedirectMessage(MessageRedirect redirect) {
        // A null redirect is ignored. Otherwise the message is added as received (chatType 1,
        // sendType 1) with the server's timestamp.
        if (redirect != null) {
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(this);
            }
            LogChatMsgVo message = new LogChatMsgVo();
            message.setChatType(1);
            message.setSendType(1);
            message.setMsgContent(redirect.getMsgContent());
            message.setMsgTime(redirect.getMsgTime());
            appendMessage(message);
        }
    }

    /**
     * desc:启动consult chat activity
     *
     * @param activity the activity
     */
    public static void actionStart(Activity activity, String headImgUrl, String realName, String contactUserId, int chargePerMinute) {
        // Without isStartChat or astrologyType, initData opens the setup screen and does not
        // request a session by itself. A null or finishing activity is ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, COMChatActivity.class).putExtra("headImgUrl", headImgUrl).putExtra("realName", realName).putExtra("contactUserId", contactUserId).putExtra("astrologerChargePerMinute", chargePerMinute));
    }

    /**
     * desc:启动consult chat activity
     *
     * @param activity the activity
     */
    public static void actionStart(Activity activity, String headImgUrl, String realName, String contactUserId, int chargePerMinute, int astrologyType) {
        // astrologyType 1 or 2 makes initData request a text or call session at once; other values
        // only show the setup screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, COMChatActivity.class).putExtra("headImgUrl", headImgUrl).putExtra("realName", realName).putExtra("contactUserId", contactUserId).putExtra("astrologerChargePerMinute", chargePerMinute).putExtra("astrologyType", astrologyType));
    }

    /**
     * desc:加载算命师的基本数据详情
     */
    public final void loadAstrologerDetail() {
        // possibleCommunicateMethod 1 hides the call button and 2 hides the chat button; any other
        // value keeps both. A failed request hides the whole button row.
        HttpClient.getService(COMService.class).getAstrologyDetail(contactUserId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).map(new HttpFun<>()).subscribe(new CommonObserver<AstrologyList.Astrology>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                addSubscribe(disposable);
            }

            @Override
            public void success(AstrologyList.Astrology data) {
                if (data != null) {
                    if (data.getPossibleCommunicateMethod() == 1) {
                        gone(callButton);
                    } else if (data.getPossibleCommunicateMethod() == 2) {
                        gone(chatButton);
                    }
                }
            }

            @Override
            public void error(Throwable e) {
                super.error(e);
                gone(chatCallLayout);
            }

        });
    }

    public final void handleIntent(Intent intent) {
        // Missing extras default to false, 0 or null. remaining starts equal to totalSeconds, so
        // astrologySecond 300 gives a 300-second countdown.
        startChat = intent.getBooleanExtra("isStartChat", false);
        headImgUrl = intent.getStringExtra("headImgUrl");
        realName = intent.getStringExtra("realName");
        contactUserId = intent.getStringExtra("contactUserId");
        chargePerMinute = intent.getIntExtra("astrologerChargePerMinute", 0);
        astrologyType = intent.getIntExtra("astrologyType", 0);
        totalSeconds = intent.getIntExtra("astrologySecond", 0);
        remaining = totalSeconds;
        if (!StringHelper.isEmpty(headImgUrl) && ImageUtils.isImage(headImgUrl)) {
            ImageLoader.loadImageFromUrl(this, headImgUrl, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_me);
        }
        nameView.setText(realName);
        initData();
    }

    public final void initData() {
        // The user is read first, because both sendText and the outgoing-message rows use it.
        userInfo = UserAccountManager.getInstance().getUserInfo();
        if (!startChat) {
            gone(bottomOperatorLayout);
            visible(chatCallLayout);
            gone(endButton);
            loadAstrologerDetail();
            // The auto-start also runs after onNewIntent whenever the new intent has no running
            // session and a type of 1 or 2.
            if (astrologyType == 1) {
                startTextChat();
            } else if (astrologyType == 2) {
                startCallChat();
            }
        } else {
            visible(bottomOperatorLayout);
            visible(endButton);
            gone(chatCallLayout);
            // Only a started chat counts down. The setup branch shows the chat and call buttons
            // instead. On a reload from onNewIntent the old interval is disposed first.
            disposeTimer();
            startCountdown();
        }
        // A new list replaces the old one, so the old adapter must go as well; otherwise it would
        // keep showing the previous list.
        messages = new ArrayList<>();
        // On a reload from onNewIntent the old list's adapter and the quick reply views go too.
        recyclerView.setAdapter(null);
        loadChatHistory();
        // Cleared first so the panel toggle sees an empty list until loadQuickReplies refills it.
        quickReplies = new ArrayList<>();
        quickMessageLayout.removeAllViews();
        loadQuickReplies();
    }

    /**
     * desc:启动consult chat activity
     *
     * @param activity the activity
     */
    public static void actionStart(Activity activity, String headImgUrl, String realName, String contactUserId, int chargePerMinute, boolean isStartChat, int astrologySecond) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, COMChatActivity.class).putExtra("headImgUrl", headImgUrl).putExtra("realName", realName).putExtra("contactUserId", contactUserId).putExtra("astrologerChargePerMinute", chargePerMinute).putExtra("isStartChat", isStartChat).putExtra("astrologySecond", astrologySecond));
    }

    public final void showEvaluateDialog(String evaluationSession, int duration) {
        // Both cancelling and submitting a rating finish the activity. The submitted value is not
        // used here.
        new COMEvaluateASDialog(this, duration, chargePerMinute, headImgUrl, realName, contactUserId, evaluationSession).setOnDialogClickListener(new COMEvaluateASDialog.OnDialogClickListener() {
            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void succ(int value) {
                finish();
            }
        }).show();
    }

    /**
     * desc:加载聊天消息
     */
    public final void loadChatHistory() {
        // An empty contact id falls back to a fixed id string in the request. A failure still
        // calls loadMessages with null, so the footer and adapter exist and appendMessage keeps
        // working.
        HttpClient.getService(CommonService.class).getUserHistoryChatMsgWithAnotherOne(StringHelper.isEmpty(contactUserId) ? "30ecaa3d10de407caf33bb782d256585" : contactUserId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).map(new HttpFun<>()).subscribe(new CommonObserver<List<LogChatMsgVo>>() {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                loadMessages(null);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                addSubscribe(disposable);
            }

            @Override
            public void success(List<LogChatMsgVo> data) {
                loadMessages(data);
            }

        });
    }

}

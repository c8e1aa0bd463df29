/*
 * Runs one side of a timed text chat with a single contact. It is opened through actionStart, can
 * first wait up to about a minute for the other side to agree, and then counts down the paid
 * seconds while messages are exchanged. Event-bus messages drive each change of state: agreement
 * goes through initChatAfterAgree, which starts the chat timer, while refusal, timeout, disconnect
 * or the other side stopping all reset the global call constants and close the screen. HTTP
 * history and live messages share one list, which showHistory ends with a footer item;
 * appendMessage inserts new messages just before that footer.
 */
package com.raltero.astrology.ui.as.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.LogChatMsgVo;
import com.raltero.astrology.model.LoginUserVo;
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
import com.raltero.astrology.ui.callchat.help.IMHelper;
import com.raltero.astrology.ui.callchat.help.RingHelp;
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
 * Screen state comes from intent extras read in readIntentExtras, and two RxJava interval timers,
 * one for waiting and one for the chat, change it once a second on the main thread.
 */
public class ASChatActivity extends KBaseActivity implements View.OnClickListener {

    private String headImgUrl, realName, contactUserId;
    /**
     * True while the other side has not yet answered. While it is set, back and the back button do
     * nothing, so the screen cannot be left mid-wait.
     */
    private boolean waiting;
    /**
     * Only compared with 0 in showHistory, where 0 means loaded records replace the list instead
     * of being added to it.
     */
    private int pageIndex = 0;
    private LoginUserVo currentUser;
    /**
     * Set when startChatTimer begins and cleared in closeChat. It decides whether leaving asks for
     * confirmation and whether the input bar is shown.
     */
    private boolean chatTiming = false;
    /**
     * Seconds of chat left, taken from the astrologySecond extra and counted down by the chat
     * timer. sendMessage refuses to send once it reaches 0, and endChat reports it.
     */
    private int remainingSeconds;
    private int chargePerMinute;

    /**
     * Counter for the wait countdown. It is set to 60 when waiting starts and decremented on each
     * tick.
     */
    private int waitSeconds;

    /**
     * Handles of the running timers, kept so they can be stopped on their own. Each is also
     * registered through addSubscribe.
     */
    private Disposable chatDisposable;
    private Disposable waitDisposable;
    private EditText inputEdit;
    private FrameLayout bottomOperator;
    private TextView tipText;
    private RecyclerView recyclerView;
    private MultiItemTypeAdapter<LogChatMsgVo> adapter;
    /**
     * Backing list of the adapter. It is replaced in initChatState and filled by showHistory and
     * appendMessage.
     */
    private List<LogChatMsgVo> messages;
    /**
     * Set once the end-chat request has been answered, so later end or disconnect events do not
     * close the screen a second time.
     */
    private boolean chatEnded;
    private CircleImageView avatarImage;
    private TextView nameText;

    /**
     * Starts the screen with the contact's header data, the chat seconds, the per-minute charge
     * and the waiting flag. The extra keys must match the ones read in readIntentExtras.
     */
    public static void actionStart(Context context,
                                   String headImgUrl,
                                   String realName,
                                   String contactUserId,
                                   int astrologySecond,
                                   int astrologerChargePerMinute,
                                   boolean isWaiting) {
        context.startActivity(new Intent(context, ASChatActivity.class)
                .putExtra("headImgUrl", headImgUrl)
                .putExtra("realName", realName)
                .putExtra("contactUserId", contactUserId)
                .putExtra("astrologySecond", astrologySecond)
                .putExtra("astrologerChargePerMinute", astrologerChargePerMinute)
                .putExtra("isWaiting", isWaiting));
    }


    @Override
    public int getContentViewRes() {
        return R.layout.ac_message_chat_as;
    }

    /**
     * Returning true makes the base class deliver event-bus messages to onEventBusListener.
     */
    @Override
    public boolean isBindEventBus() {
        return true;
    }

    @Override
    public void loadRemote() {


    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        // Works around the layout not resizing for the soft keyboard when the status bar is
        // immersive, so the input box stays visible.
        KeyboardUtils.fixAndroidBug5497(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .init();
        findViewById(R.id.iv_back).setOnClickListener(this);
        avatarImage = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_name);

        findViewById(R.id.fl_top_operator).setVisibility(View.INVISIBLE);
        tipText = findViewById(R.id.tv_tip);
        bottomOperator = findViewById(R.id.fl_bottom_operator);
        findViewById(R.id.iv_send).setOnClickListener(this);
        inputEdit = findViewById(R.id.et_content);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends only when the box has text and the action is Send, Done or an Enter
                // key-down. Returning false in every other case lets the default editor handling
                // go ahead.
                if (!StringHelper.isEmpty(inputEdit) && (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    sendMessage();

                    return true;
                }

                return false;
            }
        });
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Must come after the views are bound, because it sets the header, rebuilds the message
        // list and may start the wait countdown.
        readIntentExtras(getIntent());

    }


    @Override
    public void onBackPressed() {
        // A running chat asks for confirmation first, and a pending wait blocks leaving
        // altogether. Back only closes the screen when neither is in progress.
        if (chatTiming) {
            showEndConfirmDialog();
        } else {
            if (!waiting) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (chatTiming) {
                    showEndConfirmDialog();
                } else {
                    if (!waiting) {
                        finish();
                    }
                }
                break;
            case R.id.iv_send:
                sendMessage();
                break;

        }
    }


    /**
     * Each branch brings the app back to the foreground when needed, except the reconnect-message
     * branch. Refusal, agreement, incoming messages, the other side ending, reconnect end,
     * disconnect and reconnect each map to one of the chat transitions below.
     */
    @Override
    public void onEventBusListener(@NotNull EventMessage<Object> eventInfo) {
        if (eventInfo == null) return;
        if (eventInfo.getTag() == IEventConst.EVENT_COM_REFUSE_CHAT) {
            if (!AppUtils.isAppForeground()) StringHelper.moveBackToFront(this);

            onChatRefused();

        } else if (eventInfo.getTag() == IEventConst.EVENT_START_CHAT) {
            // The agreement payload carries the chat seconds, the charge and the sender id that
            // initChatAfterAgree needs. A null payload is ignored.
            MessageRedirect data = (MessageRedirect) (eventInfo.getData());
            if (data == null) {
                return;
            }
            StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_RECEIVE_AGREE_START_CHAT, contactUserId, "");
            if (!AppUtils.isAppForeground()) StringHelper.moveBackToFront(this);
            initChatAfterAgree(data);
        } else if (eventInfo.getTag() == IEventConst.EVENT_ONLINE_MESSAGE) {
            if (!AppUtils.isAppForeground()) StringHelper.moveBackToFront(this);
            MessageRedirect data = (MessageRedirect) (eventInfo.getData());
            appendIncoming(data);
        } else if (eventInfo.getTag() == IEventConst.EVENT_OTHER_SIDE_END_CHAT) {
            if (!AppUtils.isAppForeground()) StringHelper.moveBackToFront(this);
            // The chatEnded guard stops a late notice from closing the screen again after this
            // side has already ended the chat.
            if (!chatEnded) {
                showTip("#ffe1243a", "The other side has stopped");
                closeChat(true);
            }
        } else if (eventInfo.getTag() == IEventConst.EVENT_RECONNECT_END) {
            if (!AppUtils.isAppForeground()) StringHelper.moveBackToFront(this);
            // Only an active chat is ended here. endChat(true) also reports the end, and the
            // screen closes after the tip has been shown.
            if (Constants.isChatting) {
                showTip("#ffe1243a", "The other side has stopped");
                endChat(true);
            }
        } else if (eventInfo.getTag() == IEventConst.EVENT_DISCONNECT) {
            if (!AppUtils.isAppForeground()) StringHelper.moveBackToFront(this);
            if (!chatEnded) {
                // Losing the link during a chat closes it locally without an end request. Losing
                // it while still waiting cancels the wait the same way a refusal does.
                if (Constants.isChatting) {
                    showTip("#ffe1243a", "Reconnect fail");
                    closeChat(true);
                } else {
                    showTip("#ffe1243a", "Disconnect");
                    GlobalConfigManager.getInstance().resetChatCallConstant();
                    waiting = false;
                    disposeWaitTimer();
                    finishDelayed();
                }
            }
        } else if (eventInfo.getTag() == IEventConst.EVENT_RECONNECT_MESSAGE) {
            // After a reconnect the whole history is fetched again, so messages missed while
            // offline appear.
            loadHistory();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old countdown is stopped before the new extras may start another, so two wait timers
        // never run at once.
        disposeWaitTimer();
        readIntentExtras(intent);
    }

    private void disposeChatTimer() {
        if (chatDisposable != null) {
            chatDisposable.dispose();
            chatDisposable = null;
        }
    }

    private void disposeWaitTimer() {
        if (waitDisposable != null) {
            waitDisposable.dispose();
            waitDisposable = null;
        }
    }

    /**
     * Ticks every second. With waitSeconds at 60, the first 60 ticks count it down to 0 and the
     * 61st tick times out, so the timeout comes about 61 seconds after the start.
     */
    private void startWaitCountdown() {
        showTip("#fffc922a", "Waiting for confirmation");

        waitSeconds = 60;
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {
                    @Override
                    public void success(Long result) {
                        if (waitSeconds <= 0) {
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_SEND_AGREE_TIMEOUT, contactUserId, "");
                            waiting = false;
                            showTip("#ffe1243a", "Wait Timeout");
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            disposeWaitTimer();
                            finishDelayed();

                        } else {
                            waitSeconds--;
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        waitDisposable = disposable;
                        addSubscribe(disposable);
                    }
                });

    }

    /**
     * Each tick takes one second and shows the rest. Starting from 3, the ticks show 0:02, 0:01
     * and 0:00, and the fourth tick ends the chat, so a start value of 0 ends it on the first
     * tick.
     */
    private void startChatTimer() {
        chatTiming = true;
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<Long>() {
                    @Override
                    public void success(Long result) {
                        if (remainingSeconds <= 0) {
                            showTip("#ffe1243a", "No time left");
                            disposeChatTimer();
                            endChat(true);
                        } else {
                            remainingSeconds--;
                            showTip("#fffc922a", "Time left:" + StringHelper.formatVideoDuration(remainingSeconds));

                        }

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        chatDisposable = disposable;
                        addSubscribe(disposable);
                    }
                });

    }

    /**
     * Only the cancel callback acts: it ends the chat and finishes at once through endChat(false).
     * The confirm callback leaves the chat running.
     */
    private void showEndConfirmDialog() {
        new CommonTipDialog(this, "Do you confirm to end \n" +
                "this service?", "Continue", "End", false)
                .setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {

                    }

                    @Override
                    public void onCancelClick() {
                        endChat(false);
                    }
                })
                .show();
    }

    /**
     * The chat delegate is registered before the footer delegate. Their isForViewType checks are
     * disjoint on chat type 0, so each item matches exactly one of them.
     */
    private void initAdapter() {
        adapter = new MultiItemTypeAdapter<>(this, messages);
        addChatItemDelegate();
        addFooterDelegate();
        recyclerView.setAdapter(adapter);
        scrollToBottom();
    }


    /**
     * Waits 1.8 seconds before finishing so the last tip can be read. It is posted on the tip view
     * so it runs on the main thread.
     */
    private void finishDelayed() {
        tipText.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1800);
    }

    /**
     * History is applied on the main thread. An error still calls showHistory(null), so the footer
     * and adapter are set up even when loading fails.
     */
    private void loadHistory() {
        HttpClient.getService(CommonService.class)
                .getUserHistoryChatMsgWithAnotherOne(contactUserId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<List<LogChatMsgVo>>() {
                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        showHistory(null);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addSubscribe(disposable);
                    }

                    @Override
                    public void success(List<LogChatMsgVo> result) {
                        showHistory(result);
                    }
                });
    }

    private void initChatState() {
        // Needed by the item binder and by sendMessage for the outgoing avatar and the sender id.
        currentUser = UserAccountManager.getInstance().getUserInfo();
        // The input bar is shown only while a chat is being timed, so a waiting or fresh screen
        // cannot type.
        if (!chatTiming)
            gone(bottomOperator);
        else
            visible(bottomOperator);
        messages = new ArrayList<>();
        // On a reload from onNewIntent the old list's adapter goes too.
        recyclerView.setAdapter(null);
        loadHistory();
    }

    /**
     * Renders items with chat type 0 as the list footer and binds no data to them.
     */
    private void addFooterDelegate() {
        adapter.addItemViewDelegate(new ItemViewDelegate<LogChatMsgVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_footer;
            }

            @Override
            public boolean isForViewType(LogChatMsgVo item, int position) {
                return item.getChatType() == 0;

            }

            @Override
            public void convert(ViewHolder holder, LogChatMsgVo item, int position) {


            }
        });
    }

    private void addChatItemDelegate() {
        adapter.addItemViewDelegate(new ItemViewDelegate<LogChatMsgVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_chat;
            }

            @Override
            public boolean isForViewType(LogChatMsgVo item, int position) {
                return item.getChatType() != 0;

            }

            @Override
            public void convert(ViewHolder holder, LogChatMsgVo item, int position) {
                // Send type 1 is laid out left to right with the contact's avatar and the "from"
                // bubble. Any other send type is laid out right to left with the current user's
                // avatar and the "to" bubble.
                if (item.getSendType() == 1) {
                    holder.getView(R.id.item_message)
                            .setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    holder.setBackgroundRes(R.id.ll_content, R.drawable.bg_message_chat_from);
                    if (!StringHelper.isEmpty(headImgUrl) && ImageUtils.isImage(headImgUrl)) {
                        ImageLoader.loadImageFromUrl(mActivity, headImgUrl, holder.getView(R.id.iv_head));
                    } else {
                        holder.setImageResource(R.id.iv_head, R.drawable.ic_me);
                    }


                } else {
                    holder.getView(R.id.item_message)
                            .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    holder.setBackgroundRes(R.id.ll_content, R.drawable.bg_message_chat_to);
                    if (!StringHelper.isEmpty(currentUser.getFaceImg()) && ImageUtils.isImage(currentUser.getFaceImg())) {
                        ImageLoader.loadImageFromUrl(mActivity, currentUser.getFaceImg(), holder.getView(R.id.iv_head));
                    } else {
                        holder.setImageResource(R.id.iv_head, R.drawable.ic_me);
                    }

                }
                // Chat types 1 and 2 hide the type icon, types 3, 4, 6 and 8 show the call icon,
                // and every other non-zero type shows the chat icon.
                if (item.getChatType() == 1 || item.getChatType() == 2) {
                    holder.setVisible(R.id.iv_type, false);
                } else if (item.getChatType() == 3 || item.getChatType() == 4 || item.getChatType() == 6 || item.getChatType() == 8) {

                    holder.setVisible(R.id.iv_type, true)
                            .setImageResource(R.id.iv_type, R.drawable.ic_message_call);
                } else {
                    holder.setVisible(R.id.iv_type, true)
                            .setImageResource(R.id.iv_type, R.drawable.ic_message_chat);
                }


                holder.setText(R.id.tv_date, TimeUtils.millis2String(item.getMsgTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH)))
                        .setText(R.id.tv_text_content, item.getMsgContent())
                        .setText(R.id.tv_time, TimeUtils.millis2String(item.getMsgTime(), new SimpleDateFormat("HH:mm")));
                // The date header shows on the first row and wherever the day string differs from
                // the previous item. For example, two messages on the same day show the date only
                // above the first of them.
                if (holder.getAdapterPosition() == 0) {
                    holder.setVisible(R.id.tv_date, true);
                } else {
                    LogChatMsgVo chatMsgVo = messages.get(holder.getAdapterPosition() - 1);
                    String current = TimeUtils.millis2String(item.getMsgTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH));
                    String last = TimeUtils.millis2String(chatMsgVo.getMsgTime(), new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH));
                    if (current.equals(last)) {
                        holder.setVisible(R.id.tv_date, false);
                    } else {
                        holder.setVisible(R.id.tv_date, true);
                    }
                }
            }
        });
    }

    /**
     * Ends the wait without any request to the server. It clears the global call state, stops the
     * countdown and closes the screen after the tip has been shown.
     */
    private void onChatRefused() {
        waiting = false;
        showTip("#ffe1243a", "The other side refused");
        GlobalConfigManager.getInstance().resetChatCallConstant();

        disposeWaitTimer();
        finishDelayed();
    }

    /**
     * Refuses to send empty input or anything after the time runs out. Otherwise the message goes
     * to the server, and it is only shown locally once the server replies with the can-send code.
     */
    private void sendMessage() {
        if (StringHelper.isEmpty(inputEdit)) {
            ToastUtils.showShort("send content is empty");
            return;
        }
        if (remainingSeconds <= 0) {
            ToastUtils.showShort("No time left");
            return;
        }
        String content = StringHelper.getContent(inputEdit);
        IMHelper.getInstance().sendMsgToServer(currentUser.getId(),
                contactUserId,
                content,
                ChatTypeEnum.AS_TO_COM.getChatType(),
                0, new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse response, int pacType) {
                        if (response.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode().intValue()) {
                            // The input is cleared only on success, so a rejected message stays in
                            // the box and the server's reason is shown instead.
                            inputEdit.setText("");

                            LogChatMsgVo logChatMsgVo = new LogChatMsgVo();
                            // Chat type 1 with send type 2 makes the new item render as an
                            // outgoing bubble without a type icon.
                            logChatMsgVo.setChatType(1);
                            logChatMsgVo.setSendType(2);
                            logChatMsgVo.setMsgContent(content);
                            logChatMsgVo.setMsgTime(System.currentTimeMillis());
                            appendMessage(logChatMsgVo);

                        } else {
                            ToastUtils.showShort(response.getCodeMsg());
                        }
                    }
                });
    }

    /**
     * Jumps to the last index. With 5 items it scrolls to index 4, which is the footer once
     * history has been shown.
     */
    private void scrollToBottom() {
        if (messages.size() > 0) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(messages.size() - 1, messages.size() - 1);
        }
    }

    /**
     * Asks the server to start the chat with the agreed seconds and charge. Success ends the wait,
     * shows the input, starts the timer and marks the global state as chatting. The disconnect
     * code abandons the chat and closes at once, and any other code changes nothing.
     */
    private void initChatAfterAgree(MessageRedirect redirect) {
        IMHelper.getInstance().asInitChat(contactUserId,
                redirect.getAstrologySecond(),
                redirect.getChargePerMinute(),
                Constants.evaluateSessionId,
                PacketTypeEnum.AS_INIT_CHAT_REQUEST,
                0,
                new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse response, int pacType) {
                        if (ResultCodeEnum.CAN_SEND_MESSAGE.getCode().equals(response.getCode())) {
                            disposeWaitTimer();
                            waiting = false;
                            visible(bottomOperator);
                            startChatTimer();
                            Constants.isChatting = true;
                            Constants.otherSideUserId = redirect.getFromUserId();
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_INIT_CHAT_SUCCESS, contactUserId, "");

                        } else if (ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_DISCONNECT.getCode().equals(response.getCode())) {
                            StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_INIT_CHAT_FAIL, contactUserId, "");
                            ToastUtils.showShort(response.getCodeMsg());
                            GlobalConfigManager.getInstance().resetChatCallConstant();
                            RingHelp.getInstance().stop();
                            disposeWaitTimer();
                            finish();
                        }
                    }
                });
    }


    /**
     * Shared teardown for every chat ending: it resets the global call state, hides the input and
     * stops the timer. Passing true keeps the tip visible for 1.8 seconds before finishing, and
     * false finishes at once.
     */
    private void closeChat(boolean closeActivity) {
        GlobalConfigManager.getInstance().resetChatCallConstant();
        chatTiming = false;

        gone(bottomOperator);


        disposeChatTimer();
        if (closeActivity) {
            finishDelayed();
        } else {
            finish();
        }
    }

    private void readIntentExtras(Intent intent) {
        // Missing extras default to false and 0. With 0 seconds, sendMessage rejects every message
        // and a started chat timer ends on its first tick.
        waiting = intent.getBooleanExtra("isWaiting", false);
        headImgUrl = intent.getStringExtra("headImgUrl");
        realName = intent.getStringExtra("realName");
        contactUserId = intent.getStringExtra("contactUserId");
        remainingSeconds = intent.getIntExtra("astrologySecond", 0);
        chargePerMinute = intent.getIntExtra("astrologerChargePerMinute", 0);
        if (!StringHelper.isEmpty(headImgUrl) && ImageUtils.isImage(headImgUrl)) {
            ImageLoader.loadImageFromUrl(this, headImgUrl, avatarImage);
        } else {
            avatarImage.setImageResource(R.drawable.ic_me);
        }
        nameText.setText(realName);
        // Rebuilds the list and reloads history before any wait countdown starts, so an earlier
        // list from onNewIntent is dropped.
        initChatState();
        if (waiting) {
            startWaitCountdown();
        }
    }

    /**
     * Appends one footer item after any loaded records, unless the list already ends with it.
     * Records replace the list only on the first page (pageIndex 0). A null or empty result keeps
     * the current records. The adapter is created on the first call, unless a message arriving
     * earlier created it, and only refreshed afterwards.
     */
    private void showHistory(List<LogChatMsgVo> logChatMsgVos) {
        if (logChatMsgVos != null && logChatMsgVos.size() > 0) {
            if (pageIndex == 0) {
                messages.clear();
            }
            messages.addAll(logChatMsgVos);
        }
        // Adds the footer only when the list does not already end with a type 0 item, so repeated
        // reloads never stack footers.
        if (messages.isEmpty() || messages.get(messages.size() - 1).getChatType() != 0)
            messages.add(new LogChatMsgVo());
        if (recyclerView.getAdapter() == null) {
            initAdapter();
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
            scrollToBottom();
        }
    }

    /**
     * Creates the adapter if a message arrives before history has loaded. A new message goes just
     * before the trailing footer: with [A, footer], size 2, it is inserted at index 1 and
     * notifyItemInserted(1) is sent. With fewer than 2 items it goes to the front and the whole
     * list is refreshed.
     */
    private void appendMessage(LogChatMsgVo log) {
        if (recyclerView.getAdapter() == null) initAdapter();
        if (messages.size() < 2) {
            messages.add(0, log);
            adapter.notifyDataSetChanged();
        } else {
            messages.add(messages.size() - 1, log);
            adapter.notifyItemInserted(messages.size() - 2);
        }
        scrollToBottom();
    }

    /**
     * Colors are parsed as ARGB hex strings. The code uses one color while waiting or counting
     * down and another for end and failure states.
     */
    private void showTip(String color, String text) {
        visible(tipText);
        tipText.setBackgroundColor(Color.parseColor(color));
        tipText.setText(text);
    }

    /**
     * Ignores a null payload. Chat type 2 with send type 1 renders the message as an incoming
     * bubble without a type icon.
     */
    private void appendIncoming(MessageRedirect data) {

        if (data != null) {
            LogChatMsgVo logChatMsgVo = new LogChatMsgVo();
            logChatMsgVo.setChatType(2);
            logChatMsgVo.setSendType(1);
            logChatMsgVo.setMsgContent(data.getMsgContent());
            logChatMsgVo.setMsgTime(data.getMsgTime());
            appendMessage(logChatMsgVo);
        }
    }

    /**
     * Reports the remaining seconds and the charge to the server when ending. The callback closes
     * the screen whatever response code comes back, and chatEnded is set first so later disconnect
     * events are ignored.
     */
    private void endChat(boolean closeActivity) {

        IMHelper.getInstance().refuseAndEndChat(contactUserId,
                remainingSeconds,
                chargePerMinute,
                ChatTypeEnum.AS_TO_COM,
                PacketTypeEnum.END_CHAT_REQUEST,
                0,
                new ChatProvider.MessageResponseCallback() {
                    @Override
                    public void onMessageResponse(ResultResponse response, int pacType) {
                        StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_END_CHAT, contactUserId, "");
                        chatEnded = true;
                        closeChat(closeActivity);
                    }
                });

    }
}

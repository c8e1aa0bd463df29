/*
 * The astrologer's home screen. It fills a profile header, earnings and order statistics, and
 * separate chat and call panels listing missed orders, and lets the astrologer switch chat and
 * call between online and offline. loadRemote registers a network observer, starts the chat socket
 * and statistics services, checks for updates and handles a push payload from the launch intent;
 * onDestroy undoes the observer and the services. Every onStart reloads the profile, earnings and
 * both missed-order lists through the REST services, each subscribed on a new thread and observed
 * on the main thread. The callOffline and chatOffline flags are set from server data in
 * applyCommunicateMethod and flipped in updateCommunicateEnableStatus, and onClick reads them to
 * word its confirm dialogs.
 */
package com.raltero.astrology.ui.as;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.manager.UpdateManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.AstrologerEarningsVo;
import com.raltero.astrology.model.CommonUser;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.network.monitor.AbstractNetObserver;
import com.raltero.astrology.network.monitor.NetMonitor;
import com.raltero.astrology.network.socket.netty.ChatMessageService;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.statistics.StatisticsService;
import com.raltero.astrology.ui.as.me.ASHistoryOrderActivity;
import com.raltero.astrology.ui.as.me.FollowersActivity;
import com.raltero.astrology.ui.as.me.earnnings.EarningsActivity;
import com.raltero.astrology.ui.dialog.CommonTipDialog;
import com.raltero.astrology.ui.dialog.NotificationPermissionDialog;
import com.raltero.astrology.ui.settings.SettingsActivity;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.NotificationsUtils;
import com.raltero.astrology.util.StringHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One onClick serves every view registered in createView and dispatches on the clicked view's id.
 */
public class ASMainActivity extends KBaseActivity implements View.OnClickListener {

    /**
     * Header widgets written by showUserProfile and showEarnings; like all view fields here they
     * stay null until createView assigns them.
     */
    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView displayIdText;
    public TextView earningsTodayText;
    public TextView earningsTotalText;
    public TextView followerNumText;

    /**
     * Visibility of these two images is set by applyCommunicateMethod, and
     * updateCommunicateEnableStatus reads the other image's visibility to choose between the
     * paired drawables and the wide "_l" ones.
     */
    public ImageView callStatusImage;
    public ImageView chatStatusImage;
    public View statusSpace;

    /**
     * Missed-order widgets. The call group serves chatOrCall 2 and the chat group serves 1,
     * throughout the class.
     */
    public TextView callTypeText;
    public TextView chatTypeText;
    public View callMissedLayout;
    public View chatMissedLayout;
    public TextView callMissedText;
    public TextView chatMissedText;
    public RecyclerView callRecycler;
    public RecyclerView chatRecycler;
    /**
     * The visibility of these placeholders also works as state: onClick checks it to decide
     * whether the button opens the order history or replies to every missed order.
     */
    public View noCallMissedView;
    public View noChatMissedView;
    public Button callAllOrderButton;
    public Button chatAllOrderButton;

    public TextView mainOrdersText;
    public TextView pickupRateText;
    public TextView averageTimeText;

    /**
     * Time of the last back press that showed the exit warning; null until the first press.
     */
    public Date lastBackPressTime;

    /**
     * Both flags start false, so a status tap before home data has loaded offers "Change to
     * offline?".
     */
    public boolean callOffline = false;
    public boolean chatOffline = false;

    /**
     * Binds every widget by id and registers this activity as the click handler for the settings
     * icon, earnings, followers, both status images, both arrows and both reply buttons.
     */
    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        avatarImage = findViewById(R.id.iv_head);
        nicknameText = findViewById(R.id.tv_nickname);
        displayIdText = findViewById(R.id.tv_displayId);
        earningsTodayText = findViewById(R.id.tv_earnings_today);
        earningsTotalText = findViewById(R.id.tv_earnings_total);
        followerNumText = findViewById(R.id.tv_follower_num);

        findViewById(R.id.iv_set).setOnClickListener(this);
        findViewById(R.id.ll_earnings_total).setOnClickListener(this);
        findViewById(R.id.ll_followers).setOnClickListener(this);

        callStatusImage = findViewById(R.id.iv_call_status);
        chatStatusImage = findViewById(R.id.iv_chat_status);
        statusSpace = findViewById(R.id.space);

        callStatusImage.setOnClickListener(this);
        chatStatusImage.setOnClickListener(this);

        callTypeText = findViewById(R.id.tv_call_type);
        findViewById(R.id.iv_call_next).setOnClickListener(this);
        callMissedLayout = findViewById(R.id.ll_call_missed);
        callMissedText = findViewById(R.id.tv_call_missed);
        callRecycler = findViewById(R.id.rv_call);
        // Horizontal lists, so missed orders appear as a single row of avatars.
        callRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        noCallMissedView = findViewById(R.id.rl_no_call_missed);
        callAllOrderButton = findViewById(R.id.btn_call_allreply_order);
        callAllOrderButton.setOnClickListener(this);

        chatTypeText = findViewById(R.id.tv_chat_type);
        findViewById(R.id.iv_chat_next).setOnClickListener(this);
        chatMissedLayout = findViewById(R.id.ll_chat_missed);
        chatMissedText = findViewById(R.id.tv_chat_missed);
        chatRecycler = findViewById(R.id.rv_chat);
        chatRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        noChatMissedView = findViewById(R.id.rl_no_chat_missed);
        chatAllOrderButton = findViewById(R.id.btn_chat_allreply_order);
        chatAllOrderButton.setOnClickListener(this);

        mainOrdersText = findViewById(R.id.tv_main_orders);
        pickupRateText = findViewById(R.id.tv_main_pickup_rate);
        averageTimeText = findViewById(R.id.tv_main_average_time);
    }

    /**
     * The observer added here is removed in onDestroy. Each service is started only if it is not
     * already running, so calling this again does not start a second instance.
     */
    @Override
    public void loadRemote() {
        NetMonitor.getInstance().addObserver(netObserver);
        //  启动长连接服务
        if (!ChatMessageService.isServiceRunning()) {
            ChatMessageService.actionStartService(ASMainActivity.this);
        }
        //  启动统计服务
        if (!StatisticsService.isServiceRunning()) {
            StatisticsService.actionStartService(ASMainActivity.this);
        }
        //  检测app更新
        UpdateManager.getInstance().checkUpdate(this);
        //  检查是否有未处理的推送
        Intent intent = getIntent();
        // Only when the activity was launched with the push extra; the deserialized payload goes
        // to handleFcmData with this activity as context.
        if (intent.hasExtra(Constants.EXTRA_FCM_MSG_DATA_ORGIN)) {
            FcmMsgVo fcmMsgVo = (FcmMsgVo) intent.getSerializableExtra(Constants.EXTRA_FCM_MSG_DATA_ORGIN);
            handleFcmData(fcmMsgVo, this);
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.ac_main_as;
    }

    @Override
    public boolean isBindEventBus() {
        return true;
    }

    /**
     * Exits only on a second press within 2000 ms. Example: a press at t=0 shows the warning; a
     * press at t=1500 finishes; a press at t=2500 instead restarts the window and shows the
     * warning again.
     */
    @Override
    public void onBackPressed() {
        Date current = new Date();
        if (lastBackPressTime == null) {
            lastBackPressTime = current;
            ToastUtils.showShort(R.string.app_back_warning);
        } else {
            // Milliseconds since the press that last showed the warning.
            long time = current.getTime() - lastBackPressTime.getTime();
            if (time < 2000L) {
                this.finish();
            } else {
                lastBackPressTime = current;
                ToastUtils.showShort(R.string.app_back_warning);
            }
        }
    }

    /**
     * The network observer is removed first, so a later network change cannot try to reconnect the
     * socket. The chat service is stopped only when it is running; the statistics service is
     * stopped without a check.
     */
    @Override
    public void onDestroy() {
        NetMonitor.getInstance().delObserver(netObserver);
        if (ChatMessageService.isServiceRunning()) {
            ChatMessageService.actionStopService(ASMainActivity.this);
        }
        StatisticsService.actionStopService(ASMainActivity.this);
        super.onDestroy();
    }

    /**
     * EVENT_LOGOUT is the only tag handled here, and it closes this screen; every other tag goes
     * only to the superclass.
     */
    @Override
    public void onEventBusListener(@NotNull EventMessage<Object> event) {
        super.onEventBusListener(event);
        if (event == null) {
            return;
        }
        switch (event.getTag()) {
            case IEventConst.EVENT_LOGOUT:
                finish();
                break;
        }
    }

    /**
     * Runs each time the screen becomes visible, so returning from settings, earnings or history
     * refreshes everything. The cached profile is used only when both face image and nickname are
     * non-empty; otherwise the server profile is fetched and merged, and the cached user may be
     * null at that point.
     */
    @Override
    public void onStart() {
        super.onStart();
        LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (loginUserVo != null && !StringHelper.isEmpty(loginUserVo.getFaceImg()) && !StringHelper.isEmpty(loginUserVo.getNickname())) {
            showUserProfile(loginUserVo);
        } else {
            loadCommonUser(loginUserVo);
        }
        refreshData();

        // On API 23 and above without overlay permission, the system settings page for this
        // package is opened. The notification prompt is reached only when that branch is skipped,
        // for example on a later start after overlay permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            if (!NotificationsUtils.isNotificationEnabled(this)) {
                // pushMode 0 marks the first, cancelable prompt; see showPushDialog for how its
                // buttons chain.
                showPushDialog("“" + AppUtils.getAppName() + "” Would Like to Send You Notifications ", "Notifications may include alerts, sounds and icon badges.  " +
                        "These can be configured in Settings.", 0, true);
            }
        }
    }

    /**
     * Reconnects the chat socket when the network comes back and tunes the reconnect budget when
     * it drops; the current wifi state is always recorded first.
     */
    public AbstractNetObserver netObserver = new AbstractNetObserver() {

        @Override
        public void notify(NetAction netAction) {
            NetMonitor.getInstance().setNetWifi(netAction.isWifi());
            if (netAction.isAvailable()) {//  网络可用
                // Nothing to do when the chat service is not running or the socket is still
                // connected.
                if (!ChatMessageService.isServiceRunning() || ChatProvider.getProvider().isConnected()) {
                    return;
                }
                // A fresh budget of 20 attempts before connecting.
                ChatProvider.getProvider().getNettyClient().setReconnectNum(20);
                ChatProvider.getProvider().connect();
            } else {//  网络不可用
                ToastUtils.showShort("no network,please check network");
                if (ChatProvider.getProvider() != null) {
                    // While a chat is in progress the budget drops to 5 attempts, otherwise to 10.
                    ChatProvider.getProvider().getNettyClient().setReconnectNum(Constants.isChatting ? 5 : 10);
                }
            }
        }
    };

    /**
     * HttpFun maps the wrapped response to its data, and success hands that to showEarnings. The
     * Disposable is registered through addSubscribe, like in the other requests here.
     */
    public final void loadHomeData() {
        HttpClient.getService(ASService.class)
                .homeData()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<AstrologerEarningsVo>())
                .subscribe(new CommonObserver<AstrologerEarningsVo>() {
                    @Override
                    public void success(AstrologerEarningsVo data) {
                        showEarnings(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    /**
     * The status toggles only ask for confirmation. On confirm, the value sent is 1 when the
     * channel is currently offline and 0 when it is online. Example: callOffline true shows
     * "Change to online?", and OK sends (2, 1). The local flag changes only after the server
     * answers.
     */
    @Override
    public void onClick(View v) {
        CommonTipDialog tipDialog;
        switch (v.getId()) {
            case R.id.iv_set:
                toNext(SettingsActivity.class);
                break;
            case R.id.ll_earnings_total:
                toNext(EarningsActivity.class);
                break;
            case R.id.ll_followers:
                toNext(FollowersActivity.class);
                break;

            case R.id.iv_call_status:
                tipDialog = new CommonTipDialog(this, (callOffline ? "Change to online?" : "Change to offline?"), "OK", "Cancel", false);
                tipDialog.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        updateCommunicateEnableStatus(2, callOffline ? 1 : 0);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                })
                        .show();
                break;
            case R.id.iv_chat_status:
                tipDialog = new CommonTipDialog(this, (chatOffline ? "Change to online?" : "Change to offline?"), "OK", "Cancel", false);
                tipDialog.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        updateCommunicateEnableStatus(1, chatOffline ? 1 : 0);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                })
                        .show();
                break;
            // The arrows open the order history with 2 for calls and 1 for chats.
            case R.id.iv_call_next:
                ASHistoryOrderActivity.actionStart(this, 2);
                break;
            case R.id.iv_chat_next:
                ASHistoryOrderActivity.actionStart(this, 1);
                break;
            // The button's role matches the label set by showMissedOrders: with the empty
            // placeholder visible it reads "All Orders" and opens history; otherwise it reads
            // "Reply All" and replies to every missed call.
            case R.id.btn_call_allreply_order:
                if (noCallMissedView.getVisibility() == View.VISIBLE) {
                    ASHistoryOrderActivity.actionStart(this, 2);
                } else {
                    replyAllOrders(2);
                }
                break;
            case R.id.btn_chat_allreply_order:
                if (noChatMissedView.getVisibility() == View.VISIBLE) {
                    ASHistoryOrderActivity.actionStart(this, 1);
                } else {
                    replyAllOrders(1);
                }
                break;
        }
    }

    /**
     * Three independent requests with no fixed completion order; each one updates only its own
     * widgets.
     */
    public final void refreshData() {
        loadHomeData();
        loadMissedOrders(2);
        loadMissedOrders(1);
    }

    /**
     * Each field has a fallback: the default drawable for a missing avatar, a fixed nickname, and
     * the numeric id when displayId is empty. Example: an empty displayId with id 42 shows
     * "ID:42".
     */
    public final void showUserProfile(LoginUserVo loginUserVo) {

        if (!StringHelper.isEmpty(loginUserVo.getFaceImg())) {
            ImageLoader.loadImageFromUrl(this, loginUserVo.getFaceImg(), avatarImage);
        } else {
            avatarImage.setImageResource(R.drawable.ic_me);
        }

        if (!StringHelper.isEmpty(loginUserVo.getNickname())) {
            nicknameText.setText(loginUserVo.getNickname());
        } else {
            nicknameText.setText("Dr.Astro");
        }

        if (!StringHelper.isEmpty(loginUserVo.getDisplayId())) {
            displayIdText.setText("ID:" + loginUserVo.getDisplayId());
        } else {
            displayIdText.setText("ID:" + loginUserVo.getId());
        }
    }

    /**
     * The cached user is captured by the observer and may be null; the merged result is both saved
     * and shown.
     */
    public final void loadCommonUser(LoginUserVo loginUserVo) {
        HttpClient.getService(CommonService.class)
                .getCommonUserInfo()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<CommonUser>())
                .subscribe(new CommonObserver<CommonUser>() {
                    @Override
                    public void success(CommonUser data) {
                        LoginUserVo mergedUser = mergeCommonUser(loginUserVo, data);
                        showUserProfile(mergedUser);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }
                });
    }

    /**
     * A null result is ignored, so the previous figures stay on screen. Numbers are turned into
     * text by concatenation with an empty string; the answer rate gets a "%" suffix, so 85 shows
     * as "85%", and the average duration goes through StringHelper.formatTime.
     */
    public final void showEarnings(AstrologerEarningsVo astrologerEarningsVo) {
        if (astrologerEarningsVo != null) {
            earningsTodayText.setText("" + astrologerEarningsVo.getTodayAmount());
            earningsTotalText.setText("" + astrologerEarningsVo.getTotalAmount());
            followerNumText.setText("" + astrologerEarningsVo.getFollowerCnt());

            // Status icons and flags are set before the statistics, from the same response.
            applyCommunicateMethod(astrologerEarningsVo);

            mainOrdersText.setText("" + astrologerEarningsVo.getAstrologyCount());
            pickupRateText.setText(astrologerEarningsVo.getAnswerRate() + "%");
            averageTimeText.setText(StringHelper.formatTime(astrologerEarningsVo.getAvgServiceDuration()));
        }
    }

    public final LoginUserVo mergeCommonUser(LoginUserVo loginUserVo, CommonUser commonUser) {
        // Server values overwrite the cached fields even when empty. The same instance is saved
        // and returned, so the cache and the screen show the same data. Without a cached user a
        // new one holds them.
        if (loginUserVo == null) {
            loginUserVo = new LoginUserVo();
        }
        loginUserVo.setFaceImg(commonUser.getFaceImg());
        loginUserVo.setNickname(commonUser.getNickname());
        loginUserVo.setPhone(commonUser.getPhone());
        loginUserVo.setBornCity(commonUser.getBornCity());
        loginUserVo.setBornState(commonUser.getBornState());
        loginUserVo.setBirthday(commonUser.getBirthday());
        loginUserVo.setGender(commonUser.getGender());
        loginUserVo.setConstellation(commonUser.getConstellation());
        UserAccountManager.getInstance().saveUserInfo(loginUserVo);
        return loginUserVo;
    }

    /**
     * A null or empty list switches the panel to its placeholder, with the "Order" and "All
     * Orders" labels. A non-empty list shows its size, for example 3 gives "You have 3 missed
     * calls". Any chatOrCall other than 1 or 2 changes nothing. INVISIBLE keeps the hidden view's
     * space in the layout.
     */
    public final void showMissedOrders(List<LogAstrologyVo> list, int chatOrCall) {
        if (list != null && list.size() > 0) {
            if (chatOrCall == 2) {
                callMissedLayout.setVisibility(View.VISIBLE);
                noCallMissedView.setVisibility(View.INVISIBLE);
                callTypeText.setText("Call");
                callAllOrderButton.setText("Reply All");
                callMissedText.setText("You have " + list.size() + " missed calls");

                setMissedAdapter(list, chatOrCall);
            } else if (chatOrCall == 1) {
                chatMissedLayout.setVisibility(View.VISIBLE);
                noChatMissedView.setVisibility(View.INVISIBLE);
                chatTypeText.setText("Chat");
                chatAllOrderButton.setText("Reply All");
                chatMissedText.setText("You have " + list.size() + " missed message");

                setMissedAdapter(list, chatOrCall);
            }
        } else {
            if (chatOrCall == 2) {
                noCallMissedView.setVisibility(View.VISIBLE);
                callMissedLayout.setVisibility(View.INVISIBLE);
                callTypeText.setText("Order");
                callAllOrderButton.setText("All Orders");
            } else if (chatOrCall == 1) {
                noChatMissedView.setVisibility(View.VISIBLE);
                chatMissedLayout.setVisibility(View.INVISIBLE);
                chatTypeText.setText("Order");
                chatAllOrderButton.setText("All Orders");
            }
        }
    }

    /**
     * The possible method decides which status icons exist, and the current method sets the flags
     * and drawables. With 3, both icons and the spacer show, using the paired drawables; with 1 or
     * 2 only one icon shows, using the wide "_l" drawables.
     */
    public final void applyCommunicateMethod(AstrologerEarningsVo astrologerEarningsVo) {
        if (astrologerEarningsVo.getPossibleCommunicateMethod() == 3) {
            //  聊天,语音均可用
            statusSpace.setVisibility(View.VISIBLE);
            chatStatusImage.setVisibility(View.VISIBLE);
            callStatusImage.setVisibility(View.VISIBLE);

            // Example: possible 3 and current 1 leave chat online and call offline. A current
            // value outside 0 to 3 leaves the flags and images as they were.
            if (astrologerEarningsVo.getCommunicateMethod() == 3) {
                //  聊天,语音均可用
                chatOffline = false;
                callOffline = false;
                chatStatusImage.setImageResource(R.drawable.ic_online_chat);
                callStatusImage.setImageResource(R.drawable.ic_online_call);
            } else if (astrologerEarningsVo.getCommunicateMethod() == 1) {
                //  聊天可用
                chatOffline = false;
                callOffline = true;
                chatStatusImage.setImageResource(R.drawable.ic_online_chat);
                callStatusImage.setImageResource(R.drawable.ic_offline_call);
            } else if (astrologerEarningsVo.getCommunicateMethod() == 2) {
                //  语音可用
                chatOffline = true;
                callOffline = false;
                chatStatusImage.setImageResource(R.drawable.ic_offline_chat);
                callStatusImage.setImageResource(R.drawable.ic_online_call);
            } else if (astrologerEarningsVo.getCommunicateMethod() == 0) {
                //  聊天,语音均不可用
                chatOffline = true;
                callOffline = true;
                chatStatusImage.setImageResource(R.drawable.ic_offline_chat);
                callStatusImage.setImageResource(R.drawable.ic_offline_call);
            }
        } else if (astrologerEarningsVo.getPossibleCommunicateMethod() == 1) {
            //  聊天可用
            statusSpace.setVisibility(View.GONE);
            chatStatusImage.setVisibility(View.VISIBLE);
            callStatusImage.setVisibility(View.GONE);

            // Any current value other than 1 counts as chat offline here; the call flag is not
            // touched.
            if (astrologerEarningsVo.getCommunicateMethod() == 1) {
                //  聊天可用
                chatOffline = false;
                chatStatusImage.setImageResource(R.drawable.ic_online_chat_l);
            } else {
                //  聊天不可用
                chatOffline = true;
                chatStatusImage.setImageResource(R.drawable.ic_offline_chat_l);
            }

        } else if (astrologerEarningsVo.getPossibleCommunicateMethod() == 2) {
            //  语音可用
            statusSpace.setVisibility(View.GONE);
            chatStatusImage.setVisibility(View.GONE);
            callStatusImage.setVisibility(View.VISIBLE);

            // Any current value other than 2 counts as call offline; the chat flag is not touched.
            if (astrologerEarningsVo.getCommunicateMethod() == 2) {
                //  语音可用
                callOffline = false;
                callStatusImage.setImageResource(R.drawable.ic_online_call_l);
            } else {
                //  语音不可用
                callOffline = true;
                callStatusImage.setImageResource(R.drawable.ic_offline_call_l);
            }
        }
    }

    /**
     * Sends the reply request with a null first argument and the channel. Only a status equal to
     * kSuccess moves the panel to the empty state used by showMissedOrders; the list is not
     * fetched again. Any other status leaves the panel as it was.
     */
    public final void replyAllOrders(int chatOrCall) {
        HttpClient.getService(ASService.class)
                .reply(null, chatOrCall)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void success(HttpResult data) {
                        if (data.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            if (chatOrCall == 2) {
                                noCallMissedView.setVisibility(View.VISIBLE);
                                callMissedLayout.setVisibility(View.INVISIBLE);
                                callTypeText.setText("Order");
                                callAllOrderButton.setText("All Orders");
                            } else if (chatOrCall == 1) {
                                noChatMissedView.setVisibility(View.VISIBLE);
                                chatMissedLayout.setVisibility(View.INVISIBLE);
                                chatTypeText.setText("Order");
                                chatAllOrderButton.setText("All Orders");
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    /**
     * The first argument is fixed at 3 and the other filters are null; only the channel varies.
     */
    public final void loadMissedOrders(int chatOrCall) {
        HttpClient.getService(ASService.class)
                .orderList(3, null, chatOrCall, null, null, null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<List<LogAstrologyVo>>())
                .subscribe(new CommonObserver<List<LogAstrologyVo>>() {
                    @Override
                    public void success(List<LogAstrologyVo> list) {
                        showMissedOrders(list, chatOrCall);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        // A failed request is shown as an empty list, so the panel switches to its
                        // placeholder.
                        showMissedOrders(null, chatOrCall);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    /**
     * A new adapter is built on each call and replaces the previous one. Only the avatar is bound
     * per item; an empty photo URL falls back to the default drawable.
     */
    public final void setMissedAdapter(List<LogAstrologyVo> list, int chatOrCall) {
        CommonAdapter<LogAstrologyVo> missedAdapter = new CommonAdapter<LogAstrologyVo>(this, R.layout.item_main_as_missed, list) {
            @Override
            public void convert(ViewHolder holder, LogAstrologyVo logAstrologyVo, int i) {
                if (StringHelper.isEmpty(logAstrologyVo.getPhotoUrl())) {
                    holder.setImageResource(R.id.iv_head, R.drawable.ic_me);
                } else {
                    ImageLoader.loadImageFromUrl(mContext, logAstrologyVo.getPhotoUrl(), holder.getView(R.id.iv_head));
                }
            }
        };

        if (chatOrCall == 2) {
            callRecycler.setAdapter(missedAdapter);
        } else if (chatOrCall == 1) {
            chatRecycler.setAdapter(missedAdapter);
        }
    }

    /**
     * On success the local flag is toggled instead of read from enable; these match because
     * onClick derived enable from the same flag. The other icon's visibility tells whether both
     * icons are shown. Example: chat icon GONE and call going offline gives ic_offline_call_l.
     */
    public final void updateCommunicateEnableStatus(int chatOrCall, int enable) {
        HttpClient.getService(ASService.class)
                .updateCommunicateMethodEnableStatus(chatOrCall, enable)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void success(HttpResult data) {
                        if (data.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            if (chatOrCall == 2) {
                                callOffline = !callOffline;
                                if (chatStatusImage.getVisibility() == View.VISIBLE) {
                                    callStatusImage.setImageResource(callOffline ? R.drawable.ic_offline_call : R.drawable.ic_online_call);
                                } else {
                                    callStatusImage.setImageResource(callOffline ? R.drawable.ic_offline_call_l : R.drawable.ic_online_call_l);
                                }
                            } else if (chatOrCall == 1) {
                                chatOffline = !chatOffline;
                                if (callStatusImage.getVisibility() == View.VISIBLE) {
                                    chatStatusImage.setImageResource(chatOffline ? R.drawable.ic_offline_chat : R.drawable.ic_online_chat);
                                } else {
                                    chatStatusImage.setImageResource(chatOffline ? R.drawable.ic_offline_chat_l : R.drawable.ic_online_chat_l);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    /**
     * In mode 0, confirm opens the system notification settings, and cancel opens a second dialog
     * in mode 1 with cancelStatus false. In mode 1 neither button does anything here, so the chain
     * stops after two dialogs.
     */
    public final void showPushDialog(String title, String content, final int pushMode, boolean cancelStatus) {
        NotificationPermissionDialog pushDialog = new NotificationPermissionDialog(this, title, content, cancelStatus);
        pushDialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                if (pushMode == 0) {
                    NotificationsUtils.openPush(mActivity);
                }
            }

            @Override
            public void onCancelClick() {
                if (pushMode == 0) {
                    showPushDialog("Push disabled", "Please allow “" + AppUtils.getAppName() + "” to use push function in phone setting", 1, false);
                }
            }
        }).show();
    }
}

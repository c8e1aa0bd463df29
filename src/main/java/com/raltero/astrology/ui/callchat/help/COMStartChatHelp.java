/*
 * Starts a paid one-to-one chat or voice call with an astrologer by running a chain of gates and
 * asynchronous steps. requestChatWithAS asks for audio permissions only for calls.
 * checkAndStartChat then checks the overlay permission, the notification permission and the global
 * Constants.userIsContactLock flag, stopping at the first that fails. When all pass, the
 * astrologer and method are stored in this singleton's fields, the wallet balance is fetched, and
 * a recharge dialog is shown; its start button logs in to IM and sends the invite. The invite
 * result either sets the lock and starts ChatCallDialogService, or shows a toast and resets the
 * chat constants.
 */
package com.raltero.astrology.ui.callchat.help;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.TempAstrologerVo;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.network.socket.type.ResultCodeEnum;
import com.raltero.astrology.permission.Acp;
import com.raltero.astrology.permission.AcpListener;
import com.raltero.astrology.permission.AcpOptions;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.callchat.service.ChatCallDialogService;
import com.raltero.astrology.ui.dialog.COMStartRechargeDialog;
import com.raltero.astrology.ui.dialog.NotificationPermissionDialog;
import com.raltero.astrology.util.NotificationsUtils;

import java.util.List;

public class COMStartChatHelp {

    /**
     * Returns the single shared instance; the nested holder class is initialized on first use,
     * which the JVM does once and thread-safely.
     */
    public static COMStartChatHelp getInstance(){
        return InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private static COMStartChatHelp INSTANCE = new COMStartChatHelp();
        private static COMStartChatHelp getInstance() {
            return INSTANCE;
        }
    }

    /**
     * At most one notification dialog and one recharge dialog are kept here; showing a new one
     * first dismisses and drops the old one.
     */
    private NotificationPermissionDialog notificationDialog;
    private COMStartRechargeDialog rechargeDialog;

    /**
     * Set in checkAndStartChat and read later by the balance and invite callbacks, so a second
     * request made before those callbacks run changes which astrologer and method they use.
     */
    private TempAstrologerVo astrologer;
    private CommunicateMethodEnum communicateMethod;

    /**
     * 向astrologer发起1对1聊天
     */
    public void requestChatWithAS(Activity context, TempAstrologerVo astrologer, CommunicateMethodEnum method){
        // Only calls need microphone and storage permission; chat goes straight to the remaining
        // checks.
        if (method == CommunicateMethodEnum.CALL) { //语音通话权限
            Acp.getInstance(context).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .build(),
                    new AcpListener() {

                        @Override
                        public void onGranted() {
                            checkAndStartChat(context, astrologer, method);
                        }

                        // A denial ends the flow here without any message or further step.
                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });
        } else {
            checkAndStartChat(context, astrologer, method);
        }

    }

    private void checkAndStartChat(Activity context, TempAstrologerVo astrologer, CommunicateMethodEnum method) {
        // Without overlay permission on Android 6.0 and later, the user is sent to this app's
        // overlay settings page and the flow stops; the user must start the request again after
        // granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(context)) { //悬浮窗权限
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            return;
        }

        // The first notification prompt uses step 0, so its buttons can open the push settings or
        // lead to a second prompt.
        if (!NotificationsUtils.isNotificationEnabled(context)) {
            showNotificationDialog(context, "“" + AppUtils.getAppName() + "” Would Like to Send You Notifications ",
                    "Notifications may include alerts, sounds and icon badges.  These can be configured in Settings.",
                    0, true);
            return;
        }

        // Set true once an invite is delivered, so another chat cannot start while one is in
        // progress.
        if (Constants.userIsContactLock) {
            ToastUtils.showShort("You are chatting,please wait");
            return;
        }
        this.astrologer = astrologer;
        this.communicateMethod = method;
        showRechargeDialogAfterBalance(context);
    }

    private void showNotificationDialog(Activity context, String title, String content, int step, boolean optionalState) {
        if (notificationDialog != null) {
            if (notificationDialog.isShowing()) {
                notificationDialog.dismiss();
            }
            notificationDialog = null;
        }
        notificationDialog = new NotificationPermissionDialog(context, title, content, optionalState);
        notificationDialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                // Cancelling the first prompt shows a second one with step 1; that prompt's
                // buttons do nothing more, so the flow ends there.
                if (step == 0) {
                    showNotificationDialog(
                            context,
                            "Push disabled",
                            "Please allow “" + AppUtils.getAppName() + "”" + " to use push function in phone setting",
                            1,
                            false);
                }
            }

            @Override
            public void onConfirmClick() {
                // Only the first prompt opens the system push settings; the chat flow is not
                // resumed afterwards.
                if (step == 0) {
                    NotificationsUtils.openPush(context);
                }
            }
        });
        notificationDialog.show();
    }

    private void showRechargeDialogAfterBalance(Activity context) {
        LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        // Without a logged-in user the flow stops silently, since the recharge dialog needs the
        // user's avatar and nickname.
        if (loginUserVo == null) {
            return;
        }

        if (rechargeDialog != null) {
            if (rechargeDialog.isShowing()) {
                rechargeDialog.dismiss();
            }
            rechargeDialog = null;
        }

        // The balance request reports 0 on error or empty data, so the recharge dialog still
        // appears in those cases.
        HttpRequestHelp.getInstance().getBalance(new GetUserBalanceCallBack() {
            @Override
            public void doNext(int balance) {
                rechargeDialog = new COMStartRechargeDialog(context,
                        loginUserVo.getFaceImg(),
                        loginUserVo.getNickname(),
                        astrologer.chargePerMinute,
                        balance,
                        communicateMethod);

                // The balance captured here is passed on to loginToIm, where it sets the invite's
                // allowed duration.
                rechargeDialog.setmListener(new COMStartRechargeDialog.OnDialogClickListener() {
                    @Override
                    public void start() {
                        loginToIm(context, balance);
                    }
                });
                rechargeDialog.show();
            }
        });
    }

    private void loginToIm(Activity activity, int balance) {
        // An IM login runs before every invite; reconnect is enabled whatever the login outcome.
        IMHelper.getInstance().COMLoginToIm(0, 0, success -> {
            Constants.comCanReconnectLogin = true;
            if (success) {
                Constants.astrologyType = communicateMethod;

                StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.SEND_INVITE_REQUEST,
                        astrologer.astrologerId, "");

                IMHelper.getInstance().inviteASChat(
                        astrologer.astrologerId,
                        (int) ((balance * 1f) / astrologer.chargePerMinute * 60),
                        astrologer.chargePerMinute,
                        communicateMethod == CommunicateMethodEnum.CHAT ? PacketTypeEnum.COM_INVITE_CHAT_REQUEST :
                                PacketTypeEnum.COM_INVITE_CALL_REQUEST,
                        0,
                        (response, pacType) -> {
                            // Each rejection code shows the server's message, resets the shared
                            // chat constants, logs out of IM and records a matching statistics
                            // event.
                            if (response.getCode() == ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_AS_REJECT.getCode()) {
                                ToastUtils.showShort(response.getCodeMsg());

                                GlobalConfigManager.getInstance().resetChatCallConstant();
                                IMHelper.getInstance().logoutRequest();

                                StatisticsManager.getInstance().saveCOMChatEvent(
                                        EventEnum.SEND_INVITE_NOT_SUPPORT, astrologer.astrologerId, "");
                            } else if (response.getCode() == ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_AS_ACTIVE_OFFLINE.getCode()) {
                                ToastUtils.showShort(response.getCodeMsg());

                                GlobalConfigManager.getInstance().resetChatCallConstant();
                                IMHelper.getInstance().logoutRequest();

                                StatisticsManager.getInstance().saveCOMChatEvent(
                                        EventEnum.SEND_INVITE_OFFLINE, astrologer.astrologerId, "");
                            } else if (response.getCode() == ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_AS_BUSY.getCode()) {
                                ToastUtils.showShort(response.getCodeMsg());

                                GlobalConfigManager.getInstance().resetChatCallConstant();
                                IMHelper.getInstance().logoutRequest();

                                StatisticsManager.getInstance().saveCOMChatEvent(
                                        EventEnum.SEND_INVITE_BUSY, astrologer.astrologerId, "");
                            } else if (response.getCode() == ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_NOT_END_LAST.getCode()) {
                                // Unlike the other failures, this branch keeps the IM login and
                                // only resets the constants.
                                ToastUtils.showShort(response.getCodeMsg());

                                GlobalConfigManager.getInstance().resetChatCallConstant();

                                StatisticsManager.getInstance().saveCOMChatEvent(
                                        EventEnum.SEND_INVITE_NOT_END_LAST, astrologer.astrologerId, "");
                            } else if (response.getCode() == ResultCodeEnum.UNKNOW_ERROR.getCode()) {
                                ToastUtils.showShort(response.getCodeMsg());

                                GlobalConfigManager.getInstance().resetChatCallConstant();
                                IMHelper.getInstance().logoutRequest();

                                StatisticsManager.getInstance().saveCOMChatEvent(
                                        EventEnum.SEND_INVITE_SEND_FCM_EXCEPTION, astrologer.astrologerId, "");
                            } else if (response.getCode() == ResultCodeEnum.CAN_SEND_MESSAGE.getCode()) {
                                // Both delivery results, over IM or by push, lock further chats
                                // and start the service that shows the waiting dialogs.
                                Constants.userIsContactLock = true;
                                ChatCallDialogService.actionStartService(activity, astrologer, communicateMethod);

                                StatisticsManager.getInstance().saveCOMChatEvent(
                                        EventEnum.SEND_INVITE_SEND_IM_SUCCESS, astrologer.astrologerId, "");

                            } else if (response.getCode() == ResultCodeEnum.SEND_FCM_SUCCESS.getCode()) {
                                Constants.userIsContactLock = true;
                                ChatCallDialogService.actionStartService(activity, astrologer, communicateMethod);

                                StatisticsManager.getInstance().saveCOMChatEvent(
                                        EventEnum.SEND_INVITE_SEND_FCM_SUCCESS, astrologer.astrologerId, "");
                            } else {
                                // Any unlisted code gets the same cleanup as a rejection but
                                // records no statistics event.
                                ToastUtils.showShort(response.getCodeMsg());

                                GlobalConfigManager.getInstance().resetChatCallConstant();
                                IMHelper.getInstance().logoutRequest();
                            }
                        });
            } else {
                // A failed IM login only shows a toast; no constants are reset.
                ToastUtils.showShort("Login fail");
            }
        });
    }

    /**
     * Result callback used by HttpRequestHelp.pushInfoToUserClient: succ on a success status, fail
     * with the status and message otherwise.
     */
    public interface RequestCallBack {
        void succ();
        void fail(String code, String msg);
    }

    /**
     * Receives the wallet balance from HttpRequestHelp.getBalance, which passes 0 when the request
     * fails or returns nothing.
     */
    public interface GetUserBalanceCallBack {
        void doNext(int balance);
    }

}

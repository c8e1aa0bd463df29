/*
 * Sends a decoded push message, by its pushType, to one of three handlers: an invite from a common
 * user, an astrologer's acceptance or an astrologer's refusal. Other types are dropped. Each
 * handler brings the app to the front when it is in the background and shows a dialog or a toast
 * on the given Activity. Acceptance and refusal also stop the chat-call service through the
 * current top Activity and reset the chat-call state in GlobalConfigManager. For an acceptance
 * this reset happens only when it is stale. Invites record the chat or call mode in the shared
 * Constants.astrologyType.
 */
package com.raltero.astrology.push;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.socks.library.KLog;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.AppManager;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.MyApp;
import com.raltero.astrology.ui.as.chat.ASWaitConfirmDialog;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.callchat.help.IMHelper;
import com.raltero.astrology.ui.callchat.service.ChatCallDialogService;
import com.raltero.astrology.ui.com.chat.COMWaitConfirmDialog;
import com.raltero.astrology.ui.dialog.ASStartTimeoutDialog;
import com.raltero.astrology.ui.dialog.COMMissedASCallTipDialog;
import com.raltero.astrology.util.StringHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: FcmMsgHandler
 */
public class FcmMsgHandler {
    public void handle(FcmMsgVo fcmMsgVo, Activity context) {
        // An empty pushType ends handling here, and a value matching none of the six codes falls
        // through every branch.
        if (StringHelper.isEmpty(fcmMsgVo.pushType))
            return;
        KLog.e("fcm_deal:" + fcmMsgVo.pushType);
        if (PushTypeEnum.COM_CHAT_REQUEST.getPushType().equals(fcmMsgVo.pushType)
                || PushTypeEnum.COM_CALL_REQUEST.getPushType().equals(fcmMsgVo.pushType)) {
            //邀请
            handleInviteRequest(fcmMsgVo, context);
        } else if (PushTypeEnum.AS_AGREE_CHAT.getPushType().equals(fcmMsgVo.pushType) ||
                PushTypeEnum.AS_AGREE_CALL.getPushType().equals(fcmMsgVo.pushType)) {
            //接受
            handleAgreeResponse(fcmMsgVo, context);
        } else if (PushTypeEnum.AS_REFUSE_CHAT.getPushType().equals(fcmMsgVo.pushType)
                || PushTypeEnum.AS_REFUSE_CALL.getPushType().equals(fcmMsgVo.pushType)) {
            //拒绝
            handleRefuseResponse(fcmMsgVo, context);
        }
    }

    public final void handleInviteRequest(FcmMsgVo fcmMsgVo, Activity topActivity) {
        // Both times are cut to whole seconds before subtracting, and an invite more than 180
        // seconds old gets a timeout dialog instead. For example, timeStamp 1,000,000 ms and now
        // 1,181,500 ms give 1181 - 1000 = 181, so the invite has expired.
        if ((System.currentTimeMillis() / 1000 - fcmMsgVo.timeStamp / 1000) > 180) {
            new ASStartTimeoutDialog(
                    MyApp.getInstance(),
                    fcmMsgVo.fromUserFaceImg,
                    PushTypeEnum.COM_CHAT_REQUEST.getPushType().equals(fcmMsgVo.pushType) ? CommunicateMethodEnum.CHAT : CommunicateMethodEnum.CALL
            ).show();
            return;
        }
        if (!AppUtils.isAppForeground()) {
            StringHelper.moveBackToFront(topActivity);
        }
        // This is set before either branch, so the mode is in place whether or not the IM login
        // runs. Code "1" gives CHAT, and the other invite code, "2", gives CALL.
        Constants.astrologyType = PushTypeEnum.COM_CHAT_REQUEST.getPushType().equals(fcmMsgVo.pushType) ? CommunicateMethodEnum.CHAT : CommunicateMethodEnum.CALL;
        // 有消息体时先登录IM，再展示弹框
        if (!StringHelper.isEmpty(fcmMsgVo.body)) {
            // The dialog waits for the login callback, and a failed login shows only a toast, with
            // no dialog.
            IMHelper.getInstance().ASLoginToIm(0, 0, new ChatProvider.LoginResultCallback() {
                @Override
                public void onLoginResult(boolean success) {
                    if (success) {
                        //接收FCM对方环聊请求时，展示的弹框
                        StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_FCM_SHOW, fcmMsgVo.fromCommonUserId, "");
                        ASWaitConfirmDialog dialog = new ASWaitConfirmDialog(topActivity, fcmMsgVo, Constants.astrologyType);
                        dialog.show();
                    } else {
                        ToastUtils.showShort("Login fail");
                    }
                }
            });
        } else {
            //接收IM邀请
            StatisticsManager.getInstance().saveASChatEvent(EventEnum.RECEIVE_INVITE_IM_SHOW, fcmMsgVo.fromCommonUserId, "");
            ASWaitConfirmDialog dialog = new ASWaitConfirmDialog(topActivity, fcmMsgVo, Constants.astrologyType);
            dialog.show();
        }
    }

    /**
     * 处理AS接受用户的请求
     *
     * @param fcmMsgVo
     * @param activity
     */
    public final void handleAgreeResponse(FcmMsgVo fcmMsgVo, Activity activity) {
        // The service is stopped before the age check, so it ends whether the acceptance is fresh
        // or stale.
        stopChatCallService();
        // This uses >= 60, while invites use > 180. An acceptance exactly 60 whole seconds old
        // already counts as stale, clears the chat-call state and shows the suspended-service tip.
        if ((System.currentTimeMillis() / 1000 - fcmMsgVo.timeStamp / 1000) >= 60) {
            GlobalConfigManager.getInstance().resetChatCallConstant();
            // 超过60秒，提示服务已中止
            new COMMissedASCallTipDialog(
                    activity,
                    fcmMsgVo.fromUserFaceImg,
                    " Sorry, the astrologer has suspended this service;"
            ).show();
        } else {
            if (!AppUtils.isAppForeground()) {
                StringHelper.moveBackToFront(activity);
            }
            //发送FCM邀请后，弹框等待AS确认
            StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.COM_RECEIVE_AGREE_SHOW, fcmMsgVo.fromCommonUserId, "");
            // Only code "4" (AS_AGREE_CALL) gives CALL, and code "3" gives CHAT.
            COMWaitConfirmDialog comWaitConfirmDialog = new COMWaitConfirmDialog(activity, fcmMsgVo,
                    PushTypeEnum.getPushTypeEnum(fcmMsgVo.pushType) == PushTypeEnum.AS_AGREE_CALL ? CommunicateMethodEnum.CALL : CommunicateMethodEnum.CHAT
            );
            comWaitConfirmDialog.show();
        }
    }

    /**
     * 处理AS拒绝用户的请求
     *
     * @param fcmMsgVo
     * @param context
     */
    public final void handleRefuseResponse(FcmMsgVo fcmMsgVo, Activity context) {
        if (!AppUtils.isAppForeground()) {
            StringHelper.moveBackToFront(context);
        }
        stopChatCallService();
        ToastUtils.showShort("The other side refused");
        // Only a call refusal (code "6") posts EVENT_COM_WAIT_BUT_AS_REFUSE, while a chat refusal
        // gets just the toast and the cleanup below.
        if (!PushTypeEnum.AS_REFUSE_CHAT.getPushType().equals(fcmMsgVo.pushType))
            EventBus.getDefault().post(new EventMessage<>(IEventConst.EVENT_COM_WAIT_BUT_AS_REFUSE));
        // The state is reset and the IM session logged out on every refusal, chat or call.
        GlobalConfigManager.getInstance().resetChatCallConstant();

        //注销IM登录
        IMHelper.getInstance().logoutRequest();
    }

    /**
     * 关闭通话服务
     */
    public final void stopChatCallService() {
        // The service is stopped through whichever Activity AppManager reports as current, which
        // need not be the Activity passed to the handlers.
        Activity topActivity = AppManager.getAppManager().currentActivity();
        ChatCallDialogService.actionStopService(topActivity);
    }
}

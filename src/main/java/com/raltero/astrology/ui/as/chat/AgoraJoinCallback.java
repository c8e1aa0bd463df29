/*
 * Receives the outcome of the Agora channel join and applies it to the dialog reached through
 * tokenCallback.permissionListener. A successful join sets the global chat flags, marks the dialog
 * connected, stops the ringtone, stops the wait timeout and refreshes the view, which starts the
 * countdown. An error is only recorded as a statistic, and the other callbacks do nothing.
 */
package com.raltero.astrology.ui.as.chat;

import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.callchat.help.AgoraHelp;
import com.raltero.astrology.ui.callchat.help.RingHelp;

public class AgoraJoinCallback implements AgoraHelp.AgoraCallback {
    public final TokenRequestCallback tokenCallback;

    public AgoraJoinCallback(TokenRequestCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    /**
     * The error code goes into the statistic as a string. The dialog stays open until the wait
     * timeout or another event closes it.
     */
    @Override
    public void onError(int err) {
        //统计 声网失败
        StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_JOIN_AGORA_FAIL,ASCallDialog.getCallInfo(tokenCallback.permissionListener.dialog).fromCommonUserId,String.valueOf(err));
    }

    @Override
    public void onJoinChannelSuccess() {
        //统计 声网成功
        StatisticsManager.getInstance().saveASChatEvent(EventEnum.AS_JOIN_AGORA_SUCCESS,ASCallDialog.getCallInfo(tokenCallback.permissionListener.dialog).fromCommonUserId,"");
        // isChatting and otherSideUserId are static, so the dialog's disconnect and reconnect-end
        // handlers can see that a call is in progress.
        Constants.isChatting = true;
        Constants.otherSideUserId = tokenCallback.permissionListener.userId;
        //标记已接通
        ASCallDialog.setConnected(tokenCallback.permissionListener.dialog,true);
        //关闭声音
        RingHelp.getInstance().stop();
        //取消等待超时
        ASCallDialog.cancelWaitTimeoutFor(tokenCallback.permissionListener.dialog);
        //刷新界面并开始通话计时
        ASCallDialog.refreshCallView(tokenCallback.permissionListener.dialog);

    }

    @Override
    public void tokenHasOld() {

    }

    @Override
    public void onUserOffline() {
    }
    @Override
    public void onUserJoined() {
    }
}

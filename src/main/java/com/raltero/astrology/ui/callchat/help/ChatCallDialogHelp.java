/*
 * Manages the three waiting dialogs shown after an invite has been sent: a large countdown, a
 * small countdown and a timeout notice. The large and small dialogs swap into each other through
 * their click listeners, passing the remaining time along. Either one switches to the timeout
 * dialog once that time reaches zero. Each show method records which dialog is current in
 * Constants.waitFor3MinDialogType: 1 for big, 2 for small, 3 for timeout. The timeout step also
 * logs the unconnected attempt, resets the chat constants and logs out of IM.
 */
package com.raltero.astrology.ui.callchat.help;

import android.app.Activity;

import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.manager.AppManager;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.TempAstrologerVo;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.MyApp;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.dialog.COMStartCountdownBigDialog;
import com.raltero.astrology.ui.dialog.COMStartTimeoutDialog;
import com.raltero.astrology.ui.dialog.UserDialOutDialog;

public class ChatCallDialogHelp {

    /*大弹窗*/
    private COMStartCountdownBigDialog bigTipDialog;

    /*小弹窗*/
    private UserDialOutDialog smallTipDialog;

    /*超时弹窗*/
    private COMStartTimeoutDialog timeOutDialog;

    /*取消大弹窗*/
    public void dismissBigTipDialog() {
        // The field is cleared only when the dialog is showing; the reference to a hidden dialog
        // is kept.
        if (bigTipDialog != null && bigTipDialog.isShowing()) {
            bigTipDialog.outDismiss();
            bigTipDialog = null;
        }
    }

    /*取消小弹窗*/
    public void dismissSmallTipDialog() {
        if (smallTipDialog != null && smallTipDialog.isShowing()) {
            smallTipDialog.outDismiss();
            smallTipDialog = null;
        }
    }

    /**
     * 取消超时弹窗
     */
    public void dismissTimeOutDialog() {
        if (timeOutDialog != null && timeOutDialog.isShowing()) {
            timeOutDialog.dismiss();
            timeOutDialog = null;
        }
    }

    public void showBigTipDialog(TempAstrologerVo astrologerData, CommunicateMethodEnum communicateMethod, long remainingTime) {
        Constants.waitFor3MinDialogType = 1;
        // The dialogs are built on the application instance from MyApp rather than on an activity.
        bigTipDialog = new COMStartCountdownBigDialog(
                MyApp.getInstance(),
                astrologerData.headImageUrl,
                astrologerData.astrologerNickname,
                communicateMethod,
                remainingTime);
        bigTipDialog.setOnDialogClickListener(new COMStartCountdownBigDialog.OnDialogClickListener() {
            @Override
            public void toSmall(long remainingTime, CommunicateMethodEnum currentMethod) {
                // A positive remaining time carries the countdown over to the small dialog; zero
                // or less ends the wait with the timeout dialog.
                if (remainingTime > 0) {
                    showSmallTipDialog(astrologerData, currentMethod, remainingTime);
                } else {
                    showTimeOutDialog(astrologerData, currentMethod);
                }
                // The big dialog reference is dropped after the switch, since that dialog has
                // handed over.
                bigTipDialog = null;
            }
        });
        bigTipDialog.show();
    }

    public void showSmallTipDialog(TempAstrologerVo astrologerData, CommunicateMethodEnum communicateMethod, long remainingTime) {
        Constants.waitFor3MinDialogType = 2;
        smallTipDialog = new UserDialOutDialog(
                MyApp.getInstance(),
                astrologerData.headImageUrl,
                astrologerData.astrologerNickname,
                communicateMethod,
                remainingTime);
        // Here the listener is set after show, unlike in showBigTipDialog.
        smallTipDialog.show();
        smallTipDialog.setOnDialogClickListener(new UserDialOutDialog.OnDialogClickListener() {
            @Override
            public void toBig(long remainingTime, CommunicateMethodEnum currentMethod) {
                if (remainingTime > 0) {
                    showBigTipDialog(astrologerData, currentMethod, remainingTime);
                } else {
                    showTimeOutDialog(astrologerData, currentMethod);
                }
                smallTipDialog = null;
            }
        });
    }


    /**
     * 显示超时弹窗
     */
    public void showTimeOutDialog(TempAstrologerVo astrologerData, CommunicateMethodEnum communicateMethod) {
        Constants.waitFor3MinDialogType = 3;
        // Either countdown dialog may still be open when the timeout fires, so both are closed
        // first.
        dismissBigTipDialog();
        dismissSmallTipDialog();

        timeOutDialog = new COMStartTimeoutDialog(MyApp.getInstance(),
                astrologerData.headImageUrl,
                astrologerData.astrologerNickname);
        timeOutDialog.show();

        Activity activity = AppManager.getAppManager().currentActivity();
        // With no current activity, the timeout dialog is still shown but the log, reset and
        // logout below are skipped.
        if (activity == null) {
            return;
        }
        // Tells the server the attempt never connected, then clears the shared chat state and the
        // IM session.
        HttpRequestHelp.getInstance().saveUnconnectedAstrologyLog(astrologerData.astrologerId, communicateMethod);
        GlobalConfigManager.getInstance().resetChatCallConstant();
        IMHelper.getInstance().logoutRequest();

        StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.SEND_INVITE_TIMEOUT,
                astrologerData.astrologerId, "");
    }


}

/*
 * Carries the dialog, channel name and peer id through the permission request. When access is
 * granted it asks for the Agora token; when access is denied it shows a message and closes the
 * dialog.
 */
package com.raltero.astrology.ui.as.chat;

import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.permission.AcpListener;
import com.raltero.astrology.ui.callchat.help.HttpRequestHelp;

import java.util.List;

public class PermissionGrantListener implements AcpListener {
    public final ASCallDialog dialog;
    public final String channelName;
    public final String userId;

    public PermissionGrantListener(ASCallDialog dialog, String channelName, String userId) {
        this.dialog = dialog;
        this.channelName = channelName;
        this.userId = userId;
    }
    @Override
    public void onGranted() {
        // TokenRequestCallback keeps this listener so that later stages can reach the dialog and
        // user id.
        HttpRequestHelp.getInstance().getAgoraCallTokenAndChannelName(channelName,
                new TokenRequestCallback(PermissionGrantListener.this));
    }

    @Override
    public void onDenied(List<String> permissions) {
        // Closing here leaves the shared call constants as they were.
        ToastUtils.showShort("We need read and write access and recording access ");
        dialog.dismiss();
    }
}

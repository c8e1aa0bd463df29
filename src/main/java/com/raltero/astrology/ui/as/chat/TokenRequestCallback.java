/*
 * Handles the reply to the Agora token request. A failure shows a string resource message and
 * closes the dialog. Success saves the engine config globally and joins the channel, and
 * AgoraJoinCallback takes over from there.
 */
package com.raltero.astrology.ui.as.chat;

import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.model.AgoraEngineConfig;
import com.raltero.astrology.ui.callchat.help.AgoraHelp;
import com.raltero.astrology.ui.callchat.help.HttpRequestHelp;

public class TokenRequestCallback implements HttpRequestHelp.RequestCallBack {
    public final PermissionGrantListener permissionListener;

    public TokenRequestCallback(PermissionGrantListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void fail(String errCode, String msg) {
        // The message is loaded from the dialog's activity resources, so that activity must still
        // be valid.
        ToastUtils.showShort(ASCallDialog.getActivity(permissionListener.dialog).getResources().getString(R.string.fcm_fail_error));
        permissionListener.dialog.dismiss();
    }

    /**
     * The config is stored in Constants before the join, which is why other code checks
     * asAgoraEngineConfig for null before ending Agora.
     */
    @Override
    public void succ(AgoraEngineConfig data) {
        //保存声网配置
        Constants.asAgoraEngineConfig = data;
        //初始化Engine 并且 加入channel
        AgoraHelp.getInstance().initAgoraEngineAndJoinChannel(Constants.asAgoraEngineConfig,
                new AgoraJoinCallback(TokenRequestCallback.this)
                );
    }
}

/*
 * Shows a bottom overlay telling the user the connection to the named party timed out, with their
 * avatar and an OK button. onCreate places the window 6dp above the bottom edge as a touch-through
 * overlay above other apps and makes it non-cancellable. It also posts a runnable that closes the
 * dialog after five seconds. Both the OK path and that runnable call
 * ChatCallDialogService.actionStopService before dismiss.
 */
package com.raltero.astrology.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseDialog;
import com.raltero.astrology.ui.callchat.service.ChatCallDialogService;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @desc 点击通话或聊天，检测用户检测连接超时，对话框提示
 */
public class COMStartTimeoutDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used for the dp conversion and for stopping the service.
     */
    public Context context;
    public String nickname;
    public String avatarUrl;
    /**
     * The 5-second close, removed when OK is tapped so it cannot stop a later wait.
     */
    public Runnable autoClose;


    /**
     * @param context
     * @param avatarUrl 头像
     * @param nickname 昵称
     */
    public COMStartTimeoutDialog(Context context, String avatarUrl, String nickname) {
        super(context, R.style.MyDialogTheme);
        this.context=context;
        this.avatarUrl=avatarUrl;
        this.nickname=nickname;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn_ok) {//点击确定按钮
            // Drops the 5-second close, stops the service, then closes this dialog.
            view.removeCallbacks(autoClose);
            ChatCallDialogService.actionStopService(context);//销毁对话框，结束拨号
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com_start_timeout);
        if (getWindow()!=null) {
            // With BOTTOM gravity, y acts as an offset up from the bottom edge, here 6dp converted
            // to pixels.
            WindowManager.LayoutParams params=getWindow().getAttributes();
            params.y=ConvertUtils.dp2px(context, 6);
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //FLAG_NOT_TOUCH_MODAL 点击非dialog区域，事件传递到底端的Activity
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            //FLAG_WATCH_OUTSIDE_TOUCH 接收dialog区域外的触摸事件
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            //提升dialog至最顶层
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        }
        // Back and outside taps are both ignored; only OK or the timer closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //设置头像
        CircleImageView ivAvatar=findViewById(R.id.iv_avatar);
        if (StringHelper.isEmpty(avatarUrl)) {
            ivAvatar.setImageResource(R.drawable.ic_me);
        } else {
            ImageLoader.loadImageFromUrl(getContext(), avatarUrl, ivAvatar);
        }
        //设置昵称
        TextView tvNickName=findViewById(R.id.tv_nickName);
        tvNickName.setText(nickname);

        TextView btnOk=findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        //延时 5秒后，自动销毁dialog
        btnOk.postDelayed(autoClose = new Runnable() {
            @Override
            public void run() {
                ChatCallDialogService.actionStopService(context);//销毁对话框，结束拨号
                dismiss();
            }
        }, 5*1000);

    }

    public COMStartTimeoutDialog addInfo(String info, int price) {
        return this;
    }

    public COMStartTimeoutDialog setOnDialogClickListener(OnDialogClickListener mListener) {
        return this;
    }

    public interface OnDialogClickListener{
        void postResult(int price, String reason);
    }
}

/*
 * Full-screen notice, shown over an activity, that a call or chat with the named user was missed.
 * It shows the avatar, the name in brackets and the method-specific message, and it hides the
 * duration row. It closes only through the confirm button, which first calls
 * OnDialogClickListener.doNext. An Activity is required because ImmersionBar and the button text
 * use it.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.NavigationBarUtils;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 呼叫超时
 */

public class COMMissASCallDialog extends Dialog implements View.OnClickListener {

    public String avatarUrl;
    public String userName;
    public CommunicateMethodEnum method;
    public Activity activity;

    public OnDialogClickListener listener;

    public COMMissASCallDialog(Activity context, String avatarUrl, String userName, CommunicateMethodEnum method) {
        super(context, R.style.MyDialogTheme);
        this.activity = context;
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.method = method;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (listener != null) {
                listener.doNext();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The navigation bar is hidden on the window before super.onCreate runs; ImmersionBar then
        // applies bar styling for this dialog over the activity, starting from a reset state.
        NavigationBarUtils.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_end_or_com_miss_call);
        ImmersionBar.with(activity,this)
                .reset()
                .init();
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.NO_GRAVITY);
            // Filling the whole screen with no gravity makes the dialog cover the activity instead
            // of sitting as a sheet.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Back presses and outside touches cannot close it, so every dismissal by the user goes
        // through the confirm button and its doNext call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        CircleImageView civAvatar = findViewById(R.id.iv_avatar);
        if (StringHelper.isEmpty(avatarUrl)) {
            civAvatar.setImageResource(R.drawable.ic_me);
        } else {
            ImageLoader.loadImageFromUrl(getContext(), avatarUrl, civAvatar);
        }
        TextView tvName = findViewById(R.id.tv_name);
        if (StringHelper.isEmpty(userName)) {
            tvName.setText("");
        } else {
            // A non-empty name is shown in brackets, e.g. "abc" is shown as "[ abc ]".
            tvName.setText("[ " + userName + " ]");
        }
        TextView tvTip = findViewById(R.id.tv_tip);
        if (method == CommunicateMethodEnum.CALL) {
            tvTip.setText("Missed this Call");
        } else {
            tvTip.setText("Missed this Chat");
        }
        TextView tvCallDuring = findViewById(R.id.tv_call_duration);
        // The layout's duration row is hidden because this notice has no completed call to time.
        tvCallDuring.setVisibility(View.GONE);
        TextView btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setText(activity.getResources().getString(R.string.OK));
        btnConfirm.setOnClickListener(this);
    }

    public COMMissASCallDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnDialogClickListener {
        void doNext();
    }


}

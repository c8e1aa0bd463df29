/*
 * Shows a non-cancelable bottom sheet telling the user that a call or chat attempt timed out, with
 * the other party's avatar and a message chosen by the communication method. The constructor only
 * stores the context, avatar URL and method, onCreate builds the window and views from them, and
 * the OK button is the only user path that dismisses it.
 */
package com.raltero.astrology.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseDialog;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

//应用端通话或聊天拨打超时
public class ASStartTimeoutDialog extends BaseDialog implements View.OnClickListener {

    public Context context;
    public String avatarUrl;
    public CommunicateMethodEnum method;

    /**
     * The arguments are read only in onCreate, so they take effect only if set before the dialog
     * is first shown.
     */
    public ASStartTimeoutDialog(Context context, String avatarUrl, CommunicateMethodEnum method) {
        super(context, R.style.MyDialogTheme);
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.method = method;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com_start_timeout);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // With bottom gravity, y is an offset up from the bottom edge, so the sheet sits 6 dp
            // above it.
            params.y = ConvertUtils.dp2px(context, 6);
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each setFlags call changes only its masked flag, so both flags stay set: touches
            // outside pass through to the windows behind, and the dialog is still told about them
            // without closing.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // Overlay window types let the dialog appear above other apps; the older system-alert
            // type is used below Android O, because the overlay type exists only from O onward.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        CircleImageView civAvatar = findViewById(R.id.iv_avatar);
        if (!StringHelper.isEmpty(avatarUrl)) {
            ImageLoader.loadImageFromUrl(context, avatarUrl, civAvatar, R.drawable.ic_me);
        } else {
            civAvatar.setImageResource(R.drawable.ic_me);
        }
        TextView tvTip = findViewById(R.id.tv_tip);
        // Any method other than CALL, including null, gets the chat text.
        if (method == CommunicateMethodEnum.CALL) {
            tvTip.setText("Missed this Call");
        } else {
            tvTip.setText("Missed this Chat");
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }
}

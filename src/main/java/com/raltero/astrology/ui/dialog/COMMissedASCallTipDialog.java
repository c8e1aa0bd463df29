/*
 * Shows a missed-call banner near the bottom of the screen with an avatar and a tip text, both
 * passed to the constructor and applied in onCreate. The window is placed and flagged before the
 * content is filled in, and the automatic close is scheduled on the OK button's view.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A bottom banner for a missed call. It closes on OK or by itself after five seconds.
 */
public class COMMissedASCallTipDialog extends Dialog implements View.OnClickListener {

    public String avatarUrl;
    public String tipText;
    public Context context;

    public COMMissedASCallTipDialog(Context context, String avatarUrl, String tipText) {
        // MyDialogTheme supplies the base look; onCreate then sets the window's position, size and
        // flags.
        super(context, R.style.MyDialogTheme);
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.tipText = tipText;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is wired to this listener; any other id falls through.
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com_miss_call);
        // getWindow() can be null; the banner then keeps the placement from the theme alone.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // With bottom gravity, y lifts the banner 6dp above the bottom edge.
            params.y = ConvertUtils.dp2px(context, 6);
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.BOTTOM);
            // Full screen width, with the height taken from the content.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touches outside the banner reach the screen behind it, so the user can keep using
            // that screen while the banner shows.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // WATCH_OUTSIDE_TOUCH tells the dialog about outside touches as ACTION_OUTSIDE events,
            // even though it passes them on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        // Back and outside touches do not close the banner. Only OK or the timer does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        RelativeLayout rootRl = findViewById(R.id.rootView);
        // The layout background is replaced with this drawable in code.
        rootRl.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_user_dialout_timeout));

        CircleImageView civAvatar = findViewById(R.id.iv_avatar);
        // A null, empty or blank url shows the bundled default avatar instead of loading one.
        if (StringHelper.isEmpty(avatarUrl)) {
            civAvatar.setImageResource(R.drawable.ic_me);
        } else {
            // getContext() here is the dialog's themed context, not the context field.
            ImageLoader.loadImageFromUrl(getContext(), avatarUrl, civAvatar);
        }
        TextView tvTip = findViewById(R.id.tv_misscall_tip);
        // A null or empty tip keeps the text the layout already has.
        if (!StringHelper.isEmpty(tipText)) {
            tvTip.setText(tipText);
        }
        TextView view = findViewById(R.id.btn_ok);
        view.setOnClickListener(this);

        // Closes itself after five seconds
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5 * 1000);
    }
}

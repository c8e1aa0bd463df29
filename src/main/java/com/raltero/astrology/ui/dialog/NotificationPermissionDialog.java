/*
 * Shows a centered, non-cancellable prompt with a title, a message, a confirm button and an
 * optional cancel button, and passes the choice to the shared OnDialogClickListener. handleConfirm
 * and handleCancel call the listener first and dismiss afterwards. With showCancel false the
 * cancel button is gone, so confirm is the only button that closes it.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.listener.OnDialogClickListener;

/**
 * @description 通知栏权限dialog
 */
public class NotificationPermissionDialog extends Dialog implements View.OnClickListener {

    public String title;
    public String content;
    public boolean showCancel;

    public TextView titleView;
    public OnDialogClickListener clickListener;

    public NotificationPermissionDialog(Activity activity, String title, String content, boolean showCancel) {
        super(activity, R.style.MyDialogTheme);
        this.title=title;
        this.content=content;
        this.showCancel=showCancel;
    }

    /**
     * Unlike CommonTipDialog, the callback runs before dismiss; a null listener only closes the
     * dialog.
     */
    public final void handleCancel() {
        if (clickListener != null) {
            clickListener.onCancelClick();
        }
        dismiss();
    }

    public final void handleConfirm() {
        if (clickListener != null) {
            clickListener.onConfirmClick();
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_ensure://确认
                handleConfirm();
                break;
            case R.id.text_cancel://取消
                handleCancel();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_notice_permission);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Back and outside taps are both ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.tv_title);
        // A null or empty title is set to an empty string, which replaces any text from the
        // layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
        TextView contentView = findViewById(R.id.text_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        } else {
            contentView.setText("");
        }

        TextView confirmView = findViewById(R.id.text_ensure);
        confirmView.setOnClickListener(this);

        TextView cancelView = findViewById(R.id.text_cancel);
        // The cancel listener is attached only when the button is visible.
        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
        } else {
            cancelView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this for chaining.
     */
    public NotificationPermissionDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}

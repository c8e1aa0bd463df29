/*
 * A progress dialog whose constructors all lead to the four-argument one, with defaults of no
 * message, closing on outside touch and a working back key. onCreate applies the outside-touch
 * setting, installs a key listener that swallows the back key when preventBackKey is set, and
 * fills the message only when it is non-empty.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.util.StringHelper;

/**
 * dialog加载中
 */
public class LoadingViewDialog extends Dialog {

    public String message;

    public boolean canceledOnTouchOutside;
    public boolean preventBackKey;

    public LoadingViewDialog(Context context) {
        // Each shorter constructor fills the missing arguments with null message, true and false.
        this(context, null, true);
    }

    public LoadingViewDialog(Context context, boolean canceledOnTouchOutside) {
        this(context, null, canceledOnTouchOutside);
    }

    public LoadingViewDialog(Context context, String message) {
        this(context, message, true);
    }

    public LoadingViewDialog(Context context, String message, boolean canceledOnTouchOutside) {
        this(context, message, canceledOnTouchOutside, false);
    }

    public LoadingViewDialog(Context context, String message, boolean canceledOnTouchOutside, boolean preventBackKey) {
        super(context, R.style.DialogTheme);
        this.message=message;
        this.canceledOnTouchOutside=canceledOnTouchOutside;
        this.preventBackKey=preventBackKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_progress_loading);
        //点击空白区域是否可以关闭
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        //是否阻止返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the event, so back, both its down and up events, no
                // longer cancels the dialog; other keys return false and keep default handling.
                return preventBackKey && keyCode==KeyEvent.KEYCODE_BACK;
            }
        });
        
        // Null or empty keeps the layout's default text.
        if (!StringHelper.isEmpty(message)) {
            TextView tvMessage=findViewById(R.id.tv_message);
            tvMessage.setText(message);
        }
    }
}

/*
 * Shows a centered prompt with a message, up to two buttons and an optional close icon, and
 * reports the choice through the shared OnDialogClickListener. The constructor only stores the
 * texts; onCreate applies them and hides any button whose text is empty. Confirm and cancel both
 * dismiss first and then call the listener, while the close icon only dismisses.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.util.StringHelper;

/**
 * @description 通用 提示弹窗 （左右两个按钮）
 */
public class CommonTipDialog extends Dialog implements View.OnClickListener {

    public OnDialogClickListener clickListener;

    /**
     * Only when true does the close icon get a click listener; otherwise it is invisible and
     * inert.
     */
    public boolean showCloseButton=false;//显示右上角的close按钮

    public String contentText;
    public String confirmText;
    public String cancelText;

    /**
     * Assigned in onCreate, so setContentGravity works only once the dialog has been created.
     */
    public TextView contentView;

    /**
     * 设置content 居中方式
     *
     * @param gravity
     */
    public void setContentGravity(int gravity) {
        this.contentView.setGravity(gravity);
    }

    public CommonTipDialog(Context context, String content, String confirmText, String cancelText, boolean showCloseButton) {
        super(context, R.style.DialogTheme);
        this.contentText=content;
        this.confirmText=confirmText;
        this.cancelText=cancelText;
        this.showCloseButton=showCloseButton;
    }

    @Override
    public void onClick(View view) {
        // Each button dismisses before its listener callback; a null listener just closes the
        // dialog.
        switch (view.getId()) {
            case R.id.btn_confirm://确定
                dismiss();
                if (clickListener!=null) {
                    clickListener.onConfirmClick();//点击确定
                }
                break;
            case R.id.btn_cancel://取消
                dismiss();
                if (clickListener!=null) {
                    clickListener.onCancelClick();//点击取消
                }
                break;
            case R.id.iv_dismiss://关闭
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_tip);
        if (getWindow()!=null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Outside taps do not close the dialog.
        setCanceledOnTouchOutside(false);

        contentView =findViewById(R.id.tv_content);
        Button confirmButton = findViewById(R.id.btn_confirm);
        TextView cancelView =findViewById(R.id.btn_cancel);
        ImageView closeView=findViewById(R.id.iv_dismiss);
        //文本内容设置
        if (!StringHelper.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        if (!StringHelper.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            // GONE also removes the button's space, so the remaining one takes the row.
            confirmButton.setVisibility(View.GONE);//隐藏确定按钮
        }
        if (!StringHelper.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        } else {
            cancelView.setVisibility(View.GONE);//隐藏取消按钮
        }

        // Listeners are attached even to hidden buttons, but a GONE view cannot be tapped.
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        if (showCloseButton) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this);
        } else {
            // INVISIBLE keeps the icon's space so the layout does not shift, and no listener is
            // attached.
            closeView.setVisibility(View.INVISIBLE);
        }
    }

    public CommonTipDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.clickListener=listener;
        return this;
    }

}

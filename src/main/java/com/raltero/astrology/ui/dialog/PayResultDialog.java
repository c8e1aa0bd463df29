/*
 * Shows a centered result dialog after a payment, picking a success or failure icon and text from
 * a status code, and closes it by itself two seconds after it is built.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.listener.OnDialogClickListener;

public class PayResultDialog extends Dialog implements View.OnClickListener {

    /**
     * Only the value 1 means success; every other value, including 0 or negative codes, shows the
     * failure state.
     */
    public int status;

    public PayResultDialog(Context context, int status) {
        super(context, R.style.DialogTheme);

        this.status = status;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_result);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Only outside taps are ignored; the dialog stays cancelable, so the back key can still
        // close it before the timer does.
        setCanceledOnTouchOutside(false);

        ImageView ivStatus = findViewById(R.id.iv_pay_status);
        TextView tvStatus = findViewById(R.id.tv_pay_status);

        if (status == 1){
            ivStatus.setImageResource(R.drawable.ic_pay_success);
            tvStatus.setText("Payment successful");
        }else{
            ivStatus.setImageResource(R.drawable.ic_pay_fail);
            tvStatus.setText("Payment failure");
        }

        // Posting through the image view runs dismiss on the UI thread 2000 ms later, so the
        // result stays visible for two seconds with no user input.
        ivStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },2*1000);


    }


    public PayResultDialog setOnDialogClickListener(OnDialogClickListener listener) {
        return this;
    }
}

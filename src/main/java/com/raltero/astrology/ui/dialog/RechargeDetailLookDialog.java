/*
 * Offers a full-width dialog at the bottom of the screen with two buttons: one opens the recharge
 * detail screen and then closes the dialog, the other only closes it.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.raltero.astrology.R;
import com.raltero.astrology.ui.com.me.recharge.RechargeDetailActivity;

public class RechargeDetailLookDialog extends Dialog implements View.OnClickListener {


    /**
     * Kept so the click handler can launch the detail activity from the same context the dialog
     * was created with.
     */
    public Context context;

    public RechargeDetailLookDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_detail:{
                // The activity is started before dismiss, so the new screen is requested even
                // though the dialog goes away right after.
                context.startActivity(new Intent(context, RechargeDetailActivity.class));
                dismiss();
                break;
            }
            case R.id.btn_cancel:{
                dismiss();
                break;
            }
            default:{

                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_detail_look);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Outside taps do nothing; the cancel button and the back key remain the ways to close
        // without opening the details.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_detail).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);



    }
}

/*
 * Prompts the user to update the app and sends them to its store listing. The forced flag decides
 * the flow: onCreate hides the close icon and blocks cancelling, and the upgrade button opens the
 * store, closes the dialog only when not forced, then notifies the listener. In forced mode the
 * dialog therefore stays on screen after the store opens.
 */
package com.raltero.astrology.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseDialog;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.util.StringHelper;

/**
 * describe:app Upgrade
 *
 */
public class UpgradeDialog extends BaseDialog implements View.OnClickListener {

    public String content;
    /**
     * When true, the user cannot close the dialog through its own controls, the back key or
     * outside taps.
     */
    public boolean forced = false;
    public OnDialogClickListener listener;

    public Context context;


    public UpgradeDialog(Context context, String content, String title,boolean forced){
        super(context,R.style.DialogTheme);
        this.context = context;
        this.content = content;
        this.forced = forced;

    }


    /**
     * Builds the store link from the running app's package name, first as a market URI limited to
     * the Play Store package, then as a web URL if no activity handles that intent; any other
     * failure is only printed.
     */
    public final void openMarket(Context context){
        try {
            Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.setPackage("com.android.vending");
            // NEW_TASK lets the intent start even when the given context is not an activity.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);

        } catch(ActivityNotFoundException e){ //if GooglePlay not installed, open url in your device's browser
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_upgrade:{
                openMarket(context);
                // Forced updates keep the dialog open, so returning from the store still shows it.
                if (!forced){
                    dismiss();
                }
                if (listener != null){
                    listener.onConfirmClick();
                }
                break;
            }
            case R.id.iv_dismiss:{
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
        setContentView(R.layout.dialog_upgrade);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setCanceledOnTouchOutside(false);

        TextView tvContent = findViewById(R.id.tv_content);
        Button btnConfirm = findViewById(R.id.btn_upgrade);
        ImageView ivDismiss = findViewById(R.id.iv_dismiss);
        btnConfirm.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);

        // With empty content, the layout's own text in tv_content is left in place.
        if (!StringHelper.isEmpty(content)){
            tvContent.setText(content);
        }

        if (forced){
            ivDismiss.setVisibility(View.GONE);
            // Blocks the back key as well; outside taps are already ignored by the earlier call.
            setCancelable(false);
        }else{
            ivDismiss.setVisibility(View.VISIBLE);
        }

    }



    public UpgradeDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;

        return this;
    }


}

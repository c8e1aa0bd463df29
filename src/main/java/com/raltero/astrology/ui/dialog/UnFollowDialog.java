/*
 * Asks the user to confirm unfollowing someone, showing the signed-in user's picture beside the
 * other person's avatar, with their name in the prompt. The caller passes the avatar URL and name
 * to the constructor and attaches an OnDialogClickListener, whose confirm or cancel callback the
 * two buttons invoke before the dialog closes.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class UnFollowDialog extends Dialog implements View.OnClickListener {

    /**
     * Set through setOnDialogClickListener; the buttons call it only when it is non-null.
     */
    public OnDialogClickListener listener;
    public String avatarUrl;
    public String userName;

    public UnFollowDialog(Context context,String avatarUrl,String userName) {
        super(context, R.style.DialogTheme);
        this.avatarUrl = avatarUrl;
        this.userName = userName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_unfollow:{
                if (listener != null){
                    listener.onConfirmClick();
                    dismiss();
                }



                break;
            }
            case R.id.btn_cancel:{
                if (listener != null){
                    listener.onCancelClick();
                    dismiss();
                }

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
        setContentView(R.layout.dialog_unfollow);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setCanceledOnTouchOutside(false);

        CircleImageView ivHeader = findViewById(R.id.iv_header_me);
        CircleImageView ivAvatar = findViewById(R.id.iv_avatar);
        TextView tvUnfollow = findViewById(R.id.tv_unfollow);
        findViewById(R.id.btn_unfollow).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The header image comes from the account manager's current user; with no user or an empty
        // face image URL it falls back to the default me icon.
        LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (loginUserVo != null && !StringHelper.isEmpty(loginUserVo.getFaceImg())){
            ImageLoader.loadImageFromUrl(getContext(),loginUserVo.getFaceImg(),ivHeader);
        }else{
            ivHeader.setImageResource(R.drawable.ic_me);
        }

        // The same fallback applies to the other person: an empty avatarUrl shows the default icon
        // instead of loading from the network.
        if (!StringHelper.isEmpty(avatarUrl)){
            ImageLoader.loadImageFromUrl(getContext(),avatarUrl,ivAvatar);
        }else{
            ivAvatar.setImageResource(R.drawable.ic_me);
        }

        tvUnfollow.setText("Are you sure you want to Unfollow " + userName);

    }

    /**
     * Returns this so the listener can be set in the same expression that constructs and shows the
     * dialog.
     */
    public UnFollowDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;

        return this;
    }
}

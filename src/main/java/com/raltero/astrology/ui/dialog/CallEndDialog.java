/*
 * Shows a full-screen end-of-call page with the avatar, the bracketed name and the call duration,
 * whose single button reads Evaluate or OK depending on the user type. For user types 1 and 2 the
 * button opens COMEvaluateASDialog with the session data given to the constructor and resets the
 * global chat and call constants before closing; for other types it only closes. userType is read
 * from UserAccountManager when the object is built, not when it is shown.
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
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.NavigationBarUtils;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 通话结束页面
 */
public class CallEndDialog extends Dialog implements View.OnClickListener {
    
    public Activity activity;
    public String avatarUrl;
    public String nickname;

    public TextView durationView;
    public int durationSeconds;
    public String sessionId;
    /**
     * Evaluated during construction, so user info must already be available when the dialog is
     * created.
     */
    public int userType = UserAccountManager.getInstance().getUserInfo().getUserType();

    public int sessionType;
    public String sessionCode;

    public CallEndDialog(Activity activity, String avatarUrl, String nickname, String sessionId, int durationSeconds, int sessionType, String astrologerCode) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        this.sessionId = sessionId;
        this.durationSeconds = durationSeconds;
        this.sessionType = sessionType;
        // The astrologerCode argument is kept as sessionCode and passed on to the evaluation
        // dialog.
        this.sessionCode = astrologerCode;
    }

    /**
     * Needs durationView, which onCreate assigns.
     */
    public final void updateDurationText() {
        durationView.setText("Call duration: "+StringHelper.formatVideoDuration(durationSeconds));
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn_confirm) {
            // The evaluation dialog is built on the activity, not on this dialog, and is shown
            // before this one is dismissed.
            if (userType == 1||userType==2) {
                new COMEvaluateASDialog(activity, durationSeconds, sessionType, avatarUrl, nickname, sessionId, sessionCode).show();
                GlobalConfigManager.getInstance().resetChatCallConstant();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NavigationBarUtils.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_end_or_com_miss_call);

        // Applies ImmersionBar's bar styling to this dialog's window, resetting any earlier
        // settings first.
        ImmersionBar.with(activity, this).reset().init();

        if (getWindow()!=null) {
            getWindow().setGravity(Gravity.NO_GRAVITY);
            // MATCH_PARENT in both directions with no gravity makes the dialog fill the screen.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        CircleImageView ivAvatar=findViewById(R.id.iv_avatar);
        if (StringHelper.isEmpty(avatarUrl)) {
            ivAvatar.setImageResource(R.drawable.ic_me);
        } else {
            ImageLoader.loadImageFromUrl(activity, avatarUrl, ivAvatar);
        }

        TextView tvName = findViewById(R.id.tv_name);
        // An empty name leaves the title blank; otherwise "Star" is shown as "[ Star ]".
        if (StringHelper.isEmpty(nickname)){
            tvName.setText("");
        }else {
            String titleNickName = "[ "+nickname+" ]";
            tvName.setText(titleNickName);
        }
        durationView =findViewById(R.id.tv_call_duration);
        // Zero or a negative duration leaves the layout's default text in place.
        if (durationSeconds>0) {
            updateDurationText();
        }
        TextView confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // Same type rule as onClick, so the label matches what the button does.
        if (userType == 1||userType==2){
            confirmButton.setText(activity.getResources().getString(R.string.Evaluate));
        }else {
            confirmButton.setText(activity.getResources().getString(R.string.OK));
        }


    }
    
    public CallEndDialog setOnDialogClickListener(OnDialogClickListener mListener) {
        return this;
    }
    
    public interface OnDialogClickListener {
        void doNext();
    }
}

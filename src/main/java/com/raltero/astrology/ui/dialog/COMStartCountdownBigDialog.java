/*
 * Shows a centered overlay telling the user that a call or chat with an astrologer is about to
 * start, with both avatars and a countdown of the seconds left. onCreate starts a once-per-second
 * timer that decrements remainingSeconds and redraws it through refreshTimeLeft. When the count
 * reaches zero, or when the user taps OK, outDismiss stops the timer and closes the dialog.
 * OnDialogClickListener.toSmall then receives the seconds left and the method. The timer handle is
 * kept in the timer field, which outDismiss clears.
 */
package com.raltero.astrology.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseDialog;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class COMStartCountdownBigDialog extends BaseDialog implements View.OnClickListener {

    public String avatarUrl;
    public String astrologerName;
    public CommunicateMethodEnum method;

    public Context context;
    public TextView timeLeftView;

    /**
     * Seconds left in the countdown; it changes only on timer ticks and is passed out through
     * toSmall.
     */
    public long remainingSeconds;
    public OnDialogClickListener listener;
    public Disposable timer;

    public COMStartCountdownBigDialog(Context context, String avatarUrl, String astrologerName, CommunicateMethodEnum method, long remainingSeconds) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.astrologerName = astrologerName;
        this.method = method;
        this.remainingSeconds = remainingSeconds;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The timer is stopped before toSmall runs, so a later tick cannot change the seconds
            // that are passed out.
            outDismiss();
            if (listener != null) {
                listener.toSmall(remainingSeconds, method);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com_start_countdown_big);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The overlay type lets the dialog show above other apps; the system-alert type is
            // used before Android O, where the overlay type does not exist.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        CircleImageView civHeaderMe = findViewById(R.id.iv_header_me);
        // The current user's own face image comes from the account manager and falls back to the
        // default icon when it is empty.
        if (!StringHelper.isEmpty(UserAccountManager.getInstance().getUserFaceImage())) {
            ImageLoader.loadImageFromUrl(context, UserAccountManager.getInstance().getUserFaceImage(), civHeaderMe, R.drawable.ic_me);
        } else {
            civHeaderMe.setImageResource(R.drawable.ic_me);
        }

        CircleImageView civAvatar = findViewById(R.id.iv_avatar);
        if (StringHelper.isEmpty(avatarUrl)) {
            civAvatar.setImageResource(R.drawable.ic_me);
        } else {
            ImageLoader.loadImageFromUrl(context, avatarUrl, civAvatar);
        }
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvTip = findViewById(R.id.tv_tip);
        if (method == CommunicateMethodEnum.CHAT) {
            tvContent.setText(astrologerName + " will chat with you");
            tvTip.setText("Don't be away！");
        } else {
            tvContent.setText("You will reveice a call from the  astrologer " + astrologerName);
            tvTip.setText("you won't be charged if you're not connected.Please place a new order if either of you missed the call. Enjoy! ");
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);

        timeLeftView = findViewById(R.id.tv_time_left);
        // The time is drawn once before any tick, so the starting value shows at once.
        refreshTimeLeft();

        // With zero or negative seconds no timer starts, and the dialog stays on "00:00" until OK
        // is tapped.
        if (remainingSeconds > 0) {
            Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonObserver<Long>() {
                        @Override
                        public void success(Long aLong) {
                            // Zero is reached one tick before the dialog closes: starting from 3,
                            // the ticks show 2, 1 and 0, and the fourth tick closes the dialog and
                            // reports 0.
                            if (remainingSeconds <= 0) {
                                KLog.e("big-onFinish");
                                outDismiss();
                                if (listener != null) {
                                    listener.toSmall(remainingSeconds, method);
                                }
                                return;
                            }
                            remainingSeconds--;
                            refreshTimeLeft();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The handle is kept so outDismiss can stop the interval, which would
                            // otherwise keep ticking after the dialog closes.
                            timer = d;
                        }
                    });
        }
    }

    /**
     * Clearing the field means a second call skips dispose and goes straight to dismiss.
     */
    public void outDismiss() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
        dismiss();
    }

    public final void showTimeLeft() {
        timeLeftView.setText(StringHelper.formatVideoDuration(remainingSeconds));
    }

    public final void refreshTimeLeft() {
        // Values of zero or less show "00:00"; positive ones are formatted by
        // StringHelper.formatVideoDuration.
        if (remainingSeconds <= 0) {
            timeLeftView.setText("00:00");
        } else {
            showTimeLeft();
        }
    }

    public COMStartCountdownBigDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnDialogClickListener {
        void toSmall(long remainingSeconds, CommunicateMethodEnum method);
    }
}

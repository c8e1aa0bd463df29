/*
 * Shows a small overlay docked at the bottom that tells the user an astrologer will chat with or
 * call them, with a countdown of the seconds left. onCreate loads the avatar and tip text, draws
 * the starting time and, when time remains, starts a once-per-second RxJava timer that decrements
 * remainingSeconds and redraws it on the main thread. Pressing the scale-up button or the timer
 * running out stops the timer through outDismiss, closes the dialog and passes the remaining
 * seconds and the chat or call method to the listener's toBig.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.socks.library.KLog;
import com.raltero.astrology.R;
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

public class UserDialOutDialog extends Dialog implements View.OnClickListener {


    public long remainingSeconds;
    public String userName;
    public String avatarUrl;

    /**
     * Handle of the running countdown, captured in onSubscribe; it is null when no timer has
     * started and after outDismiss.
     */
    public Disposable disposable;

    /**
     * Assigned in onCreate, so showWithinTime and updateWithinTime must not run before the dialog
     * is created.
     */
    public TextView withinTimeView;

    public CommunicateMethodEnum method;

    public Context context;

    public OnDialogClickListener listener;

    public UserDialOutDialog(Context context, String avatarUrl, String userName,
                             CommunicateMethodEnum method, long remainingSeconds) {
        super(context, R.style.MyDialogTheme);
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.remainingSeconds = remainingSeconds;
        this.method = method;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_scale_up:{
                // The timer is stopped before handing over, so no later tick can call toBig a
                // second time.
                outDismiss();
                if (listener != null){
                    listener.toBig(remainingSeconds,method);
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
        setContentView(R.layout.dialog_com_start_countdown_small);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Lifts the window, which has bottom gravity, 6 dp above the screen edge, converted to
            // pixels for the device density.
            layoutParams.y = ConvertUtils.dp2px(context,6);
            getWindow().setAttributes(layoutParams);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            // The overlay window type depends on SDK level: TYPE_APPLICATION_OVERLAY exists only
            // from Android O, and older versions use the deprecated system alert type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //noinspection deprecation
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }

            // Each setFlags call masks only its own flag, so WATCH_OUTSIDE_TOUCH is kept while
            // touches outside the dialog reach the windows behind it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);




        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        CircleImageView ivAvatar = findViewById(R.id.iv_avatar);

        if (StringHelper.isEmpty(avatarUrl)){
            ivAvatar.setImageResource(R.drawable.ic_me);
        }else{
            ImageLoader.loadImageFromUrl(getContext(),avatarUrl,ivAvatar);
        }


        TextView tvTip = findViewById(R.id.tv_tip);
        if (method == CommunicateMethodEnum.CHAT) {
            tvTip.setText(userName + " will chat with you");

        }else {
            tvTip.setText("You will reveice a call from the astrologer " + userName);
        }
        findViewById(R.id.btn_scale_up).setOnClickListener(this);

        withinTimeView = findViewById(R.id.tv_within_time);



        updateWithinTime();
        // With no time left, the label stays at Within 00:00 and no timer runs, so only the button
        // triggers toBig.
        if (remainingSeconds > 0){
            Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonObserver<Long>() {
                        @Override
                        public void success(Long aLong) {

                            // Example with remainingSeconds 2: the first tick makes it 1, the
                            // second makes it 0 and shows Within 00:00, and the third tick, about
                            // three seconds after start, disposes the timer and calls toBig with
                            // 0.
                            if (remainingSeconds > 0){
                                remainingSeconds--;
                                updateWithinTime();
                            }else{
                                KLog.e("small-onFinish");
                                outDismiss();
                                if (listener != null){
                                    listener.toBig(remainingSeconds,method);
                                }
                            }

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }
                    });
        }
    }

    /**
     * Disposing and nulling the handle first means a later call skips dispose, and the timer
     * cannot fire after the dialog is gone.
     */
    public void outDismiss(){
        if (disposable != null){
            disposable.dispose();
            disposable = null;
        }
        dismiss();
    }



    public UserDialOutDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;

        return this;
    }

    public final void showWithinTime(){
        withinTimeView.setText("Within " + StringHelper.formatVideoDuration(remainingSeconds));
    }


    /**
     * Zero or negative values show a fixed 00:00 instead of formatting the number.
     */
    public final void updateWithinTime(){
        if (remainingSeconds <= 0){
            withinTimeView.setText("Within 00:00");
        }else{
            showWithinTime();
        }

    }


    /**
     * Receives the seconds still left and whether the session is a chat or a call when the small
     * dialog hands over.
     */
    public interface OnDialogClickListener{
        void toBig(long startCallTime,CommunicateMethodEnum methodEnum);
    }
}

/*
 * Shows a bottom-anchored overlay bar with the other party's avatar, a prompt naming them and a
 * "Within" countdown of remainingTime seconds. onCreate fills the views. When remainingTime is
 * positive, it subscribes an RxJava one-second interval whose ticks arrive on the main thread:
 * each tick decrements remainingTime and redraws the text, and the first tick that finds it at
 * zero or below dismisses the dialog and hands off to the listener's toBig. Tapping the scale-up
 * button takes the same outDismiss-then-toBig path early. outDismiss disposes the stored
 * subscription before dismissing, so no further ticks reach a closed dialog.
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

/**
 * @description 正在建立连接 - 倒计时（小）
 */
public class COMStartCountdownSmallDialog extends BaseDialog implements View.OnClickListener {
    
    /**
     * Interval subscription handle, set in onSubscribe. It stays null when remainingTime was not
     * positive at onCreate, and it is null again after outDismiss.
     */
    public Disposable mDisposable;

    public String avatarUrl;
    public String nickname;

    //预计的聊天时长
    public long remainingTime;

    /**
     * Assigned in onCreate; refreshTimeText and updateWithinTimeText dereference it, so they only
     * work after onCreate.
     */
    public TextView mTvWithinTime;

    public CommunicateMethodEnum communicateMethod;

    /**
     * May be null; both toBig call sites check it first.
     */
    public OnDialogClickListener clickListener;

    /**
     * @param context
     * @param avatarUrl 用户头像
     * @param nickname 用户昵称
     * @param communicateMethod 沟通方式 聊天or通话
     * @param remainingTime 沟通时间，单位：秒
     */
    public COMStartCountdownSmallDialog(Context context, String avatarUrl, String nickname, CommunicateMethodEnum communicateMethod, long remainingTime) {
        super(context, R.style.DialogTheme);
        this.avatarUrl=avatarUrl;
        this.nickname=nickname;
        this.communicateMethod=communicateMethod;
        this.remainingTime=remainingTime;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the interval is disposed before the listener runs; with
        // 42 seconds left the listener receives 42.
        if (v.getId()==R.id.btn_scale_up) {
            outDismiss();
            if (clickListener!=null){
                clickListener.toBig(remainingTime, communicateMethod);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com_start_countdown_small);
        if (getWindow()!=null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // From Android 8.0 the overlay type is TYPE_APPLICATION_OVERLAY, below it
            // TYPE_SYSTEM_ALERT; both let the bar sit above other apps' windows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // No dimming, and FLAG_NOT_TOUCH_MODAL passes touches outside the bar to the windows
            // underneath.
            getWindow().setDimAmount(0.0f);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        // Neither back nor outside taps close it; only the scale-up button or the countdown end
        // do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        //用户头像
        CircleImageView mIvAvatar=findViewById(R.id.iv_avatar);
        if (StringHelper.isEmpty(avatarUrl)) {
            mIvAvatar.setImageResource(R.drawable.ic_me);
        } else {
            ImageLoader.loadImageFromUrl(getContext(), avatarUrl, mIvAvatar);
        }
        //提示内容
        TextView tvTip=findViewById(R.id.tv_tip);
        // Any method other than CHAT gets the call wording.
        if (communicateMethod==CommunicateMethodEnum.CHAT) {
            tvTip.setText(nickname+" will chat with you");
        } else {
            tvTip.setText("You will receive a call from the astrologer "+nickname);
        }

        findViewById(R.id.btn_scale_up).setOnClickListener(this);
        mTvWithinTime=findViewById(R.id.tv_within_time);

        // Draws the starting value right away, since the first tick comes only after one second.
        refreshTimeText();//首次刷新时间显示
        //倒计时
        if (remainingTime>0) {
            
            // Trace with remainingTime 2: the first tick sets 1, the second sets 0 and shows
            // 00:00, and the third finds 0 and finishes. The hand-off therefore comes one second
            // after the display reaches zero, with toBig receiving 0.
            Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonObserver<Long>() {
                        @Override
                        public void success(Long aLong) {
                            
                            if (remainingTime<=0) {//达到预期的聊天时长，倒计时结束
                                KLog.e("small-onFinish");
                                outDismiss();
                                if (clickListener!=null){
                                    clickListener.toBig(remainingTime, communicateMethod);
                                }
                            } else {
                                remainingTime--;
                                refreshTimeText();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so outDismiss can stop the interval.
                            mDisposable=d;
                        }
                    });
        }
    }

    /**
     * Nulls mDisposable after disposing, so a repeated call only dismisses.
     */
    public void outDismiss(){
        if (mDisposable!=null){
            mDisposable.dispose();
            mDisposable=null;
        }
        dismiss();
    }

    /**
     * Zero or negative shows a fixed 00:00 instead of formatting the value.
     */
    public final void refreshTimeText() {
        if (remainingTime<=0) {
            mTvWithinTime.setText("Within "+"00:00");
        } else {
            updateWithinTimeText();
        }
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public COMStartCountdownSmallDialog setOnDialogClickListener(OnDialogClickListener mListener) {
        this.clickListener = mListener;
        return this;
    }

    /**
     * Within xx:xx
     */
    public final void updateWithinTimeText() {
        //当前进度
        String formattedRemainingTime = StringHelper.formatVideoDuration(remainingTime);

        String withinText = "Within " + formattedRemainingTime;
        mTvWithinTime.setText(withinText);
    }

    /**
     * Invoked from both the button and the timer path with the seconds left and the communication
     * method.
     */
    public interface OnDialogClickListener {

        /**
         * 转为大弹窗
         * @param remainingTime
         * @param communicateMethod
         */
        void toBig(long remainingTime, CommunicateMethodEnum communicateMethod);
    }
}

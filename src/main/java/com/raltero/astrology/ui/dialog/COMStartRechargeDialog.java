/*
 * Shows a bottom sheet with an astrologer's avatar, name and per-minute price, the user's balance
 * and how many whole minutes that balance buys, and decides whether the main button starts the
 * session or leads to recharging. refreshRechargeState derives the minutes and the button look
 * from balance and pricePerMinute. onClick reads the shown minutes back to choose between opening
 * MyWallet2Activity and calling the listener's start. A recharge-success event from the event bus
 * adds its amount to balance and reruns refreshRechargeState, so the open dialog can switch from
 * Recharge to Start or Call.
 */
package com.raltero.astrology.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseDialog;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.com.me.recharge.MyWallet2Activity;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 *
 * @description 正在建立链接 - 余额不足提示
 */
public class COMStartRechargeDialog extends BaseDialog implements View.OnClickListener {
    
    public TextView confirmButton;
    /**
     * Used for resources and for starting the wallet activity.
     */
    public Context context;
    /**
     * Divisor in refreshRechargeState; it must be nonzero or the integer division throws
     * ArithmeticException.
     */
    public int pricePerMinute;
    /**
     * Grows by the amount of each recharge-success event.
     */
    public int balance;
    public String avatarUrl;
    public TextView walletBalanceView;
    
    public TextView maxDurationView;
    public RelativeLayout confirmLayout;
    public String nickname;

    public CommunicateMethodEnum communicateMethod;

    //监听器
    public OnDialogClickListener clickListener;

    /**
     *
     * @param context
     * @param avatarUrl 用户头像
     * @param nickname 昵称
     * @param pricePerMinute 价格 - 每分钟
     * @param balance 当前余额
     * @param communicateMethod  沟通方式 - 聊天 / 电话
     */
    public COMStartRechargeDialog(Context context, String avatarUrl, String nickname, int pricePerMinute, int balance, CommunicateMethodEnum communicateMethod) {
        super(context, R.style.DialogTheme);
        this.context=context;
        this.avatarUrl=avatarUrl;
        this.nickname=nickname;
        this.pricePerMinute=pricePerMinute;
        this.balance=balance;
        this.communicateMethod=communicateMethod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_recharge_tip);
        if (getWindow()!=null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Outside taps do not close it; the close icon and a successful start do.
        setCanceledOnTouchOutside(false);
        CircleImageView ivHead=findViewById(R.id.iv_avatar);
        TextView tvName=findViewById(R.id.tv_name);
        TextView tvPrice=findViewById(R.id.tv_astrologerChargePerMinute);
        findViewById(R.id.iv_dismiss).setOnClickListener(this);
        walletBalanceView =findViewById(R.id.tv_wallet_balance);
        maxDurationView=findViewById(R.id.tv_max_duration);
        findViewById(R.id.ll_wallet_balance).setOnClickListener(this);
        confirmLayout=findViewById(R.id.rl_confirm);
        confirmLayout.setOnClickListener(this);
        confirmButton=findViewById(R.id.btn_confirm);
        //头像绘制
        if (StringHelper.isEmpty(avatarUrl)) {
            ivHead.setImageResource(R.drawable.ic_me);
        } else {
            ImageLoader.loadImageFromUrl(getContext(), avatarUrl, ivHead);
        }
        tvName.setText(nickname);
        tvPrice.setText("₹"+pricePerMinute+"/mins");
        //设置聊天按钮的图标
        setConfirmIcon(confirmButton, communicateMethod);
        //重置提示
        refreshRechargeState();
    }

    public final void setConfirmIcon(TextView textView, CommunicateMethodEnum val) {
        // Any method other than CHAT gets the call icon.
        Drawable drawable=context.getResources().getDrawable(val==CommunicateMethodEnum.CHAT?
                R.drawable.ic_dialog_recharge_chat:R.drawable.ic_dialog_recharge_call);

        if (drawable==null) {
            return;
        }

        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without
        // bounds, so they are set to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 重置充值界面状态
     */
    public final void refreshRechargeState() {
        // Concatenating with an empty string turns the int into text.
        walletBalanceView.setText(""+balance);
        // Integer division floors: balance 250 at 60 per minute gives 4, and balance 170 gives 2.
        int maxCanChatDuration = balance / pricePerMinute;
        maxDurationView.setText(String.valueOf(maxCanChatDuration));

        // The text parsed here is the number just set. Under 3 minutes, e.g. 2, shows the gray
        // Recharge state; 3 or more shows Start for chat or Call otherwise.
        if (Integer.parseInt(StringHelper.getContent(maxDurationView)) < 3) {//余额不足
            confirmLayout.setBackgroundResource(R.drawable.bg_btn_pay_gray);
            confirmButton.setText("Recharge");
        } else {
            confirmLayout.setBackgroundResource(R.drawable.bg_btn_pay);
            confirmButton.setText(communicateMethod==CommunicateMethodEnum.CHAT?"Start" : "Call");
        }
    }

    @Override
    public void onClick(View view) {
        // Both the wallet row and a low-balance confirm log CHAT_CLICK_RECHARGE and open the
        // wallet while leaving this dialog open, so a later recharge event can refresh it.
        switch (view.getId()){
            case R.id.iv_dismiss:
                dismiss();
                break;
            case R.id.ll_wallet_balance:
                StatisticsManager.getInstance().saveCOMCommonEvent(EventEnum.CHAT_CLICK_RECHARGE, "");
                context.startActivity(new Intent(context, MyWallet2Activity.class));//跳转我的钱包
                break;
            case R.id.rl_confirm:
                // Uses the same threshold as refreshRechargeState, read from the displayed
                // minutes.
                if (Integer.parseInt(StringHelper.getContent(maxDurationView)) < 3) {//余额不足以聊天 - 点击充值
                    StatisticsManager.getInstance().saveCOMCommonEvent(EventEnum.CHAT_CLICK_RECHARGE, "");
                    context.startActivity(new Intent(context, MyWallet2Activity.class));//跳转充值界面
                } else {
                    // start runs before dismiss; without a listener the tap does nothing and the
                    // dialog stays open.
                    if (clickListener!=null) {
                        clickListener.start();//执行下一步
                        dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public boolean isBindEventBus() {
        return true;
    }

    @Override
    public void onEventBusListener(EventMessage event) {
        super.onEventBusListener(event);
        if (event==null)
            return;
        // The tag is compared with ==, and the data is cast to Integer and unboxed, so the event
        // must carry an Integer amount. Example: balance 100 plus 200 gives 300, which at 60 per
        // minute is 5 minutes and enables Start.
        if (event.getTag()== IEventConst.EVENT_RECHARGE_SUCCESS) {
            int amount=(Integer) event.getData();
            balance=balance + amount;
            refreshRechargeState();
        }
    }

    /**
     * Returns this for chaining.
     */
    public COMStartRechargeDialog setmListener(OnDialogClickListener mListener){
        this.clickListener=mListener;
        return this;
    }

    public interface OnDialogClickListener{
        void start();
    }
}

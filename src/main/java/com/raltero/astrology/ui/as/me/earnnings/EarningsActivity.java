/*
 * Shows an astrologer's earnings split into chat and call income, the withdrawable balance, and
 * entry points to cash-out, the daily report, detail screens and withdrawal rules. Each onStart
 * calls fetchHomeData, whose result, or null on failure, goes to the one-argument bindEarnings.
 * That method requests the current user's astrologer detail and passes both results to the
 * two-argument bindEarnings, which updates the balance and the earnings figures independently. The
 * cash-out click parses the balance back out of balanceText, so the text written there is also the
 * amount handed to CashOutActivity.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.base.WebViewActivity;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.AstrologerEarningsVo;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.network.ASService;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.util.StringHelper;
import com.raltero.astrology.widget.CirclePercentView;
import com.raltero.astrology.widget.DragView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.Nullable;

public class EarningsActivity extends KBaseActivity implements View.OnClickListener {

    public CirclePercentView circlePercentView;
    public TextView chatIncomeText;
    public TextView chatDurationText;
    public TextView chatPercentText;
    public TextView callIncomeText;
    public TextView callDurationText;
    public TextView callPercentText;
    public TextView balanceText;
    /**
     * Only one of these two views is meant to be visible; bindEarnings switches to hasEarningsView
     * when today's amount is positive and otherwise leaves the layout's initial visibility.
     */
    public View hasEarningsView;
    public View noEarningsView;

    @Override
    public int getContentViewRes() {
        return R.layout.ac_earnings;
    }

    @Override
    public void loadRemote() {

    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {

        ((TextView) findViewById(R.id.tv_title)).setText("Earnings");
        // Holds "₹" followed by the withdrawable amount; onClick parses this same text, so both
        // places must agree on its format.
        balanceText = findViewById(R.id.tv_earnings);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_next_cash_out).setOnClickListener(this);
        findViewById(R.id.tv_cash_out).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.rl_cash_out_detail).setOnClickListener(this);
        findViewById(R.id.rl_earnings_detail).setOnClickListener(this);
        findViewById(R.id.rl_cash_out_instructions).setOnClickListener(this);
        ((DragView)findViewById(R.id.view_drag_kf)).setOnDragViewClickListener(this::getNumber);
        chatIncomeText = (TextView) findViewById(R.id.tv_chat_income);
        chatDurationText = (TextView) findViewById(R.id.tv_chat_duration);
        chatPercentText = (TextView) findViewById(R.id.tv_chat_percent);
        callIncomeText = (TextView) findViewById(R.id.tv_call_income);
        callDurationText = (TextView) findViewById(R.id.tv_call_duration);
        callPercentText = (TextView) findViewById(R.id.tv_call_percent);
        hasEarningsView = findViewById(R.id.ll_has_earnings);
        noEarningsView = findViewById(R.id.ll_no_earnings);
        circlePercentView = (CirclePercentView) findViewById(R.id.circleScaleView);

        // Ring values before any data arrives; bindEarnings later passes the call and chat amounts
        // with 0 as the third value.
        circlePercentView.setCirclePercent(0.0F, 0.0F, 1.0F);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report:
                toNext(DailyReportActivity.class);
                break;
            case R.id.tv_cash_out:
            case R.id.iv_next_cash_out:

                // Runs only when a balance is shown; the sign is stripped and the rest parsed as
                // an int, e.g. "₹250" gives 250, so the text must be a whole number after
                // stripping.
                if (!StringHelper.isEmpty(balanceText)) {
                    CashOutActivity.actionStart(this, Integer.parseInt(StringHelper.getContent(balanceText).replace("₹", "")) );
                }
                break;
            case R.id.rl_cash_out_detail:
                toNext(CashOutDetailActivity.class);
                break;
            case R.id.rl_earnings_detail:
                toNext(EarningsDetailActivity.class);
                break;
            case R.id.rl_cash_out_instructions:
                openWithdrawalRules();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // Runs each time the activity becomes visible, so the figures are reloaded after returning
        // from any screen opened here.
        super.onStart();

        fetchHomeData();
    }

    public final void openWithdrawalRules() {

        // A non-empty configured rule is opened in a web view titled "Cash Out Instructions";
        // otherwise the native instruction screen is shown.
        String rule = GlobalConfigManager.getInstance().getWithdrawalRule();

        if (!StringHelper.isEmpty(rule)) {

            WebViewActivity.startWebView(this, rule, "Cash Out Instructions");
        } else {

            toNext(CashOutInstructionActivity.class);
        }
    }

    public final void fetchHomeData() {

        // Both success and error continue to bindEarnings, so the balance request is made even
        // when home data fails.
        HttpClient.getService(ASService.class).homeData()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<AstrologerEarningsVo>())
                .subscribe(new CommonObserver<AstrologerEarningsVo>() {
                    @Override
                    public void success(AstrologerEarningsVo data) {

                        bindEarnings(data);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);

                        bindEarnings(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addSubscribe(d);
                    }
                });
    }

    // loads the withdrawable balance before showing the earnings
    public final void bindEarnings(AstrologerEarningsVo earnings) {

        // Second request, chained after home data, for the logged-in user's id; its result is
        // combined with the earnings already received.
        HttpClient.getService(COMService.class).getAstrologyDetail(UserAccountManager.getInstance().getUserId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<AstrologyList.Astrology>())
                .subscribe(new CommonObserver<AstrologyList.Astrology>() {
                    @Override
                    public void success(AstrologyList.Astrology data) {

                        bindEarnings(earnings, data);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);

                        // On failure the balance keeps its current text, while the earnings are
                        // still bound.
                        bindEarnings(earnings, null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addSubscribe(d);
                    }
                });
    }

    /**
     * Either argument may be null; the balance and the earnings figures are each updated only when
     * their own data is present.
     */
    public final void bindEarnings(AstrologerEarningsVo earnings,  AstrologyList.Astrology astrology) {

        if (astrology != null) {
            balanceText.setText("₹" + astrology.getWithdrawableAmount());
        }

        // Without earnings the chat and call fields keep whatever they showed before.
        if(earnings == null) return;

        chatIncomeText.setText("₹ " + earnings.getChatAmount());
        chatDurationText.setText(earnings.getChatDuration() + " mins");
        callIncomeText.setText("₹ " + earnings.getCallAmount());
        callDurationText.setText(earnings.getCallDuration() + " mins");

        // Percentages are computed only for a positive total, which also keeps the division from
        // dividing by zero.
        if(earnings.getTodayAmount() > 0) {
            hasEarningsView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the hidden view keeps its space in the layout.
            noEarningsView.setVisibility(View.INVISIBLE);
            // Chat is rounded and call takes the remainder so the two add up to 100, e.g. chat 30
            // of today 120 gives 25% chat and 75% call.
            int chatPercent = Math.round(earnings.getChatAmount() * 100f / earnings.getTodayAmount());
            chatPercentText.setText("(" + chatPercent + "%)");
            callPercentText.setText("(" + (100 - chatPercent) + "%)");
            // The ring receives raw amounts, call first and chat second, not the rounded
            // percentages.
            circlePercentView.setCirclePercent(earnings.getCallAmount(), earnings.getChatAmount(), 0.0F);
        }
    }
}

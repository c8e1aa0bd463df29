/*
 * Collects a star rating and a written review for an astrologer after a call or chat ends, shows
 * the billed minutes and amount, and posts the review to the rating service. onCreate fills the
 * views from the constructor values and installs listeners; the rating listener keeps the rating
 * field in step with the bar, and submitEvaluation reads that field, the comment and the anonymous
 * toggle to build the request. A successful response reports the rating through
 * OnDialogClickListener.succ and dismisses, while pressing back reports cancel instead. Both
 * callbacks are skipped unless setOnDialogClickListener was called before the user acts.
 */
package com.raltero.astrology.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.GenericActivity;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

//通话或聊天结束后落子评价
public class COMEvaluateASDialog extends Dialog implements View.OnClickListener {

    public String avatarUrl;
    public String astrologerName;
    public int durationSeconds;
    public int pricePerMinute;
    /**
     * Starts at 5 to match the initial "(Perfect)" label and changes only through the rating bar
     * listener.
     */
    public int rating = 5;
    public Context hostContext;
    public EditText commentInput;
    public TextView anonymousToggle;

    public String orderId;
    public String astrologerId;

    public OnDialogClickListener listener;

    public COMEvaluateASDialog(Context context, int durationSeconds, int pricePerMinute, String avatarUrl, String astrologerName, String astrologerId, String orderId) {
        super(context, R.style.DialogTheme);
        this.hostContext = context;
        this.durationSeconds = durationSeconds;
        this.pricePerMinute = pricePerMinute;
        this.avatarUrl = avatarUrl;
        this.astrologerName = astrologerName;
        this.astrologerId = astrologerId;
        this.orderId = orderId;
    }

    @Override
    public void onBackPressed() {
        // Back still closes the dialog because it stays cancelable and only outside touches are
        // disabled, so back is the way out without submitting.
        super.onBackPressed();
        if (listener != null) {
            listener.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://提交
                submitEvaluation();
                break;
            case R.id.subomin_anonymously:
                anonymousToggle.setSelected(!anonymousToggle.isSelected());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com_evaluate_as);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(false);

        CircleImageView civAvatar = findViewById(R.id.iv_avatar);
        if (!StringHelper.isEmpty(avatarUrl)) {
            ImageLoader.loadImageFromUrl(hostContext, avatarUrl, civAvatar);
        } else {
            civAvatar.setImageResource(R.drawable.ic_me);
        }
        TextView tvName = findViewById(R.id.tv_name);
        if (!StringHelper.isEmpty(astrologerName)) {
            tvName.setText(astrologerName);
        } else {
            tvName.setText("");
        }
        // Billed minutes: zero or less stays 0, any part of the first minute counts as 1, and
        // longer times round to the nearest minute with halves going up, e.g. 89 s gives 1 and 150
        // s gives round(2.5) = 3.
        int durationMins = 0;
        if (durationSeconds > 0) {
            if (durationSeconds < 60) {
                durationMins = 1;
            } else {
                durationMins = Math.round(durationSeconds * 1.0f / 60);
            }
        }
        TextView tvDurationMins = findViewById(R.id.chat_duration_time);
        tvDurationMins.setText(durationMins + " mins");
        TextView tvSpendMoney = findViewById(R.id.chat_spend_money);
        // The amount is minutes times the per-minute price, e.g. 3 mins at 10 gives ₹30; it is
        // only displayed and is not sent with the review.
        tvSpendMoney.setText("₹" + (durationMins * pricePerMinute));

        TextView tvAstrologerChargePerMinute = findViewById(R.id.tv_astrologerChargePerMinute);
        tvAstrologerChargePerMinute.setText("(₹" + pricePerMinute + "/min)");
        //评价级别
        TextView attitude = findViewById(R.id.astrologer_service_attitude);
        attitude.setText("(Perfect)");
        RatingBar bar = findViewById(R.id.rating_bar);
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops fractional stars, so 4.5 becomes 4 and reads "(Nice)"; a value of
                // 0 falls through to "(Not good)", the same as 1.
                rating = (int) ratingBar.getRating();
                COMEvaluateASDialog.this.rating = (int) rating;
                if (COMEvaluateASDialog.this.rating == 5) {
                    attitude.setText("(Perfect)");
                } else if (COMEvaluateASDialog.this.rating == 4) {
                    attitude.setText("(Nice)");
                } else if (COMEvaluateASDialog.this.rating == 3) {
                    attitude.setText("(Good)");
                } else if (COMEvaluateASDialog.this.rating == 2) {
                    attitude.setText("(Alright)");
                } else if (COMEvaluateASDialog.this.rating == 1) {
                    attitude.setText("(Not good)");
                } else {
                    attitude.setText("(Not good)");
                }
            }
        });

        //评价内容
        commentInput = findViewById(R.id.evalutae_edit);
        // The field is prefilled, so the non-empty check in submitEvaluation passes unless the
        // user clears it; the cursor is placed at the end of the text.
        commentInput.setText("very nice");
        commentInput.setSelection(commentInput.getText().toString().length());

        findViewById(R.id.btn_submit).setOnClickListener(this);
        anonymousToggle = findViewById(R.id.subomin_anonymously);
        // Anonymous mode starts on, so by default the submitted name is masked.
        anonymousToggle.setSelected(true);
        anonymousToggle.setOnClickListener(this);
    }

    public COMEvaluateASDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnDialogClickListener {
        void succ(int rating);

        void cancel();
    }

    public final void submitEvaluation() {
        if (commentInput == null || TextUtils.isEmpty(commentInput.getText().toString())) {
            ToastUtils.showShort("please enter the evaluation  content");
            return;
        }
        String userName = UserAccountManager.getInstance().getUserInfo().getNickname();
        // When anonymous mode is on and the nickname is non-empty, the first three characters are
        // kept and asterisks appended, e.g. "Alexander" becomes "Ale*******" and "Bo" becomes
        // "Bo*******"; otherwise the full nickname is sent.
        if (!TextUtils.isEmpty(userName) && anonymousToggle.isSelected()) {
            if (userName.length() > 3) {
                userName = userName.substring(0, 3) + "*******";
            } else {
                userName += "*******";
            }
        }
        // The request runs on the io scheduler and results are handled on the main thread, so
        // toasts, the listener and dismiss run on the UI thread; the comment is trimmed before it
        // is sent.
        HttpClient.getService(COMService.class).astrologerRating(orderId, astrologerId, userName, rating, commentInput.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void success(HttpResult oHttpResult) {
                        // Only the success status code closes the dialog; any other status or an
                        // error leaves it open so the user can submit again.
                        if (StatusCode.kSuccess.getCode().equals(oHttpResult.getStatus())) {
                            if (listener != null) {
                                listener.succ(rating);
                            }
                            ToastUtils.showShort("Submit successfully");
                            dismiss();
                        } else {
                            ToastUtils.showShort("Submit fail");
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        ToastUtils.showShort("Submit fail");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the host activity only when that host is a
                        // GenericActivity; other hosts do not track it.
                        if (hostContext instanceof GenericActivity) {
                            ((GenericActivity) hostContext).addSubscribe(d);
                        }

                    }
                });
    }
}

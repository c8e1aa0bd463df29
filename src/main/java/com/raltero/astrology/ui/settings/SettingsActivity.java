/*
 * Settings screen: shows the app version, opens profile editing, contact, policy pages and update
 * checks, and performs logout. createView wires the click handlers, hides profile editing for
 * accounts whose user type is 3, fills Constants.loginType from the global config when it is
 * empty, and creates a Google sign-in client only when that login type is empty or "2". Logout is
 * a server request; only a success status triggers the provider sign-out, a statistics event,
 * clearing the local account, opening the login screen and finishing this screen.
 */
package com.raltero.astrology.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.base.WebViewActivity;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.listener.AbstractNoDoubleClickListener;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UpdateManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.ProtocolUrl;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.statistics.EventEnum;
import com.raltero.astrology.statistics.StatisticsManager;
import com.raltero.astrology.ui.MyApp;
import com.raltero.astrology.ui.callchat.help.IMHelper;
import com.raltero.astrology.ui.login.LoginActivity;
import com.raltero.astrology.util.AppInfo;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.Nullable;

/**
 * 設置頁面
 */
public class SettingsActivity extends KBaseActivity implements View.OnClickListener {

    /**
     * Captured once in createView and reused by requestLogout to pick the logout flag, the
     * statistics event and the chat logout.
     */
    public LoginUserVo userInfo;
    /**
     * Stays null unless createView saw an empty login type or "2"; requestLogout uses this null
     * check to choose between Google and Facebook sign-out.
     */
    public GoogleSignInClient googleSignInClient;

    @Override
    public int getContentViewRes() {
        return R.layout.ac_settings;
    }

    @Override
    public void loadRemote() {

    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        TextView tv_version = findViewById(R.id.tv_version);
        // Reads the value cached by AppInfo.load; if that has not run, the label shows
        // "version:null" by string concatenation.
        tv_version.setText("version:" + AppInfo.getVersionName());
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Setting");

        View rl_edit_profile = findViewById(R.id.rl_edit_profile);
        rl_edit_profile.setOnClickListener(this);
        findViewById(R.id.rl_contact_us).setOnClickListener(this);
        findViewById(R.id.rl_privacy_policy).setOnClickListener(this);
        findViewById(R.id.rl_term_and_conditions).setOnClickListener(this);
        findViewById(R.id.rl_about_us).setOnClickListener(this);
        // Logout uses its own no-double-click listener instead of this activity's onClick, so
        // rapid taps do not send several logout requests.
        findViewById(R.id.btn_logout).setOnClickListener(new AbstractNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestLogout();
            }
        });

        View line_edit = findViewById(R.id.line_edit);

        userInfo = UserAccountManager.getInstance().getUserInfo();
        // A null user keeps the profile row and its divider visible.
        if (userInfo != null && userInfo.getUserType() == 3) {
            rl_edit_profile.setVisibility(View.GONE);
            line_edit.setVisibility(View.GONE);
        }

        // A value already set in Constants is kept; the config is consulted only when the field is
        // empty.
        if (StringHelper.isEmpty(Constants.loginType)) {
            Constants.loginType = GlobalConfigManager.getInstance().getLoginType();
        }

        //谷歌登录初始化
        if (StringHelper.isEmpty(Constants.loginType) || Constants.loginType.equals("2")) {
            googleSignInClient = GoogleSignIn.getClient(this, MyApp.getInstance().getGoogleSignInOptions());
        }
    }

    /**
     * 隐私政策
     */
    public final void openPrivacyPolicy() {
        // When the config has no protocol URLs, the tap does nothing.
        ProtocolUrl protocolUrl = GlobalConfigManager.getInstance().getProtocolUrl();
        if (protocolUrl != null) {
            WebViewActivity.startWebView(this, protocolUrl.getPrivacyPolicy(), "Privacy Policy");
        }
    }

    /**
     * 条款与条件
     */
    public final void openTermsAndConditions() {
        ProtocolUrl protocolUrl = GlobalConfigManager.getInstance().getProtocolUrl();
        if (protocolUrl != null) {
            WebViewActivity.startWebView(this, protocolUrl.getTermAndConditions(), "Terms And Conditions");
        }
    }

    /**
     * 退出登录请求
     */
    public final void requestLogout() {
        // The flag sent is 1 for a user of type 3 and 0 otherwise, including when no user is
        // loaded; the request runs on a new thread and the result is delivered on the main thread.
        HttpClient.getService(CommonService.class)
                .logout(userInfo != null && userInfo.getUserType() == 3 ? 1 : 0)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void success(HttpResult data) {
                        // Any status other than the success code leaves the user logged in and the
                        // screen open, with no feedback here.
                        if (data.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            // An empty login type at this point means createView found it empty
                            // too and therefore built the Google client, so both Google and
                            // Facebook sessions are cleared.
                            if (StringHelper.isEmpty(Constants.loginType)) {
                                googleSignInClient.signOut();
                                googleSignInClient.revokeAccess();
                                LoginManager.getInstance().logOut();
                            } else {
                                // With a login type set, a non-null client means the type was "2",
                                // so only Google is signed out; otherwise only the Facebook
                                // session is closed.
                                if (googleSignInClient != null) {
                                    googleSignInClient.signOut();
                                    googleSignInClient.revokeAccess();
                                } else {
                                    LoginManager.getInstance().logOut();
                                }
                            }
                            // Users of type 3 get a different statistics event and also an instant
                            // messaging logout; everyone else gets only the common event.
                            if (userInfo != null && userInfo.getUserType() == 3) {
                                StatisticsManager.getInstance().saveASCommonEvent(EventEnum.CLICK_HTTP_LOGOUT, "");
                                IMHelper.getInstance().logoutRequest();
                            } else {
                                StatisticsManager.getInstance().saveCOMCommonEvent(EventEnum.CLICK_HTTP_LOGOUT, "");
                            }
                            // The local account is cleared before the login screen is opened, the
                            // logout event is posted and this activity is finished.
                            UserAccountManager.getInstance().logout();
                            startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                            sendEventBus(IEventConst.EVENT_LOGOUT);
                            finish();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Hands the subscription to the base activity so the base class can manage
                        // it along with its other subscriptions.
                        addSubscribe(d);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the rows registered in createView reach here; ids not listed fall through with no
        // action.
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.rl_edit_profile: {
                toNext(EditProfileActivity.class);
            }
            break;
            case R.id.rl_contact_us: {
                getNumber();
            }
            break;
            case R.id.rl_privacy_policy: {
                openPrivacyPolicy();
            }
            break;
            case R.id.rl_term_and_conditions: {
                openTermsAndConditions();
            }
            break;
            case R.id.rl_about_us: {
                // The About row runs an update check rather than opening a page.
                UpdateManager.getInstance().checkUpdate(this);
            }
            break;
        }
    }
}

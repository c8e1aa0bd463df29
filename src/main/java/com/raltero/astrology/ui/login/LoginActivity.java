/*
 * Signs a user in through Facebook or Google and trades the provider's user id and token for an
 * app session from the backend login call. Click handlers require the terms checkbox to be ticked
 * and set userRole: 0 for a regular sign-in, 1 for the astrologer link. They either reuse an
 * existing provider session or open the provider's sign-in screen, and onActivityResult sends the
 * reply on to requestLogin. The backend userType, read together with userRole, decides whether to
 * store the session and open a main screen, open the astrologer application page, or only show a
 * message. initSession creates the CallbackManager and Google client that the listeners and
 * onActivityResult rely on.
 */
package com.raltero.astrology.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseActivity;
import com.raltero.astrology.base.WebViewActivity;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UpdateManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.ProtocolUrl;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.push.UpLoadFcmTokenHelp;
import com.raltero.astrology.ui.MyApp;
import com.raltero.astrology.ui.as.ASMainActivity;
import com.raltero.astrology.ui.com.COMMainActivity;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.util.MacUtil;
import com.raltero.astrology.util.PhoneUtil;
import com.raltero.astrology.util.SPUtil;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class LoginActivity extends BaseActivity {

	public ImageView termsCheckbox;
	public TextView astrologerLink;

	public CallbackManager callbackManager;
	public AccessToken accessToken;
	public GoogleSignInClient googleSignInClient;

	/**
	 * Set only on the Google paths, and later sent as the email parameter of the astrologer
	 * application URL.
	 */
	public String userEmail;

	// login role- 0:user, 1:astrologer
	public int userRole = 0;
	
	/**
	 * Created on the first successful session store and released in onDestroy.
	 */
	public UpLoadFcmTokenHelp fcmTokenHelper;

	@Override
	public void initBundleExtras(Bundle bundle) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_login;
	}


	@Override
	public void initPresenter(List<BasePresenter> list) {

	}

	@Override
	public void initData(Bundle bundle) {

	}

	@Override
	public void initView() {
		ImmersionBar.with(this).reset().init();
		termsCheckbox = (ImageView) findViewById(R.id.iv_select);
		astrologerLink = (TextView) findViewById(R.id.tv_toBeAstrologer);
		// Sets up the provider clients and re-ticks the terms box each time the screen is built.
		initSession(getIntent());
	}

	@Override
	public void initListener() {
		findViewById(R.id.iv_facebook).setOnClickListener(v -> {
			if (!termsCheckbox.isSelected()) {
				showToast("Please agree to the terms of Service first");
				return;
			}
			userRole = 0;
			// An unexpired cached Facebook token skips the Facebook dialog and goes straight to
			// the backend login.
			boolean isLogin = accessToken != null && !accessToken.isExpired();
			if (!isLogin) {
				LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
			} else {
				requestLogin(accessToken.getUserId(), "1", accessToken.getToken());
			}
			// The Facebook login type is saved on every click that passes the terms check,
			// whichever branch ran.
			Constants.loginType = "1";
			GlobalConfigManager.getInstance().saveLoginType(Constants.loginType);
		});
		// Results only reach this callback when onActivityResult forwards them through
		// callbackManager, which it does for every request code except 1.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				if(null != loginResult){
					AccessToken token = loginResult.getAccessToken();
					requestLogin(token.getUserId(), "1", token.getToken());
				}
			}

			@Override
			public void onCancel() {
				ToastUtils.showShort("facebookLogin-cancel");
			}

			@Override
			public void onError(FacebookException exception) {
				ToastUtils.showShort("facebookLogin:message--"+exception.getMessage()+" toSting--"+exception.toString());
			}
		});
		findViewById(R.id.iv_google).setOnClickListener(v -> {
			if (!termsCheckbox.isSelected()) {
				showToast("Please agree to the terms of Service first");
				return;
			}
			userRole = 0;
			startGoogleSignIn();
		});
		astrologerLink.setOnClickListener(v -> {
			if (!termsCheckbox.isSelected()) {
				showToast("Please agree to the terms of Service first");
				return;
			}
			// The astrologer link always signs in through Google; role 1 changes how requestLogin
			// treats the response.
			userRole = 1;
			startGoogleSignIn();
		});
		// The view's selected state is the checkbox's checked flag that each login handler tests.
		termsCheckbox.setOnClickListener(v -> termsCheckbox.setSelected(!termsCheckbox.isSelected()));
		findViewById(R.id.tv_termsOfService).setOnClickListener(v -> openTermsOfService());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the request code startGoogleSignIn uses, so any other result is treated as
		// Facebook's.
		if (requestCode == 1) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleGoogleSignInResult(task);
		} else {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final void initSession(Intent intent) {
		// Starts ticked, so the terms check passes until the user unticks it.
		termsCheckbox.setSelected(true);
		UpdateManager.getInstance().checkUpdate(this);
		callbackManager = CallbackManager.Factory.create();
		// Cached token that the Facebook click handler checks before showing any login UI.
		accessToken = AccessToken.getCurrentAccessToken();
		googleSignInClient = GoogleSignIn.getClient(this, MyApp.getInstance().getGoogleSignInOptions());
	}

	public final void startGoogleSignIn() {
		// Without a client no sign-in starts, and the Google login type is not saved.
		if (googleSignInClient == null) {
			return;
		}

		Constants.loginType = "2";
		GlobalConfigManager.getInstance().saveLoginType(Constants.loginType);

		// A Google account already signed in on this device is reused without showing the account
		// picker.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		if (account == null) {// 未登录
			startActivityForResult(googleSignInClient.getSignInIntent(), 1);
		} else {
			userEmail = account.getEmail();
			requestLogin(account.getId(), "2", account.getIdToken());
		}
	}

	public final void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in fails or is cancelled; the catch shows
			// its status code.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			if (account != null) {
				userEmail = account.getEmail();
				requestLogin(account.getId(), "2", account.getIdToken());
			}
		} catch (ApiException e) {
			ToastUtils.showShort("googleLogin:"+e.getStatusCode()+"-"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * userType: 1 普通用户, 2 支持用户, 3 astrologer, 4 审核中, 5 封号
	 */
	public final void requestLogin(String account, String type, String token) {
		// Sends the app version, role, provider id, type code ("1" Facebook, "2" Google), provider
		// token and device details. The request runs on the io scheduler and results are observed
		// on the main thread, so the callbacks below can update views.
		HttpClient.getService(CommonService.class)
				.login(AppUtils.getAppVersionName(), userRole, account, type, token,
						PhoneUtil.getICCID(this), PhoneUtil.getIMEI(this), PhoneUtil.getIMSI(this),
						MacUtil.getMacAddress(this), Build.MANUFACTURER,
						"",Build.MODEL,
						1, Build.VERSION.RELEASE)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new HttpFun<>())
				.subscribe(new CommonObserver<LoginUserVo>() {
					@Override
					public void success(LoginUserVo loginUserVo) {
						// For role 0 with userType 1, the first login opens PersonalInfoActivity,
						// because the personal_info flag is still false. Later logins find it true
						// and open COMMainActivity.
						if (userRole == 0) {
							if (loginUserVo.getUserType() == 1) { // 普通用户
								storeUserSession(loginUserVo);
								if(!SPUtil.getBoolean("personal_info",false)){ //首次启动个人信息填写界面
									// The flag is written before the form opens, so the form is
									// shown once per stored preferences, even if the user leaves
									// it unfinished.
									SPUtil.setValue("personal_info",true);
									startActivity(new Intent(LoginActivity.this, PersonalInfoActivity.class));
								}else{
									startActivity(new Intent(LoginActivity.this, COMMainActivity.class));
								}
								finish();
							} else if (loginUserVo.getUserType() == 2) { //支持用户
								storeUserSession(loginUserVo);
								startActivity(new Intent(LoginActivity.this, COMMainActivity.class));
								finish();
							} else if (loginUserVo.getUserType() == 3) { // 星象师
								// For types 3 to 5 no session is stored and the login screen stays
								// open.
								showToast("This account is an astrologer account. Please log in through the astrologer portal");
							} else if (loginUserVo.getUserType() == 4) { // 审核中
								showToast("The account is under review and cannot be logged in temporarily");
							} else if (loginUserVo.getUserType() == 5) { // 封号
								showToast("The account has been blocked, unable to log in");
							}
						} else {
							// With role 1, non-astrologer accounts go to the application page
							// without storing a session or finishing this screen.
							if(loginUserVo.getUserType()==1||loginUserVo.getUserType()==2||loginUserVo.getUserType()==4) {// 非星象师
								String apply = GlobalConfigManager.getInstance().getASApply();
								if (!StringHelper.isEmpty(apply)) {
									apply += "?userId=" + loginUserVo.getId() + "&token=" + Uri.encode(loginUserVo.getToken()) + "&email=" + Uri.encode(userEmail, "@");
									WebViewActivity.startWebView(mContext, apply, "Astrologer Apply");
								} else {
									showToast("apply url is empty");
								}
							}else if(loginUserVo.getUserType()==3) { // 星象师
								storeUserSession(loginUserVo);
								startActivity(new Intent(LoginActivity.this, ASMainActivity.class));
								finish();
							}else if(loginUserVo.getUserType()==5) { // 封号
								showToast("The account has been blocked, unable to log in");
							}
						}
					}

					@Override
					public void error(Throwable e) {
						// Every failure shows the same generic message and leaves the user on this
						// screen.
						showToast("login failed");
					}

					@Override
					public void onSubscribe(Disposable d) {
						addSubscribe(d);
					}
				});
	}

	/**
	 * Saves the profile, id and token to UserAccountManager, then sends the stored FCM token.
	 */
	public final void storeUserSession(LoginUserVo loginUserVo) {
		UserAccountManager.getInstance().saveUserInfo(loginUserVo);
		UserAccountManager.getInstance().setUserId(loginUserVo.getId());
		UserAccountManager.getInstance().setToken(loginUserVo.getToken());
		if(fcmTokenHelper==null){
			fcmTokenHelper = new UpLoadFcmTokenHelp();
		}
		// Runs after the new id and token are saved, and reuses the same helper on repeat logins.
		fcmTokenHelper.upLoadFcmToken(UserAccountManager.getInstance().getFcmToken());
	}

	public final void openTermsOfService() {
		ProtocolUrl protocolUrl = GlobalConfigManager.getInstance().getProtocolUrl();
		// With no protocol config loaded, tapping the terms link does nothing.
		if (protocolUrl != null) {
			WebViewActivity.startWebView(this, protocolUrl.getTermsOfService(), "Terms of Service");
		}
	}



	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Re-runs setup, so the terms box is ticked again and the cached Facebook token is read
		// afresh.
		initSession(newIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(fcmTokenHelper!=null){
			fcmTokenHelper.unSubscribe();
		}
		// Detaches the callback registered in initListener from the LoginManager singleton.
		LoginManager.getInstance().unregisterCallback(callbackManager);
	}
}

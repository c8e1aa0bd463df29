/*
 * Runs the app's launch screen. It shows the splash window background, then waits for the network
 * monitor to report a usable connection. On the first such report it counts the app opening (or
 * asks the server to log an activation), fires an auto-login and fetches eight server parameters
 * one at a time. Only after the last parameter comes back does it pick the next screen from the
 * stored user type, then opens it after a one-second delay and closes itself. onCreate registers
 * the network observer and creates the handler, and onDestroy unregisters it and drops any pending
 * delayed work.
 */
package com.raltero.astrology.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseActivity;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.network.monitor.AbstractNetObserver;
import com.raltero.astrology.network.monitor.NetMonitor;
import com.raltero.astrology.ui.as.ASMainActivity;
import com.raltero.astrology.ui.com.COMMainActivity;
import com.raltero.astrology.ui.login.LoginActivity;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.util.MacUtil;
import com.raltero.astrology.util.NavigationBarUtils;
import com.raltero.astrology.util.PhoneUtil;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL") public class SplashActivity extends BaseActivity {

    /**
     * Posts the delayed jump and the 3 s parameter retries. It is cleared in onDestroy.
     */
    public Handler handler;
    /**
     * Set by jumpTo, so the back key is ignored while the one-second delay before leaving runs.
     */
    public boolean jumping = false;
    /**
     * Counts how many times the network was reported available. Only the first report starts the
     * launch work.
     */
    public int     openCount = 0;

    @Override public int getLayoutId() {
        return 0;
    }

    @Override public void onBackPressed() {
        if (!jumping) {
            super.onBackPressed();
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        // The navigation bar is hidden and the window background is set before super.onCreate,
        // while full screen is forced after it. The background drawable is what the user sees as
        // the splash image.
        NavigationBarUtils.hideNavigationBar(getWindow());
        getWindow().setBackgroundDrawableResource(R.drawable.bg_window_splash);
        super.onCreate(savedInstanceState);
        NavigationBarUtils.forceFullScreen(getWindow());
        GlobalConfigManager.getInstance().resetChatCallConstant();
        // From here on the splash depends on the monitor's notifications. Without an
        // available-network report, no parameters are fetched and no screen change happens.
        NetMonitor.getInstance().addObserver(netObserver);
        handler = new Handler(getMainLooper());
    }

    @Override public void initView() {

    }

    @Override public void initData(Bundle savedInstanceState) {

    }

    @Override public void initListener() {

    }

    @Override public void initPresenter(List<BasePresenter> mListPresenter) {

    }

    @Override public void initBundleExtras(Bundle bundle) {

    }

    @Override public void onDestroy() {
        // Unregistered before super.onDestroy. Clearing every callback and message means a pending
        // jump or parameter retry cannot run after the activity is gone.
        NetMonitor.getInstance().delObserver(netObserver);
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public AbstractNetObserver netObserver = new AbstractNetObserver() {
        @Override public void notify(NetAction action) {
            // The Wi-Fi flag is updated on every notification, including ones that report no
            // network.
            NetMonitor.getInstance().setNetWifi(action.isWifi());
            if (action.isAvailable()) {
                openCount++;

                // Later reconnects only raise openCount. This keeps the open count, the auto-login
                // and the parameter sync from repeating, for example when the connection drops and
                // returns.
                if (openCount == 1) {
                    recordOpenTimes();
                    autoLogin();

                    GlobalConfigManager globalConfigManager = GlobalConfigManager.getInstance();
                    List<String> conList = new ArrayList<>();
                    conList.add("heartbeat_interval_second");
                    conList.add("protocol_url_list");
                    conList.add("astrologer_application_h5");
                    conList.add("withdraw_min_amount");
                    conList.add("withdrawal_rules_h5");
                    conList.add("quick_reply_sentences");
                    conList.add("bank_name_list");
                    conList.add("google_login_android_client_id");
                    // The list is handed over as a fresh ArrayList because syncSysParams shrinks
                    // it as each key is answered.
                    syncSysParams(globalConfigManager, conList);
                }

            } else {
                // Only a toast is shown. The splash stays in place until a later notification
                // reports the network as available.
                ToastUtils.showShort("no network,please check network");
            }
        }
    };

    /*如果为已登录状态，根据身份跳转*/
    public final void routeByLoginState() {

        // User types 1 and 2 go to COMMainActivity and type 3 goes to ASMainActivity. Any other
        // type, or no stored user, goes to LoginActivity.
        LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (loginUserVo != null) {

            KLog.e("延时跳转--userId:" + loginUserVo.getId());

            if (loginUserVo.getUserType() == 1 || loginUserVo.getUserType() == 2) {
                jumpTo(COMMainActivity.class);
            } else if (loginUserVo.getUserType() == 3) {
                jumpTo(ASMainActivity.class);
            } else {
                jumpTo(LoginActivity.class);
            }
        } else {
            jumpTo(LoginActivity.class);
        }
    }

    /*本地未知记录激活*/
    public final void requestActivation() {
        // Sends the app version, device and SIM identifiers, the MAC address, the manufacturer,
        // the model and the OS release.
        HttpClient.getService(CommonService.class)
                .saveActivationLog(AppUtils.getAppVersionName(), PhoneUtil.getICCID(this),
                        PhoneUtil.getIMEI(this), PhoneUtil.getIMSI(this),
                        MacUtil.getMacAddress(this), Build.MANUFACTURER, "", Build.MODEL, 1,
                        Build.VERSION.RELEASE)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override public void success(HttpResult dataResult) {
                        // The open count becomes 1 only on a success status. A failed or
                        // non-success reply leaves it empty, so recordOpenTimes asks for
                        // activation again on the next launch.
                        if (dataResult.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            KLog.e("激活成功--" + Build.VERSION.RELEASE);
                            GlobalConfigManager.getInstance().saveOpenTimes("1");
                        }
                    }

                    @Override public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addSubscribe(disposable);
                    }
                });
    }

    /*代打开APP自动登陆*/
    public final void autoLogin() {
        // Nothing is sent when no user is stored. Type 3 users send 1 in the second argument and
        // all others send 0.
        LoginUserVo loginUserVo = UserAccountManager.getInstance().getUserInfo();
        if (loginUserVo != null) {
            String loginType = GlobalConfigManager.getInstance().getLoginType();
            HttpClient.getService(CommonService.class)
                    .login(AppUtils.getAppVersionName(),
                            (loginUserVo.getUserType() == 3) ? 1 : 0, "", loginType, "",
                            PhoneUtil.getICCID(this), PhoneUtil.getIMEI(this),
                            PhoneUtil.getIMSI(this), MacUtil.getMacAddress(this), Build.MANUFACTURER,
                            "", Build.MODEL, 1, Build.VERSION.RELEASE)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonObserver<HttpResult<LoginUserVo>>() {
                        @Override
                        public void success(HttpResult<LoginUserVo> loginUserVoHttpResult) {
                            if (loginUserVoHttpResult.getStatus()
                                    .equals(StatusCode.kSuccess.getCode())) {
                                if (loginUserVoHttpResult.getData() != null) {
                                    KLog.e("唤醒登录成功--displayId:"
                                            + loginUserVoHttpResult.getData().getDisplayId());
                                    // Only the display id is taken from the reply. It is copied
                                    // onto the locally stored user and saved, and an empty or
                                    // missing display id leaves the stored user unchanged.
                                    if (!StringHelper.isEmpty(
                                            loginUserVoHttpResult.getData().getDisplayId())) {
                                        loginUserVo.setDisplayId(
                                                loginUserVoHttpResult.getData().getDisplayId());
                                        UserAccountManager.getInstance().saveUserInfo(loginUserVo);
                                    }
                                }
                            }
                        }

                        @Override public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            addSubscribe(disposable);
                        }
                    });
        }
    }

    /*进行打开次数记录*/
    public final void recordOpenTimes() {
        // An empty stored count means activation has not yet succeeded. Otherwise the count is
        // read as an integer and increased by one, so a stored "4" is saved back as "5".
        String openedTimes = GlobalConfigManager.getInstance().getOpenTimes();
        KLog.e("openedTimes:" + openedTimes);
        if (StringHelper.isEmpty(openedTimes)) {
            requestActivation();
        } else {
            //计算本地记录打开时间并记录
            int times = Integer.parseInt(openedTimes);
            GlobalConfigManager.getInstance().saveOpenTimes(String.valueOf(times + 1));//保存失败不处理
        }
    }

    /**
     * Fetches one key per request, always the head of the list, and calls itself again after each
     * reply. Routing happens only once the list is empty. A non-success status or null data
     * stores nothing for that key, which keeps its earlier value; a failed request is made again
     * 3 s later, so the splash waits for the server.
     */
    public final void syncSysParams(GlobalConfigManager globalConfigManager, List<String> conList) {

        if (conList != null && conList.size() > 0) {
            // The key is taken from the head and captured by the callbacks below, so a retry after
            // an error asks for the same key again.
            String key = conList.get(0);
            HttpClient.getService(CommonService.class)
                    .sysParam(key)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonObserver<HttpResult<String>>() {
                        @Override public void success(HttpResult<String> stringHttpResult) {
                            if (stringHttpResult.getStatus().equals(StatusCode.kSuccess.getCode())) {
                                if (stringHttpResult.getData() != null) {

                                    // Each known key maps to its own setter. A key with no
                                    // matching branch is fetched but stores nothing.
                                    if (key.equals("heartbeat_interval_second")) {
                                        globalConfigManager.saveHeartbeatIntervalSecond(stringHttpResult.getData());
                                    } else if (key.equals("protocol_url_list")) {
                                        globalConfigManager.saveProtocolUrl(stringHttpResult.getData());
                                    } else if (key.equals("astrologer_application_h5")) {
                                        globalConfigManager.saveASApply(stringHttpResult.getData());
                                    } else if (key.equals("withdraw_min_amount")) {
                                        globalConfigManager.saveWithdrawMinAmount(
                                                stringHttpResult.getData());
                                    } else if (key.equals("withdrawal_rules_h5")) {
                                        globalConfigManager.saveWithdrawalRule(
                                                stringHttpResult.getData());
                                    } else if (key.equals("quick_reply_sentences")) {
                                        globalConfigManager.saveQuickReply(stringHttpResult.getData());
                                    } else if (key.equals("bank_name_list")) {
                                        globalConfigManager.saveBank(stringHttpResult.getData());
                                    } else if (key.equals("google_login_android_client_id")) {
                                        globalConfigManager.saveGoogleLoginClientId(
                                                stringHttpResult.getData());
                                    }
                                }
                            }
                            // Removes the first element equal to key, which is the head taken
                            // above. The list therefore shrinks by one per reply: eight keys mean
                            // eight requests, then routing.
                            conList.remove(key);
                            syncSysParams(globalConfigManager, conList);
                        }

                        @Override public void onError(Throwable e) {
                            super.onError(e);
                            // The same key is asked for again until the server answers.
                            handler.postDelayed(() -> syncSysParams(globalConfigManager, conList), 3000);
                        }

                        @Override public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            addSubscribe(disposable);
                        }
                    });
        } else {
            // Reached once every key has had a reply, whatever status each reply carried.
            routeByLoginState();
        }
    }

    /**
     * jumping is set first, so back presses are ignored for the whole 1000 ms. The splash finishes
     * right after starting the target, which takes it off the back stack.
     */
    public final void jumpTo(Class<?> clazz) {
        jumping = true;
        handler.postDelayed(() -> {
            actionStart(this, clazz);
            finish();
        }, 1000);
    }
}

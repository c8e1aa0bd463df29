/*
 * Sets up the application process. On creation it stores itself in a static field, then
 * initialises the utility, toast, network-monitor, Facebook and database helpers in that order,
 * while a static block registers default pull-to-refresh header and footer builders when the class
 * loads, before any refresh layout is built. Other code reaches the object through getInstance,
 * looks up or finishes tracked activities by simple class name, and obtains Google sign-in options
 * that are built once from the configured client id.
 */
package com.raltero.astrology.ui;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.greendao.help.DbHelper;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.network.monitor.NetMonitor;
import com.raltero.astrology.util.AppInfo;
import com.raltero.astrology.util.GlobalCtxHelper;
import com.raltero.astrology.widget.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL") public class MyApp extends MultiDexApplication {

    /**
     * Set in onCreate and never cleared here, so it stays null only until the process has created
     * the application.
     */
    public static MyApp    instance;
    /**
     * Activities are matched by their simple class name. Nothing in this class adds to or removes
     * from the list, so callers that want lookups to work must keep it up to date.
     */
    public List<Activity> activityList = new ArrayList<>();
    public GoogleSignInOptions signInOptions;

    @Override public void onCreate() {
        super.onCreate();
        // Assigned before any helper is initialised, so getInstance returns this object from here
        // on.
        instance = this;

        Utils.init(this);
        AppInfo.load(this);
        //框架组件初始化
        GlobalCtxHelper.init(this);
        ToastUtils.init(this);

        //网络监听初始化
        NetMonitor.getInstance().init(this);

        // Facebook setup sits between the network monitor and the database helper, so it runs
        // after the toast and monitor helpers are ready.
        initFacebookSdk();

        //Greendao初始化
        DbHelper.init();
    }

    @Override public void onTerminate() {
        super.onTerminate();
        // Pairs with the monitor init call in onCreate.
        NetMonitor.getInstance().destroy();
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * The application id is set from the string resource before sdkInitialize, so the SDK starts
     * with it. The callback only logs, and activateApp runs straight away without waiting for that
     * callback.
     */
    public final void initFacebookSdk() {
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override public void onInitialized() {
                Log.e("facebook-init：", "true");
            }
        });
        AppEventsLogger.activateApp(this);
    }

    /**
     * Finishes every matching activity, not just the first, because the loop has no break. A null
     * or empty list does nothing, and a name that matches no simple class name finishes nothing.
     */
    public void finishActivityByName(String activityName) {
        if (activityList != null && activityList.size() > 0) {
            for (Activity activity : activityList) {
                if (activity.getClass().getSimpleName().equals(activityName)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Unlike finishActivityByName, this stops at the first match in list order. It returns null
     * when the list is null, empty or has no activity with that simple name.
     */
    public Activity getActivityByName(String activityName) {
        Activity foundActivity = null;

        if (activityList != null && activityList.size() > 0) {
            for (Activity activity : activityList) {
                if (activity.getClass().getSimpleName().equals(activityName)) {
                    foundActivity = activity;
                    break;
                }
            }
        }
        return foundActivity;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * Built on first call and cached. Because the field is only filled while it is null, a client
     * id saved after the first call does not change the options already returned.
     */
    public GoogleSignInOptions getGoogleSignInOptions() {

        if (signInOptions == null) {
            // Asks for an ID token bound to the server client id from GlobalConfigManager, plus
            // the account email and id, on top of the default sign-in scopes.
            signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(GlobalConfigManager.getInstance().getGoogleLoginClientId())
                    .requestEmail()
                    .requestId()
                    .build();
            KLog.e(signInOptions.getServerClientId());
        }
        return signInOptions;
    }

    static {

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs each time a refresh layout needs a default header. It sets that layout's
                // primary colours to color_020a31 before returning the app's own Header view.
                layout.setPrimaryColorsId(
                        R.color.color_020a31);//全局设置主题颜色
                return new Header(context);
            }
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Every default footer is a ClassicsFooter with its drawable size set to 20.
                return new ClassicsFooter(context).setDrawableSize(20);//指定为经典Footer
            }
        });
    }

}

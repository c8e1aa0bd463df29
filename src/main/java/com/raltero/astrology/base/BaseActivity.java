/*
 * Gives every screen one lifecycle skeleton: onCreate calls the abstract hooks in a fixed order:
 * presenters, layout, status bar, title bar, views, intent extras, data, then listeners.
 * Overridable boolean and int hooks turn the status-bar styling, title bar, back button and
 * EventBus registration on or off. A static field tracks the current screen; it is set in onCreate
 * and onResume and cleared in onPause. A single lazily built loading dialog is shown only while
 * created is true. onDestroy dismisses and drops that dialog, destroys the presenters and releases
 * the event subscription.
 */
package com.raltero.astrology.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.ui.dialog.LoadingViewDialog;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.ui.other.mvp.IBaseView;
import com.raltero.astrology.util.StringHelper;
import com.raltero.astrology.util.ToastHelper;
import com.raltero.astrology.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends GenericActivity implements IBaseView, IEventConst {

    /**
     * 标题栏背景色：白色
     */
    public static final int COLOR_WHITE = 0;
    /**
     * 标题栏背景色：主色调
     */
    public static final int COLOR_MAIN = 1;

    /**
     * 当前的Activity
     */
    public static BaseActivity mActivity;

    /**
     * True from onCreate until onDestroy; showLoading checks it so no dialog is built for a screen
     * that is not yet created or already destroyed.
     */
    public boolean created;
    /**
     * Built on the first showLoading call and reused afterward, so the message and cancel flags of
     * that first call stay in effect until onDestroy clears the field.
     */
    public LoadingViewDialog loadingDialog;

    public Context mContext;

    public TitleBar titleBar;
    /**
     * Filled by initPresenter during onCreate; in onDestroy each entry gets onDestroy, then the
     * list is cleared and the field set to null.
     */
    public List<BasePresenter> presenters = new ArrayList<>();

    /**
     * Returns the most recently created or resumed instance, or null between its onPause and the
     * next onResume.
     */
    public static BaseActivity getCurrentAct() {
        return mActivity;
    }

    /**
     * A value of zero or less skips setContentView, and with it the status bar, title bar and
     * initView steps.
     */
    public abstract int getLayoutId();

    public abstract void initPresenter(List<BasePresenter> list);

    /**
     * Called only when the launching intent carries extras, after initView and before initData.
     */
    public abstract void initBundleExtras(Bundle bundle);

    public abstract void initView();

    /**
     * Receives the saved instance state, which is null on a fresh start.
     */
    public abstract void initData(Bundle bundle);

    public abstract void initListener();

    /**
     * 是否允许沉浸式状态栏
     */
    public boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 是否显示标题栏
     */
    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * 是否允许返回键
     * */
    public boolean isTitleBarLeftEnabled(){
        return true;
    }

    /**
     * Runs right after super.onCreate and before the layout is set, so window settings made here
     * come before any content exists.
     */
    public void initWindowAttribute() {
    }

    /**
     * 标题栏背景色设置
     */
    public int setTitleBarBackground() {
        // Expected to return COLOR_WHITE or COLOR_MAIN; any other value leaves both the status bar
        // and the title bar unstyled.
        return COLOR_MAIN;
    }

    /**
     * 是否注册EventBus，需要接收事件时重写返回true
     */
    public boolean isBindEventBus() {
        // Read in both onCreate and onDestroy, so the result must stay the same for the whole life
        // of the activity.
        return false;
    }

    /**
     * 默认的加载框
     * */
    @Override
    public void showLoading(int message) {
        // A resource message gives a dialog that neither the back key nor outside touches are set
        // to cancel.
        showLoading(StringHelper.ls(message), false, false);
    }

    @Override
    public void showLoading(String message) {
        // A string message passes cancelable as true and cancelOutside as false.
        showLoading(message, true, false);
    }

    /**
     * 加载带有自己提示ID信息的加载框
     * */
    public void showLoading(int message, boolean cancelable) {
        // Unlike the one-argument variant, this passes cancelOutside as true.
        showLoading(StringHelper.ls(message), cancelable, true);
    }

    /**
     * Null arrays and null entries are skipped, here and in gone and invisible, so callers may
     * pass views missing from the current layout.
     */
    public void visible(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void gone(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public void invisible(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The view must not be null.
     */
    public boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 返回上一页
     * */
    public void backPage(){
        finish();
    }

    /**
     * 返回首页
     * */
    public void backToHome(){
        // Brings up the launcher's home screen in a new task; this activity is not finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * 退出应用程序
     * */
    public void exitProgram(){
        // Finishes first, then kills the process 50 ms later through a Handler on the calling
        // thread's looper, so the finish can begin before the process ends.
        finish();
        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        new Handler().postDelayed(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid()); //获取PID
            }
        }, 50);//延迟50毫秒
    }

    /**
     * 从指定页面启动目标页面
     * */
    public void actionStart(Activity activity, Class<?> clazz) {
        // Does nothing when the source activity is null or already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, clazz));
        }
    }

    /**
     * 跳转
     * */
    public void toNext(Class<?> clazz){
        toNext(clazz, null);
    }

    /**
     * 跳转到下个页面
     * */
    public void toNext(Class<?> clazz, Bundle bundle){
        // Builds the intent from mContext, which is set only in onCreate, so this must not be
        // called before then.
        Intent intent = new Intent(mContext, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showLoading(String message, boolean cancelable, boolean cancelOutside) {
        // Before onCreate or after onDestroy, created is false and nothing is shown.
        if (!created) {
            return;
        }
        // Only the first call's message and flags are used; later calls reuse the existing dialog
        // as it is.
        if (loadingDialog == null) {
            loadingDialog = new LoadingViewDialog(this, message, cancelable, cancelOutside);
        }
        // The isShowing guard keeps repeated calls from showing it twice, and isFinishing keeps it
        // off a closing screen.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏当前加载框
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 接收EventBus事件
     */
    @SuppressWarnings("rawtypes")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMessage message) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowAttribute();

        // These are set before any hook runs, since toNext reads mContext and showLoading checks
        // created.
        mActivity = this;
        mContext = this;
        created = true;

        // The isRegistered check avoids the error EventBus raises when the same subscriber is
        // registered twice.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Presenters are added before setContentView, so no views exist at this point.
        initPresenter(presenters);

        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
            if (isTitleBarEnabled()) {
                // Looked up in the inflated layout; when the layout has no title_bar this stays
                // null and the title bar helpers return early.
                titleBar = findViewById(R.id.title_bar);
                initTitleBar();
                //是否允许返回键
                if(isTitleBarLeftEnabled()){
                    initTitleBarLeft();
                }
                // Applied after initTitleBar, so action text is white for both background styles.
                if (titleBar != null) {
                    titleBar.setActionTextColor(Color.WHITE);
                }
            }
            initView();
        }

        // Extras are read after initView, so views already exist when subclasses apply them.
        if (getIntent() != null && getIntent().getExtras() != null) {
            initBundleExtras(getIntent().getExtras());
        }
        initData(savedInstanceState);
        initListener();
    }

    /**
     * 沉浸式状态栏配置
     */
    public void initImmersionBar() {
        // The white style gives white status and navigation bars with dark icons; the main style
        // tints only the status bar.
        switch (setTitleBarBackground()) {
            case COLOR_WHITE:
                ImmersionBar.with(this).fitsSystemWindows(true).barColor(R.color.white).statusBarDarkFont(true, 0.2f)
                            .navigationBarDarkIcon(true, 0.2f).init();
                break;
            case COLOR_MAIN:
                ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.main_color).init();
                break;
            default:
                break;
        }
    }

    /**
     * 标题栏初始化
     */
    public void initTitleBar() {
        if (titleBar == null) {
            return;
        }
        switch (setTitleBarBackground()) {
            case COLOR_WHITE:
                titleBar.setBackgroundResource(R.color.white);
                titleBar.setTitleColor(Color.BLACK);
                break;
            case COLOR_MAIN:
                titleBar.setBackgroundResource(R.color.main_color);
                titleBar.setTitleColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * 标题栏左边默认加载
     * */
    public void initTitleBarLeft() {
        if (titleBar == null) {
            return;
        }
        // Only the main-color style sets the white back arrow; the white style keeps whatever left
        // image the TitleBar already has.
        switch (setTitleBarBackground()) {
            case COLOR_MAIN:
                titleBar.setLeftImageResource(R.drawable.ic_back_white);
                break;
            default:
                break;
        }

        // The listener is set for every style and calls backPage, so subclasses can override
        // backPage to change what back does.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });
    }

    /**
     * 发送事件
     *
     * @param actionCode 事件代码
     */
    public void sendEventBus(int actionCode) {
        EventBus.getDefault().post(new EventMessage(actionCode));
    }

    /**
     * 发送事件
     *
     * @param actionCode 事件代码
     * @param data       事件携带的数据
     */
    public <T> void sendEventBus(int actionCode, T data) {
        EventBus.getDefault().post(new EventMessage<>(actionCode, data));
    }

    @Override
    public void showToast(String message) {
        ToastHelper.showMessage(message);
    }

    @Override
    public void showToast(int message) {
        ToastHelper.showMessage(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, onResume sets the field again only if no other screen has claimed it in the
        // meantime.
        mActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == mActivity) {
            mActivity = this;
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same isBindEventBus test as onCreate, so only a registered subscriber is
        // unregistered.
        if (isBindEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Each presenter gets onDestroy before the list is cleared and released.
        if (presenters != null) {
            for (BasePresenter mPresenter : presenters) {
                mPresenter.onDestroy();
            }
            presenters.clear();
            presenters = null;
        }
        // Dismisses a showing dialog before the reference is dropped below.
        hideLoading();

        created = false;
        loadingDialog = null;

        ToastHelper.release();
        super.onDestroy();
        // Runs after super.onDestroy and only when the bar was set up, matching the check in
        // onCreate.
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).destroy();
        }

    }
}

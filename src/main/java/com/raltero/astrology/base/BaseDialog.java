/*
 * Dialog base class with EventBus registration tied to being shown. onStart registers the dialog
 * when the subclass enables it, and onStop unregisters it, so events reach only a visible dialog.
 * Subclasses opt in by overriding isBindEventBus and receive events by overriding
 * onEventBusListener.
 */
package com.raltero.astrology.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.raltero.astrology.model.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base dialog: receives EventBus events while it is shown when isBindEventBus() returns true.
 * Built on a context that is not an Activity (the application or a service), it becomes an
 * overlay window, so it can show without an activity window token.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // An Activity context supplies a window token, so only other contexts get the overlay
        // type. Showing such a window needs the app to hold the overlay permission.
        if (!(context instanceof Activity) && getWindow() != null) {
            // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and
            // TYPE_SYSTEM_ALERT is used on earlier versions.
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * 是否注册EventBus，需要接收事件时重写返回true
     */
    public boolean isBindEventBus() {
        return false;
    }

    /**
     * 接收EventBus事件
     */
    @SuppressWarnings("rawtypes")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMessage message) {

    }

    /**
     * Called by show().
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, and EventBus throws when an object is registered twice,
        // hence the isRegistered check.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called by dismiss().
     */
    @Override
    protected void onStop() {
        // Unregisters whenever the dialog is registered, whatever isBindEventBus returns now.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}

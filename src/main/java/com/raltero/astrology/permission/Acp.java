/*
 * Gives access to one shared Acp instance, built lazily with double-checked locking, which wraps a
 * PermissionHelper made from the application context. request checks its arguments and passes them
 * to that helper, and AcpActivity reaches the same helper through getInstance.
 */
package com.raltero.astrology.permission;

import android.content.Context;

public class Acp {
    public static Acp    instance;
    public        PermissionHelper permissionHelper;

    public Acp(Context context) {
        // The application context is used, so the long-lived shared instance keeps no reference to
        // the Activity passed in.
        permissionHelper = new PermissionHelper(context.getApplicationContext());
    }


    public static Acp getInstance(Context context) {
        if (instance == null) {
            synchronized (Acp.class) {
                // The second check inside the lock keeps two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new Acp(context);
                }
            }
        }
        return instance;
    }

    public PermissionHelper getPermissionHelper(){
        return permissionHelper;
    }

    /**
     * 请求权限
     *
     * @param options  options
     * @param listener listener
     */
    public void request(AcpOptions options, AcpListener listener) {
        if (options == null) {
            throw new NullPointerException("AcpOptions is null...");
        }
        if (listener == null) {
            throw new NullPointerException("AcpListener is null...");
        }
        permissionHelper.request(options, listener);
    }


}

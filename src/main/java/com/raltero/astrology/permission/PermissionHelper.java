/*
 * Coordinates a permission request across calls from the caller and from AcpActivity. request
 * records the listener and the permissions not yet granted, then launches AcpActivity. That
 * activity must call onActivityCreated, which asks the system for the pending permissions, and
 * then pass the system result to onRequestPermissionsResult, which closes the activity and reports
 * through finish. listener, pending and activity are shared state, and finish resets the first two
 * so each request reports at most once.
 */
package com.raltero.astrology.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one permission request at a time. Permissions already granted are not asked again; the
 * rest are requested from AcpActivity, which passes the result back here. The listener then gets
 * onGranted() or onDenied(refused permissions).
 */
public class PermissionHelper {
    /**
     * Tags the request made in onActivityCreated; results with any other code are ignored.
     */
    public static final int REQUEST_CODE_PERMISSION = 0x38;

    public final Context context;
    public AcpListener listener;
    public List<String> pending = new ArrayList<>();
    public Activity activity;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * A request made while another is still open replaces it; the earlier listener is not called.
     */
    public void request(AcpOptions options, AcpListener listener) {
        this.listener = listener;
        // pending is rebuilt from scratch, so permissions left over from an earlier open request
        // are dropped.
        pending = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                pending.add(permission);
            }
        }
        if (pending.isEmpty()) {
            // Everything is already granted: the listener gets onGranted() at once and no activity
            // is started.
            finish(pending);
            return;
        }
        Intent intent = new Intent(context, AcpActivity.class);
        // NEW_TASK is required when context is not an activity; SINGLE_TOP reuses an AcpActivity
        // already on top instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void onActivityCreated(Activity activity) {
        this.activity = activity;
        if (pending.isEmpty()) {
            // Nothing to ask (e.g. the activity was reopened after the request ended).
            activity.finish();
            this.activity = null;
            return;
        }
        ActivityCompat.requestPermissions(activity, pending.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result (request interrupted) counts as refused.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        // Runs even when no activity was recorded, so the listener is still answered.
        finish(denied);
    }

    /**
     * This helper starts nothing for a result, so there is nothing to handle here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Reports once and clears the request.
    public final void finish(List<String> denied) {
        // The listener is taken and cleared before it is called, so a new request started from
        // inside onGranted or onDenied is not wiped out by this reset.
        AcpListener l = listener;
        listener = null;
        pending = new ArrayList<>();
        if (l == null) {
            return;
        }
        if (denied.isEmpty()) {
            l.onGranted();
        } else {
            l.onDenied(denied);
        }
    }
}

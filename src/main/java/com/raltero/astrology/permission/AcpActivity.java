/*
 * An Activity that takes no touch input and passes its creation, new intents, permission results
 * and activity results to the shared PermissionHelper from Acp. The helper therefore gets an
 * Activity to work with and receives the results of what it requests there.
 */
package com.raltero.astrology.permission;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class AcpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_NOT_TOUCHABLE makes the window ignore touch events, so a tap reaches whatever
        // window lies behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The helper is notified only on first creation, not when the Activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            Acp.getInstance(this)
                    .getPermissionHelper()
                    .onActivityCreated(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance notifies the helper again, just as first
        // creation does.
        Acp.getInstance(this)
                .getPermissionHelper()
                .onActivityCreated(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Acp.getInstance(this)
                .getPermissionHelper()
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Acp.getInstance(this)
                .getPermissionHelper()
                .onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * A centered dialog at full width and part of the screen's height, which neither the back key nor
 * an outside touch can close. Its button calls the listener given to setOnLocationListener. The
 * listener is read at click time, so it may be set before or after show.
 */
package com.raltero.astrology.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raltero.astrology.R;
import com.raltero.astrology.util.DisplayUtil;

public class LocationDialog extends Dialog {

    public LocationDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            // The height is 17/32 of the screen height. For a 1920-pixel screen that is 1920*17/32
            // = 1020 pixels, and multiplying before dividing loses less to integer division.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight() * 17 / 32);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Button btnOpenLocation = (Button) findViewById(R.id.btn_open_location);
        btnOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing, and dismiss is not called here in
                // either case.
                if (getListener(LocationDialog.this) != null)
                    getListener(LocationDialog.this).onOpenLocation();
            }
        });
    }

    public OpenLocationListener listener;

    public void setOnLocationListener(OpenLocationListener listener) {
        this.listener = listener;
    }

    public static OpenLocationListener getListener(LocationDialog dialog) {
        return dialog.listener;
    }

    public interface OpenLocationListener {
        void onOpenLocation();
    }
}

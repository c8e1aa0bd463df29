/*
 * Hosts PhotoPickFragment on a titled screen and passes it EVENT_UPLOAD_HEADER_IMAGE as the code
 * under which the chosen photo is posted. It also forwards successful crop results to that
 * fragment, which builds the final Picker.
 */
package com.raltero.astrology.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.util.PhotoUtil;

import org.jetbrains.annotations.Nullable;

public class PhotoPickActivity extends KBaseActivity {
    public PhotoPickFragment pickerFragment;

    /**
     * Does nothing for a null or finishing activity, so a late tap after the caller closes starts
     * no screen.
     */
    public static void actionStart(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, PhotoPickActivity.class));
        }
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        TextView tvPhoto = findViewById(R.id.tv_title);
        tvPhoto.setText("Photo");

        pickerFragment = new PhotoPickFragment();
        Bundle bundle = new Bundle();
        // The fragment posts its result under this code, which EditProfileActivity listens for.
        bundle.putInt("event_message_code", IEventConst.EVENT_UPLOAD_HEADER_IMAGE);
        pickerFragment.setArguments(bundle);
        // The fragment is added again on each createView and goes into the R.id.fl_photo
        // container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_photo, pickerFragment).commitAllowingStateLoss();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadRemote() {

    }

    @Override
    public int getContentViewRes() {
        return R.layout.ac_photo_pick;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled crops and results without data are dropped here, before reaching the fragment.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        // crop result is handled by the fragment
        if (requestCode == PhotoUtil.REQUEST_CROP) {
            if (pickerFragment != null) {
                pickerFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


}

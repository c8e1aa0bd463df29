/*
 * Shows the astrology application screen from layout ac_astrology_apply and listens for clicks on
 * four views, of which only the back arrow acts, by closing the screen.
 */
package com.raltero.astrology.ui.com.me;

import android.os.Bundle;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;

import org.jetbrains.annotations.Nullable;

public class AstrologyApplyActivity extends KBaseActivity implements View.OnClickListener {


    @Override
    public int getContentViewRes() {
        return R.layout.ac_astrology_apply;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.tv_consent).setOnClickListener(this);
        findViewById(R.id.tv_commitment).setOnClickListener(this);

    }

    @Override
    public void loadRemote() {

    }

    @Override
    public void onClick(View v) {

        // Clicks from btn_start, tv_consent and tv_commitment reach the default branch, so nothing
        // happens for them.
        switch (v.getId()) {

            case R.id.iv_back:

                finish();

                break;

            default: break;
        }
    }
}

/*
 * Shows the cash-out instructions layout under a black title bar, with a working back button and
 * the bar's detail icon hidden.
 */
package com.raltero.astrology.ui.as.me.earnnings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;

import org.jetbrains.annotations.Nullable;

public class CashOutInstructionActivity extends KBaseActivity implements View.OnClickListener {

  @Override
  public int getActionbarRes() {
    // Replaces the default title bar layout with the black variant, which provides the tv_title,
    // iv_back and iv_detail views used below.
    return R.layout.view_common_title_black;
  }

  @Override
  public int getContentViewRes() {
    return R.layout.ac_cash_out_instruction;
  }

  @Override
  public void createView(@Nullable Bundle bundle) {

    TextView titleView = findViewById(R.id.tv_title);
    titleView.setText("Cash Out Instructions");

    findViewById(R.id.iv_back).setOnClickListener(this);
    // Hidden rather than removed, so the title bar keeps its layout spacing.
    findViewById(R.id.iv_detail).setVisibility(View.INVISIBLE);
  }

  @Override
  public void loadRemote() {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back: {
        finish();

        break;
      }
    }
  }
}

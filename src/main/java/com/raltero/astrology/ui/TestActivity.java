/*
 * Shows the ac_test layout and passes four CirclePercentView widgets each a fixed set of three
 * values, so the widgets can be viewed side by side.
 */
package com.raltero.astrology.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.raltero.astrology.R;
import com.raltero.astrology.widget.CirclePercentView;

@SuppressWarnings("ALL") public class TestActivity extends AppCompatActivity {

    public CirclePercentView circleView1, circleView2, circleView3, circleView4;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_test);

        // findViewById returns null when the layout has no view with this id, so the null check
        // skips that widget instead of failing.
        circleView1 = findViewById(R.id.circleScaleView1);
        if (circleView1 != null) {
            circleView1.setCirclePercent(0, 0, 1);
        }

        circleView2 = findViewById(R.id.circleScaleView2);
        if (circleView2 != null) {
            circleView2.setCirclePercent(0, 1, 0);
        }

        circleView3 = findViewById(R.id.circleScaleView3);
        if (circleView3 != null) {
            circleView3.setCirclePercent(1, 0, 0);
        }

        circleView4 = findViewById(R.id.circleScaleView4);
        if (circleView4 != null) {
            // Unlike the other three, this call passes two non-zero values, 3 and 1.
            circleView4.setCirclePercent(3, 1, 0);
        }
    }
}

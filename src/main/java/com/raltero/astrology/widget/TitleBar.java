/*
 * Creates its three children in the constructor and positions them by gravity inside the frame. A
 * square back image sits at the start, a single-line title is centred, and an action text sits at
 * the end, starting GONE. The setters only forward to those children, and the fields are public,
 * so callers may also change the children directly.
 */
package com.raltero.astrology.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.astrology.R;

/**
 * Title bar: a back image on the left, the title in the middle and an action text on the right
 * (hidden until it has text). Its children are built here, so a layout only places the bar.
 */
public class TitleBar extends FrameLayout {

    public ImageView leftImage;
    public TextView titleText;
    public TextView actionText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 48 dp value serves as both the bar's minimum height and the side of the back image's
        // square touch area.
        int height = dp(48);
        setMinimumHeight(height);

        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftImage.setImageResource(R.drawable.widget_title_back);
        addView(leftImage, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal margins the size of the back image keep the title centred on the whole bar and
        // clear of the side views.
        titleParams.leftMargin = titleParams.rightMargin = height;
        addView(titleText, titleParams);

        actionText = new TextView(context);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        actionText.setGravity(Gravity.CENTER);
        // Horizontal padding only; the text is centred vertically over the full bar height by
        // MATCH_PARENT and the gravity above.
        actionText.setPadding(dp(12), 0, dp(12), 0);
        actionText.setVisibility(GONE);
        addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private int dp(float value) {
        // Converts dp to whole pixels using the display metrics, rounding to the nearest pixel; at
        // density 2, 12 dp becomes 24 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setActionTextColor(int color) {
        actionText.setTextColor(color);
    }
}

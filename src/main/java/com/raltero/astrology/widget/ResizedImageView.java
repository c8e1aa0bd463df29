package com.raltero.astrology.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * USAGE: Scale the width of image. The height is then set to scaled proportionally to accommodate the image size.
 */
public class ResizedImageView extends ImageView {

    public ResizedImageView(Context context) {
        super(context);
    }

    public ResizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec, and the height keeps the drawable's aspect ratio. For
        // example, a 300 px width with a 400 x 200 drawable gives ceil(300 * 200 / 400) = 150.
        // Rounding up avoids losing a pixel row.
        Drawable d = getDrawable();

        if (d != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

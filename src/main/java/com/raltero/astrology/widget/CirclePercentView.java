/*
 * Draws a ring split into three arcs, with each sweep proportional to its share of the sum of the
 * values given to setCirclePercent. The values need not add up to 1, because each one is divided
 * by their total. The ring is a stroked arc sized to the smaller padded side and centred in the
 * view.
 */
package com.raltero.astrology.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring chart of three shares, drawn clockwise from the top: call (yellow), chat (purple) and
 * the rest (grey). setCirclePercent(0, 0, 1) shows an all-grey ring.
 */
public class CirclePercentView extends View {

    private static final int[] COLORS = {Color.parseColor("#F5C343"), Color.parseColor("#8A6CF5"), Color.parseColor("#E6E6E6")};

    private final float[] values = new float[3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Stores the raw shares and invalidates so onDraw recomputes the arcs; for example, 2, 1, 1
     * gives sweeps of 180, 90 and 90 degrees.
     */
    public void setCirclePercent(float first, float second, float third) {
        values[0] = first;
        values[1] = second;
        values[2] = third;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = values[0] + values[1] + values[2];
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn when all shares sum to zero or less, which also avoids dividing by
        // zero, or when the padded area has no room.
        if (total <= 0 || size <= 0) {
            return;
        }
        float stroke = size / 8;
        paint.setStrokeWidth(stroke);
        // Centres the square in the padded area and moves in by half the stroke, because a stroke
        // is drawn centred on the oval's edge; size 80 gives stroke 10 and an oval inset 5 px on
        // each side.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        float start = -90;
        for (int i = 0; i < values.length; i++) {
            float sweep = 360 * values[i] / total;
            // Zero and negative shares draw nothing and do not advance the start angle.
            if (sweep > 0) {
                paint.setColor(COLORS[i]);
                canvas.drawArc(rect, start, sweep, false, paint);
                start += sweep;
            }
        }
    }
}

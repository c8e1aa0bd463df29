/*
 * Draws a full circular track with a progress arc over it, both stroked at the same width and
 * inset from the view edge. loadAttributes reads the stroke width, colors, solid-color switch and
 * starting progress, and builds both paints once. drawProgress sets the progress paint's color or
 * shader on every draw. onMeasure makes height equal width, and both drawing methods rely on that
 * by building their rects from getWidth alone.
 */
package com.raltero.astrology.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.util.Arith;

/**
 * USAGE: progress ring widget. progress is drawn with a gradient, or in black when a solid color is set.
 */
public class RingProgress extends View {
    public int strokeWidth;

    //////// track color ////////
    public int trackColor;

    //////// ring color ////////
    public int gradientStartColor;
    public int gradientEndColor;

    public Paint trackPaint;
    public Paint progressPaint;

    public int progress;
    public int solidColor;

    public RingProgress(Context context) {
        this(context, null);
    }

    public RingProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public final void loadAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgress);
        if (typedArray != null) {
            strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.RingProgress_ringWidth, 0);
            trackColor = typedArray.getColor(R.styleable.RingProgress_ringTrackColor, ContextCompat.getColor(getContext(), R.color.white));
            gradientStartColor = typedArray.getColor(R.styleable.RingProgress_ringSweepStart, ContextCompat.getColor(getContext(), R.color.white));
            gradientEndColor = typedArray.getColor(R.styleable.RingProgress_ringSweepEnd, ContextCompat.getColor(getContext(), R.color.white));
            // drawProgress only tests this against 0. Any nonzero value switches the arc to the
            // color_000000 resource; the value itself never becomes a paint color.
            solidColor = typedArray.getColor(R.styleable.RingProgress_ringSolidColor, 0);
            progress = typedArray.getInt(R.styleable.RingProgress_ringProgress, 0);

            typedArray.recycle();
        }

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public final void drawTrack(Canvas canvas) {
        // Inset by a full stroke width. The stroke is centred on the rect edge, so half a stroke
        // of margin stays between the ring and the view edge.
        RectF rect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getWidth() - strokeWidth);
        canvas.drawArc(rect, 0, 360, false, trackPaint);
    }

    public final void drawProgress(Canvas canvas) {
        if (solidColor != 0) {
            progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_000000));
        } else {
            SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getWidth() / 2,
                    gradientStartColor, gradientEndColor);
            Matrix rotateMatrix = new Matrix();
            // SweepGradient starts at the 3 o'clock angle. Rotating it -90 degrees about the
            // centre moves that start to 12 o'clock, so the colors begin where the arc begins.
            rotateMatrix.setRotate(-90, getWidth() / 2, getWidth() / 2);
            sweepGradient.setLocalMatrix(rotateMatrix);
            progressPaint.setShader(sweepGradient);
        }

        RectF rect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getWidth() - strokeWidth);
        // The arc starts at -90 (the top) and sweeps clockwise. The sweep computed by Arith is
        // cast to int, which drops fractional degrees.
        canvas.drawArc(rect, -90, (int) Arith.mul(360.0, Arith.div(progress, 100.0)), false, progressPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is drawn first so the progress arc paints over it.
        drawTrack(canvas);
        drawProgress(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Height ignores heightMeasureSpec and copies the width, which keeps the ring circular.
        setMeasuredDimension(width, width);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}

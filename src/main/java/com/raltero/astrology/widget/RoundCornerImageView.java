/*
 * Draws the image into an offscreen layer, shrinks it toward the centre by the border width, and
 * masks it to a rounded rectangle. It can then stroke a rounded border around the result.
 * onSizeChanged, setCornerRadius and setBorder keep the radius arrays and both rects in step with
 * the size, cornerRadius and borderWidth that onDraw reads. One Paint and one Path serve both the
 * mask and the border, so each use resets or reconfigures them first.
 */
package com.raltero.astrology.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.raltero.astrology.R;

/**
 * USAGE: image displayed with rounded corners and an optional border.
 */
public class RoundCornerImageView extends AppCompatImageView {
    public Xfermode xfermode;

    public float cornerRadius;

    //////////////// clip path ////////////////
    public Path clipPath;
    public Paint paint;
    //////////////// clip path ////////////////

    public int viewWidth;
    public int viewHeight;

    public float[] outerRadii;
    public float[] innerRadii;

    public RectF outerRect;
    public RectF innerRect;

    public int borderWidth;
    public int borderColor;
    public boolean borderEnabled;

    public boolean roundAsSquare;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.clipPath = new Path();
        this.paint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        if (typedArray != null) {
            cornerRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_rcCornerRadius, 10.0f);
            roundAsSquare = typedArray.getBoolean(R.styleable.RoundCornerImageView_rcRoundAsSquare, false);

            typedArray.recycle();
        }

        outerRadii = new float[8];
        innerRadii = new float[8];

        innerRect = new RectF();
        outerRect = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The layer covers the whole view, and the mask drawn into it decides which image pixels
        // survive. restore composites the layer and also drops the scale applied below.
        canvas.saveLayer(outerRect, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // shrink the image so the border fits around it
        int deltaW = viewWidth - borderWidth * 2;
        // For example, a 100 × 80 view with a 4 px border gives scaleX = 92 / 100 = 0.92 and
        // scaleY = 72 / 80 = 0.9, leaving a 4 px ring on every side.
        float scaleX = deltaW * 1.0f / viewWidth;

        int deltaH = viewHeight - borderWidth * 2;
        float scaleY = deltaH * 1.0f / viewHeight;

        canvas.scale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);

        super.onDraw(canvas);

        paint.reset();
        clipPath.reset();
        // The mask is drawn while the scale is still in force, so outerRect covers the same
        // shrunken area as the image.
        clipPath.addRoundRect(outerRect, innerRadii, Path.Direction.CCW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // DST_IN keeps layer pixels only where the path is painted, so image corners outside the
        // rounded rect become transparent.
        paint.setXfermode(xfermode);

        canvas.drawPath(clipPath, paint);
        // Cleared before drawBorder reuses this paint; otherwise the border stroke would also act
        // as a mask.
        paint.setXfermode(null);
        canvas.restore();

        // Drawn after restore, in unscaled coordinates, so the border lands in the ring that the
        // shrink left free.
        if (borderEnabled) {
            drawBorder(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (roundAsSquare) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Radii and rects are recomputed here from the current size, borderWidth and cornerRadius,
        // and again when the radius or border is set.
        updateRadii();
        updateInnerRect();
        updateOuterRect();
    }

    public final void setupBorderPaint(int width, int color) {
        // The path is shared with the mask, so it is emptied before the border shape is added.
        clipPath.reset();
        paint.setStrokeWidth(width);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    public final void updateOuterRect() {
        outerRect.set(0, 0, viewWidth, viewHeight);
    }

    public final void updateInnerRect() {
        // Inset by half the border, so a stroke of borderWidth centred on this rect reaches from
        // the view edge to borderWidth inward.
        innerRect.set(borderWidth / 2f, borderWidth / 2f, viewWidth - borderWidth / 2f, viewHeight - borderWidth / 2f);
    }

    public final void updateRadii() {
        // The eight values are an x and a y radius for each of the four corners. For example, a
        // radius of 10 with a 4 px border gives outer radii of 10 and inner radii of 8.
        for (int i = 0; i < outerRadii.length; i++) {
            outerRadii[i] = cornerRadius;
            innerRadii[i] = cornerRadius - borderWidth / 2f;
        }
    }

    public final void drawRoundRectBorder(Canvas canvas, int borderW, int borderC, RectF rect, float[] radii) {
        setupBorderPaint(borderW, borderC);
        clipPath.addRoundRect(rect, radii, Path.Direction.CCW);
        canvas.drawPath(clipPath, paint);
    }

    public final void drawBorder(Canvas canvas) {
        drawRoundRectBorder(canvas, borderWidth, borderColor, innerRect, outerRadii);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        updateRadii();
        invalidate();
    }

    /**
     * Turns the border on, and no method here turns it off. radiusDp is stored unconverted as
     * cornerRadius. outerRect is left alone because it depends only on the view size.
     */
    public void setBorder(float radiusDp, int borderWidthPx, int borderColor) {
        borderEnabled = true;
        this.borderWidth = borderWidthPx;
        this.borderColor = borderColor;
        this.cornerRadius = radiusDp;
        updateRadii();
        updateInnerRect();
        invalidate();
    }
}

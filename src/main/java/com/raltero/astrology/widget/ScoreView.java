/*
 * Draws five base star images and covers one with a colored star for each full 20 points of an
 * integer score, sizing the view to that row. Attributes choose the color index and the base image
 * variant. Both images are decoded lazily, kept in fields and in bitmapCache, and recycled on
 * detach. onMeasure decodes the base image to size the view, and onDraw reuses that bitmap.
 */
package com.raltero.astrology.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreView extends View {
    //////// constant color ////////
    public static final int RED = 1;
    public static final int YELLOW = 2;
    public static final int GREEN = 3;
    public static final int BLUE = 4;
    ////////////////////////////////

    public Paint paint;
    public int score;
    /**
     * Expected to be RED, YELLOW, GREEN or BLUE. createColoredStarBitmap uses the red image for
     * any other value.
     */
    public int colorIndex = RED;

    /**
     * Read from scoreBase. Only a value equal to RED (1) picks the gray base image; any other
     * value picks the black one.
     */
    public int variant;

    public int starSpacing;

    // each star image, decoded once and recycled when the view is detached
    public final List<Bitmap> bitmapCache = new ArrayList<>();
    public Bitmap baseStarBitmap;
    public Bitmap coloredStarBitmap;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    public final void readAttributes(@Nullable AttributeSet attrs) {

        starSpacing = DisplayUtil.dip2px(getContext(), 0.0F);

        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ScoreView);
        if (typedArray != null) {

            colorIndex = typedArray.getInteger(R.styleable.ScoreView_scoreColor, RED);
            variant = typedArray.getInteger(R.styleable.ScoreView_scoreBase, 0);

            typedArray.recycle();
        }
    }

    /**
     * Decodes on first call and registers the bitmap for recycling. Later calls return the cached
     * bitmap until detach nulls it.
     */
    public final Bitmap createBaseStarBitmap() {
        if (baseStarBitmap != null) {
            return baseStarBitmap;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), variant == RED ? R.drawable.ic_score_gray : R.drawable.ic_score_black);
        bitmapCache.add(bitmap);
        return baseStarBitmap = bitmap;
    }

    public final Bitmap createColoredStarBitmap(int index) {
        Bitmap bitmap;
        // Once a colored image is cached, index is ignored, so a later change of colorIndex
        // appears only after detach has cleared the cache.
        if (coloredStarBitmap != null) {
            return coloredStarBitmap;
        }

        if (index == RED) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_red);
        } else if (index == YELLOW) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_yellow);
        } else if (index == GREEN) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_green);
        } else if (index == BLUE) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blue);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_red);
        }

        bitmapCache.add(bitmap);
        return coloredStarBitmap = bitmap;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        for (Bitmap bmp : bitmapCache) {
            bmp.recycle();
        }

        // Clearing keeps recycled bitmaps out of use if the view is attached and drawn again.
        bitmapCache.clear();
        baseStarBitmap = coloredStarBitmap = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Bitmap starBaseBitmap = createBaseStarBitmap();
        // The base star's width sets every x offset. For example, 30 px stars with a 2 px gap sit
        // at x = 0, 32, 64, 96 and 128.
        int sw = starBaseBitmap.getWidth();

        canvas.drawBitmap(starBaseBitmap, 0, 0, paint);
        canvas.drawBitmap(createBaseStarBitmap(), sw + starSpacing, 0, paint);
        canvas.drawBitmap(createBaseStarBitmap(), (sw + starSpacing) * 2, 0, paint);
        canvas.drawBitmap(createBaseStarBitmap(), (sw + starSpacing) * 3, 0, paint);
        canvas.drawBitmap(createBaseStarBitmap(), (sw + starSpacing) * 4, 0, paint);

        // one colored star per 20 points
        if (score >= 20) {
            canvas.drawBitmap(createColoredStarBitmap(colorIndex), 0, 0, paint);
        }
        if (score >= 40) {
            canvas.drawBitmap(createColoredStarBitmap(colorIndex), sw + starSpacing, 0, paint);
        }
        if (score >= 60) {
            canvas.drawBitmap(createColoredStarBitmap(colorIndex), (sw + starSpacing) * 2, 0, paint);
        }
        if (score >= 80) {
            canvas.drawBitmap(createColoredStarBitmap(colorIndex), (sw + starSpacing) * 3, 0, paint);
        }
        if (score >= 100) {
            canvas.drawBitmap(createColoredStarBitmap(colorIndex), (sw + starSpacing) * 4, 0, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sw = createBaseStarBitmap().getWidth();

        // Overrides the parent's specs. Width is five stars plus four gaps, and height is taken
        // from the star's width, not its height.
        setMeasuredDimension(sw * 5 + starSpacing * 4, sw);
    }

    public void setScore(int score) {
        // invalidate makes onDraw count the colored stars again from the new score.
        this.score = score;
        invalidate();
    }
}

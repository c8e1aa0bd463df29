/*
 * Draws five star images in a row for a fractional score and sizes the view to fit exactly that
 * row. Attributes choose the full, half and empty star drawables and the gap between stars. Each
 * image is decoded lazily, kept in a field and in bitmapCache, and recycled on detach. onMeasure
 * sets starWidth, which onDraw needs for every x position, so measuring must happen before
 * drawing.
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

import java.util.ArrayList;
import java.util.List;

public class RatingBar extends View {
    public Paint paint;
    /**
     * onDraw is the only reader. Star i (counting from 0) is half when i < score ≤ i + 0.5 and
     * full when score > i + 0.5, so a score at or below 0 shows five empty stars and any score
     * above 4.5 shows five full ones.
     */
    public double score;
    public int fullStarResId;
    public int halfStarResId;
    public int emptyStarResId;

    /**
     * Gap in pixels between neighbouring stars, 0 when ratingSpacing is unset. It feeds both the x
     * offsets and the measured width.
     */
    public int starSpacing;

    public Bitmap starBitmap;
    public Bitmap emptyStarBitmap;
    public Bitmap halfStarBitmap;
    /**
     * Set only in onMeasure, from the full star's width. onDraw spaces every image by this width,
     * whichever image it is.
     */
    public int starWidth;
    // each star image, decoded once and recycled when the view is detached
    public final List<Bitmap> bitmapCache = new ArrayList<>();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatingBar);
        if (typedArray != null) {
            // An image that is not set is the one the layouts give.
            fullStarResId = typedArray.getResourceId(R.styleable.RatingBar_ratingWholeStar, R.drawable.ic_star_full);
            halfStarResId = typedArray.getResourceId(R.styleable.RatingBar_ratingHalfStar, R.drawable.ic_star_half);
            emptyStarResId = typedArray.getResourceId(R.styleable.RatingBar_ratingEmptyStar, R.drawable.ic_star_empty);
            starSpacing = typedArray.getDimensionPixelSize(R.styleable.RatingBar_ratingSpacing, 0);

            typedArray.recycle();
        }

        paint = new Paint();
    }

    /**
     * Decodes the image on first call and registers it in bitmapCache so detach can recycle it.
     * Later calls return the same bitmap until detach nulls the field. The half and full variants
     * below follow the same pattern.
     */
    public final Bitmap createEmptyStarBitmap() {
        if (emptyStarBitmap == null) {
            emptyStarBitmap = BitmapFactory.decodeResource(getResources(), emptyStarResId);
            bitmapCache.add(emptyStarBitmap);
        }
        return emptyStarBitmap;
    }

    public final Bitmap createHalfStarBitmap() {
        if (halfStarBitmap == null) {
            halfStarBitmap = BitmapFactory.decodeResource(getResources(), halfStarResId);
            bitmapCache.add(halfStarBitmap);
        }
        return halfStarBitmap;
    }

    public final Bitmap createFullStarBitmap() {
        if (starBitmap == null) {
            starBitmap = BitmapFactory.decodeResource(getResources(), fullStarResId);
            bitmapCache.add(starBitmap);
        }
        return starBitmap;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        for (Bitmap bmp : bitmapCache) {
            bmp.recycle();
        }
        // Attached again, the view decodes its stars afresh.
        bitmapCache.clear();
        starBitmap = emptyStarBitmap = halfStarBitmap = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // five empty stars, then half or full stars drawn over them by score
        canvas.drawBitmap(createEmptyStarBitmap(), 0, 0, paint);
        // Each star sits at its index times (starWidth + starSpacing). For example, 24 px stars
        // with a 4 px gap sit at x = 0, 28, 56, 84 and 112.
        canvas.drawBitmap(createEmptyStarBitmap(), starWidth + starSpacing, 0, paint);
        canvas.drawBitmap(createEmptyStarBitmap(), (starWidth + starSpacing) * 2, 0, paint);
        canvas.drawBitmap(createEmptyStarBitmap(), (starWidth + starSpacing) * 3, 0, paint);
        canvas.drawBitmap(createEmptyStarBitmap(), (starWidth + starSpacing) * 4, 0, paint);

        // For a score of 2.3, stars 0 and 1 get full images (2.3 > 0.5 and 2.3 > 1.5), star 2 gets
        // the half image (2 < 2.3 ≤ 2.5), and stars 3 and 4 show only their empty image. A score
        // of 2.7 would make star 2 full.
        if (score > 0 && score <= 0.5) {
            canvas.drawBitmap(createHalfStarBitmap(), 0, 0, paint);
        } else if (score > 0.5) {
            canvas.drawBitmap(createFullStarBitmap(), 0, 0, paint);
        }

        if (score > 1 && score <= 1.5) {
            canvas.drawBitmap(createHalfStarBitmap(), starWidth + starSpacing, 0, paint);
        } else if (score > 1.5) {
            canvas.drawBitmap(createFullStarBitmap(), starWidth + starSpacing, 0, paint);
        }

        if (score > 2 && score <= 2.5) {
            canvas.drawBitmap(createHalfStarBitmap(), (starWidth + starSpacing) * 2, 0, paint);
        } else if (score > 2.5) {
            canvas.drawBitmap(createFullStarBitmap(), (starWidth + starSpacing) * 2, 0, paint);
        }

        if (score > 3 && score <= 3.5) {
            canvas.drawBitmap(createHalfStarBitmap(), (starWidth + starSpacing) * 3, 0, paint);
        } else if (score > 3.5) {
            canvas.drawBitmap(createFullStarBitmap(), (starWidth + starSpacing) * 3, 0, paint);
        }

        if (score > 4 && score <= 4.5) {
            canvas.drawBitmap(createHalfStarBitmap(), (starWidth + starSpacing) * 4, 0, paint);
        } else if (score > 4.5) {
            canvas.drawBitmap(createFullStarBitmap(), (starWidth + starSpacing) * 4, 0, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Same lazy decode as createFullStarBitmap, so onDraw later reuses this bitmap and detach
        // recycles it.
        if (starBitmap == null) {
            starBitmap = BitmapFactory.decodeResource(getResources(), fullStarResId);
            bitmapCache.add(starBitmap);
        }
        starWidth = starBitmap.getWidth();

        // Overrides the parent's specs: width is five stars plus four gaps (for example 5 × 24 + 4
        // × 4 = 136 px), and height is the full star's height.
        setMeasuredDimension(starWidth * 5 + starSpacing * 4, starBitmap.getHeight());
    }

    public void setScore(double score) {
        this.score = score;
        invalidate();
    }
}

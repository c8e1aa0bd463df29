/*
 * Image view that handles its own touches. ACTION_DOWN records the raw touch point and the view's
 * position. ACTION_MOVE becomes a drag once the finger passes the system touch slop, and from then
 * on moves the view by the finger's offset, clamped inside the parent. An ACTION_UP with no drag
 * is turned into performClick, which also notifies the drag listener.
 */
package com.raltero.astrology.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Floating image (e.g. the customer service button) that the finger can drag anywhere inside its
 * parent. A touch that does not move past the touch slop counts as a click.
 */
public class DragView extends AppCompatImageView {

    public interface OnDragViewClickListener {
        void onDragViewClick();
    }

    private OnDragViewClickListener listener;
    private final int touchSlop;
    private float downRawX, downRawY, startX, startY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnDragViewClickListener(OnDragViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // view-relative coordinates would shift as it moves.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                // Returning true from ACTION_DOWN is what makes the later move and up events of
                // the gesture arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once set, dragging stays on for the rest of the gesture, even if the finger
                // comes back near where it started.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // Keeps the view fully inside the parent: with a parent width of 1000 and a
                    // view width of 100, x is held between 0 and 900.
                    setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Runs the normal click handling first, then the drag listener; the result is true
        // whenever a listener is set.
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onDragViewClick();
            return true;
        }
        return handled;
    }
}

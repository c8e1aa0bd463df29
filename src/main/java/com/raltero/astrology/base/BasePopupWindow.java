/*
 * Builds and shows popup windows and dims the host activity while they are open. Builder collects
 * size, touch, focus, background and animation options, inflates a layout and hands it to a
 * Controller for binding. Each call to showAtLocation or showAsDropDown then builds a fresh window
 * through createPopupWindow and shows it. While the popup is open the activity window's alpha is
 * animated from 1.0 down to 0.5, and a dismiss listener animates it back. In photo-zoom mode a key
 * listener on the content view sends the first back press to ZoomImageUtil and dismisses the popup
 * on the next one.
 */
package com.raltero.astrology.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.raltero.astrology.R;
import com.raltero.astrology.util.ZoomImageUtil;
import com.raltero.astrology.widget.Controller;

public class BasePopupWindow extends PopupWindow
{
    /**
     * Passes focusable as true here; createPopupWindow then applies the Builder's own focusable
     * flag.
     */
    public BasePopupWindow(View contentView, int width, int height)
    {
        super(contentView, width, height, true);
    }

    public void showDarkWindow(final Activity activity)
    {
        // Dims the host window from alpha 1.0 to 0.5 over 500 ms by writing its LayoutParams on
        // every animation frame.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.5f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float alpha = (float) animation.getAnimatedValue();
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = alpha;
                activity.getWindow().setAttributes(params);
            }
        });
        animator.start();
    }

    public void showLightWindow(final Activity activity)
    {
        // The reverse of showDarkWindow, from 0.5 back to 1.0 over the same 500 ms; the dismiss
        // listener calls it.
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float alpha = (float) animation.getAnimatedValue();
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = alpha;
                activity.getWindow().setAttributes(params);
            }
        });
        animator.start();
    }

    /**
     * Each show call builds a new window from the current fields and stores it in popupWindow, so
     * the back key and the dismiss listener act on the most recently shown window.
     */
    public static class Builder
    {
        public View popupView;
        public int height;
        public int width;
        public boolean animated;
        public boolean touchable = true;
        public boolean focusable = true;
        public boolean outsideTouchable;
        /**
         * A background drawable is set only when this is true and photoZoom is false.
         */
        public boolean cancelable;
        public boolean alphaChangeEnabled = true;
        public boolean photoZoom;
        public Drawable backgroundDrawable;
        public Activity activity;
        public BasePopupWindow popupWindow;
        //--------------------放大图片所需要的字段
        public ZoomImageUtil zoomImageUtil;
        /**
         * While true in zoom mode, the next back press goes to ZoomImageUtil instead of
         * dismissing; every dismiss sets it true again.
         */
        public boolean backEnabled = true;

        public Builder(Activity activity)
        {
            this.activity = activity;
        }

        /**
         * A zero width or height becomes WRAP_CONTENT when the window is built.
         */
        public Builder widthAndHeight(int width, int height)
        {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder changeWindowAlpha(boolean alphaChangeEnabled)
        {
            this.alphaChangeEnabled = alphaChangeEnabled;
            return this;
        }

        public Builder contentView(int contentViewId, Controller controller)
        {
            // Same as the three-argument form with no entry animation.
            return contentView(contentViewId, controller, false);
        }

        public Builder setBackgroundDrawable(Drawable drawable)
        {
            this.backgroundDrawable = drawable;
            return this;
        }

        public Builder contentView(int contentViewId, Controller controller, boolean animated)
        {
            this.animated = animated;
            // Inflated with no parent, so any layout parameters on the layout's root element are
            // not applied.
            popupView = LayoutInflater.from(activity).inflate(contentViewId, null);
            if (popupView != null)
            {
                // The controller must not be null; it binds the inflated view before the key
                // listener is attached.
                controller.bindData(popupView);

                /**----------放大图片所需要的代码--------*/
                popupView.setFocusable(true);
                // Focus in touch mode lets the content view take focus, so its key listener
                // receives the back key.
                popupView.setFocusableInTouchMode(true);
                popupView.setOnKeyListener(new View.OnKeyListener()
                {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event)
                    {
                        // Only the key's release counts. In zoom mode, the first back press only
                        // calls onBackPressed on the zoom helper and clears backEnabled. The next
                        // press dismisses the popup, and the dismiss sets backEnabled again.
                        // Returning false leaves the event unconsumed.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                        {
                            if (isPhotoZoom() && isBackEnabled())
                            {
                                setBackEnabled(false);
                                if (getZoomImageUtil() != null)
                                    getZoomImageUtil().onBackPressed();
                            }
                            else
                            {
                                if (getPopupWindow() != null)
                                    getPopupWindow().dismiss();
                            }
                        }
                        return false;
                    }
                });
                /**---------放大图片所需要的代码结束----*/
            }
            // If inflation yields null, no listener is attached and popupView stays null.
            return this;
        }

        public PopupWindow getPopupWindow()
        {
            return popupWindow;
        }

        public BasePopupWindow showAtLocation(View parent, int gravity, int x, int y)
        {
            BasePopupWindow window = createPopupWindow();
            window.showAtLocation(parent, gravity, x, y);
            // Dimming starts as soon as the window is shown, apart from any entry animation.
            if (alphaChangeEnabled)
            {
                window.showDarkWindow(activity);
            }
            return window;
        }

        public BasePopupWindow showAsDropDown(View anchor, int xOff, int yOff)
        {
            BasePopupWindow window = createPopupWindow();
            window.showAsDropDown(anchor, xOff, yOff);
            if (alphaChangeEnabled)
            {
                window.showDarkWindow(activity);
            }
            return window;
        }

        /**
         * Writes WRAP_CONTENT back into width and height, so later windows from the same builder
         * keep that size.
         */
        private BasePopupWindow createPopupWindow()
        {
            if (width == 0)
            {
                width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            if (height == 0)
            {
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            popupWindow = new BasePopupWindow(popupView, width, height);
            popupWindow.setTouchable(touchable);
            popupWindow.setFocusable(focusable);
            popupWindow.setOutsideTouchable(outsideTouchable);

            if (backgroundDrawable == null)
            {
                // The default is a translucent black drawable with alpha set to 0, so it draws
                // nothing; it is stored in the field and reused by later builds.
                backgroundDrawable = new ColorDrawable(0xB0000000);
                backgroundDrawable.setAlpha(0);
            }
            if (photoZoom)
            {
                // Zoom mode always gets an empty BitmapDrawable, whatever cancelable and
                // backgroundDrawable hold.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            else
            {
                if (cancelable)
                {
                    popupWindow.setBackgroundDrawable(backgroundDrawable);
                }
            }
            if (animated)
            {
                popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
            }
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    // Resets backEnabled so the next zoom session again sends the first back press
                    // to ZoomImageUtil, then brightens the activity if it was dimmed.
                    setBackEnabled(true);
                    if (alphaChangeEnabled)
                    {
                        getWindow().showLightWindow(getActivity());
                    }
                }
            });
            return popupWindow;
        }

        /*--------------------将变量转换为方法调用-------------*/
        public Builder setOutSideTouchable(boolean outsideTouchable)
        {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusable(boolean focusable)
        {
            this.focusable = focusable;
            return this;
        }

        public Builder setTouchable(boolean touchable)
        {
            this.touchable = touchable;
            return this;
        }

        /**
         * Has effect only outside photo-zoom mode; see createPopupWindow.
         */
        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        /*------------------------放大图片所需要的功能代码------------------------------*/

        private boolean isPhotoZoom()
        {
            return this.photoZoom;
        }

        public Builder setPhotoZoom(boolean photoZoom)
        {
            this.photoZoom = photoZoom;
            return this;
        }

        private boolean isBackEnabled()
        {
            return this.backEnabled;
        }

        /**
         * Assigns and returns the new value; the callers in this class ignore the result.
         */
        private boolean setBackEnabled(boolean enabled)
        {
            return this.backEnabled = enabled;
        }

        private ZoomImageUtil getZoomImageUtil()
        {
            return zoomImageUtil;
        }

        /**
         * When this is null in zoom mode, the first back press only clears backEnabled and the
         * second one dismisses.
         */
        public Builder setZoomImageUtil(ZoomImageUtil zoomImageUtil)
        {
            this.zoomImageUtil = zoomImageUtil;
            return this;
        }

        private Activity getActivity()
        {
            return activity;
        }

        /**
         * Returns the window built by the latest show call, or null before the first one.
         */
        private BasePopupWindow getWindow()
        {
            return popupWindow;
        }
    }
}

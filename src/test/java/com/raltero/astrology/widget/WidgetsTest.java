/*
 * Tests widgets in isolation on a bare Robolectric Activity. LoadingDialog's running animation is
 * inspected through its private animatorSet to see which views it targets. BasePopupWindow's back
 * handling in photo-zoom mode is driven with real key events on the popup content.
 * RoundCornerImageView's border geometry is read after a manual layout.
 */
package com.raltero.astrology.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.base.BasePopupWindow;
import com.raltero.astrology.util.ZoomImageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.raldatro.indianloan.widget.LoadingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Widgets and base views that no screen of a job shows today. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Rule
    public final SignedIn started = new SignedIn();

    /** A back press as the popup's focused content gets it. */
    private static void back(View view) {
        // Idling first lets the just-shown popup attach so its content can take focus. Both the
        // down and the up event are sent, as a real back press delivers them.
        shadowOf(Looper.getMainLooper()).idle();
        view.requestFocus();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The views the loading dialog's running animation turns or fades. */
    private static Set<Object> animated(LoadingDialog loading) throws Exception {
        // Reads the private field by name; renaming it throws NoSuchFieldException, and a child
        // that is not an ObjectAnimator throws ClassCastException.
        Field field = LoadingDialog.class.getDeclaredField("animatorSet");
        field.setAccessible(true);
        Set<Object> targets = new HashSet<>();
        // Only direct children are read, and their targets go into a set, so order and repeated
        // targets do not matter.
        for (Animator a : ((AnimatorSet) field.get(loading)).getChildAnimations()) {
            targets.add(((ObjectAnimator) a).getTarget());
        }
        return targets;
    }

    @Test
    public void loadingAnimatesTheThreeViewsOfTheLatestShowOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog();
        View[] first = {new View(activity), new View(activity), new View(activity)};
        loading.startAnimation(first[0], first[1], first[2]);
        assertEquals(new HashSet<>(Arrays.asList(first)), animated(loading));
        loading.cancelAnimation();
        View[] second = {new View(activity), new View(activity), new View(activity)};
        loading.startAnimation(second[0], second[1], second[2]);
        // Equality with only the second views proves that restarting after cancelAnimation
        // replaces the earlier targets rather than adding to them.
        assertEquals(new HashSet<>(Arrays.asList(second)), animated(loading));
    }

    @Test
    public void backInPhotoZoomClosesTheZoomFirstThenThePopupEachTimeItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BasePopupWindow.Builder builder = new BasePopupWindow.Builder(activity)
                .contentView(R.layout.view_null_data, view -> { })
                .setPhotoZoom(true)
                .setZoomImageUtil(ZoomImageUtil.getInstance(null));
        // The same builder shows the popup twice to check that the zoom state starts afresh on
        // every show. Each time, the first back must leave the popup showing and the second must
        // close it.
        for (int shown = 0; shown < 2; shown++) {
            BasePopupWindow popup = builder.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            back(builder.popupView);
            assertTrue(popup.isShowing());
            back(builder.popupView);
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void borderSetAfterLayoutTakesTheNewGeometry() {
        RoundCornerImageView image = new RoundCornerImageView(Robolectric.buildActivity(Activity.class).setup().get());
        // The view is laid out at 100 by 100 before setBorder, so the border is computed against
        // that size.
        image.layout(0, 0, 100, 100);
        image.setBorder(20, 4, Color.RED);
        // A stroke width of 4 is inset by half, 2, on each side, giving 0+2=2 and 100-2=98. The
        // inner corner radius is 20-2=18, while the outer radius keeps 20.
        assertEquals(new RectF(2, 2, 98, 98), image.innerRect);
        assertEquals(20f, image.outerRadii[0], 0f);
        assertEquals(18f, image.innerRadii[0], 0f);
    }
}

package com.raltero.astrology;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test support: finds shown views by their text, taps them as a finger would, reads started intents. */
public final class Screens {

    /** The first shown TextView under root whose text is t, or null. */
    public static TextView text(View root, String t) {
        if (root instanceof TextView && t.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), t);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView text(Activity a, String t) {
        return text(a.getWindow().getDecorView(), t);
    }

    /** Taps the view, or the nearest clickable parent, as a touch on it would. */
    public static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** Drops the activities started so far. */
    public static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /** The next activity started by the app (not started yet under Robolectric). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

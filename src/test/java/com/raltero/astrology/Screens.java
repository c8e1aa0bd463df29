/*
 * Static helpers for the UI tests. All view searches walk the tree depth first, so the first match
 * in child order wins. The started-intent helpers drain the one queue ShadowApplication keeps,
 * which AppLauncher and Session read too.
 */
package com.raltero.astrology;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test support: finds and reads shown views, taps them as a finger would, reads started intents. */
public final class Screens {

    /** The first shown TextView under root whose text is t, or null. */
    public static TextView text(View root, String t) {
        // contentEquals compares against any CharSequence, so styled text matches too; a match
        // that is not shown does not end the search.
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
        // The loop above climbs to the first clickable ancestor; performClick runs its click
        // listener without any touch events.
        v.performClick();
    }

    /** Drops the activities started so far. */
    public static void clearStarted() {
        // Every pending intent is discarded, those with a component and those without alike.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    public static String text(View root, int id) {
        // The id must name a TextView or a subclass under root; a missing id or another view type
        // throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The next activity of this app started; intents naming no component (system settings screens) are skipped. */
    public static Intent nextStarted() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component are removed from the queue here, so they are gone for
            // later callers.
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Turns a picker dialog's wheel to the row (a negative row leaves it), then taps Confirm. */
    public static void pick(Dialog picker, int row) {
        View root = picker.getWindow().getDecorView();
        visit(root, v -> {
            // Every NumberPicker in the dialog gets the same value; all wheels are set before
            // Confirm is looked for, so the click sees them.
            if (v instanceof NumberPicker && row >= 0) ((NumberPicker) v).setValue(row);
        });
        visit(root, v -> {
            // Exact text match; each matching view is clicked, whether or not it is marked
            // clickable.
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("Confirm")) v.performClick();
        });
    }

    private static void visit(View v, Consumer<View> action) {
        action.accept(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visit(((ViewGroup) v).getChildAt(i), action);
        }
    }
}

/*
 * Tests the personal info form shown after a first Google sign-in: refused submissions, the
 * pickers, and the values the backend stores. firstSignIn runs from the splash through the Google
 * reply and casts the screen it lands on. pick walks every view under the latest dialog's window,
 * sets the NumberPicker wheels in tree order to the given rows, then clicks each view whose text
 * is Confirm; EditProfileActivityTest reuses it. Stored values are read back by signing in to the
 * test backend again.
 */
package com.raltero.astrology.ui.login;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.ui.com.COMMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @Rule
    public final SignedIn started = new SignedIn();

    private static PersonalInfoActivity firstSignIn(String googleId) throws Exception {
        LoginActivity login = (LoginActivity) LoginActivityTest.startApp();
        login.findViewById(R.id.iv_google).performClick();
        return (PersonalInfoActivity) LoginActivityTest.answerGoogle(login, googleId);
    }

    /** Sets the shown picker's wheels to the given rows and taps its confirm text. */
    public static void pick(int... rows) {
        // Must be called right after the tap that opens the picker, since it acts on whichever
        // dialog is latest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // Counts the wheels set so far. Wheels beyond the given rows keep their rows, so pick()
        // with no rows confirms what the picker already shows.
        int wheel = 0;
        for (View v : views) {
            // Turned as a finger turns it: the wheel's change listener hears the new row.
            if (v instanceof NumberPicker && wheel < rows.length) ReflectionHelpers.callInstanceMethod(v, "setValueInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, rows[wheel++]), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        for (View v : views) {
            // contentEquals compares against the CharSequence that getText returns, which need not
            // be a String.
            if (v instanceof TextView && "Confirm".contentEquals(((TextView) v).getText())) v.performClick();
        }
    }

    /**
     * Depth-first, adding each parent before its children, so wheels are met in layout order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void editedInfoIsSubmittedAndTheMainScreenOpens() throws Exception {
        PersonalInfoActivity info = firstSignIn("google-user-1");
        EditText name = info.findViewById(R.id.edit_name);
        assertEquals("Rahul", name.getText().toString());
        name.setText("Rahul K");
        info.findViewById(R.id.image_female).performClick();
        info.findViewById(R.id.text_born).performClick();
        pick(2, 1); // statecity.json: Delhi, Dwarka
        assertEquals("Delhi Dwarka", ((TextView) info.findViewById(R.id.text_born)).getText().toString());
        info.findViewById(R.id.submit).performClick();

        assertTrue(LoginActivityTest.next(info) instanceof COMMainActivity);
        LoginUserVo stored = TestBackend.signIn("2", "google-user-1", 0);
        assertEquals("Rahul K", stored.getNickname());
        // Choosing female stores gender 2.
        assertEquals(2, stored.getGender());
        assertEquals("Delhi", stored.getBornState());
        assertEquals("Dwarka", stored.getBornCity());
    }

    @Test
    public void emptyFieldsAreRefusedAndPickedBirthIsSent() throws Exception {
        // A new Google account has nothing filled in.
        PersonalInfoActivity info = firstSignIn("google-new-1");
        info.findViewById(R.id.submit).performClick();
        // With nothing filled in, submitting is refused.
        assertEquals("Please fill in the complete information", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.edit_name)).setText("Asha");
        info.findViewById(R.id.text_birth).performClick();
        pick(); // the picker opens on today
        ShadowToast.reset();
        info.findViewById(R.id.submit).performClick();
        // A name and birth date are still not enough while the time and place are missing.
        assertEquals("Please fill in the complete information", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.text_time).performClick();
        pick(23, 59); // every hour and minute, whatever the time of day
        assertEquals("23:59", ((TextView) info.findViewById(R.id.text_time)).getText().toString());
        info.findViewById(R.id.text_born).performClick();
        // Rows 0 and 0 pick the first state and its first city, which the backend later returns as
        // Andhra Pradesh and Visakhapatnam.
        pick(0, 0);
        // Back is swallowed on the first-time form.
        info.onBackPressed();
        assertFalse(info.isFinishing());
        info.findViewById(R.id.submit).performClick();
        assertTrue(LoginActivityTest.next(info) instanceof COMMainActivity);

        String shown = ((TextView) info.findViewById(R.id.text_birth)).getText() + " "
                + ((TextView) info.findViewById(R.id.text_time)).getText();
        LoginUserVo stored = TestBackend.signIn("2", "google-new-1", 0);
        // The birthday is stored as the epoch milliseconds of the shown date and time, parsed as
        // dd/MM/yyyy HH:mm in the default time zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(shown).getTime(), stored.getBirthday());
        assertEquals("Andhra Pradesh", stored.getBornState());
        assertEquals("Visakhapatnam", stored.getBornCity());
        // Gender was never touched, and it is stored as 1.
        assertEquals(1, stored.getGender());
    }
}

/*
 * Checks the me tab of the main screen against the signed-in user's stored profile, and checks
 * which screen each of its entries starts. meTab builds COMMainActivity, taps the me tab and lets
 * the app run so the tab can fill in. opens clears the record of started activities, clicks one
 * view, asserts that the next started intent names the expected class, and returns that intent for
 * further checks. A minimal KBaseFragment subclass covers the base fragment's default state, and
 * the last test clears the stored birth city before the tab opens so it reaches the completion
 * prompt.
 */
package com.raltero.astrology.ui.com.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;
import com.raltero.astrology.base.KBaseFragment;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.ui.com.COMMainActivity;
import com.raltero.astrology.ui.com.me.recharge.MyWallet2Activity;
import com.raltero.astrology.ui.login.PersonalInfoActivity;
import com.raltero.astrology.ui.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltero.astrology.Screens.clearStarted;
import static com.raltero.astrology.Screens.nextStarted;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Rule
    public final SignedIn signedIn = new SignedIn("2", "google-user-1", 0);

    private static COMMainActivity meTab() throws Exception {
        COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The app has to run after the tap so the tab can load and show the profile before the
        // assertions read it.
        AppLauncher.run(main, 300);
        return main;
    }

    private static Intent opens(COMMainActivity main, int id, Class<? extends Activity> screen) {
        // Clearing first makes nextStarted return the screen this click started, not one left over
        // from an earlier click.
        clearStarted();
        main.findViewById(id).performClick();
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void meShowsProfileAndSignAndOpensTheAccountScreens() throws Exception {
        LoginUserVo user = UserAccountManager.getInstance().getUserInfo();
        COMMainActivity main = meTab();
        // Each profile field passes only when text finds something on screen for that value.
        assertNotNull(text(main, user.getNickname()));
        assertNotNull(text(main, "ID:" + user.getDisplayId()));
        assertNotNull(text(main, user.getBornCity()));
        // A gender of 1 is shown as Male, and any other value is shown as Female.
        assertNotNull(text(main, user.getGender() == 1 ? "Male" : "Female"));
        // The expected drawable is looked up by name from ic_constellation_ plus the lower-cased
        // constellation. The check compares it with the resource id the image view's drawable was
        // created from.
        int sign = main.getResources().getIdentifier("ic_constellation_" + user.getConstellation().toLowerCase(), "drawable", main.getPackageName());
        assertEquals(sign, shadowOf(((ImageView) main.findViewById(R.id.iv_constellation)).getDrawable()).getCreatedFromResId());
        // The face photo, loaded from the backend's image URL.
        Until.holds(() -> ((ImageView) main.findViewById(R.id.iv_header)).getDrawable() instanceof BitmapDrawable);

        opens(main, R.id.iv_settings, SettingsActivity.class);
        opens(main, R.id.rl_wallet, MyWallet2Activity.class);
        opens(main, R.id.rl_following, FollowingActivity.class);
        opens(main, R.id.rl_history_order, COMHistoryOrderActivity.class);
        // The birth row must start personal info with a from extra of 1. The default of 0 makes a
        // missing extra fail the check.
        assertEquals(1, opens(main, R.id.rl_birth, PersonalInfoActivity.class).getIntExtra("from", 0));
    }

    /** A fragment that keeps the default content layout (none). */
    public static class NoContent extends KBaseFragment {
        @Override protected void createView() { }
        @Override protected void loadRemote() { }
    }

    @Test
    public void aFragmentWithoutContentLayoutStartsWithNothingShown() throws Exception {
        COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
        NoContent fragment = new NoContent();
        // The fragment is added by tag alone, with no container, and committed at once so its
        // views exist for the checks that follow.
        main.getSupportFragmentManager().beginTransaction().add(fragment, "none").commitNow();
        assertEquals(View.GONE, fragment.getMNetworkErrorView().getVisibility());
        assertEquals(View.GONE, fragment.getMNullDataView().getVisibility());
    }

    @Test
    public void withoutBirthPlaceThePromptReplacesTheDetails() throws Exception {
        LoginUserVo user = UserAccountManager.getInstance().getUserInfo();
        // The birth city is set to null and saved before meTab builds the screen; that missing
        // city is what makes the tab show the completion prompt.
        user.setBornCity(null);
        UserAccountManager.getInstance().saveUserInfo(user);
        COMMainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_info_complete).getVisibility());
        // The details are hidden as INVISIBLE, not GONE, so they keep their space while the prompt
        // is shown.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_info_detail).getVisibility());
        assertEquals(1, opens(main, R.id.rl_info_complete, PersonalInfoActivity.class).getIntExtra("from", 0));
    }
}

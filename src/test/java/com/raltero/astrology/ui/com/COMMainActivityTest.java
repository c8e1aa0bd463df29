/*
 * Checks the main screen of a signed-in user. It checks the background services started at launch,
 * switching between the home, chat and me tabs, and the two-step back press that exits. It also
 * checks that subscriptions added to the screen's composite disposable end when the screen is
 * destroyed. Tabs are found through fragments whose tag starts with "tab_".
 */
package com.raltero.astrology.ui.com;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.network.socket.netty.ChatMessageService;
import com.raltero.astrology.statistics.StatisticsService;
import com.raltero.astrology.ui.com.chat.ChatFragment;
import com.raltero.astrology.ui.com.home.HomeFragment;
import com.raltero.astrology.ui.com.me.MeFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class COMMainActivityTest {

    @Rule
    public final SignedIn signedIn = new SignedIn("2", "google-user-1", 0);

    /**
     * Returns the visible tab fragment, or null when none is visible; untagged and non-tab
     * fragments are skipped.
     */
    private static Fragment shown(COMMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getTag() != null && f.getTag().startsWith("tab_")) return f;
        }
        return null;
    }

    @Test
    public void tabsSwitchServicesStartAndSecondBackExits() throws Exception {
        COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
        // Lets startup work run before the started services are read.
        AppLauncher.run(main, 300);

        Set<String> services = new HashSet<>();
        // Drains every started service intent; intents with no component are skipped, so only
        // explicit services are collected.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null) services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(ChatMessageService.class.getName()));
        assertTrue(services.contains(StatisticsService.class.getName()));

        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.tab_chat).performClick();
        AppLauncher.run(main, 100);
        assertTrue(shown(main) instanceof ChatFragment);
        assertTrue(main.findViewById(R.id.tab_chat).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
        main.findViewById(R.id.tab_me).performClick();
        AppLauncher.run(main, 100);
        assertTrue(shown(main) instanceof MeFragment);
        // Back home: the first HomeFragment is shown again, not a second copy.
        main.findViewById(R.id.tab_home).performClick();
        AppLauncher.run(main, 100);
        assertTrue(shown(main) instanceof HomeFragment);
        // Visiting all three tabs and coming home leaves exactly three tab fragments, one per tab,
        // so switching reuses fragments instead of adding copies.
        assertEquals(3, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getTag() != null && f.getTag().startsWith("tab_")).count());

        // The first back press only warns with a toast and keeps the screen open.
        main.onBackPressed();
        AppLauncher.run(main, 100);
        assertEquals(main.getString(R.string.app_back_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back press right after finishes the screen, with no extra run needed.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void subscriptionsKeptByTheScreenEndWithIt() {
        ActivityController<COMMainActivity> screen = Robolectric.buildActivity(COMMainActivity.class).setup();
        // Observable.never never completes, so only the screen's composite disposable can dispose
        // it.
        Disposable running = Observable.never().subscribe();
        screen.get().getMCompositeDisposable().add(running);
        // Taking the screen through pause, stop and destroy must clear the composite and dispose
        // the subscription.
        screen.pause().stop().destroy();
        assertTrue(running.isDisposed());
    }
}

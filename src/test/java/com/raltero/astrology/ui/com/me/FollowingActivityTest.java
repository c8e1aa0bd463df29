/*
 * Tests the followed astrologers list against a seeded backend that starts with two follows. Each
 * row's btn_cancel opens an UnFollowDialog; that dialog's own cancel keeps the follow, while
 * confirming removes it on the backend and drops the row. The second test leaves the screen while
 * the unfollow request is still running and checks that no error reaches RxJava's global handler.
 */
package com.raltero.astrology.ui.com.me;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;
import com.raltero.astrology.ui.dialog.UnFollowDialog;

import backend.TestState;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J20: followed astrologers and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class FollowingActivityTest {
    static final String USER_1 = "u1a2b3c4d5e6f70811223344556677aa";
    static final String ASTROLOGER_1 = "a10f1e2d3c4b5a69788796a5b4c3d2e1f";
    @Rule
    public final SignedIn session = new SignedIn("2", "google-user-1", 0);

    @Test
    public void unfollowAfterConfirmingRemovesTheRow() throws Exception {
        FollowingActivity following = Robolectric.buildActivity(FollowingActivity.class).setup().get();
        RecyclerView list = following.findViewById(R.id.xrv);
        // Polls until both rows are bound, since the list fills in after the request returns.
        Until.holds(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.tv_name) != null);
        assertEquals("Meera Sharma", text(list.getChildAt(0), R.id.tv_name));

        list.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof UnFollowDialog);
        assertEquals("Are you sure you want to Unfollow Meera Sharma", text(confirm, R.id.tv_unfollow));
        // The dialog's cancel closes it without unfollowing, so the backend still holds the
        // follow.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertTrue(TestState.follows(session.backend, USER_1, ASTROLOGER_1));

        list.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_unfollow).performClick();
        // Waits for the backend change, a single remaining row and the end of the removal
        // animation, so child 0 is the row that is left.
        Until.holds(() -> !TestState.follows(session.backend, USER_1, ASTROLOGER_1) && list.getChildCount() == 1 && !list.isAnimating());
        assertEquals("Kavya Iyer", text(list.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void leavingBeforeTheUnfollowAnswersIsSafe() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this handler instead of the default one, so the
        // test can collect them.
        RxJavaPlugins.setErrorHandler(crashes::add);
        ActivityController<FollowingActivity> screen = Robolectric.buildActivity(FollowingActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.xrv);
        Until.holds(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.tv_name) != null);
        list.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_unfollow).performClick();
        // The screen is destroyed before the unfollow reply can arrive, and the 1000 ms run lets
        // the reply come in afterwards.
        screen.pause().stop().destroy();
        AppLauncher.run(screen.get(), 1000);
        // No error may have been collected while the reply arrived after the screen was gone.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}

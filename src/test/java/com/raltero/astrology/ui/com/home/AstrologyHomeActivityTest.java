/*
 * Drives the astrologer profile screen under Robolectric against the service that HttpClient
 * returns, with a signed-in session. The helpers work as a pipeline: astrologer picks a seed
 * astrologer from the first list page, open passes it as the "common_key" extra and lets queued
 * work run, and following checks the follow state on the service side. The tests cover the ratings
 * list and the follow and unfollow round trip, the load-more footer across a restart, RatingBar
 * bitmap reuse, and how the bottom bar reacts to status and communicate method.
 */
package com.raltero.astrology.ui.com.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.FollowingVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.ui.dialog.CommonTipDialog;
import com.raltero.astrology.ui.dialog.UnFollowDialog;
import com.raltero.astrology.widget.RatingBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.raltero.astrology.Screens.tap;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AstrologyHomeActivityTest {

    /**
     * Applied around every test so each one starts with a signed-in user; the arguments are passed
     * as given.
     */
    @Rule
    public final SignedIn signedIn = new SignedIn("2", "google-user-1", 0);

    private COMService service;

    @Before
    public void setUp() {
        // Looked up before each test so every test uses the service that HttpClient hands out
        // after the rule has set up the session.
        service = HttpClient.getService(COMService.class);
    }

    /**
     * Returns the first astrologer on page 0 (size 20, no category) whose English-support flag
     * matches the request and who is not followed yet. Starting unfollowed is what lets the first
     * test find a "Follow" label. When no seed row fits, an AssertionError fails the test at once
     * instead of passing a null into open.
     */
    private AstrologyList.Astrology astrologer(boolean english) {
        for (AstrologyList.Astrology a : service.getAstrologerList(0, 20, null).blockingFirst().getData().list) {
            if ((a.getIsEnglishSupported() == 1) == english && !a.isFollowed()) return a;
        }
        throw new AssertionError("no such seed astrologer");
    }

    private AstrologyHomeActivity open(AstrologyList.Astrology a) throws Exception {
        // The profile reads the astrologer from the "common_key" extra, so the whole serializable
        // object is passed rather than an id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AstrologyHomeActivity.class).putExtra("common_key", a);
        // setup moves the activity through create, start and resume, so its views exist and its
        // loads have started.
        AstrologyHomeActivity activity = Robolectric.buildActivity(AstrologyHomeActivity.class, intent).setup().get();
        // Runs the activity for 1500 ms so network replies reach the views before any assertion
        // reads them.
        AppLauncher.run(activity, 1500);
        return activity;
    }

    private boolean following(String id) {
        // Only the first 100 follows are scanned, so a follow beyond them reports false.
        for (FollowingVo f : service.followingList(0, 100).blockingFirst().getData()) {
            if (id.equals(f.getAstrologerUserId())) return true;
        }
        return false;
    }

    @Test
    public void profileListsRatingsAndFollowsThenUnfollowsAfterConfirming() throws Exception {
        AstrologyList.Astrology a = astrologer(true);
        AstrologyHomeActivity activity = open(a);
        assertEquals(a.getRealName(), activity.nameText.getText().toString());
        // Counts the ratings straight from the service with page size 50 so the expected number
        // does not depend on the screen.
        int ratings = service.getRatingList(0, 50, a.getCommonUserId()).blockingFirst().getData().size();
        assertTrue(ratings > 0);
        // The list holds two rows besides the ratings; with 4 ratings the count must be 6.
        assertEquals(2 + ratings, activity.items.getCount());

        tap(text(activity, "Follow"));
        // Gives the follow request 500 ms to finish before the service and the label are checked.
        AppLauncher.run(activity, 500);
        assertTrue(following(a.getCommonUserId()));
        assertEquals("Following", activity.followText.getText().toString());

        tap(text(activity, "Following"));
        // Tapping "Following" does not unfollow directly; it opens an UnFollowDialog, which is the
        // latest dialog here.
        UnFollowDialog dialog = (UnFollowDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_unfollow).performClick();
        AppLauncher.run(activity, 500);
        assertFalse(following(a.getCommonUserId()));
        // A confirmed unfollow also closes the dialog, and the label goes back to "Follow".
        assertFalse(dialog.isShowing());
        assertNotNull(text(activity, "Follow"));
    }

    @Test
    public void aShortRatingsPageStopsLoadMoreOnlyUntilTheNextStart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AstrologyHomeActivity.class).putExtra("common_key", astrologer(true));
        ActivityController<AstrologyHomeActivity> screen = Robolectric.buildActivity(AstrologyHomeActivity.class, intent).setup();
        AppLauncher.run(screen.get(), 1500);
        // The first ratings page is shorter than requested, so the footer switches to "No more
        // data".
        assertNotNull(text(screen.get(), "No more data"));
        // After stop and start the footer reads "Pull up to load more" again, so the end-of-list
        // state is not kept across a restart.
        screen.pause().stop().start();
        assertNotNull(text(screen.get(), "Pull up to load more"));
    }

    @Test
    public void ratingBarBuiltInCodeMeasuresAndRedrawsWithItsFirstStars() {
        // Built in code without XML attributes; measure(0, 0) passes unspecified specs, so the
        // width must come from the bar's own images.
        RatingBar bar = new RatingBar(RuntimeEnvironment.getApplication());
        bar.setScore(3.5);
        bar.measure(0, 0);
        assertTrue(bar.getMeasuredWidth() > 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getMeasuredWidth(), bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        // The cache size after the first draw counts the decoded images; a second draw must reuse
        // them and add none.
        int decoded = bar.bitmapCache.size();
        bar.draw(canvas);
        assertEquals(decoded, bar.bitmapCache.size());
    }

    @Test
    public void bottomBarFollowsStatusAndMethodAndNoEnglishAsksFirst() throws Exception {
        AstrologyHomeActivity activity = open(astrologer(false));
        // The picked astrologer does not support English, so opening the profile shows a
        // CommonTipDialog first.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonTipDialog);

        activity.astrologer.setCommunicateMethod(1);
        // Status 1 with method 1 shows the online bar with the chat button only and the call
        // button gone.
        activity.updateBottomOperatorStatus(1);
        assertEquals(View.VISIBLE, activity.onlineLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.onlineChatLayout.getVisibility());
        assertEquals(View.GONE, activity.onlineCallLayout.getVisibility());

        activity.astrologer.setCommunicateMethod(2);
        activity.updateBottomOperatorStatus(2);
        // Status 2 makes the online bar INVISIBLE rather than GONE, so it keeps its space; method
        // 2 shows the busy call button and hides busy chat.
        assertEquals(View.INVISIBLE, activity.onlineLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.busyCallLayout.getVisibility());
        assertEquals(View.GONE, activity.busyChatLayout.getVisibility());
        activity.busyCallLayout.performClick();
        // Runs for 100 ms so the toast from the busy tap is posted before it is read.
        AppLauncher.run(activity, 100);
        assertEquals("Sorry.this astrologer is temporarily busy", ShadowToast.getTextOfLatestToast());

        activity.updateBottomOperatorStatus(3);
        assertEquals(View.VISIBLE, activity.offlineLayout.getVisibility());
        // Status 3 shows the offline bar; its price is a currency prefix, then the per-minute
        // charge, then "/min".
        assertEquals("\u20b9" + activity.astrologer.getChargePerMinute() + "/min", activity.offlinePrice.getText().toString());
    }
}

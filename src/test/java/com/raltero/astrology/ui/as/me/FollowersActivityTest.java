/*
 * Checks that the astrologer's followers list shows the two followers in order, without the
 * unfollow button that the row layout contains.
 */
package com.raltero.astrology.ui.as.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.Until;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;

/** J24: the astrologer's followers. */
@RunWith(RobolectricTestRunner.class)
public class FollowersActivityTest {
    @Rule
    public final SignedIn session = new SignedIn("2", "google-astrologer-1", 1);

    @Test
    public void followersAreListedWithoutAnUnfollowButton() throws Exception {
        // The list fills asynchronously, so the wait covers both the row count and the second row
        // being bound before the names are read.
        FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class).setup().get();
        RecyclerView list = followers.findViewById(R.id.xrv);
        Until.holds(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.tv_name) != null);
        assertEquals("Rahul", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Sneha", text(list.getChildAt(1), R.id.tv_name));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_cancel).getVisibility());
    }
}

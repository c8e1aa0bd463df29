/*
 * Tests the app's runtime-permission screen, AcpActivity, through the photo button on the
 * edit-profile screen. Each click opens AcpActivity. answer reads the permission request it made
 * from the shadow and consumes the system permission screen that request started. It then feeds
 * back a result that grants or denies every requested permission and checks that AcpActivity
 * finishes. After a denial, the album_not_enable toast is shown and nothing is opened; after a
 * grant, PhotoPickActivity follows. The SignedIn rule signs a user in before each test.
 */
package com.raltero.astrology.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.ui.login.LoginActivityTest;
import com.raltero.astrology.ui.settings.EditProfileActivity;
import com.raltero.astrology.ui.settings.PhotoPickActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcpTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @Rule
    public final SignedIn signedIn = new SignedIn("2", "google-user-1", 0);

    /** The permission screen the request opened, answered as the user does: grant or deny all. */
    private static void answer(Activity from, boolean grant) throws Exception {
        AcpActivity acp = (AcpActivity) LoginActivityTest.next(from);
        ShadowActivity.PermissionsRequest request = shadowOf(acp).getLastRequestedPermission();
        // The request itself records a started intent, which must be taken off the list so that
        // later next and getNextStartedActivity calls see the app's own screens.
        systemPermissionScreen();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application too keeps later permission checks consistent with the
        // result passed in; a denial leaves them ungranted.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        acp.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // AcpActivity is expected to finish after either answer.
        assertTrue(acp.isFinishing());
    }

    /** Takes the system's permission screen, started by the request, off the list of started screens. */
    private static void systemPermissionScreen() {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void photoPermissionDeniedThenGranted() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.iv_add).performClick();
        answer(edit, false);
        assertEquals(edit.getString(R.string.album_not_enable), ShadowToast.getTextOfLatestToast());
        // After a denial no further screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        edit.findViewById(R.id.iv_add).performClick();
        answer(edit, true);
        assertTrue(LoginActivityTest.next(edit) instanceof PhotoPickActivity);
    }
}

/*
 * Tests the profile editor: picking a device photo, cropping and uploading it, submitting the
 * edit, loading a photo file through ImageLoader, and the order in which missing fields are
 * refused. photoOnDevice writes a small JPEG to the cache and registers a provider under the media
 * store authority that answers every query with one row, so the picker lists exactly that photo.
 * The crop step is answered by writing a JPEG to the output path the crop intent named. Results
 * are checked through the editor's photoUrl and gender fields and by signing in to the test
 * backend again.
 */
package com.raltero.astrology.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.Until;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.ui.login.LoginActivityTest;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.SPHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Rule
    public final SignedIn started = new SignedIn();

    /** The device's media store with one photo on it. */
    private static File photoOnDevice() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
        writeJpeg(photo);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(projection);
                // The row answers the first projected column: the photo's path when that column is
                // DATA, or id 1 as a long otherwise.
                c.addRow(new Object[]{MediaStore.Images.Media.DATA.equals(projection[0]) ? photo.getPath() : (Object) 1L});
                return c;
            }
            @Override public String getType(Uri uri) { return "image/jpeg"; }
            // Insert, delete and update change nothing.
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        return photo;
    }

    private static void writeJpeg(File file) throws Exception {
        // Creates the parent folders, since the crop output path's folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed at quality 90 is enough to make a decodable JPEG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void pickedPhotoIsUploadedAndProfileSubmitted() throws Exception {
        photoOnDevice();
        // Permissions are granted before any screen opens, so picking the photo never waits on a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity settings = SettingsActivityTest.openSettings("google-user-1");
        settings.findViewById(R.id.rl_edit_profile).performClick();
        EditProfileActivity edit = (EditProfileActivity) LoginActivityTest.next(settings);
        // Before any pick, photoUrl is the account's stored image under the app.api base.
        assertEquals(System.getProperty("app.api") + "img/user1.png", edit.photoUrl);

        edit.findViewById(R.id.iv_add).performClick();
        PhotoPickActivity pick = (PhotoPickActivity) LoginActivityTest.next(edit);
        // Waits until the picker's list has drawn the device photo.
        LoginActivityTest.until(pick, () -> pick.pickerFragment.recyclerView.getChildCount() > 0);
        pick.pickerFragment.recyclerView.getChildAt(0).findViewById(R.id.photo).performClick();
        // The system crop screen answers by writing the square photo where it was asked to.
        ShadowActivity.IntentForResult crop = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Writes the cropped photo to the EXTRA_OUTPUT path from the crop intent, which is where
        // the picker expects it.
        writeJpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(pick).receiveResult(crop.intent, Activity.RESULT_OK, new android.content.Intent());
        // The picker finishes once the crop result comes back.
        assertTrue(pick.isFinishing());
        String uploaded = "http://127.0.0.1:" + started.backend.getHttpPort() + "/file/";
        // The upload is done when photoUrl points at the test backend's /file/ path on its HTTP
        // port.
        LoginActivityTest.until(edit, () -> edit.photoUrl.startsWith(uploaded));
        assertTrue(edit.photoUrl, edit.photoUrl.startsWith("http://127.0.0.1:" + started.backend.getHttpPort() + "/file/"));

        ((EditText) edit.findViewById(R.id.et_name)).setText("Rahul S");
        edit.findViewById(R.id.iv_confirm).performClick();
        LoginActivityTest.until(edit, edit::isFinishing);
        assertTrue(edit.isFinishing());
        LoginUserVo stored = TestBackend.signIn("2", "google-user-1", 0);
        assertEquals("Rahul S", stored.getNickname());
        // The backend stores the uploaded URL as the face image.
        assertEquals(edit.photoUrl, stored.getFaceImg());
    }

    @Test
    public void photoFileLoadTellsItsListener() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        writeJpeg(photo);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Fixed layout params give Glide a size to load at, since this view is never laid out.
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        AtomicBoolean ready = new AtomicBoolean();
        ImageLoader.loadImageFromFile(RuntimeEnvironment.getApplication(), photo, view, new RequestListener<Object>() {
            @Override public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean first) { return false; }
            // Only a successful load sets the flag; returning false leaves Glide's own handling of
            // the result in place.
            @Override public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source, boolean first) {
                ready.set(true);
                return false;
            }
        });
        Until.holds(ready::get);
    }

    @Test
    public void missingFieldsAreNamedInOrderAndANewAccountWithoutACachedProfileIsSaved() throws Exception {
        TestBackend.signIn("2", "google-new-2", 0);
        // After the new account signs in, both the saved and the in-memory profile are cleared, so
        // the editor opens with no cached profile.
        SPHelper.remove("sp_user_info");
        UserAccountManager.getInstance().userInfo = null;
        EditProfileActivity edit = org.robolectric.Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The first two refusals come in this order: name first, then birth date.
        String[] toasts = {"Please input name", "Please select birth date"};
        edit.findViewById(R.id.iv_confirm).performClick();
        assertEquals(toasts[0], ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("Asha");
        edit.findViewById(R.id.iv_confirm).performClick();
        assertEquals(toasts[1], ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tv_birth_date).performClick();
        // pick with no rows confirms the date and the time the pickers open on.
        com.raltero.astrology.ui.login.PersonalInfoActivityTest.pick();
        edit.findViewById(R.id.tv_birth_time).performClick();
        com.raltero.astrology.ui.login.PersonalInfoActivityTest.pick();
        edit.findViewById(R.id.iv_confirm).performClick();
        assertEquals("Please select gender", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tv_gender).performClick();
        // Row 1 of the gender picker gives gender 2, as the check below shows.
        com.raltero.astrology.ui.login.PersonalInfoActivityTest.pick(1);
        edit.findViewById(R.id.iv_confirm).performClick();
        // A new account has no photo yet.
        assertEquals("Please select Photo", ShadowToast.getTextOfLatestToast());
        assertEquals(2, edit.gender);
        assertFalse(edit.isFinishing());

        // Sets photoUrl directly to an existing image, so the last missing field is filled without
        // the pick flow.
        edit.photoUrl = System.getProperty("app.api") + "img/user1.png";
        edit.findViewById(R.id.iv_confirm).performClick();
        LoginActivityTest.until(edit, edit::isFinishing);
        // Once saved, the manager's profile holds the new name.
        assertEquals("Asha", UserAccountManager.getInstance().getUserInfo().getNickname());
    }
}

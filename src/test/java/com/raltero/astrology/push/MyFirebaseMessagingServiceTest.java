/*
 * Tests the FCM messaging service by starting it, through a Session that owns the stub backend,
 * with a MESSAGING_EVENT intent whose extras form the data payload. pushes keeps only the
 * notifications on the "channelId" channel. The tests cover four cases: a foreground invite opens
 * ASWaitConfirmDialog and posts no notification; a background invite posts a notification whose
 * intent opens COMMainActivity, which shows the latest sender; a new token reaches the backend;
 * and pushes are dropped while signed out, while a stale invite opens ASStartTimeoutDialog.
 */
package com.raltero.astrology.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.raltero.astrology.R;
import com.raltero.astrology.Session;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.ui.as.chat.ASWaitConfirmDialog;
import com.raltero.astrology.ui.com.COMMainActivity;
import com.raltero.astrology.ui.com.chat.COMWaitConfirmDialog;
import com.raltero.astrology.ui.dialog.ASStartTimeoutDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Session s;

    @Before
    public void setUp() throws Exception {
        s = Session.start();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /** Play services hands the service a data message. */
    private void deliver(String pushType, String fromId, String fromName, long timeStamp) {
        // Every payload value is passed as a string; timeStamp is epoch milliseconds in decimal.
        s.startService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("pushType", pushType).putExtra("fromCommonUserId", fromId).putExtra("fromUserName", fromName)
                .putExtra("timeStamp", String.valueOf(timeStamp)).putExtra("astrologySecond", "600").putExtra("chargePerMinute", "20")
                .putExtra("title", "Astrology").putExtra("body", fromName + " invites you"));
    }

    /** The push notifications posted (the socket service's own foreground notification aside). */
    private List<Notification> pushes() {
        List<Notification> out = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // The string constant is compared first, so a notification with a null channel id is
            // skipped rather than throwing.
            if ("channelId".equals(n.getChannelId())) out.add(n);
        }
        return out;
    }

    /** J32 foreground: a push invite in the foreground goes out as event 1008 and rings in the invite dialog (after IM login). */
    @Test
    public void foregroundPushShowsTheInvite() throws Exception {
        s.astrologerOnline("google-astrologer-4");
        deliver("1", "u1a2b3c4d5e6f70811223344556677aa", "Rahul", System.currentTimeMillis());
        s.until("invite dialog", () -> ShadowDialog.getLatestDialog() instanceof ASWaitConfirmDialog);
        assertEquals("[ Rahul ]", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());
        // An invite handled in the foreground posts no push notification.
        assertTrue(pushes().isEmpty());
    }

    /** J32 background: a notification whose intent opens the user's main screen, which hands the latest payload on; a new token is uploaded. */
    @Test
    public void backgroundPushNotifiesAndMainScreenHandlesIt() throws Exception {
        TestBackend.signIn("2", "google-user-1", 0);
        deliver("3", "a10f1e2d3c4b5a69788796a5b4c3d2e1f", "Asha", System.currentTimeMillis());
        deliver("3", "a10f1e2d3c4b5a69788796a5b4c3d2e1f", "Meera", System.currentTimeMillis());
        // Two invites were delivered, and the first listed push carries the second sender's text,
        // so the later payload is the one shown.
        Notification n = pushes().get(0);
        assertEquals("Meera invites you", shadowOf(n).getContentText().toString());
        // The PendingIntent's saved intent is what tapping the notification would launch.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(COMMainActivity.class.getName(), open.getComponent().getClassName());

        // Opening the main screen with that intent is expected to show the confirm dialog for the
        // latest sender, Meera.
        s.open(COMMainActivity.class, open);
        s.until("agree dialog", () -> ShadowDialog.getLatestDialog() instanceof COMWaitConfirmDialog);
        assertEquals("[ Meera ]", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());

        s.startService(MyFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-42"));
        // Polls the backend's stored token for the signed-in user until the uploaded value
        // appears.
        s.until("token uploaded", () -> "fcm-token-42".equals(TestState.fcmToken(s.backend, UserAccountManager.getInstance().getUserId())));
    }

    /** Pushes are dropped while signed out; an invite older than 180 s only shows the missed dialog. */
    @Test
    public void signedOutAndStalePushes() throws Exception {
        UserAccountManager.getInstance().logout();
        deliver("1", "u1a2b3c4d5e6f70811223344556677aa", "Rahul", System.currentTimeMillis());
        // With nobody signed in, the push posts no notification.
        assertTrue(pushes().isEmpty());

        s.astrologerOnline("google-astrologer-4");
        // The timestamp is 200000 ms = 200 s old, past the 180 s limit, so only the missed dialog
        // may follow.
        deliver("1", "u1a2b3c4d5e6f70811223344556677aa", "Rahul", System.currentTimeMillis() - 200000);
        s.until("missed dialog", () -> ShadowDialog.getLatestDialog() instanceof ASStartTimeoutDialog);
    }
}

/*
 * Drives the user's side of starting a consultation from an astrologer's profile, using a fresh
 * Session per test with a socket-connected user and astrologer peers. It covers the recharge
 * dialog, the invite packet the astrologer receives, the waiting service and its countdown, and
 * the timeout that writes an unconnected log. It also covers the gates that stop an invite:
 * overlay permission, notifications, low balance and an offline astrologer. Each test checks that
 * Constants.userIsContactLock is released and ChatCallDialogService is gone when no wait remains.
 */
package com.raltero.astrology.ui.callchat.help;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.raltero.astrology.R;
import com.raltero.astrology.Session;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.network.socket.type.ResultCodeEnum;
import com.raltero.astrology.ui.com.home.AstrologyHomeActivity;
import com.raltero.astrology.ui.com.me.recharge.MyWallet2Activity;
import com.raltero.astrology.ui.callchat.service.ChatCallDialogService;
import com.raltero.astrology.ui.dialog.COMStartCountdownBigDialog;
import com.raltero.astrology.ui.dialog.COMStartRechargeDialog;
import com.raltero.astrology.ui.dialog.COMStartTimeoutDialog;
import com.raltero.astrology.ui.dialog.NotificationPermissionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class COMStartChatHelpTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Session s;
    private LoginUserVo me;

    @Before
    public void setUp() throws Exception {
        // A new Session per test keeps peers, backend state and the top screen from leaking
        // between tests; tearDown closes it.
        s = Session.start();
        me = s.userWithSocket("google-user-1");
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Fetches the astrologer's details through the same service the app uses and passes them as
     * the "common_key" extra, which the profile screen reads. The short run lets it finish loading
     * before a test taps anything.
     */
    private AstrologyHomeActivity openProfile(String astrologerId) throws Exception {
        AstrologyList.Astrology a = HttpClient.getService(COMService.class).getAstrologyDetail(astrologerId).blockingFirst().getData();
        AstrologyHomeActivity home = s.open(AstrologyHomeActivity.class, new Intent(app, AstrologyHomeActivity.class).putExtra("common_key", a));
        s.run(300);
        return home;
    }

    /** J12: chat from the profile: recharge dialog, IM login, invite to the astrologer, waiting dialog, timeout -> unconnected log. */
    @Test
    public void inviteWaitsThenTimesOutAndLogsUnconnected() throws Exception {
        Session.Peer astro = s.peer("google-astrologer-4", true);
        AstrologyHomeActivity home = openProfile(astro.user.getId());
        home.findViewById(R.id.layout_online_chat).performClick();
        s.until("recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartRechargeDialog);
        COMStartRechargeDialog recharge = (COMStartRechargeDialog) ShadowDialog.getLatestDialog();
        // The balance of 500 and the maximum of 50 minutes are tied together: the invite below
        // asks for 50 × 60 = 3000 seconds.
        assertEquals("500", recharge.walletBalanceView.getText().toString());
        assertEquals("50", recharge.maxDurationView.getText().toString());
        recharge.findViewById(R.id.rl_confirm).performClick();

        // Confirming sends the invite over the socket; reading it from the astrologer's side
        // proves which user sent it and for how long.
        JsonObject invite = s.receive(astro, PacketTypeEnum.COM_INVITE_CHAT_REQUEST).getAsJsonObject("data");
        assertEquals(me.getId(), invite.get("fromUserId").getAsString());
        assertEquals(3000, invite.get("astrologySecond").getAsInt());
        s.until("waiting dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartCountdownBigDialog);
        // The lock is held for as long as the user waits on an astrologer; later assertions check
        // that it drops once the wait ends.
        assertTrue(Constants.userIsContactLock);

        // Recording the time first means the log search below only accepts a record written by
        // this attempt, not an older one in the backend.
        long asked = System.currentTimeMillis();
        // Moves time past the waiting countdown so the timeout fires without a real wait.
        s.advance(181);
        s.until("timeout dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartTimeoutDialog);
        s.until("unconnected log", () -> {
            for (LogAstrologyVo l : TestState.logs(s.backend)) {
                // Matches the unconnected record for this user and astrologer, logged with the
                // type that this chat invite uses, created after the invite.
                if (l.consultingUserId.equals(me.getId()) && l.astrologerUserId.equals(astro.user.getId())
                        && l.isConnected == 0 && l.astrologyType == 1 && l.startTime >= asked) return true;
            }
            return false;
        });
        assertFalse(Constants.userIsContactLock);
        // The waiting service must stop by itself after a timeout; a lingering one would keep
        // showing waiting dialogs.
        s.until("dialog service stopped", () -> s.service(ChatCallDialogService.class) == null);
    }

    /** A second start of the waiting service restarts one countdown; OK on the timeout dialog and asking again at once keeps the new wait. */
    @Test
    public void restartedWaitAndAskingAgainAfterTimeout() throws Exception {
        Session.Peer astro = s.peer("google-astrologer-4", true);
        AstrologyHomeActivity home = openProfile(astro.user.getId());
        // Two rounds: the first restarts the wait and times out, and the second asks again right
        // after and must stay waiting.
        for (int ask = 1; ask <= 2; ask++) {
            home.startChatFor(com.raltero.astrology.ui.callchat.CommunicateMethodEnum.CHAT);
            s.until("recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartRechargeDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
            s.receive(astro, PacketTypeEnum.COM_INVITE_CHAT_REQUEST);
            s.until("waiting", () -> s.service(ChatCallDialogService.class) != null);
            // The second round stops once it is waiting, so that wait is the one checked after the
            // loop.
            if (ask == 2) break;
            ChatCallDialogService wait = s.service(ChatCallDialogService.class);
            // Starting the service again while it already waits must reset its countdown rather
            // than add a second one.
            ChatCallDialogService.actionStartService(app, wait.astrologerVo, wait.communicateMethod);
            s.run(100);
            s.advance(2);
            // 177 after two advanced seconds shows a single countdown still ticking; two timers
            // would have taken off more.
            assertEquals(177, wait.countdown);
            s.advance(181);
            s.until("timeout dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartTimeoutDialog && ShadowDialog.getLatestDialog().isShowing());
            // OK on the timeout dialog ends the first wait; the service must be gone before the
            // second round starts a new one.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            s.until("dialog service stopped", () -> s.service(ChatCallDialogService.class) == null);
        }
        // Runs six seconds of delayed main-thread work, so any late stop left over from the first
        // round's timeout gets its chance to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        s.run(100);
        // The second wait survived that late work: asking again at once after a timeout keeps the
        // new wait.
        assertNotNull(s.service(ChatCallDialogService.class));
    }

    /** Checks before an invite: overlay permission, notifications, balance under 3 minutes. */
    @Test
    public void noInviteWithoutOverlayNotificationsOrEnoughBalance() throws Exception {
        Session.Peer astro = s.peer("google-astrologer-4", true);
        AstrologyHomeActivity home = openProfile(astro.user.getId());

        // Without overlay permission the chat button sends the user to the system overlay settings
        // instead of inviting. The permission is restored straight after, so each later check
        // fails on one gate only.
        ShadowSettings.setCanDrawOverlays(false);
        home.findViewById(R.id.layout_online_chat).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);

        // With notifications off, a NotificationPermissionDialog shows; it is dismissed and
        // notifications are turned back on before the balance check.
        shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        home.startChatFor(com.raltero.astrology.ui.callchat.CommunicateMethodEnum.CHAT);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotificationPermissionDialog);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);

        // A wallet of 29 sits below what the dialog needs, so its confirm button turns into
        // Recharge.
        TestState.setWallet(s.backend, me.getId(), 29);
        home.startChatFor(com.raltero.astrology.ui.callchat.CommunicateMethodEnum.CHAT);
        s.until("recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartRechargeDialog && ShadowDialog.getLatestDialog().isShowing());
        COMStartRechargeDialog recharge = (COMStartRechargeDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recharge", recharge.confirmButton.getText().toString());
        recharge.findViewById(R.id.rl_confirm).performClick();
        // In that case confirming opens the wallet screen, and the later checks prove that no
        // invite went out and no lock was taken.
        assertEquals(MyWallet2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        s.run(300);
        assertNull(astro.take(PacketTypeEnum.COM_INVITE_CHAT_REQUEST));
        assertFalse(Constants.userIsContactLock);
    }

    /** An astrologer who is not online refuses the invite: the server's message shows and nothing waits. */
    @Test
    public void offlineAstrologerRefusesTheInvite() throws Exception {
        // No peer is connected for this astrologer, so the server answers the call invite with a
        // refusal.
        AstrologyHomeActivity home = openProfile("a20f1e2d3c4b5a69788796a5b4c3d2e1f");
        home.startChatFor(com.raltero.astrology.ui.callchat.CommunicateMethodEnum.CALL);
        s.until("recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartRechargeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
        // The toast shows the server's own message for an offline astrologer, taken from
        // ResultCodeEnum, not app text.
        s.until("refusal toast", () -> ResultCodeEnum.CANNOT_SEND_MESSAGE_FOR_AS_ACTIVE_OFFLINE.getCodeMsg().equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Constants.userIsContactLock);
        // A refused invite leaves nothing waiting: no lock and no waiting service.
        assertNull(s.service(ChatCallDialogService.class));
    }
}

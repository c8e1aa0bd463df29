/*
 * Tests the dialog that rings when a user invites the astrologer over the socket. invited() sends
 * an invite of a given packet type and returns the dialog once it is showing. The tests check the
 * caller's name, that the ringtone player exists while ringing and is gone after any outcome, and
 * that agreeing opens the waiting chat. They also check that refusing sends a refusal and records
 * a missed call log, and that an unanswered invite turns into ASStartTimeoutDialog after 180 s.
 */
package com.raltero.astrology.ui.as.chat;


import com.raltero.astrology.R;
import com.raltero.astrology.Session;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.ui.callchat.help.RingHelp;
import com.raltero.astrology.ui.dialog.ASStartTimeoutDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ASWaitConfirmDialogTest {

    private Session s;
    private LoginUserVo as;
    private Session.Peer user;

    @Before
    public void setUp() throws Exception {
        s = Session.start();
        as = s.astrologerOnline("google-astrologer-4");
        user = s.peer("google-user-1", false);
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * The type chooses between chat and call invites. The wait requires isShowing because a closed
     * dialog from an earlier invite can still be the latest one.
     */
    private ASWaitConfirmDialog invited(PacketTypeEnum type) throws Exception {
        user.send(type, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "", ""));
        s.until("invite dialog", () -> ShadowDialog.getLatestDialog() instanceof ASWaitConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ASWaitConfirmDialog) ShadowDialog.getLatestDialog();
    }

    /** J28: an invite over the socket rings in ASWaitConfirmDialog; agree tells the user and opens the waiting chat. */
    @Test
    public void agreeOpensTheWaitingChat() throws Exception {
        ASWaitConfirmDialog d = invited(PacketTypeEnum.COM_INVITE_CHAT_REQUEST);
        assertEquals("[ Rahul ]", ((android.widget.TextView) d.findViewById(R.id.tv_name)).getText().toString());
        // RingHelp's player is non-null only while the invite rings. Both tests expect null once
        // the dialog closes.
        assertNotNull(RingHelp.getInstance().player);
        d.findViewById(R.id.iv_agree).performClick();
        // Agreeing sends AS_AGREE_CHAT_REQUEST to the user and replaces the dialog with
        // ASChatActivity.
        s.receive(user, PacketTypeEnum.AS_AGREE_CHAT_REQUEST);
        s.until("chat screen", () -> s.top instanceof ASChatActivity);
        assertFalse(d.isShowing());
        assertNull(RingHelp.getInstance().player);
    }

    /** Refuse tells the user and records a missed consultation; an unanswered invite times out after 180 s. */
    @Test
    public void refuseAndTimeout() throws Exception {
        ASWaitConfirmDialog d = invited(PacketTypeEnum.COM_INVITE_CALL_REQUEST);
        // Refusing a call invite sends AS_REFUSE_CALL_REQUEST and shows the "refused" toast.
        d.findViewById(R.id.iv_refuse).performClick();
        s.receive(user, PacketTypeEnum.AS_REFUSE_CALL_REQUEST);
        s.until("closed", () -> !d.isShowing());
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        boolean missed = false;
        // The |= collects a match across all logs. Any unconnected call log (astrologyType 2)
        // between this user and astrologer satisfies the check.
        for (LogAstrologyVo l : TestState.logs(s.backend)) {
            missed |= l.consultingUserId.equals(user.user.getId()) && l.astrologerUserId.equals(as.getId()) && l.isConnected == 0 && l.astrologyType == 2;
        }
        assertTrue(missed);

        ASWaitConfirmDialog again = invited(PacketTypeEnum.COM_INVITE_CHAT_REQUEST);
        // 180 s from the invite's time stamp, which is up to a second old when the dialog opens.
        s.advance(178);
        // At 178 s the 180 s limit has not passed, even allowing for the invite's stamp being up
        // to a second older than the dialog.
        assertTrue(again.isShowing());
        // Three more seconds, 181 in all, pass the limit. The dialog closes, the ring stops and
        // ASStartTimeoutDialog shows "Missed this Chat".
        s.advance(3);
        assertFalse(again.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ASStartTimeoutDialog);
        assertEquals("Missed this Chat", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        assertNull(RingHelp.getInstance().player);
    }
}

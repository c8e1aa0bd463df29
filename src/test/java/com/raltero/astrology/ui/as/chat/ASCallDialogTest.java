/*
 * Tests the astrologer's side of a voice call under Robolectric, with a simulated user peer
 * exchanging socket packets through a Session. setUp runs the shared prefix: the user invites, the
 * astrologer agrees in ASWaitConfirmDialog, ASCallDialog opens, and the user receives the
 * astrologer's agreement. From there one test connects, talks and hangs up, and the other covers
 * both sides ending the call before it connects. Session.advance moves the simulated clock so the
 * countdown can be checked, and s.until polls until a condition holds.
 */
package com.raltero.astrology.ui.as.chat;

import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.Session;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.ui.callchat.help.AgoraHelp;
import com.raltero.astrology.ui.dialog.CallEndDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ASCallDialogTest {

    private Session s;
    private LoginUserVo as;
    private Session.Peer user;
    private ASCallDialog call;

    @Before
    public void setUp() throws Exception {
        // Session.start must come first, since the astrologer, the peer and every packet below are
        // created through it.
        s = Session.start();
        as = s.astrologerOnline("google-astrologer-4");
        user = s.peer("google-user-1", false);
        // The last two arguments of to() are empty here. Only the agree packet in joinTalkAndEnd
        // carries a channel.
        user.send(PacketTypeEnum.COM_INVITE_CALL_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "", ""));
        s.until("invite dialog", () -> ShadowDialog.getLatestDialog() instanceof ASWaitConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_agree).performClick();
        s.until("call dialog", () -> ShadowDialog.getLatestDialog() instanceof ASCallDialog);
        call = (ASCallDialog) ShadowDialog.getLatestDialog();
        // The user has to receive AS_AGREE_CALL_REQUEST before each test sends its own packets, so
        // later receive calls match the packets those tests trigger.
        s.receive(user, PacketTypeEnum.AS_AGREE_CALL_REQUEST);
    }

    @After
    public void tearDown() {
        // Closes the session so the socket peer and simulated clock from one test do not carry
        // into the next.
        s.close();
    }

    /** J30: the user agrees with a channel; the astrologer gets a token, joins, talks with the speaker on, ends -> CallEndDialog. */
    @Test
    public void joinTalkAndEnd() throws Exception {
        // The calling layout stays invisible until the user's agreement arrives and the call
        // connects.
        assertEquals(View.INVISIBLE, call.callingLayout.getVisibility());
        String channel = user.newChannel();
        // The channel from newChannel travels as the last argument of to(). The astrologer joins
        // it, so the engine config must end up holding the same name.
        user.send(PacketTypeEnum.COM_AGREE_CALL_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "", channel));
        s.until("connected", () -> call.connected);
        assertEquals(channel, com.raltero.astrology.constant.Constants.asAgoraEngineConfig.agoraChannelName);
        assertEquals(View.VISIBLE, call.callingLayout.getVisibility());
        // A fresh call starts at 50:00. Advancing the clock 2 s below brings it to 49:58.
        assertEquals("50:00", call.timeLeftText.getText().toString());

        // The speaker state is read before the click, so the check holds whichever way the toggle
        // starts.
        boolean speaker = call.soundOn;
        call.findViewById(R.id.iv_sound_toggle).performClick();
        assertEquals(!speaker, AgoraHelp.getInstance().engine.isSpeakerphoneEnabled());
        s.advance(2);
        assertEquals("49:58", call.timeLeftText.getText().toString());

        // Hanging up after connecting sends END_CHAT_REQUEST. It closes the dialog, releases the
        // engine (set to null) and shows CallEndDialog.
        call.findViewById(R.id.iv_refuse_end).performClick();
        s.receive(user, PacketTypeEnum.END_CHAT_REQUEST);
        s.until("end dialog", () -> ShadowDialog.getLatestDialog() instanceof CallEndDialog);
        assertFalse(call.isShowing());
        assertNull(AgoraHelp.getInstance().engine);
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.OK), ok.getText().toString());
    }

    /** Before connecting: the astrologer hanging up sends a refusal; the user refusing closes the call. */
    @Test
    public void hangUpBeforeConnectingAndUserRefusal() throws Exception {
        // Before the call connects, the same hang-up button sends AS_REFUSE_CALL_REQUEST instead
        // of END_CHAT_REQUEST.
        call.findViewById(R.id.iv_refuse_end).performClick();
        s.receive(user, PacketTypeEnum.AS_REFUSE_CALL_REQUEST);
        s.until("closed", () -> !call.isShowing());

        user.send(PacketTypeEnum.COM_INVITE_CALL_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "", ""));
        // The earlier, closed invite dialog can still be the latest one, so the wait also requires
        // a showing dialog.
        s.until("invite dialog", () -> ShadowDialog.getLatestDialog() instanceof ASWaitConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_agree).performClick();
        // Comparing against call ensures the new ASCallDialog is picked up, not the one closed
        // above.
        s.until("call dialog", () -> ShadowDialog.getLatestDialog() instanceof ASCallDialog && ShadowDialog.getLatestDialog() != call);
        ASCallDialog second = (ASCallDialog) ShadowDialog.getLatestDialog();
        // A refusal with the COM_REFUSE_CALL chat type closes the pending call without connecting,
        // and shows a toast.
        user.send(PacketTypeEnum.COM_REFUSE_CALL_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_REFUSE_CALL.getChatType(), "", ""));
        s.until("refused", () -> !second.isShowing());
        assertEquals("The other side refused", ShadowToast.getTextOfLatestToast());
        assertTrue(!second.connected);
    }
}

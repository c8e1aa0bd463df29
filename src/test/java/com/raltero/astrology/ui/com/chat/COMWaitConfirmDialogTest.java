/*
 * Tests the dialog that asks the user to confirm after an astrologer agrees to a chat or call. The
 * static helper astrologerAgrees builds that state from the chat screen; COMChatActivityTest
 * reuses it. Agreeing to a chat starts it in the open chat screen. Agreeing to a call joins the
 * voice channel through AgoraHelp, talks, ends and rates, or times out when nobody joins. Refusals
 * from either side release Constants.userIsContactLock and stop the waiting service.
 */
package com.raltero.astrology.ui.com.chat;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.raltero.astrology.R;
import com.raltero.astrology.Session;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.ui.callchat.help.AgoraHelp;
import com.raltero.astrology.ui.callchat.service.ChatCallDialogService;
import com.raltero.astrology.ui.dialog.COMEvaluateASDialog;
import com.raltero.astrology.ui.dialog.COMStartRechargeDialog;
import com.raltero.astrology.ui.dialog.CallEndDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class COMWaitConfirmDialogTest {

    private Session s;
    private LoginUserVo me;
    private Session.Peer astro;

    @Before
    public void setUp() throws Exception {
        s = Session.start();
        me = s.userWithSocket("google-user-1");

        astro = s.peer("google-astrologer-1", true);
    }

    @After
    public void tearDown() {
        s.close();
    }

    /** The user asks from the chat screen (J12), the astrologer agrees over the socket; returns the dialog that asks the user to confirm. */
    static COMWaitConfirmDialog astrologerAgrees(Session s, Session.Peer astro, String meId, boolean call) throws Exception {
        // Opens the chat screen before any chat starts; contactUserId picks the astrologer, and
        // the screen becomes s.top, which later tests compare against.
        Activity chat = s.open(COMChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), COMChatActivity.class)
                .putExtra("realName", "Meera Sharma").putExtra("contactUserId", astro.user.getId()).putExtra("astrologerChargePerMinute", 20));
        s.run(300);
        // The call flag picks the call or chat button, and with it the invite and agree packet
        // types below.
        chat.findViewById(call ? R.id.btn_call : R.id.btn_chat).performClick();
        s.until("recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartRechargeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
        s.receive(astro, call ? PacketTypeEnum.COM_INVITE_CALL_REQUEST : PacketTypeEnum.COM_INVITE_CHAT_REQUEST);
        // The astrologer's agreement only counts while the user is waiting, so the helper waits
        // for the waiting service first.
        s.until("waiting", () -> s.service(ChatCallDialogService.class) != null);
        // The astrologer's agree packet, addressed to the user, is what opens the confirm dialog.
        astro.send(call ? PacketTypeEnum.AS_AGREE_CALL_REQUEST : PacketTypeEnum.AS_AGREE_CHAT_REQUEST,
                astro.to(meId, ChatTypeEnum.AS_TO_COM.getChatType(), "", ""));
        // Checks isShowing as well, so a dialog that was already dismissed is not taken as the
        // confirm dialog.
        s.until("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof COMWaitConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return (COMWaitConfirmDialog) ShadowDialog.getLatestDialog();
    }

    /** J13 (chat): agree opens the started chat screen with the server's session. */
    @Test
    public void agreeChatOpensTheChat() throws Exception {
        COMWaitConfirmDialog d = astrologerAgrees(s, astro, me.getId(), false);
        Activity asked = s.top;
        // Once the astrologer agrees, the waiting service stops even before the user answers.
        s.until("waiting dialogs stopped", () -> s.service(ChatCallDialogService.class) == null);
        d.findViewById(R.id.iv_agree_end).performClick();
        d.findViewById(R.id.iv_agree_end).performClick(); // a second tap before the answer sends nothing more
        JsonObject agree = s.receive(astro, PacketTypeEnum.COM_AGREE_CHAT_REQUEST).getAsJsonObject("data");
        // Waits until the top screen is a chat screen with startChat set.
        s.until("chat screen", () -> s.top instanceof COMChatActivity && ((COMChatActivity) s.top).startChat);
        s.run(300);
        assertTrue(Constants.isChatting);
        // The chat must continue in the chat screen that asked, not in a second copy.
        assertSame("the chat continues in the open chat screen", asked, s.top);
        // The session id from the agree packet is kept for the rating, so the rating goes to this
        // session.
        assertEquals(agree.get("serverSessionId").getAsString(), Constants.evaluateSessionId);
        assertFalse(d.isShowing());
    }

    /** J13 (call): agree joins the voice channel; when the astrologer joins, the call runs; end -> duration -> CallEndDialog -> rating. */
    @Test
    public void agreeCallTalkEndAndRate() throws Exception {
        COMWaitConfirmDialog d = astrologerAgrees(s, astro, me.getId(), true);
        d.findViewById(R.id.iv_agree_end).performClick();
        JsonObject agree = s.receive(astro, PacketTypeEnum.COM_AGREE_CALL_REQUEST).getAsJsonObject("data");
        // A call agreement carries the voice channel name; an empty name would leave nothing to
        // join.
        assertFalse(agree.get("agoraChannelName").getAsString().isEmpty());
        s.until("joined", () -> AgoraHelp.getInstance().engine != null);
        // The voice SDK reports that the astrologer has joined the channel.
        AgoraHelp.getInstance().eventHandler.onUserJoined(200001, 0);
        // The call counts as connected only after the remote join, which is what starts the
        // elapsed counter.
        s.until("talking", () -> d.connected);
        assertTrue(Constants.isChatting);
        s.advance(3);
        // Three advanced seconds give exactly three counted seconds, so the call counter starts at
        // zero on connect.
        assertEquals(3, d.elapsedSeconds);

        int ratings = TestState.ratingCount(s.backend);
        // Once connected, the same button hangs up and tells the astrologer the call has ended.
        d.findViewById(R.id.iv_agree_end).performClick();
        s.receive(astro, PacketTypeEnum.END_CHAT_REQUEST);
        s.until("end dialog", () -> ShadowDialog.getLatestDialog() instanceof CallEndDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The rating dialog is shown straight from the end dialog's confirm, with no wait in
        // between.
        assertTrue(ShadowDialog.getLatestDialog() instanceof COMEvaluateASDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        s.until("rated", () -> TestState.ratingCount(s.backend) == ratings + 1);
        // After the rating the voice engine is released, so the channel has been left.
        assertTrue(AgoraHelp.getInstance().engine == null);
    }

    /** An accepted call that the astrologer never joins times out after 60 s, and the voice channel is left. */
    @Test
    public void acceptedCallNobodyJoinsTimesOut() throws Exception {
        COMWaitConfirmDialog d = astrologerAgrees(s, astro, me.getId(), true);
        d.findViewById(R.id.iv_agree_end).performClick();
        s.receive(astro, PacketTypeEnum.COM_AGREE_CALL_REQUEST);
        s.until("joined", () -> AgoraHelp.getInstance().engine != null);
        // Moving the invite time back 60000 ms makes it look a minute old, so the next tick hits
        // the timeout without a real minute passing.
        d.invite.timeStamp -= 60000; // the invite is 60 s old
        s.advance(1);
        s.until("closed", () -> !d.isShowing());
        // On timeout the dialog closes and the voice engine is released.
        assertNull(AgoraHelp.getInstance().engine);
    }

    /** The user refusing tells the astrologer and ends; the astrologer refusing ends the wait with a toast. */
    @Test
    public void refusals() throws Exception {
        COMWaitConfirmDialog d = astrologerAgrees(s, astro, me.getId(), false);
        // Refusing sends COM_REFUSE_CHAT_REQUEST to the astrologer before the dialog closes.
        d.findViewById(R.id.iv_refuse).performClick();
        s.receive(astro, PacketTypeEnum.COM_REFUSE_CHAT_REQUEST);
        s.until("closed", () -> !d.isShowing());
        assertFalse(Constants.userIsContactLock);

        // Asking again from the same chat screen works only because the refusal released the lock.
        s.top.findViewById(R.id.btn_chat).performClick();
        s.until("recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof COMStartRechargeDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
        s.receive(astro, PacketTypeEnum.COM_INVITE_CHAT_REQUEST);
        s.until("waiting", () -> s.service(ChatCallDialogService.class) != null);
        // This time the astrologer refuses while the user is still waiting.
        astro.send(PacketTypeEnum.AS_REFUSE_CHAT_REQUEST, astro.to(me.getId(), ChatTypeEnum.AS_REFUSE_CHAT.getChatType(), "", ""));
        s.until("refused", () -> "The other side refused".equals(ShadowToast.getTextOfLatestToast()));
        s.until("waiting dialogs stopped", () -> s.service(ChatCallDialogService.class) == null);
        // Both kinds of refusal must leave the lock released, so the user can ask again.
        assertFalse(Constants.userIsContactLock);
    }
}

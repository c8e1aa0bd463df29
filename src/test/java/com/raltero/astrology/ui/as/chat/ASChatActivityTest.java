/*
 * Tests the astrologer's chat screen against a simulated user peer. setUp brings the astrologer to
 * a waiting ASChatActivity by agreeing to a chat invite. The tests then cover the user agreeing
 * and messages flowing both ways, a singleTop reload of the history, the countdown shown in
 * tv_tip, and ending the chat. Others cover a message arriving before the history loads, a
 * destroyed screen whose wait timer expires, a refusal, and the 60 s wait timing out. Server-side
 * results are checked through TestState logs.
 */
package com.raltero.astrology.ui.as.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.Session;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.ui.dialog.CommonTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ASChatActivityTest {

    private Session s;
    private LoginUserVo as;
    private Session.Peer user;

    /**
     * Each test starts from the same state: the chat invite has been agreed in the dialog and
     * ASChatActivity is on top, still waiting for the user.
     */
    @Before
    public void setUp() throws Exception {
        s = Session.start();
        as = s.astrologerOnline("google-astrologer-4");
        user = s.peer("google-user-1", false);
        user.send(PacketTypeEnum.COM_INVITE_CHAT_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "", ""));
        s.until("invite dialog", () -> ShadowDialog.getLatestDialog() instanceof ASWaitConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_agree).performClick();
        s.until("chat screen", () -> s.top instanceof ASChatActivity);
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * tv_tip carries the waiting text, the countdown, and the refusal and timeout messages, so one
     * helper serves every test. It reads s.top, so it follows whichever chat screen is current.
     */
    private String tip() {
        return ((TextView) s.top.findViewById(R.id.tv_tip)).getText().toString();
    }

    /** J29: the user agrees, the chat starts (AS_INIT_CHAT), messages go both ways, the time counts down, the astrologer ends it. */
    @Test
    public void chatWithTheUserThenEnd() throws Exception {
        ASChatActivity chat = (ASChatActivity) s.top;
        assertEquals("Waiting for confirmation", tip());
        user.send(PacketTypeEnum.COM_AGREE_CHAT_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "", ""));
        // Constants.isChatting turns true only after the user's agree packet is handled. Until
        // then the bottom operator bar cannot be checked.
        s.until("chat started", () -> Constants.isChatting);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_bottom_operator).getVisibility());

        ((EditText) chat.findViewById(R.id.et_content)).setText("Your stars look bright");
        // Sending puts the text in data.msgContent of a MESSAGE_REQUEST to the user. The list
        // count then reaches 2 once the sent message is shown.
        chat.findViewById(R.id.iv_send).performClick();
        assertEquals("Your stars look bright", s.receive(user, PacketTypeEnum.MESSAGE_REQUEST).getAsJsonObject("data").get("msgContent").getAsString());
        RecyclerView list = chat.findViewById(R.id.rv);
        s.until("sent shown", () -> list.getAdapter().getItemCount() == 2);

        // An incoming MESSAGE_REQUEST from the user adds one row, bringing the count to 3.
        user.send(PacketTypeEnum.MESSAGE_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "Thank you", ""));
        s.until("received shown", () -> list.getAdapter().getItemCount() == 3);

        // The screen is singleTop: a new intent reloads the history into a new list, which it shows.
        ASChatActivity.actionStart(chat, null, user.user.getNickname(), user.user.getId(), 3000, 20, false);
        // Gives the new intent time to be delivered. While the history reloads the adapter can be
        // missing, which is why the wait below checks for null.
        s.run(100);
        s.until("history again", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A message after the reload must land in the new list, bringing the count from 3 to 4.
        user.send(PacketTypeEnum.MESSAGE_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "One more", ""));
        s.until("received after the reload", () -> list.getAdapter().getItemCount() == 4);

        // Two simulated seconds from the 50:00 start give 49:58.
        s.advance(2);
        assertEquals("Time left:49:58", tip());

        // Back asks for confirmation. Here btn_cancel is the button that ends the chat, after
        // which the user receives END_CHAT_REQUEST and the screen finishes.
        chat.findViewById(R.id.iv_back).performClick();
        CommonTipDialog confirm = (CommonTipDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_cancel).performClick();
        s.receive(user, PacketTypeEnum.END_CHAT_REQUEST);
        s.until("screen closed", chat::isFinishing);
        // The newest log is this chat. It must be marked connected and have an end time set.
        LogAstrologyVo session = TestState.logs(s.backend).get(TestState.logs(s.backend).size() - 1);
        assertTrue(session.isConnected == 1 && session.endTime > 0);
    }

    /** A message arriving before the history shows; a screen destroyed while it waits is left alone by its timer. */
    @Test
    public void earlyMessageAndDestroyedScreen() throws Exception {
        // Built only to create, with isWaiting set, so no history has been loaded when the message
        // is delivered.
        ActivityController<ASChatActivity> c = Robolectric.buildActivity(ASChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ASChatActivity.class)
                .putExtra("contactUserId", user.user.getId()).putExtra("isWaiting", true)).create();
        ASChatActivity chat = c.get();
        // The event goes straight to the screen's listener. The list already shows that one
        // message even though the history has not loaded.
        chat.onEventBusListener(new EventMessage<>(1030, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "Hello?", "")));
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.rv)).getAdapter().getItemCount());

        // The screen is destroyed first, and 61 s then passes the 60 s wait. The tip must still
        // show the waiting text, so the expired timer did not update the destroyed screen.
        c.start().resume().pause().stop().destroy();
        s.advance(61);
        assertEquals("Waiting for confirmation", ((TextView) chat.findViewById(R.id.tv_tip)).getText().toString());
    }

    /** The user refusing after the astrologer agreed closes the waiting chat; so does the 60 s wait running out. */
    @Test
    public void refusedOrUnansweredWaitCloses() throws Exception {
        ASChatActivity chat = (ASChatActivity) s.top;
        // A refusal while waiting first shows "The other side refused" in the tip, and then the
        // screen finishes.
        user.send(PacketTypeEnum.COM_REFUSE_CHAT_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_REFUSE_CHAT.getChatType(), "", ""));
        s.until("refused", () -> "The other side refused".equals(tip()));
        s.until("closed", chat::isFinishing);

        user.send(PacketTypeEnum.COM_INVITE_CHAT_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "", ""));
        // The refused invite's dialog can still be the latest one, so only a showing dialog counts
        // as the new invite.
        s.until("invite dialog", () -> ShadowDialog.getLatestDialog() instanceof ASWaitConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_agree).performClick();
        s.until("chat screen", () -> s.top != chat && s.top instanceof ASChatActivity);
        // No agree arrives, so after 61 s the 60 s wait has passed. The tip shows "Wait Timeout"
        // and the screen finishes.
        s.advance(61);
        assertEquals("Wait Timeout", tip());
        s.until("closed", s.top::isFinishing);
    }
}

/*
 * Tests the chat screen once a chat has started. setUp reaches it through
 * COMWaitConfirmDialogTest.astrologerAgrees and an agree tap, so every test begins inside a live
 * chat with a socket-connected astrologer peer. The tests cover history, quick replies, sending
 * and receiving, the birth-details form, the countdown text, ending from either side with a
 * rating, reloading through a new intent, and a destroyed screen's timer.
 */
package com.raltero.astrology.ui.com.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.Session;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.ui.dialog.COMEvaluateASDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class COMChatActivityTest {

    private Session s;
    private LoginUserVo me;
    private Session.Peer astro;
    private COMChatActivity chat;

    @Before
    public void setUp() throws Exception {
        s = Session.start();
        me = s.userWithSocket("google-user-1");
        // The splash stores the quick replies from the server's parameters.
        GlobalConfigManager.getInstance().saveQuickReply(
                HttpClient.getService(CommonService.class).sysParam("quick_reply_sentences").blockingFirst().getData());

        astro = s.peer("google-astrologer-1", true);
        // false asks for a chat, not a call; tapping agree on the confirm dialog then starts the
        // chat.
        COMWaitConfirmDialog d = COMWaitConfirmDialogTest.astrologerAgrees(s, astro, me.getId(), false);
        d.findViewById(R.id.iv_agree_end).performClick();
        // Waits for the chat screen to be on top with startChat set, since the same screen exists
        // before the chat starts.
        s.until("chat screen", () -> s.top instanceof COMChatActivity && ((COMChatActivity) s.top).startChat);
        chat = (COMChatActivity) s.top;
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Reads the tip line, which shows both the countdown and the end-of-chat notice.
     */
    private String tip() {
        return chat.tipView.getText().toString();
    }

    /** J14: history, quick reply, send and receive, the birth details form, countdown, end -> rating. */
    @Test
    public void chatThenEndAndRate() throws Exception {
        RecyclerView list = chat.findViewById(R.id.rv);
        // The four history entries load asynchronously, so the test waits for the adapter before
        // reading messages.
        s.until("history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Thank you!", chat.messages.get(2).getMsgContent());

        chat.findViewById(R.id.iv_quick).performClick();
        LinearLayout quick = chat.findViewById(R.id.ll_quick_message);
        assertEquals(View.VISIBLE, quick.getVisibility());
        // There is one view per stored quick reply, so the replies saved in setUp are all offered.
        assertEquals(chat.quickReplies.size(), quick.getChildCount());
        String reply = ((TextView) quick.getChildAt(0)).getText().toString();
        quick.getChildAt(0).performClick();
        assertEquals(reply, ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        chat.findViewById(R.id.iv_send).performClick();
        assertEquals(reply, s.receive(astro, PacketTypeEnum.MESSAGE_REQUEST).getAsJsonObject("data").get("msgContent").getAsString());
        // The sent reply reaches the astrologer over the socket and is also added to the list,
        // growing it from 4 to 5.
        s.until("sent shown", () -> list.getAdapter().getItemCount() == 5);

        astro.send(PacketTypeEnum.MESSAGE_REQUEST, astro.to(me.getId(), ChatTypeEnum.AS_TO_COM.getChatType(), "Tell me your birth time", ""));
        s.until("received shown", () -> list.getAdapter().getItemCount() == 6);
        assertEquals("Tell me your birth time", chat.messages.get(4).getMsgContent());

        chat.findViewById(R.id.iv_image).performClick();
        // The picture button opens QuickHoroscopeActivity, whose send posts the birth details into
        // the chat as a text message.
        s.until("birth form", () -> s.top instanceof QuickHoroscopeActivity);
        s.top.findViewById(R.id.tv_send).performClick();
        String details = s.receive(astro, PacketTypeEnum.MESSAGE_REQUEST).getAsJsonObject("data").get("msgContent").getAsString();
        assertTrue(details, details.startsWith("Gender:Male\nBirthdate:"));

        s.advance(2);
        // The session started at 25:00, so two advanced seconds leave 24:58.
        assertEquals("Time left:24:58", tip());

        // Counting ratings before ending lets the check below require exactly one new rating.
        int ratings = TestState.ratingCount(s.backend);
        chat.findViewById(R.id.btn_end).performClick();
        // btn_cancel on the dialog that follows is the one that goes on to end the chat, as the
        // END_CHAT_REQUEST the astrologer receives next shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        s.receive(astro, PacketTypeEnum.END_CHAT_REQUEST);
        s.until("rating dialog", () -> ShadowDialog.getLatestDialog() instanceof COMEvaluateASDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        s.until("rated", () -> TestState.ratingCount(s.backend) == ratings + 1);
        s.until("closed", chat::isFinishing);
    }

    /** The screen is singleTop: a new intent for the started chat reloads it with one countdown, and new messages show. */
    @Test
    public void newIntentReloadsWithOneCountdown() throws Exception {
        RecyclerView list = chat.findViewById(R.id.rv);
        // Restarts the same contact with 600 seconds; being singleTop, the open screen gets the
        // new intent and stays the instance the test holds.
        COMChatActivity.actionStart(chat, chat.headImgUrl, chat.realName, chat.contactUserId, chat.chargePerMinute, true, 600);
        s.until("reloaded", () -> chat.remaining == 600 && list.getAdapter() != null);
        s.advance(2);
        // 600 − 2 = 598 seconds, shown as 09:58; a second countdown left from before would have
        // taken more.
        assertEquals("Time left:09:58", tip());

        int shown = list.getAdapter().getItemCount();
        astro.send(PacketTypeEnum.MESSAGE_REQUEST, astro.to(me.getId(), ChatTypeEnum.AS_TO_COM.getChatType(), "Still there?", ""));
        // The message listener must still be attached after the reload, so an incoming message
        // adds exactly one row.
        s.until("received after the reload", () -> list.getAdapter().getItemCount() == shown + 1);
    }

    /** A started chat screen destroyed while it counts down is left alone by its timer. */
    @Test
    public void destroyedScreenStopsCounting() throws Exception {
        // A separate chat screen with only one second left, destroyed before any time passes.
        ActivityController<COMChatActivity> c = Robolectric.buildActivity(COMChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), COMChatActivity.class)
                .putExtra("contactUserId", astro.user.getId()).putExtra("isStartChat", true).putExtra("astrologySecond", 1)).setup();
        c.pause().stop().destroy();
        s.advance(3);
        // After three advanced seconds the count is still 1, so destroying the screen stopped its
        // timer before it could reach zero.
        assertEquals(1, c.get().remaining);
    }

    /** Empty input is not sent; the astrologer ending the chat stops it and asks for a rating. */
    @Test
    public void emptyInputAndAstrologerEnds() throws Exception {
        // The input is empty, so sending only shows a toast and nothing goes out.
        chat.findViewById(R.id.iv_send).performClick();
        assertEquals("send content is empty", ShadowToast.getTextOfLatestToast());

        astro.send(PacketTypeEnum.END_CHAT_REQUEST, astro.to(me.getId(), ChatTypeEnum.AS_TO_COM.getChatType(), "", ""));
        s.until("stopped", () -> "The other side has stopped".equals(tip()));
        // Once the other side ends, the input bar is hidden, so nothing more can be sent, and the
        // rating dialog follows.
        assertEquals(View.GONE, chat.findViewById(R.id.fl_bottom_operator).getVisibility());
        s.until("rating dialog", () -> ShadowDialog.getLatestDialog() instanceof COMEvaluateASDialog);
    }
}

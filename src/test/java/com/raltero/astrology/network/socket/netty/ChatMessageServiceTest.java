/*
 * Tests the socket chat service against the stub backend through a Session helper. The test object
 * registers itself on the default EventBus and collects every EventMessage posted, and posted
 * looks them up by tag. The first test has a peer user invite an online astrologer and expects an
 * event with tag 1008 carrying the invite. It then makes the server drop all connections and waits
 * for a fresh login. The second test advances heartbeat time and expects tag 1014 only once
 * Constants.isChatting is set. setUp starts the session before registering, and tearDown
 * unregisters before closing it.
 */
package com.raltero.astrology.network.socket.netty;

import com.raltero.astrology.Session;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.FcmMsgVo;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.socket.type.ChatTypeEnum;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;


import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageServiceTest {

    private Session s;
    /**
     * Events are added on bus delivery while posted iterates the list from the waiting code; the
     * copy-on-write list lets that iteration run without a ConcurrentModificationException.
     */
    private final List<EventMessage<?>> events = new CopyOnWriteArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage<?> m) {
        events.add(m);
    }

    private boolean posted(int tag) {
        // A linear scan: true if any event so far has the tag, however many match.
        for (EventMessage<?> m : events) if (m.getTag() == tag) return true;
        return false;
    }

    @Before
    public void setUp() throws Exception {
        s = Session.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        s.close();
    }

    /** J31: the AS main screen starts the socket service; it connects, logs in to IM, dispatches packets and logs in again after the server drops it. */
    @Test
    public void connectsLogsInDispatchesAndReconnects() throws Exception {
        LoginUserVo as = s.astrologerOnline("google-astrologer-4");

        Session.Peer user = s.peer("google-user-1", false);
        user.send(PacketTypeEnum.COM_INVITE_CHAT_REQUEST, user.to(as.getId(), ChatTypeEnum.COM_TO_AS.getChatType(), "", ""));
        s.receive(user, PacketTypeEnum.COM_INVITE_CHAT_RESPONSE);
        s.until("invite event", () -> posted(1008));
        FcmMsgVo invite = null;
        // If several invite events arrived, the last one is kept.
        for (EventMessage<?> m : events) if (m.getTag() == 1008) invite = (FcmMsgVo) m.getData();
        assertEquals("1", invite.pushType);
        assertEquals(user.user.getId(), invite.fromCommonUserId);
        // The expected value is computed as 500 * 60 / 10 = 3000 seconds.
        assertEquals(500 * 60 / 10, invite.astrologySecond);

        // The client may log in again before the server has seen the old socket close, so the
        // new login is told by its connection, not by the user going offline in between.
        Object dropped = TestState.connection(s.backend, as.getId());
        // The connection object recorded just before the drop is the marker for telling a new
        // login from the old one.
        TestState.dropConnections(s.backend);
        s.until("login after reconnect", () -> {
            Object now = TestState.connection(s.backend, as.getId());
            // A connection must exist and differ from the dropped one, so a lookup that still
            // returns the stale socket does not count as a new login.
            return now != null && now != dropped;
        });
        assertTrue(ChatProvider.getProvider().isConnected());
    }

    /** Heartbeat rule: during a chat, a heartbeat answered with "other side ended" ends the chat (1014); outside a chat it does not. */
    @Test
    public void heartbeatEndsAChatTheServerNoLongerKnows() throws Exception {
        s.astrologerOnline("google-astrologer-4");
        Constants.otherSideUserId = "u1a2b3c4d5e6f70811223344556677aa";
        // Outside a chat, advancing 10 and running 300 ms must produce no 1014 event.
        s.advance(10);
        s.run(300);
        assertTrue(!posted(1014));

        Constants.isChatting = true;
        s.advance(10);
        // The same heartbeat with isChatting set must now end the chat.
        s.until("chat ended by heartbeat", () -> posted(1014));
    }
}

/* Backend replacement (stand-in for the app's HTTP API and chat socket server): the chat socket server, one JSON PacketMessage {packetType, sequence, sessionId, data} per '\n' line, as NettyClient speaks. */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.network.socket.message.*;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.network.socket.type.ResultCodeEnum;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static com.raltero.astrology.network.socket.type.PacketTypeEnum.*;
import static com.raltero.astrology.network.socket.type.ResultCodeEnum.*;

public class ChatServer {

    final State state;
    final ServerSocket server;
    final Gson gson = new Gson();
    /** Logged-in connections by user id. */
    final Map<String, Conn> conns = new HashMap<>();

    class Conn {
        final Socket socket;
        final OutputStream out;
        String userId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(PacketTypeEnum type, Long sequence, String sessionId, Object data) {
            byte[] line = (gson.toJson(new PacketMessage<>(type.getPacketType(), sequence, sessionId, data)) + "\n")
                    .getBytes(StandardCharsets.UTF_8);
            try {
                synchronized (out) {
                    out.write(line);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    ChatServer(State state, int port) throws IOException {
        this.state = state;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        daemon(this::acceptLoop, "backend-socket");
    }

    static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() throws IOException {
        server.close();
        synchronized (state) {
            for (Conn c : conns.values()) c.close();
        }
    }

    void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                daemon(() -> read(c), "backend-socket-conn");
            } catch (IOException e) {
                return;
            }
        }
    }

    void read(Conn c) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                try {
                    handle(c, gson.fromJson(line, JsonObject.class));
                } catch (RuntimeException e) {
                    System.err.println("backend: bad packet " + line + ": " + e);
                }
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (state) {
                unbind(c);
            }
            c.close();
        }
    }

    void bind(Conn c, String userId) {
        unbind(c);
        Conn old = conns.put(userId, c);
        if (old != null && old != c) old.userId = null;
        c.userId = userId;
        state.online.add(userId);
    }

    void unbind(Conn c) {
        if (c.userId != null && conns.get(c.userId) == c) {
            conns.remove(c.userId);
            state.online.remove(c.userId);
        }
        c.userId = null;
    }

    static ResultResponse result(ResultCodeEnum code) {
        ResultResponse r = new ResultResponse();
        r.code = code.getCode();
        r.codeMsg = code.getCodeMsg();
        return r;
    }

    static PacketTypeEnum type(int packetType) {
        for (PacketTypeEnum t : PacketTypeEnum.values()) if (t.getPacketType() == packetType) return t;
        return null;
    }

    /** Sends to a logged-in user; false when that user has no connection. */
    boolean forward(String userId, PacketTypeEnum type, Long sequence, String sessionId, Object data) {
        Conn to = userId == null ? null : conns.get(userId);
        if (to != null) to.send(type, sequence, sessionId, data);
        return to != null;
    }

    MessageRedirect redirect(String from, MessageRedirect in, int astrologySecond, int chargePerMinute) {
        long now = System.currentTimeMillis();
        MessageRedirect m = new MessageRedirect(from, in.toUserId, now, now, in.msgType, in.msgContent, in.url, in.json, in.chatType,
                state.name(from), state.face(from), astrologySecond, chargePerMinute, in.agoraChannelName);
        m.serverSessionId = in.serverSessionId;
        return m;
    }

    void handle(Conn c, JsonObject pk) {
        PacketTypeEnum type = type(pk.get("packetType").getAsInt());
        Long seq = pk.has("sequence") && !pk.get("sequence").isJsonNull() ? pk.get("sequence").getAsLong() : null;
        String sid = pk.has("sessionId") && !pk.get("sessionId").isJsonNull() ? pk.get("sessionId").getAsString() : null;
        JsonElement data = pk.get("data");
        if (type == null) return;
        synchronized (state) {
            switch (type) {
                case LOGIN_REQUEST: {
                    Login2Request r = gson.fromJson(data, Login2Request.class);
                    State.User u = state.auth(r.userId, r.openId);
                    ResultCodeEnum code;
                    if (State.empty(r.openId)) code = LOGIN_NO_TOKEN;
                    else if (u == null || (r.openPlatform == 2) != state.astros.containsKey(u.id)) code = LOGIN_FAIL;
                    else {
                        bind(c, u.id);
                        code = LOGIN_SUCCESS;
                        if (r.chatType == 1 && state.activeSession(u.id) != null) code = RECONNECT_CONTINUE;
                        else if (r.chatType == 1 && state.missedEnd.remove(u.id)) code = RECONNECT_END;
                    }
                    c.send(LOGIN_RESPONSE, seq, sid, result(code));
                    return;
                }
                case LOGOUT_REQUEST:
                    unbind(c);
                    c.send(LOGOUT_RESPONSE, seq, sid, result(LOGOUT_SUCCESS));
                    return;
                case HEART_BEAT_REQUEST: {
                    LogoutAndHeartBeatRequest r = gson.fromJson(data, LogoutAndHeartBeatRequest.class);
                    ResultCodeEnum code = CAN_SEND_MESSAGE;
                    if (c.userId != null && r != null && !State.empty(r.otherSideUserId)) {
                        LogAstrologyVo s = state.activeSession(c.userId);
                        if (s == null || !State.party(s, r.otherSideUserId)) code = CANNOT_SEND_MESSAGE_FOR_DISCONNECT;
                    }
                    c.send(HEART_BEAT_RESPONSE, seq, sid, result(code));
                    return;
                }
                default:
            }
            MessageRedirect m = gson.fromJson(data, MessageRedirect.class);
            if (m == null) return;
            ResultCodeEnum code = c.userId == null ? UNKNOW_ERROR : packet(c.userId, type, seq, sid, m);
            PacketTypeEnum reply = type(type.getPacketType() + 1);
            if (reply != null && reply.name().endsWith("_RESPONSE")) {
                String replySid = code == CAN_SEND_MESSAGE && (type == COM_AGREE_CHAT_REQUEST || type == COM_AGREE_CALL_REQUEST)
                        ? state.activeSession(c.userId).sessionId : sid;
                c.send(reply, seq, replySid, result(code));
            }
        }
    }

    /** The chat and invite packets; forwards to the other side and returns the code for the sender. */
    ResultCodeEnum packet(String me, PacketTypeEnum type, Long seq, String sid, MessageRedirect m) {
        String other = m.toUserId;
        boolean chat = type == COM_INVITE_CHAT_REQUEST || type == AS_AGREE_CHAT_REQUEST || type == AS_REFUSE_CHAT_REQUEST
                || type == COM_AGREE_CHAT_REQUEST || type == COM_REFUSE_CHAT_REQUEST || type == AS_INIT_CHAT_REQUEST;
        int method = chat ? 1 : 2;
        switch (type) {
            case MESSAGE_REQUEST: {
                LogAstrologyVo s = state.activeSession(me);
                if (s == null || !State.party(s, other) || State.empty(m.msgContent)) return CANNOT_SEND_MESSAGE_FOR_DISCONNECT;
                MessageRedirect out = redirect(me, m, 0, s.chargePerMinute);
                State.Msg msg = new State.Msg();
                msg.fromUserId = me;
                msg.toUserId = other;
                msg.msgContent = m.msgContent;
                msg.chatType = m.chatType;
                msg.msgTime = out.msgTime;
                state.messages.add(msg);
                forward(other, MESSAGE_REQUEST, seq, sid, out);
                return CAN_SEND_MESSAGE;
            }
            case COM_INVITE_CHAT_REQUEST:
            case COM_INVITE_CALL_REQUEST: {
                State.User u = state.users.get(me);
                State.Astro a = state.astros.get(other);
                if (a == null || a.chargePerMinute <= 0) return UNKNOW_ERROR;
                if (state.activeSession(me) != null) return CANNOT_SEND_MESSAGE_FOR_NOT_END_LAST;
                if ((a.communicateMethod & method) == 0) return CANNOT_SEND_MESSAGE_FOR_AS_REJECT;
                State.Invite old = state.invites.get(a.commonUserId);
                boolean invited = old != null && !old.userId.equals(me) && old.time > System.currentTimeMillis() - 180000;
                int status = state.effectiveStatus(a);
                if (status == 3) return CANNOT_SEND_MESSAGE_FOR_AS_ACTIVE_OFFLINE;
                if (status == 2 && (invited || state.activeSession(a.commonUserId) != null || a.onlineStatus == 2)) {
                    return CANNOT_SEND_MESSAGE_FOR_AS_BUSY;
                }
                State.Invite inv = new State.Invite();
                inv.userId = me;
                inv.astroId = a.commonUserId;
                inv.type = method;
                inv.astrologySecond = (int) (Math.max(0, u.walletBalance) * 60f / a.chargePerMinute);
                state.invites.put(a.commonUserId, inv);
                forward(other, type, seq, sid, redirect(me, m, inv.astrologySecond, a.chargePerMinute));
                return CAN_SEND_MESSAGE;
            }
            case AS_AGREE_CHAT_REQUEST:
            case AS_AGREE_CALL_REQUEST:
            case AS_REFUSE_CHAT_REQUEST:
            case AS_REFUSE_CALL_REQUEST: {
                State.Invite inv = state.invites.get(me);
                if (inv == null || !inv.userId.equals(other) || inv.type != method || !conns.containsKey(other)) {
                    return CANNOT_SEND_MESSAGE_FOR_DISCONNECT;
                }
                State.Astro a = state.astros.get(me);
                if (type == AS_AGREE_CHAT_REQUEST || type == AS_AGREE_CALL_REQUEST) inv.agreed = true;
                else {
                    state.invites.remove(me);
                    state.addLog(other, a, method, false);
                }
                forward(other, type, seq, sid, redirect(me, m, inv.astrologySecond, a.chargePerMinute));
                return CAN_SEND_MESSAGE;
            }
            case COM_AGREE_CHAT_REQUEST:
            case COM_AGREE_CALL_REQUEST:
            case COM_REFUSE_CHAT_REQUEST:
            case COM_REFUSE_CALL_REQUEST: {
                State.Invite inv = state.invites.get(other);
                boolean agree = type == COM_AGREE_CHAT_REQUEST || type == COM_AGREE_CALL_REQUEST;
                if (inv == null || !inv.userId.equals(me) || inv.type != method || (agree && !inv.agreed) || !conns.containsKey(other)) {
                    return CANNOT_SEND_MESSAGE_FOR_DISCONNECT;
                }
                state.invites.remove(other);
                State.Astro a = state.astros.get(other);
                LogAstrologyVo log = state.addLog(me, a, method, agree);
                MessageRedirect out = redirect(me, m, inv.astrologySecond, a.chargePerMinute);
                if (agree) out.serverSessionId = log.sessionId;
                forward(other, type, seq, agree ? log.sessionId : sid, out);
                return CAN_SEND_MESSAGE;
            }
            case END_CHAT_REQUEST: {
                LogAstrologyVo s = state.activeSession(me);
                State.Invite inv = state.invites.get(other);
                State.Invite mine = state.invites.get(me);
                if (s != null && State.party(s, other)) state.endSession(s);
                else if (inv != null && inv.userId.equals(me)) {
                    state.invites.remove(other);
                    state.addLog(me, state.astros.get(other), inv.type, false);
                } else if (mine != null && mine.userId.equals(other)) {
                    state.invites.remove(me);
                    state.addLog(other, state.astros.get(me), mine.type, false);
                } else return CANNOT_SEND_MESSAGE_FOR_DISCONNECT;
                if (!forward(other, END_CHAT_REQUEST, seq, sid, redirect(me, m, m.astrologySecond, m.chargePerMinute))) {
                    state.missedEnd.add(other);
                }
                return CAN_SEND_MESSAGE;
            }
            case AS_INIT_CHAT_REQUEST:
            case AS_INIT_CALL_REQUEST: {
                LogAstrologyVo s = state.activeSession(me);
                boolean ok = s != null && me.equals(s.astrologerUserId) && s.astrologyType == method
                        && s.sessionId.equals(m.serverSessionId);
                return ok ? CAN_SEND_MESSAGE : CANNOT_SEND_MESSAGE_FOR_DISCONNECT;
            }
            default:
                return UNKNOW_ERROR;
        }
    }
}

/*
 * Static helpers that reach into a Backend's State and its chat server, so tests can read or
 * change what the backend holds. Several helpers lock the State object while they work. Some
 * return the backend's own collections and objects, while logs returns a copy. finishedSession
 * goes through the backend's own addLog and endSession, so a log made here is charged the same way
 * the backend charges one.
 */
package backend;

import com.raltero.astrology.model.AstrologerBankCardVo;
import com.raltero.astrology.model.AstrologerWithdrawalVo;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.model.OrderPay;

import java.util.ArrayList;
import java.util.List;

/** Test support: reads and sets the backend replacement's state (package-private there), and adds a finished consultation charged as the backend charges one. */
public final class TestState {

    /**
     * Adds a log, moves its start back by the given seconds and ends it, so the charge matches a
     * consultation of that length; 90 seconds moves startTime back by 90000 ms.
     */
    public static LogAstrologyVo finishedSession(Backend backend, String userId, String astrologerUserId, int type, int seconds) {
        State s = backend.getState();
        // The lock is held across all three steps, so no other thread that locks the State sees
        // the log before it is backdated and ended.
        synchronized (s) {
            LogAstrologyVo l = s.addLog(userId, s.astros.get(astrologerUserId), type, true);
            l.startTime -= seconds * 1000L;
            s.endSession(l);
            return l;
        }
    }

    public static List<LogAstrologyVo> logs(Backend backend) {
        synchronized (backend.getState()) {
            // A copy taken under the lock, so a test can iterate it while the backend keeps adding
            // logs.
            return new ArrayList<>(backend.getState().logs);
        }
    }

    public static List<OrderPay> orders(Backend backend) {
        // Returns the backend's own list, not a copy.
        return backend.getState().orders;
    }

    public static List<AstrologerWithdrawalVo> withdrawals(Backend backend) {
        return backend.getState().withdrawals;
    }

    public static AstrologerBankCardVo bankCard(Backend backend, String astrologerUserId) {
        return backend.getState().bankCards.get(astrologerUserId);
    }

    public static boolean follows(Backend backend, String userId, String astrologerUserId) {
        // A follow is stored as the two ids joined by a single space.
        return backend.getState().follows.contains(userId + " " + astrologerUserId);
    }

    public static int communicateMethod(Backend backend, String astrologerUserId) {
        return backend.getState().astros.get(astrologerUserId).communicateMethod;
    }

    public static int ratingCount(Backend b) {
        synchronized (b.getState()) {
            return b.getState().ratings.size();
        }
    }

    public static String fcmToken(Backend b, String userId) {
        synchronized (b.getState()) {
            return b.getState().users.get(userId).fcmToken;
        }
    }

    public static void setWallet(Backend b, String userId, int balance) {
        synchronized (b.getState()) {
            b.getState().users.get(userId).walletBalance = balance;
        }
    }

    public static boolean online(Backend b, String userId) {
        synchronized (b.getState()) {
            return b.getState().online.contains(userId);
        }
    }

    /** The socket connection the user is logged in on, or null. */
    public static Object connection(Backend b, String userId) {
        synchronized (b.getState()) {
            // conns is keyed by user id and read under the same State lock.
            return b.chat.conns.get(userId);
        }
    }

    /** Drops every socket connection, as a server restart would. */
    public static void dropConnections(Backend b) {
        synchronized (b.getState()) {
            // The values are copied first, in case closing a connection removes it from conns
            // while the loop runs.
            for (ChatServer.Conn c : new ArrayList<>(b.chat.conns.values())) c.close();
        }
    }
}

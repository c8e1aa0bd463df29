package backend;

import com.raltero.astrology.model.LogAstrologyVo;

import java.util.ArrayList;
import java.util.List;

/** Test support: reads the backend replacement's state (package-private there) for assertions. */
public final class Probe {

    public static List<LogAstrologyVo> logs(Backend b) {
        synchronized (b.getState()) {
            return new ArrayList<>(b.getState().logs);
        }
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

    /** Drops every socket connection, as a server restart would. */
    public static void dropConnections(Backend b) {
        synchronized (b.getState()) {
            for (ChatServer.Conn c : new ArrayList<>(b.chat.conns.values())) c.close();
        }
    }
}

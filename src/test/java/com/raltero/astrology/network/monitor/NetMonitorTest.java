/*
 * Tests how NetMonitor reacts to connectivity broadcasts, driven through the network helper. The
 * helper sets the shadow ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION and
 * drains the main looper, so every receiver has run before the next assertion. The tests cover
 * three things: the splash screen waiting while offline and going on when a network returns,
 * observers hearing each state until they are removed, and the main screen cutting the Netty
 * client's retry budget offline and reconnecting the socket when back. NetMonitor and ChatProvider
 * are singletons shared across these steps, and Constants.isChatting is global state that the
 * third test sets and resets.
 */
package com.raltero.astrology.network.monitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.Until;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.network.NetUtil;
import com.raltero.astrology.network.socket.netty.ChatMessageService;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.network.socket.netty.NettyClient;
import com.raltero.astrology.ui.SplashActivity;
import com.raltero.astrology.ui.com.COMMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {

    /** Sets the active network as the system would and sends its connectivity broadcast. */
    static void network(NetworkInfo active) {
        Context app = RuntimeEnvironment.getApplication();
        // Passing null leaves no active network, which the tests use to mean offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is queued on the main looper; without idling, the monitor would not
        // yet have seen the change when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NetworkInfo connected(int type, int subType) {
        // Builds an info that is available and in the CONNECTED state for the given type and
        // subtype.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void splashWaitsForTheNetworkAndStartsWhenItComesBack() throws Exception {
        Backend backend = TestBackend.start();
        try {
            // The network is removed before the splash is built, so its first check already sees
            // no connection.
            network(null);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Activity top = AppLauncher.run(splash, 300);
            assertEquals("no network,please check network", ShadowToast.getTextOfLatestToast());
            // No screen was opened while offline: openCount stays 0 and the splash is not jumping.
            assertEquals(0, splash.openCount);
            assertFalse(splash.jumping);

            network(connected(ConnectivityManager.TYPE_WIFI, 0));
            // 2500 ms gives the splash time to react to the broadcast and start the next screen;
            // run returns the screen now on top.
            top = AppLauncher.run(top, 2500);
            assertEquals(1, splash.openCount);
            assertTrue(splash.isFinishing());
            assertNotSame(splash, top);
            assertTrue(NetMonitor.getInstance().isNetWifi());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void observersHearEachStateAndStopHearingWhenRemoved() {
        List<AbstractNetObserver.NetAction> heard = new ArrayList<>();
        AbstractNetObserver observer = new AbstractNetObserver() {
            @Override public void notify(NetAction netAction) {
                heard.add(netAction);
            }
        };
        // The state is set before the observer is added, so its first entry comes from addObserver
        // reporting the current state, not from a broadcast.
        network(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        // A new observer hears the current state at once.
        NetMonitor.getInstance().addObserver(observer);
        // A Wi-Fi info that is DISCONNECTED and not available is expected to be reported like no
        // network at all: unavailable, not Wi-Fi, type NONE.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        network(null);
        network(connected(ConnectivityManager.TYPE_WIFI, 0));
        // After removal, the final offline broadcast must not reach the observer, which is why
        // four entries are expected and not five.
        NetMonitor.getInstance().delObserver(observer);
        network(null);

        assertEquals(4, heard.size());
        // The rows trace the four states heard: LTE mobile gives available, not Wi-Fi, MOBILE_4G;
        // the disconnected Wi-Fi info and the null network both give NONE; connected Wi-Fi gives
        // available, Wi-Fi, WIFI.
        boolean[][] expected = {{true, false}, {false, false}, {false, false}, {true, true}};
        NetUtil.Type[] types = {NetUtil.Type.MOBILE_4G, NetUtil.Type.NONE, NetUtil.Type.NONE, NetUtil.Type.WIFI};
        for (int i = 0; i < 4; i++) {
            assertEquals("available " + i, expected[i][0], heard.get(i).isAvailable());
            assertEquals("wifi " + i, expected[i][1], heard.get(i).isWifi());
            assertEquals(types[i], heard.get(i).getType());
        }
    }

    @Test
    public void mainScreenCutsRetriesOfflineAndReconnectsTheSocketWhenBack() throws Exception {
        Backend backend = TestBackend.start();
        try {
            TestBackend.signIn("2", "google-user-1", 0);
            COMMainActivity main = Robolectric.buildActivity(COMMainActivity.class).setup().get();
            AppLauncher.run(main, 300);
            NettyClient client = ChatProvider.getProvider().getNettyClient();
            // The provider's first connect runs on its own thread and sets the retry budget when it starts.
            Until.holds(client::isConnected);

            // Offline outside a chat, the client's retry budget is expected to be set to 10.
            network(null);
            assertEquals("no network,please check network", ShadowToast.getTextOfLatestToast());
            assertEquals(10, client.getReconnectNum());
            // While chatting, the same offline event is expected to cut the budget to 5; the flag
            // is global, so it is reset straight after.
            Constants.isChatting = true;
            network(null);
            assertEquals(5, client.getReconnectNum());
            Constants.isChatting = false;

            // Back online while the chat service runs but its socket is down (and retries nothing): the socket connects again.
            client.disconnect();
            // The socket must be down before the network returns, so that any reconnect can only
            // come from the network event.
            Until.holds(() -> !client.isConnected());
            ActivityManager.RunningServiceInfo chat = new ActivityManager.RunningServiceInfo();
            chat.service = new ComponentName(main, ChatMessageService.class);
            // The shadow ActivityManager reports ChatMessageService as running, which is the
            // condition under which the socket is expected to reconnect.
            shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(chat));
            network(connected(ConnectivityManager.TYPE_WIFI, 0));
            // The connect happens on the client's own thread, not on the looper, so the test polls
            // for up to 400 × 50 ms = 20 s.
            for (int i = 0; i < 400 && !client.isConnected(); i++) Thread.sleep(50);
            assertTrue(client.isConnected());
        } finally {
            // Releasing the provider in finally keeps its socket from outliving this test's
            // backend, even when an assertion fails.
            ChatProvider.getProvider().release();
            backend.stop();
        }
    }
}

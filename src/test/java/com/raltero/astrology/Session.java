/*
 * Drives one app session end to end. start installs the backend, the virtual Rx clock and the
 * device grants; sign-in helpers then open screens or services, and every wait goes through until,
 * run or advance, which all pump step. step plays the system: started activity intents become
 * built activities or onNewIntent calls, started services are created or restarted, stopped ones
 * destroyed, and ActivityManager's running list follows the services map. close unwinds everything
 * in reverse and restores the global hooks.
 */
package com.raltero.astrology;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.socket.message.Login2Request;
import com.raltero.astrology.network.socket.message.MessageRedirect;
import com.raltero.astrology.network.socket.message.PacketMessage;
import com.raltero.astrology.network.socket.netty.ChatMessageService;
import com.raltero.astrology.network.socket.netty.ChatProvider;
import com.raltero.astrology.network.socket.type.PacketTypeEnum;
import com.raltero.astrology.ui.as.ASMainActivity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import backend.Backend;
import backend.TestState;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for consultation sessions: one backend replacement, the app run under Robolectric
 * (the activities and services it starts are started, those it stops are destroyed, as the system
 * would) and the other side played over the chat socket by {@link Peer}. Rx timers (interval on the
 * computation scheduler) run on {@link #clock}, which only {@link #advance} moves.
 */
public final class Session implements Closeable {

    /**
     * Owned by the session and stopped in close.
     */
    public final Backend backend;
    /**
     * Installed as the computation scheduler in start; its virtual time never moves by itself.
     */
    public final TestScheduler clock = new TestScheduler();
    /**
     * The activity most recently built by open; step checks incoming intents against it to decide
     * on onNewIntent.
     */
    public Activity top;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller ever opened, in order; entries are not removed when an activity finishes,
     * so close may meet one already destroyed.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Keyed by class name, so each service class has at most one instance; insertion order fixes
     * the order of the running-service list.
     */
    private final Map<String, ServiceController<?>> services = new LinkedHashMap<>();
    private final List<Peer> peers = new ArrayList<>();
    /**
     * Shared by all services and incremented before each startCommand, so the first start gets id
     * 1.
     */
    private int startId;

    private Session(Backend backend) {
        this.backend = backend;
    }

    /** Starts the backend; the device grants what a user would (permissions, overlay, notifications). */
    public static Session start() throws Exception {
        Session s = new Session(TestBackend.start());
        // Each Schedulers.computation() lookup now yields clock, so interval timers fire only when
        // advance moves it.
        RxJavaPlugins.setComputationSchedulerHandler(x -> s.clock);
        // Cleared here and again in close, so no test inherits call settings another one left.
        GlobalConfigManager.getInstance().resetChatCallConstant();
        shadowOf(s.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // The device plays the ringtone asset (a 30 s clip, looped by the app).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        shadowOf((NotificationManager) s.app.getSystemService(Application.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        return s;
    }

    /** Signs an astrologer in and opens the AS main screen, which starts the socket and logs in to IM. */
    public LoginUserVo astrologerOnline(String loginId) throws Exception {
        LoginUserVo as = TestBackend.signIn("2", loginId, 1);
        open(ASMainActivity.class, new Intent(app, ASMainActivity.class));
        // Waits on the backend's record of who is online, not on the app's own state.
        until("IM login", () -> TestState.online(backend, as.getId()));
        return as;
    }

    /** Signs a user in with the chat socket started, as the user main screen does. */
    public LoginUserVo userWithSocket(String loginId) throws Exception {
        LoginUserVo me = TestBackend.signIn("2", loginId, 0);
        // Started here directly rather than through a screen.
        startService(ChatMessageService.class, new Intent(app, ChatMessageService.class));
        // isConnected is polled between looper steps for up to 20 s.
        until("socket", () -> ChatProvider.getProvider().isConnected());
        return me;
    }

    /** Builds an activity as the system does for the intent and makes it the top one. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c);
        // The new activity replaces top whatever was there; the earlier one stays in activities
        // for close.
        top = c.get();
        return (T) top;
    }

    /** Creates a service as the system does on startService. */
    public <T extends Service> T startService(Class<T> cls, Intent intent) {
        ServiceController<?> c = services.get(cls.getName());
        // Only the first start creates the service; later starts of the same class reuse it and
        // deliver just another onStartCommand, as a repeated startService does.
        if (c == null) {
            c = Robolectric.buildService(cls, intent).create();
            services.put(cls.getName(), c);
            publishServices();
        }
        // Each start carries flags 0 and a fresh startId.
        c.withIntent(intent).startCommand(0, ++startId);
        return cls.cast(c.get());
    }

    public <T extends Service> T service(Class<T> cls) {
        ServiceController<?> c = services.get(cls.getName());
        // Null if the class was never started or has been stopped.
        return c == null ? null : cls.cast(c.get());
    }

    /** What ActivityManager.getRunningServices reports: the services created and not destroyed. */
    private void publishServices() {
        // Rebuilt from scratch each time from the map's keys; only the component is filled in,
        // other fields keep their defaults.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public void until(String what, BooleanSupplier condition) throws Exception {
        // 20 s of wall-clock time; the condition is checked before each step, so one that already
        // holds returns without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            step();
        }
    }

    /** Runs the main looper for the given time. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step();
    }

    /** Moves the Rx timers on by the given seconds, one second at a time, running the looper between. */
    public void advance(int seconds) throws Exception {
        // Ticking one second at a time and idling after each lets main-thread work posted by one
        // tick run before the next; advance(3) fires a one-second interval three times. The
        // closing run(100) gives other threads real time to answer.
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        run(100);
    }

    private void step() throws Exception {
        // Each step runs due main-looper work in a 20 ms slice, then drains the started-activity,
        // started-service and stopped-service queues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ShadowApplication sa = shadowOf(app);
        Intent next;
        while ((next = sa.getNextStartedActivity()) != null) {
            // Only activities in the app's own package are built; other intents, with or without a
            // component, are consumed and dropped.
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith(app.getPackageName())
                    && !AppLauncher.newIntentToTop(top, next)) {
                // open makes the new activity top, so a later intent in the same drain is checked
                // against it.
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
        }
        while ((next = sa.getNextStartedService()) != null) {
            if (next.getComponent() == null) continue;
            // A class already running gets a further startCommand instead of a second instance.
            startService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next);
        }
        while ((next = sa.getNextStoppedService()) != null) {
            // A stop for a service not in the map is ignored; a known one is destroyed and removed
            // from the running list.
            ServiceController<?> c = next.getComponent() == null ? null : services.remove(next.getComponent().getClassName());
            if (c != null) {
                c.destroy();
                publishServices();
            }
        }
        Thread.sleep(10);
    }

    /** Signs a seeded account in on the socket, as the other device would. */
    public Peer peer(String loginId, boolean astrologer) throws Exception {
        // Logs in with a direct HTTP request and keeps the result only in the Peer, so the app's
        // own signed-in account is left untouched.
        LoginUserVo user = HttpClient.getService(CommonService.class)
                .login("1.1.0", astrologer ? 1 : 0, loginId, "2", "", "", "", "", "", "", "", "", 1, "")
                .blockingFirst().getData();
        Peer p = new Peer(backend.getSocketPort(), backend.getHttpPort(), user);
        peers.add(p);
        // The third argument is 2 for an astrologer and 1 otherwise.
        p.send(PacketTypeEnum.LOGIN_REQUEST, new Login2Request(user.getId(), user.getToken(), astrologer ? 2 : 1, 0));
        // Blocks, while running the app, until the server's LOGIN_RESPONSE reaches the peer, for
        // up to 20 s.
        receive(p, PacketTypeEnum.LOGIN_RESPONSE);
        return p;
    }

    /** Waits, running the app, for the next packet of the type sent to the peer. */
    public JsonObject receive(Peer p, PacketTypeEnum type) throws Exception {
        JsonObject[] got = new JsonObject[1];
        // The one-element array carries the packet out of the lambda; take removes it, so each
        // packet is handed out once.
        until(type.name(), () -> (got[0] = p.take(type)) != null);
        return got[0];
    }

    @Override
    public void close() {
        // Reverses the list in place so activities are torn down newest first.
        Collections.reverse(activities);
        for (ActivityController<?> c : activities) {
            try {
                // A failure on one activity is swallowed so the rest of the cleanup still runs.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        for (ServiceController<?> c : services.values()) c.destroy();
        services.clear();
        // Publishing the now empty map clears ActivityManager's list of running services.
        publishServices();
        // Closing each socket makes its reader thread's read fail, which ends the thread.
        for (Peer p : peers) p.close();
        try {
            backend.stop();
        } catch (Exception ignored) {
        }
        // Removes the computation-scheduler handler installed in start.
        RxJavaPlugins.reset();
        GlobalConfigManager.getInstance().resetChatCallConstant();
    }

    /** The other side: a raw socket client sending the JSON lines NettyClient sends. */
    public static final class Peer implements Closeable {
        public final LoginUserVo user;
        private final Socket socket;
        private final OutputStream out;
        /**
         * Synchronized because the reader thread appends while the test thread takes; take also
         * locks it while iterating.
         */
        private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
        private final Gson gson = new Gson();

        private final int httpPort;

        Peer(int port, int httpPort, LoginUserVo user) throws Exception {
            this.user = user;
            this.httpPort = httpPort;
            socket = new Socket("127.0.0.1", port);
            out = socket.getOutputStream();
            // Reads one JSON object per line; a malformed line or a closed socket ends the thread
            // quietly, and nothing after it is received.
            Thread t = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) received.add(gson.fromJson(line, JsonObject.class));
                } catch (Exception ignored) {
                }
            }, "peer-" + user.getId());
            // Daemon, so a reader still blocked on the socket never keeps the JVM alive.
            t.setDaemon(true);
            t.start();
        }

        public void send(PacketTypeEnum type, Object data) throws Exception {
            PacketMessage<Object> m = new PacketMessage<>();
            m.setPacketType(type.getPacketType());
            // Every packet carries the same sequence 1001 and session id "peer".
            m.setSequence(1001L);
            m.setSessionId("peer");
            m.setData(data);
            // Each packet is one line of UTF-8 JSON ended by a newline.
            out.write((gson.toJson(m) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** Asks the server for a new voice channel, as the user's device does before agreeing to a call. */
        public String newChannel() throws Exception {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL("http://127.0.0.1:" + httpPort + "/call/getAgoraCallTokenAndChannelName").openConnection();
            // The request is a GET carrying this peer's token and user id as headers; a failing
            // status makes getInputStream throw.
            c.setRequestProperty("TOKEN", user.getToken());
            c.setRequestProperty("USER_ID", user.getId());
            try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                // Reads the channel name from the response's data object.
                return gson.fromJson(r, JsonObject.class).getAsJsonObject("data").get("agoraChannelName").getAsString();
            }
        }

        /** A chat/invite packet body from this peer to the app's user. */
        public MessageRedirect to(String toUserId, int chatType, String content, String channel) {
            long now = System.currentTimeMillis();
            // Both timestamps take the same current time; the remaining arguments are fixed.
            return new MessageRedirect(user.getId(), toUserId, now, now, 1, content, "", "", chatType,
                    user.getNickname(), user.getFaceImg(), 0, 0, channel);
        }

        public JsonObject take(PacketTypeEnum type) {
            synchronized (received) {
                for (JsonObject o : received) {
                    // Returns the oldest matching packet; it is removed inside the loop but the
                    // method returns at once, so iteration never continues past the removal.
                    if (o.get("packetType").getAsInt() == type.getPacketType()) {
                        received.remove(o);
                        return o;
                    }
                }
            }
            return null;
        }

        @Override
        public void close() {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}

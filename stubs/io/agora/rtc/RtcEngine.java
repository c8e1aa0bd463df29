/* Stand-in for Agora RtcEngine (its native libraries cannot load on the JVM): a voice-call engine without media that keeps the channel and audio state and reports join/leave to the event handler asynchronously (posted to the main looper); reports still pending when the engine is destroyed are dropped, as with the SDK. */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler events = new Handler(Looper.getMainLooper());
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private String logFile;
    private boolean speakerphone;
    private String channel;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine per process: a second call returns the existing one until destroy(). */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new Exception("Failed to initialize Agora Rtc Engine: context and app id are required");
        }
        if (instance == null) instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.events.removeCallbacksAndMessages(null);
        instance = null;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /**
     * The path is only stored in this stub, which writes no log, unlike the SDK, which writes its
     * log file there.
     */
    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /** uid 0 lets the engine pick one, which onJoinChannelSuccess reports. Returns -17 when already in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        final String joined = channelName;
        // The token is ignored in this stub, unlike the SDK, which checks it with the server and
        // reports a rejected token through the event handler.
        final int uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        channel = joined;
        joinedAt = System.currentTimeMillis();
        events.post(() -> {
            if (handler != null) handler.onJoinChannelSuccess(joined, uid, (int) (System.currentTimeMillis() - joinedAt));
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        channel = null;
        events.post(() -> {
            if (handler != null) handler.onLeaveChannel(stats);
        });
        return 0;
    }
}

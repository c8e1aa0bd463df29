/* Stand-in for Agora IRtcEngineEventHandler (native SDK cannot load on the JVM): overridable engine callbacks, empty by default. */
package io.agora.rtc;

/**
 * RtcStats in this stub carries only totalDuration, unlike the SDK's, which also reports traffic,
 * user count and system load figures.
 */
public abstract class IRtcEngineEventHandler {

    /** Statistics reported when the local user leaves a channel. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onRequestToken() {
    }

    public void onError(int err) {
    }
}

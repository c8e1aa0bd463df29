/*
 * Holds one process-wide voice call engine: initAgoraEngineAndJoinChannel stores the callback and
 * a main-thread handler, creates the engine and joins the channel in one step. Engine events
 * arrive on the engine's own thread and are re-posted through the handler, so AgoraCallback
 * methods run on the main thread. A posted event is skipped if the callback is null when it runs.
 * endCall, called directly or from onLeaveChannel, leaves the channel and destroys the engine.
 * setEnableSpeakerphone and endCall return at once when no engine exists.
 */
package com.raltero.astrology.ui.callchat.help;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.model.AgoraEngineConfig;
import com.raltero.astrology.ui.MyApp;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;

public class AgoraHelp {
    /**
     * Volatile because it is read and nulled both on the main thread and on the engine's callback
     * thread.
     */
    public volatile RtcEngine engine;
    public AgoraCallback callback;
    public Handler handler;

    public AgoraHelp() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which is when the single instance
     * is created.
     */
    public static class InstanceHolder {
        public static AgoraHelp instance = new AgoraHelp();

    }

    public static AgoraHelp getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 初始化信息并加入语音房间
     */
    public void initAgoraEngineAndJoinChannel(AgoraEngineConfig config, AgoraCallback callback) {
        this.callback = callback;
        // The handler must exist before initEngine, since event callbacks post through it as soon
        // as the engine starts.
        handler = new Handler(Looper.getMainLooper());
        initEngine(config);
    }

    /**
     * 设置扬声器开关
     */
    public void setEnableSpeakerphone(boolean enable) {
        if (engine == null) {
            return;
        }

        if (enable) {
            engine.setEnableSpeakerphone(true);
        } else {
            engine.setEnableSpeakerphone(false);
        }
    }

    /**
     * 离开房间
     */
    public void endCall() {
        if (engine == null) {
            return;
        }
        RtcEngine leaving = engine;
        // engine is nulled before leaving, so the endCall that onLeaveChannel runs on the engine's
        // thread sees no engine; the static destroy then releases it here.
        engine = null;
        leaving.leaveChannel();
        RtcEngine.destroy();
        handler = null;
    }

    /**
     * 加入房间
     */
    public final void joinChannel(AgoraEngineConfig config) {
        // Relies on engine having just been created by initEngine; the null argument is the
        // optional info string.
        engine.joinChannel(config.agoraToken, config.agoraChannelName, null, config.uid);
    }

    /**
     * 初始化声网引擎
     */
    public final void initEngine(AgoraEngineConfig config) {
        try {
            // Creation and join share one try, so a failure at any step is only logged and no
            // callback is told.
            engine = RtcEngine.create(MyApp.getInstance(), MyApp.getInstance().getString(R.string.agora_app_id), eventHandler);
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            // The engine writes its log to an agora file in external storage.
            engine.setLogFile(new File(Environment.getExternalStorageDirectory(), "agora").getAbsolutePath());
            joinChannel(config);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }

    }

    /**
     * Each handled event is re-posted to the main looper; callback is read when the post runs, not
     * when the event fires.
     */
    public final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            KLog.e("onUserJoined:" + uid + "-" + elapsed);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUserJoined();
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            KLog.e("onJoinChannelSuccess:" + uid + "-" + elapsed + "-" + channel);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onJoinChannelSuccess();
                    }
                }
            });
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            KLog.e("onRequestToken");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Raised when the engine asks for a new token, passed on to the callback
                        // as tokenHasOld.
                        callback.tokenHasOld();
                    }
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            KLog.e("onUserOffline");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUserOffline();
                    }
                }
            });
        }

        @Override
        public void onError(final int err) {
            super.onError(err);
            KLog.e("onError:" + err);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(err);
                    }
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            KLog.e("onLeaveChannel");
            // Pending posts are dropped and the handler cleared. After a leave from endCall the
            // engine is already gone, so endCall below does nothing.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            endCall();
        }
    };


    /**
     * Listener for call events; every method is invoked on the main thread through the handler.
     */
    public interface AgoraCallback {
        void onUserJoined();//远端用户加入

        void onUserOffline();//用户断开连接

        void onJoinChannelSuccess();

        void tokenHasOld();

        void onError(int errId);//声网发生错误时回调
    }
}

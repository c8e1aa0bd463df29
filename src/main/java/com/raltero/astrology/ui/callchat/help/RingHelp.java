/*
 * Plays a bundled ringtone from the app's assets on a loop through one shared MediaPlayer, and
 * stops and releases it on request.
 */
package com.raltero.astrology.ui.callchat.help;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class RingHelp {

    public static class RingHelpHolder {
        public static RingHelp instance = new RingHelp();

        public static RingHelp getInstance() {
            return instance;
        }
    }

    public RingHelp() {}

    public static RingHelp getInstance() {
        return RingHelpHolder.getInstance();
    }

    public MediaPlayer player;

    public void openAssetMusics(Context context) {
        try {
            // A player that is already playing is left alone, so repeated calls do not restart the
            // ring.
            if (player != null && player.isPlaying()) return;
            AssetFileDescriptor assetFileDescriptor =context.getAssets().openFd("customized_ringtone.m4r");
            // Any earlier player that is not playing is released before it is replaced.
            if (player != null) player.release();
            player = new MediaPlayer();
            player.reset();
            // The offset and length are needed because an asset descriptor covers only a region of
            // a larger file.
            player.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
            player.setLooping(true);
            player.prepare();
            player.start();

        } catch (IOException e) {
            // An IOException is only printed, and the method returns without playing.
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player == null) return;
        player.stop();
        player.release();
        // Nulling the field lets the next openAssetMusics create a fresh player and makes a second
        // stop do nothing.
        player = null;
    }

}

/*
 * Posts local notifications and plays the sound and vibration that go with them. Each action has
 * its own on/off switch read from SPHelper, and every switch defaults to on. getInstance creates
 * the single instance lazily without locking. The instance caches the Ringtone, Vibrator and
 * NotificationManager it first fetches, the first two from the global Context and the manager from
 * the caller's Context. createNotification alerts first, then builds a silent notification and
 * posts it under a running id. cancelNotification clears the app's notifications, but only after
 * createNotification has set up the manager.
 */
package com.raltero.astrology.manager;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.raltero.astrology.R;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.util.GlobalCtxHelper;
import com.raltero.astrology.util.SPHelper;

public class MeNotificationManager {
    public static MeNotificationManager instance;

    public static MeNotificationManager getInstance() {
        if (instance == null) {
            instance = new MeNotificationManager();
        }
        return instance;
    }
    
    public NotificationManager notificationManager;
    /**
     * Serves as both the notification id and the PendingIntent request code. It is raised only
     * after a post, so each posted notification gets its own id and its own PendingIntent.
     */
    public int notificationId = 0;

    public Ringtone ringtone;
    public Vibrator vibrator;

    public final void playSound() {
        boolean isSound = SPHelper.getBoolean(Constants.SP_SWITCH_SOUND, true);
        if (isSound) {
            if (ringtone == null) {
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(GlobalCtxHelper.getContext(), notificationUri);
            }
            // Skipping play while the tone is already sounding keeps a burst of notifications from
            // stacking or restarting it.
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        }
    }

    public final void vibrateIfPermitted() {
        boolean isVibrate = SPHelper.getBoolean(Constants.SP_SWITCH_VIBRATE, true);
        if (isVibrate) {
            // From Android 6.0 the VIBRATE permission is checked before vibrating; on older
            // versions it vibrates directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(GlobalCtxHelper.getContext(), Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                    vibrate();
                }
            } else {
                vibrate();
            }
        }
    }

    public final void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) GlobalCtxHelper.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Timings in milliseconds, starting with a pause: wait 100, vibrate 400, wait 100, vibrate
        // 400; a repeat index of -1 plays the pattern once.
        long[] pattern = {100, 400, 100, 400};
        if (vibrator != null) {
            vibrator.vibrate(pattern, -1);
        }
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public void createNotification(Context context, String channelId, String channelName, CharSequence title, CharSequence message, Intent intent) {
        // Sound and vibration run even when the push switch below is off. The notification itself
        // is silent, so only playSound, under the sound switch, plays one.
        playSound();
        vibrateIfPermitted();
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(null)
                .setContentIntent(pendingIntent);

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Android 8.0 and later need a channel. Creating an existing channel id again is allowed,
        // but it cannot change the sound that channel already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        boolean isPush = SPHelper.getBoolean(Constants.SP_SWITCH_PUSH, true);
        if (isPush) {
            // notify needs the manager set just above; the id moves on only when something was
            // posted.
            notificationManager.notify(notificationId, notificationBuilder.build());
            notificationId++;
        }
    }


}

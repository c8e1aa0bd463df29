/* Stand-in for firebase-messaging FirebaseMessagingService (not served here; Play services delivers nothing on the JVM): a Service that hands intents started on it to onNewToken / onMessageReceived. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /**
     * An intent with ACTION_NEW_TOKEN and extra "token" reports a new token; any other intent
     * (e.g. com.google.firebase.MESSAGING_EVENT) is a message whose string extras are its data.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both callbacks run here on the main thread that calls onStartCommand, unlike
        // firebase-messaging, which calls onNewToken and onMessageReceived on a background thread.
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else {
                RemoteMessage.Builder builder = new RemoteMessage.Builder(null);
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof String) builder.addData(key, (String) value);
                    }
                }
                onMessageReceived(builder.build());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}

/*
 * Unbound started service that stops itself when it receives ACTION_STOP and ignores every other
 * start.
 */
package com.zenrarix.photoeditor.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The music player's service. ACTION_STOP, which the sleep timer sends, stops it.
 */
public class MusicService extends Service {
    public static final String ACTION_STOP = "com.zenrarix.photoeditor.ACTION_STOP";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is used only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check covers a start without an intent; any other action is ignored.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
        }
        // Not sticky: after the system kills the service, it is not recreated until it is started
        // again.
        return START_NOT_STICKY;
    }
}

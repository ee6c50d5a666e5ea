/*
 * Lazily created single instance that keeps at most one sleep alarm, aimed at SleepTimerReceiver.
 */
package com.zenrarix.photoeditor.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenrarix.photoeditor.SleepTimerReceiver;

/**
 * Holds the one sleep alarm, which fires SleepTimerReceiver.
 */
public class SleepTimerManager {
    private static SleepTimerManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SleepTimerManager getInstance() {
        if (instance == null) {
            instance = new SleepTimerManager();
        }
        return instance;
    }

    /**
     * Cancels the pending alarm; when millis > 0, sets a new one millis from now.
     */
    public void setTimer(Context context, long millis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Every call uses request code 0 and the same target, so this matches any earlier pending
        // intent, and the cancel below removes the old alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SleepTimerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // Zero or a negative value only cancels. For example, 1800000 sets a wake-up alarm 30
        // minutes after the current wall-clock time.
        if (millis > 0) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millis, pendingIntent);
        }
    }
}

/*
 * Checks under Robolectric that the sleep timer's broadcast both clears the alarm set through
 * SleepTimerManager and makes MusicService stop itself. The test sets a 60 s timer and sends the
 * SleepTimerReceiver broadcast at once instead of waiting. It then takes the service intent the
 * receiver started and feeds it to a built MusicService.
 */
package com.zenrarix.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenrarix.photoeditor.main.MusicService;
import com.zenrarix.photoeditor.timer.SleepTimerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Test
    public void timerBroadcastCancelsAlarmAndStopsMusic() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        SleepTimerManager.getInstance().setTimer(app, 60000L);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        app.sendBroadcast(new Intent(app, SleepTimerReceiver.class));
        // The broadcast is only queued on the main looper, so without this idle the receiver would
        // not have run and the alarm would still be scheduled.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.ACTION_STOP, sent.getAction());
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, sent).create();
        service.startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}

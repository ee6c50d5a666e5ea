/*
 * On each broadcast, passes 0L to SleepTimerManager.setTimer and then sends MusicService an intent
 * with the stop action through startService.
 */
package com.zenrarix.photoeditor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrarix.photoeditor.timer.SleepTimerManager;
import com.zenrarix.photoeditor.main.MusicService;

public class SleepTimerReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
      SleepTimerManager.getInstance().setTimer(context, 0L);
      Intent sleepintent = new Intent(context, MusicService.class);
      sleepintent.setAction("com.zenrarix.photoeditor.ACTION_STOP");
      context.startService(sleepintent);
  }
}

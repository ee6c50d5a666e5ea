/*
 * Records each tracked event as one info log line tagged with the calling context's package name.
 */
package com.zenrarix.photoeditor.helpers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an analytics service: each event is a log line.
 */
public class AnalyticsHelper {

    public static void track(Context context) {
        Log.i("AnalyticsHelper", "event from " + context.getPackageName());
    }
}

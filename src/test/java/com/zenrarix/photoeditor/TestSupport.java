/*
 * Polls the condition up to 500 times, 20 ms apart (about 10 s plus the checks' own time), idling
 * the main looper before each check so posted callbacks can change what it sees, and fails the
 * test when the tries run out.
 */
package com.zenrarix.photoeditor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for background work of the app (its tasks and servers) while running the main looper. */
public class TestSupport {

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

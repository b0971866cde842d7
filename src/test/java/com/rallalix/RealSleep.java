package com.rallalix;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's clock for SystemClock.sleep: on a thread of the app's own it takes real time, as on
 * a device (Robolectric's paused clock would return at once and push the clock ahead, so a loop
 * that sleeps between posts, like the home screen's notice ticker, would spin). Host moves the
 * main looper's clock along with real time. Registered in robolectric.properties.
 */
@Implements(SystemClock.class)
public class RealSleep extends ShadowPausedSystemClock {
    /** Counts the app processes that have ended: one for each test, see Host.after. */
    private static volatile int processesEnded;

    @Implementation
    protected static void sleep(long ms) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        int process = processesEnded;
        try {
            Thread.sleep(ms);
            if (process != processesEnded) {
                // the process this thread ran in has ended while it slept: it never runs again
                Thread.sleep(Long.MAX_VALUE);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void endProcess() {
        processesEnded++;
    }
}

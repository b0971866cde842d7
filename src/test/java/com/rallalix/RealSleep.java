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
    @Implementation
    protected static void sleep(long ms) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

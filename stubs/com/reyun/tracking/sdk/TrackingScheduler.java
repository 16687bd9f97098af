// Stand-in for the Reyun tracking SDK's task scheduler: runs a task after a delay on the main looper.
package com.reyun.tracking.sdk;

import android.os.Handler;
import android.os.Looper;

public class TrackingScheduler {

    public void schedule(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}

/*
 * Checks BatteryLevelTask as scheduled by TrackingScheduler. Each run reads the sticky
 * ACTION_BATTERY_CHANGED broadcast, appends level divided by scale to BatteryStats.levels and runs
 * again three minutes later. Once 30 minutes have passed since lastFlushTime, the run passes the
 * window to Tracking.setBatteryLevels and empties it. The static BatteryStats fields and
 * Tracking's event list outlive a test, so they are reset before scheduling.
 */
package com.reyun.tracking.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.sdk.TrackingScheduler;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryLevelTaskTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void battery(int level) {
        // Scale is always 100 here, so level 50 becomes 0.5 and level 25 becomes 0.25.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private static void minutes(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n));
    }

    @Test
    public void keepsTheStickyLevelEveryThreeMinutesAndFlushesTheWindowAfterThirty() {
        Tracking.initWithKeyAndChannelId(app, "k8Dq2xZp", "fengqu");
        Tracking.events.clear();
        BatteryStats.lastLevel = 0;
        BatteryStats.levels = new JSONArray();
        BatteryStats.lastFlushTime = System.currentTimeMillis();
        TrackingScheduler scheduler = new TrackingScheduler();
        battery(50);
        scheduler.schedule(new BatteryLevelTask(app, scheduler), 0);
        // Idling for zero minutes runs the task due now, which takes the first sample.
        minutes(0);
        assertEquals("[0.5]", BatteryStats.levels.toString());

        battery(25);
        // Two minutes is short of the next run, so the list still has one entry. One more minute
        // reaches it and adds 0.25.
        minutes(2);
        assertEquals(1, BatteryStats.levels.length());
        minutes(1);
        assertEquals("[0.5,0.25]", BatteryStats.levels.toString());
        assertEquals(List.of(), Tracking.events);

        // Moving lastFlushTime 30 minutes back means the run three minutes later adds 0.25 again,
        // then sends all three values and clears the list.
        BatteryStats.lastFlushTime -= 30 * 60 * 1000;
        minutes(3);
        assertEquals(List.of("setBatteryLevels([0.5,0.25,0.25])"), Tracking.events);
        assertEquals(0, BatteryStats.levels.length());
    }
}

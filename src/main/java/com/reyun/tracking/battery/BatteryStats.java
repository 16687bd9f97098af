/*
 * Static window state shared with BatteryLevelTask: readings accumulate in levels, and flush hands
 * that same array to Tracking. flush neither clears levels nor moves lastFlushTime, which leaves
 * both resets to the task.
 */
package com.reyun.tracking.battery;

import com.reyun.tracking.sdk.Tracking;

import org.json.JSONArray;

/**
 * The battery readings of the current window, kept by BatteryLevelTask.
 */
final class BatteryStats {

	/** The last reading, a fraction of the scale; 0 means none yet. */
	static float lastLevel;

	/** When the last window was flushed; the first window starts when the class loads. */
	static long lastFlushTime = System.currentTimeMillis();

	/** The readings of the current window. */
	static JSONArray levels = new JSONArray();

	/**
	 * Hands the window's readings to the tracking SDK. BatteryLevelTask starts the next window.
	 */
	static void flush() {
		Tracking.setBatteryLevels(levels);
	}
}

package com.reyun.tracking.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.reyun.tracking.sdk.TrackingScheduler;

import org.json.JSONArray;

/**
 * The Class BatteryLevelTask.
 */
final class BatteryLevelTask implements Runnable {

	/**
	 * Instantiates a new battery level task.
	 * 
	 * @param context
	 *            the context
	 * @param tracker
	 *            the tracker
	 */
	BatteryLevelTask(final Context context,
			final TrackingScheduler tracker) {
		this.context = context;
		this.tracker = tracker;
		// One receiver is created here and registered again on every run.
		this.batteryReceiver = new BatteryReceiver(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Registering for the sticky ACTION_BATTERY_CHANGED returns the latest battery intent at
		// once. Any exception leaves it null.
		Intent batteryIntent = null;
		try {
			// get battery information
			batteryIntent = context.registerReceiver(batteryReceiver,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
		}
		// if battery is null, return
		if (batteryIntent == null) {
			// Returning here skips the reschedule below, so polling stops after a failed read.
			return;
		}

		// check battery status
		float batteryLevel = batteryIntent.getIntExtra(
				BatteryManager.EXTRA_LEVEL, 0)
				* 1.0f
				/ batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
		// The level is a fraction of scale, e.g. 45 of 100 gives 0.45. A lastLevel of 0 means no
		// reading has been stored yet.
		if (BatteryStats.lastLevel != 0.0f) {// there are battery data before
			BatteryStats.lastLevel = batteryLevel;
			try {
				BatteryStats.levels.put(BatteryStats.lastLevel);
			} catch (Exception e) {
			}
			// This is checked only when a reading arrives, so with 3-minute polling a flush
			// happens at most once per 1,800,000 ms.
			if (System.currentTimeMillis() - BatteryStats.lastFlushTime >= 30 * 60 * 1000) {// 30minutes
				//flush and clear
				BatteryStats.flush();
				BatteryStats.lastFlushTime = System.currentTimeMillis();
				// A fresh array starts the next window empty after the flush.
				BatteryStats.levels = new JSONArray();
			}
		} else { // this is the first battery data record
			// cache this time's battery data
			BatteryStats.lastLevel = batteryLevel;
			try {
				BatteryStats.levels.put(BatteryStats.lastLevel);
			} catch (Exception e) {

			}
		}

		  // Each run holds the receiver only for one read.
		  context.unregisterReceiver(batteryReceiver);

		// schedule the task, it will be called again by tracker after 3minutes
		tracker.schedule(this, 3 * 60 * 1000);
	}

	/** The context. */
	final Context context;
	
	/** The tracker. */
	final TrackingScheduler tracker;
	
	/** The battery receiver. */
	private BroadcastReceiver batteryReceiver;
}

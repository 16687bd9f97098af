/*
 * Both members are empty: the constructor keeps no reference to the task, so the receiver holds no
 * state and drops every broadcast it gets.
 */
package com.reyun.tracking.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver that BatteryLevelTask registers for the sticky battery intent. The task reads
 * that intent from registerReceiver's result, so broadcasts delivered here carry nothing it needs.
 */
final class BatteryReceiver extends BroadcastReceiver {

	BatteryReceiver(final BatteryLevelTask task) {
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}

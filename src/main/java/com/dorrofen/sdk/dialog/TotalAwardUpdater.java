/*
 * Writes the total to the dialog as a float, then calls updateRoleAwardAmount with 0.
 */
package com.dorrofen.sdk.dialog;

/**
 * Posted to the dialog's main-thread handler; it shows the role's award total.
 */
final class TotalAwardUpdater implements Runnable {
	final TotalAwardCallback callback;
	final Double totalAmount;

	TotalAwardUpdater(TotalAwardCallback callback, Double totalAmount) {
		this.callback = callback;
		this.totalAmount = totalAmount;
	}

	@Override
	public final void run() {
		// totalAmount must not be null, since floatValue is called on it.
		this.callback.dialog.mTotalAmount = this.totalAmount.floatValue();
		this.callback.dialog.updateRoleAwardAmount(0.0f);
	}
}

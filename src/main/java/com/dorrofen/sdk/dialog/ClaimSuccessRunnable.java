/*
 * Reads the task from the click listener that started the claim and passes its amount and then its
 * id to the adapter's update.
 */
package com.dorrofen.sdk.dialog;

/**
 * Posted to the main thread after a claim succeeds; the adapter records the task as claimed and
 * moves its amount from left to total.
 */
final class ClaimSuccessRunnable implements Runnable {
	final ClaimCallback callback;

	ClaimSuccessRunnable(ClaimCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		ClaimClickListener listener = this.callback.clickListener;
		listener.adapter.update(listener.awardTask.getAmount(), listener.awardTask.getId());
	}
}

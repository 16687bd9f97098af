/*
 * Keeps the failed callback and its message. run reaches the context through
 * callback.clickListener.adapter, and the Toast it shows needs a looper thread.
 */
package com.dorrofen.sdk.dialog;

import android.widget.Toast;

/**
 * Posted to the main thread after a claim fails; it shows the server's message.
 */
final class ClaimErrorRunnable implements Runnable {
	final ClaimCallback callback;
	final String msg;

	ClaimErrorRunnable(ClaimCallback callback, String msg) {
		this.callback = callback;
		this.msg = msg;
	}

	@Override
	public final void run() {
		Toast.makeText(this.callback.clickListener.adapter.mContext, this.msg, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Receives the result of a claim request. It posts ClaimSuccessRunnable or ClaimErrorRunnable to
 * the main looper of the adapter's context; on error it logs the status and message first.
 */
package com.dorrofen.sdk.dialog;

import android.os.Handler;

import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.minterface.Logger;

final class ClaimCallback implements HttpCallBack2 {
	/**
	 * The adapter's context is reached through this listener, and the posted runnables are given
	 * this callback.
	 */
	final ClaimClickListener clickListener;

	ClaimCallback(ClaimClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void error(String status, String msg) {
		Logger.error("gain task award error,status: " + status + "," + "msg: " + msg);
		Handler h = new Handler(this.clickListener.adapter.mContext.getMainLooper());
		h.post(new ClaimErrorRunnable(this, msg));
	}

	@Override
	public final void complete(Object data) {
		Handler h = new Handler(this.clickListener.adapter.mContext.getMainLooper());
		h.post(new ClaimSuccessRunnable(this));
	}
}

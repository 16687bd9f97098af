/*
 * Handles the role-total response by casting the data to Double and posting a TotalAwardUpdater on
 * the dialog's main handler. Errors are only logged, so the total label keeps its current value.
 */
package com.dorrofen.sdk.dialog;

import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.minterface.Logger;

final class TotalAwardCallback implements HttpCallBack2 {
	final AwardDialog dialog;

	TotalAwardCallback(AwardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void complete(Object data) {
		// The data must be a Double; any other type throws ClassCastException here.
		Double totalAmount = (Double) data;
		dialog.mH.post(new TotalAwardUpdater(this, totalAmount));
	}

	@Override
	public final void error(String status, String msg) {
		Logger.error("get total task award for role error,status:: " + status + "," + "msg: " + msg);
	}
}

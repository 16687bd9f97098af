/*
 * Receives the answer to AwardDialog's notice and rule request and writes the three texts straight
 * into the dialog's fields. Only the distribution text goes to a view; an error is only logged,
 * and the fields keep their earlier values.
 */
package com.dorrofen.sdk.dialog;

import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.minterface.Logger;

import java.util.Map;

final class NoticeRuleCallback implements HttpCallBack2 {
	final AwardDialog dialog;

	NoticeRuleCallback(AwardDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Keeps the notice and rule for the exchange and rule dialogs; the distribution text is shown
	 * under the award amounts on the main thread.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void complete(Object data) {
		// The answer must be a map of strings; a missing key stores null in the matching field.
		Map<String, String> map = (Map<String, String>) data;
		dialog.mNotice = map.get("notice");
		dialog.mRule = map.get("rule");
		dialog.mDistri = map.get("distri");
		dialog.mH.post(new Runnable() {
			@Override
			public void run() {
				dialog.mTvAwardGainDesc.setText(dialog.mDistri);
			}
		});
	}

	@Override
	public final void error(String status, String msg) {
		Logger.error("get award rule error,status: " + status + "," + "msg: " + msg);
	}
}

/*
 * Handles the task-list response by casting the data to AwardTaskList and posting a
 * TaskListUpdater on the dialog's main-thread handler. Errors are only logged, so no UI update
 * follows.
 */
package com.dorrofen.sdk.dialog;

import com.dorrofen.sdk.entity.AwardTaskList;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.minterface.Logger;

final class TaskListCallback implements HttpCallBack2 {
	final AwardDialog dialog;

	TaskListCallback(AwardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void complete(Object data) {
		AwardTaskList taskList = (AwardTaskList) data;
		dialog.mH.post(new TaskListUpdater(this, taskList));
	}

	@Override
	public final void error(String status, String msg) {
		Logger.error("get award task error,status: " + status + "," + "msg: " + msg);
	}
}

/*
 * Runnable posted to the main looper that passes the fetched task list to
 * AwardDialog.updateTaskList, reaching the dialog through the callback.
 */
package com.dorrofen.sdk.dialog;

import com.dorrofen.sdk.entity.AwardTaskList;

final class TaskListUpdater implements Runnable {
	final TaskListCallback callback;
	final AwardTaskList taskList;

	TaskListUpdater(TaskListCallback callback, AwardTaskList taskList) {
		this.callback = callback;
		this.taskList = taskList;
	}

	@Override
	public final void run() {
		this.callback.dialog.updateTaskList(this.taskList);
	}
}

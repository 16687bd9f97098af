/*
 * Click handler for a claimable task row. It sends a claim for that task, using the role id from
 * the adapter's game info and the user id from AccountStore, and passes itself to a ClaimCallback.
 */
package com.dorrofen.sdk.dialog;

import android.view.View;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.AwardTask;
import com.dorrofen.sdk.minterface.GameApi;

class ClaimClickListener implements View.OnClickListener {
	/**
	 * Both fields are package-visible so that the callback chain can reach the adapter and its
	 * context.
	 */
	final AwardDialog.TaskAdapter adapter;
	final AwardTask awardTask;

	ClaimClickListener(AwardDialog.TaskAdapter adapter, AwardTask awardTask) {
		this.adapter = adapter;
		this.awardTask = awardTask;
	}

	@Override
	public void onClick(View view) {
		GameApi.gainTaskAward(adapter.mGameInfo.getRoleId(), AccountStore.getAccount().getUserId(), awardTask.getId(), new ClaimCallback(this));
	}
}

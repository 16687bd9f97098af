// SKELETON by the lead so the tree compiles: the issue-7 helper replaces this file.
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

public class UserCenterDialog {
	private static final UserCenterDialog INSTANCE = new UserCenterDialog();
	private Dialog dialog;

	public static UserCenterDialog Instance() {
		return INSTANCE;
	}

	public void init(Context context, int page) {
		dialog = new Dialog(context);
	}

	public void setFromMsgDialog(boolean fromMsgDialog) {
	}

	public void show() {
		dialog.show();
	}
}

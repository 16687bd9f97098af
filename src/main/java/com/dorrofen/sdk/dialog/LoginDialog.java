// SKELETON by the lead so the tree compiles: the issue-6 helper replaces this file.
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

public class LoginDialog extends Dialog {
	static Context context;

	public LoginDialog(Context context) {
		super(context);
		LoginDialog.context = context;
	}
}

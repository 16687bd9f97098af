// SKELETON by the lead so the tree compiles: the issue-6 helper replaces this file.
package com.dorrofen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class CustomerServiceDialog extends Dialog {
	public CustomerServiceDialog(Context context, Activity activity, int style) {
		super(context);
	}
}

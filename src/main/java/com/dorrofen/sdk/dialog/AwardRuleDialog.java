// SKELETON by the lead so the tree compiles: the issue-9 helper replaces this file.
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

public class AwardRuleDialog extends Dialog {
	public AwardRuleDialog(Context context, String rule) {
		super(context);
	}
}

/*
 * A single shared instance holds the current page dialog and its listener. Each init replaces
 * both, so setFromMsgDialog and show act on the page built last, and init must run before either
 * of them.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dorrofen.sdk.util.ResourceUtil;

/**
 * The user center: page 6 forgot password, page 9 bind phone, page 13 real-name. init builds the
 * page's dialog; UserCenterButtonOnClickListener handles its buttons.
 */
public class UserCenterDialog {
	private static final UserCenterDialog INSTANCE = new UserCenterDialog();
	private Dialog dialog;
	private UserCenterButtonOnClickListener listener;

	private UserCenterDialog() {
	}

	public static UserCenterDialog Instance() {
		return INSTANCE;
	}

	public void init(Context context, int page) {
		String layout;
		String[] buttons;
		// Any page other than 6 or 9 gets the real-name layout and buttons.
		if (page == 6) {
			layout = "gasdk_dialog_uc_forgot";
			buttons = new String[]{"uc_close", "uc_find", "uc_get_code", "uc_submit"};
		} else if (page == 9) {
			layout = "gasdk_dialog_uc_bind";
			buttons = new String[]{"uc_close", "uc_get_code", "uc_submit"};
		} else {
			layout = "gasdk_dialog_uc_real";
			buttons = new String[]{"uc_close", "uc_submit"};
		}
		dialog = new Dialog(context, ResourceUtil.getId(context, "style", "login_dialog"));
		View view = View.inflate(context, ResourceUtil.getId(context, "layout", layout), null);
		listener = new UserCenterButtonOnClickListener(context, dialog, page);
		// Each listed id must exist in the chosen layout; all of them share one listener.
		for (String button : buttons) {
			view.findViewById(ResourceUtil.getId(context, "id", button)).setOnClickListener(listener);
		}
		// Not cancelable: back does not close it, so uc_close is how the player leaves.
		dialog.setCancelable(false);
		dialog.setContentView(view);
	}

	/**
	 * Whether closing the page returns to the bind prompt that opened it.
	 */
	public void setFromMsgDialog(boolean fromMsgDialog) {
		listener.setFromMsgDialog(fromMsgDialog);
	}

	public void show() {
		dialog.show();
	}
}

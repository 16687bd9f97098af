/*
 * Each of the three welcome buttons dismisses this dialog and opens LoginRDialog with a fixed
 * style. Back dismisses it and reports a failed login to GAGameSDK.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.dorrofen.sdk.minterface.GAGameResult;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.util.ResourceUtil;

/**
 * The welcome dialog: account login, quick register and phone register, each opening LoginRDialog
 * in its style (2, 6, 5). Its context is the one LoginRDialog's handler uses.
 */
public class LoginDialog extends Dialog {
	/**
	 * Static, so it outlives the dialog; each new LoginDialog overwrites it with its own context.
	 */
	static Context context;

	public LoginDialog(Context context) {
		super(context, ResourceUtil.getId(context, "style", "login_dialog"));
		LoginDialog.context = context;
		View view = View.inflate(context, ResourceUtil.getId(context, "layout", "gasdk_dialog_welcome"), null);
		open(view, "welcome_account_login", 2);
		open(view, "welcome_quick_register", 6);
		open(view, "welcome_phone_register", 5);
		// Outside touches don't close it; back is handled in onKeyDown instead.
		this.setCanceledOnTouchOutside(false);
		this.setContentView(view);
	}

	/**
	 * Binds a welcome button, found by its id name, to open LoginRDialog in the given style on
	 * GAGameSDK's main activity.
	 */
	private void open(View view, String idName, final int style) {
		view.findViewById(ResourceUtil.getId(context, "id", idName)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new LoginRDialog(context, GAGameSDK.mainActivity(), style).show();
			}
		});
	}

	// 返回键：取消登录
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; held-key repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismiss();
			GAGameResult result = new GAGameResult();
			result.setLoginResult(false, "", "", "取消登录");
			GAGameSDK.setLoginResult(result);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

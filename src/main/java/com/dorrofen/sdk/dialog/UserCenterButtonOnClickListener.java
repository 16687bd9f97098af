/*
 * One listener serves every button of a page and tells them apart by resource id. Each action
 * checks its fields on the main thread and writes the input into AccountStore. It then starts a
 * thread whose Request repeats the GameApi call until GAGameTool.looping turns false, reads
 * GameApi's status and message, and posts done back through the handler. On page 6 the find step
 * must come before sending a code, because sendCode reads the phone that the lookup leaves in
 * getUserStore.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.minterface.GAGameTool;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.util.IdUtils;
import com.dorrofen.sdk.util.ResourceUtil;

/**
 * The buttons of a user center page. Requests run off the main thread; their answers come back to
 * it. The code button keeps its page's SMS purpose, which GameApi sends as msg_type.
 */
public class UserCenterButtonOnClickListener implements View.OnClickListener {
	private static final String MSG_TYPE_RESET_PASSWORD = "2";
	private static final String MSG_TYPE_BIND_PHONE = "3";
	/**
	 * Static, so the last code request on any page sets it; it is null until a code is first sent.
	 */
	private static String msg_type;

	private final Context context;
	private final Dialog dialog;
	private final int page;
	private final Handler handler;
	/**
	 * Set after construction through UserCenterDialog; when true, closing reopens MsgDialog.
	 */
	private boolean fromMsgDialog;

	UserCenterButtonOnClickListener(Context context, Dialog dialog, int page) {
		this.context = context;
		this.dialog = dialog;
		this.page = page;
		// Main-looper handler that brings request results back from the worker threads.
		this.handler = new Handler(context.getMainLooper());
	}

	public static String getMsg_type() {
		return msg_type;
	}

	void setFromMsgDialog(boolean fromMsgDialog) {
		this.fromMsgDialog = fromMsgDialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name on every click; a view outside this chain does nothing.
		if (id == id("uc_close")) {
			dialog.dismiss();
			if (fromMsgDialog) {
				new MsgDialog(context).show();
			}
		} else if (id == id("uc_find")) {
			findPhone();
		} else if (id == id("uc_get_code")) {
			sendCode();
		} else if (id == id("uc_submit")) {
			submit();
		}
	}

	// 忘记密码：查找账号绑定的手机
	private void findPhone() {
		final String username = text("uc_username");
		if (TextUtils.isEmpty(username)) {
			toast(string("uc_input_empty"));
			return;
		}
		new Thread(new Request() {
			@Override
			void send(int requestId) {
				AccountStore.getUser().setAuthState("0");
				// Action code 4 with an empty password; done then reads the bound phone from
				// getUserStore.
				GameApi.accountAction(username, "", 4, "getAuthMethod", requestId);
			}

			@Override
			void done(int status, String message) {
				String phone = AccountStore.getUserStore().getPhone();
				// A failure shows the server message, or network_error on status 404, before any
				// phone check.
				if (status != 0) {
					toast(message);
				} else if (TextUtils.isEmpty(phone)) {
					toast(string("uc_no_bound_phone"));
				} else {
					((TextView) view("uc_bound_phone")).setText(String.format(string("uc_code_to_phone"),
							phone.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2")));
				}
			}
		}).start();
	}

	private void sendCode() {
		final String username;
		// Page 6 sends the code to the phone found for the typed username; any other page sends it
		// to the typed phone for the logged-in user.
		if (page == 6) {
			username = text("uc_username");
			// This is the phone the find step left in the store; without it the player is asked to
			// find it first.
			if (TextUtils.isEmpty(AccountStore.getUserStore().getPhone())) {
				toast(string("uc_find_phone_first"));
				return;
			}
			msg_type = MSG_TYPE_RESET_PASSWORD;
		} else {
			String phone = text("uc_phone");
			// Only an 11-character numeric entry passes; a 10-digit number is refused.
			if (phone.length() != 11 || !IdUtils.isNumeric(phone)) {
				toast(string("msg_error_of_phone_format"));
				return;
			}
			username = AccountStore.getUser().getUsername();
			AccountStore.getUserStore().setPhone(phone);
			// Set before the thread starts, so msg_type already holds this page's purpose when the
			// request runs.
			msg_type = MSG_TYPE_BIND_PHONE;
		}
		new Thread(new Request() {
			@Override
			void send(int requestId) {
				// Action code 5; the SMS purpose travels through msg_type, not through these
				// arguments.
				GameApi.accountAction(username, "", 5, "sendPhoneCode", requestId);
			}

			@Override
			void done(int status, String message) {
				toast(status == 0 ? string("code_suc") : message);
			}
		}).start();
	}

	/**
	 * Page 6 resets the password and page 9 binds a phone. Every other page, which is 13 in
	 * UserCenterDialog's use, submits real-name data.
	 */
	private void submit() {
		if (page == 6) {
			final String username = text("uc_username");
			final String password = text("uc_password");
			String code = text("uc_code");
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
				toast(string("uc_input_empty"));
				return;
			}
			// The code reaches the request through the store's msg field, not through
			// accountAction's arguments.
			AccountStore.getUserStore().setMsg(code);
			new Thread(new Request() {
				@Override
				void send(int requestId) {
					GameApi.accountAction(username, password, 6, "resetPassword", requestId);
				}

				@Override
				void done(int status, String message) {
					finish(status, status == 0 ? string("uc_reset_password_suc") : message);
				}
			}).start();
		} else if (page == 9) {
			final String phone = text("uc_phone");
			String code = text("uc_code");
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
				toast(string("uc_input_empty"));
				return;
			}
			AccountStore.getUserStore().setPhone(phone);
			AccountStore.getUserStore().setMsg(code);
			new Thread(new Request() {
				@Override
				void send(int requestId) {
					GameApi.accountAction(AccountStore.getUser().getUsername(), "", 8, "bindPhone", requestId);
				}

				@Override
				void done(int status, String message) {
					if (status == 0) {
						// The logged-in account takes the new phone only on success; the input
						// record already holds it either way.
						AccountStore.getUser().setPhone(phone);
					}
					finish(status, status == 0 ? string("uc_bind_phone_suc") : message);
				}
			}).start();
		} else {
			String name = text("uc_name");
			String idNumber = text("uc_id_number");
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
				toast(string("uc_input_empty"));
				return;
			}
			// Name and id number go through the store; submitIdentify takes only the action name
			// and the request id.
			AccountStore.getUserStore().setPeopleName(name);
			AccountStore.getUserStore().setIdentifyCode(idNumber);
			new Thread(new Request() {
				@Override
				void send(int requestId) {
					GameApi.submitIdentify("submitIdentify", requestId);
				}

				@Override
				void done(int status, String message) {
					// The server's message is shown on success too, since no fixed success string
					// is used here.
					finish(status, message);
				}
			}).start();
		}
	}

	// 成功则关闭页面
	private void finish(int status, String message) {
		toast(message);
		if (status == 0) {
			dialog.dismiss();
		}
	}

	/**
	 * One request in the retry loop; done runs on the main thread with the status and message the
	 * request left.
	 */
	private abstract class Request implements Runnable {
		/**
		 * Called with 0, 1, 2 and so on, once per pass of the loop.
		 */
		abstract void send(int requestId);

		/**
		 * Runs on the main thread after the loop ends.
		 */
		abstract void done(int status, String message);

		@Override
		public void run() {
			// Raised before the first send. send repeats with a rising request id until
			// GAGameTool.looping is lowered elsewhere.
			GAGameTool.looping = true;
			int i = 0;
			while (GAGameTool.looping) {
				send(i);
				i++;
			}
			// Status and message are read from GameApi's shared state after the loop, so they
			// belong to the last request. Status 404 is replaced by the local network_error
			// string.
			final int status = GameApi.getStatusCode();
			final String message = status == 404 ? string("network_error") : GameApi.getMessage();
			handler.post(new Runnable() {
				@Override
				public void run() {
					done(status, message);
				}
			});
		}
	}

	private int id(String name) {
		return ResourceUtil.getId(context, "id", name);
	}

	private View view(String name) {
		return dialog.findViewById(id(name));
	}

	/**
	 * Trimmed, so a field holding only spaces counts as empty.
	 */
	private String text(String name) {
		return ((TextView) view(name)).getText().toString().trim();
	}

	private String string(String name) {
		return ResourceUtil.getString(context, "string", name);
	}

	private void toast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Builds and runs the SDK's account dialog in one of four layouts chosen by a style code:
 * history-backed login (2), one-tap quick registration with generated credentials (6),
 * account-and-password registration (3) and phone-plus-SMS-code registration (5). Button handlers
 * copy the trimmed field text into AccountStore.getInput(). startHttpThread then shows a waiting
 * dialog and runs a worker that repeats a GameApi call while GAGameTool.looping stays true.
 * sendResult turns GameApi's status code and message into a Message for mHandler, which dismisses
 * the waiting dialog, toasts the text and, on success, saves credentials, fires reporting calls
 * and hands a GAGameResult to GAGameSDK. A successful registration chains straight into a login
 * with the same input. The widgets, context, activity and countdown are static, so the most
 * recently built dialog owns them.
 */
package com.dorrofen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrofen.sdk.activity.ProtocolActivity;
import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.util.AdReporter;
import com.dorrofen.sdk.util.IdUtils;
import com.dorrofen.sdk.util.ToastUtil;
import com.dorrofen.sdk.util.ToutiaoReporter;
import com.dorrofen.sdk.minterface.Finaldata;
import com.dorrofen.sdk.minterface.GAGameResult;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.minterface.GAGameTool;
import com.dorrofen.sdk.minterface.DataEncryptor;
import com.dorrofen.sdk.minterface.Logger;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.UserIdEncoder;
import com.dorrofen.sdk.minterface.SdkConfig;
import com.dorrofen.sdk.util.MonitorReporter;
import com.dorrofen.sdk.util.ResourceUtil;
import com.reyun.tracking.sdk.Tracking;

import request.ApiPayload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance inflates its layout in the constructor, so init runs before onCreate. Switching
 * screens always dismisses this dialog and constructs a new one with another style rather than
 * reusing it.
 */
public class LoginRDialog extends Dialog implements DialogInterface {
	/**
	 * Tracks whether the history list panel is open. Both the history button and a list item
	 * selection flip it, which keeps it in step with listViewLin's visibility.
	 */
	private boolean isShowLoginHisList = false; // 登录账号列表标志
	/**
	 * Style code passed to the constructor. Besides picking the layout in init, it makes the back
	 * key return to the welcome dialog for style 2 and makes startRegistered treat style 6
	 * differently.
	 */
	private int mDialogStyle = -1; // 风格
	/**
	 * Set to one of the TYPE_REGISTER constants just before a registration request. On success
	 * mHandler maps it to the action name REGISTER, REGISTER_QUICK or REGISTER_PHONE; the initial
	 * value 0 reports nothing.
	 */
	private int registerType;//注册类型，用以上报
	/**
	 * Lets the bind-phone MsgDialog appear at most once per dialog. A successful registration
	 * clears it, so the login that follows registration never shows the prompt.
	 */
	private boolean isShowBindMsgDialog = true;

	private Button mGetCodeBtn;//获取验证码按钮
	private static final int TYPE_REGISTER = 1;
	private static final int TYPE_REGISTER_QUICK = 2;
	private static final int TYPE_REGISTER_PHONE = 3;

	private CheckBox agreeCheckBox;

	/**
	 * These widget fields are static, so each new LoginRDialog overwrites them in init. Every
	 * instance's listeners and callbacks then act on the views of the newest dialog.
	 */
	private static EditText editUsername = null;//用户名
	private static EditText editPassword = null;//密码1
	private static EditText editPassword2 = null;//密码2
	private static  ListView historyListView = null;//显示列表布局
	private TextView forgotPasswordButton = null;
	private ImageView historyButton = null;//显示列表按钮
	private static LinearLayout backButton = null; //返回 欢迎界面选择注册类型界面
	private static Button submitButton = null; // 登录/注册
	private TextView protocolButton; // 跳转政策声明 id：tv_2
	private TextView privacyButton; // 跳转政策声明 id：tv_4
	private TextView customerService;

	private LinearLayout llCheckBox;
    // 根布局视图对象
	private View mDialogView;

	private static LinearLayout listViewLin = null;
	private static LinearLayout passwordLin = null;

	/**
	 * These fields are static as well. The constructor assigns them through this, so the latest
	 * dialog's context and activity are the ones every instance uses.
	 */
	static Context context;
	static Activity activity;
	/**
	 * Waiting dialog created by startHttpThread and dismissed by mHandler on every result message.
	 */
	public static IngDialog dialog; // 请等待UI
	/**
	 * Seconds left on the SMS-code button. It is static and shared across instances, decremented
	 * once per second by schedule's handler and reset to 120 when it reaches 0.
	 */
	private static int codeSecondsLeft = 120;

	// 初始化
	public LoginRDialog(Context context, Activity activity, int dialogStyle) {
		// The theme id is resolved by name at runtime through ResourceUtil, like every layout,
		// view id and string in this class.
		super(context, ResourceUtil.getId(context, "style", "login_dialog"));
		Logger.debug("LoginRDialog: begin");
		Logger.print(GAGameTool.getSdkInfo());
		this.activity = activity;
		this.context = context;
		this.mDialogStyle = dialogStyle;
		Logger.debug("LoginRDialog: init");
		// Inflation and listener wiring happen here in the constructor, so the content view is
		// already set before show triggers onCreate.
		init(context, dialogStyle);
	}

	// 显示Dialog
	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Inflates the layout for the style and binds its listeners. Styles 2 and 6 share one login
	 * layout and differ only in how the fields are filled and what submit sends; any other style
	 * leaves the dialog without a content view.
	 */
	void init(Context context, int style) {
		switch (style) {
		case 2:
		case 6:
			mDialogView = View.inflate(context, ResourceUtil.getId(context, "layout", "gasdk_dialog_login"), null);
			ImageView iv_logo = mDialogView.findViewById(ResourceUtil.getId(context, "id", "iv_logo"));
			submitButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "login_button_1"));
			backButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "login_imagebutton_1"));
			historyButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "login_imagebutton_2"));
			listViewLin = mDialogView.findViewById(ResourceUtil.getId(context, "id", "listview_line"));
			passwordLin = mDialogView.findViewById(ResourceUtil.getId(context, "id", "login_edit_lin_2"));
			editUsername = mDialogView.findViewById(ResourceUtil.getId(context, "id", "login_username"));
			editPassword = mDialogView.findViewById(ResourceUtil.getId(context, "id", "login_password"));
			historyListView = mDialogView.findViewById(ResourceUtil.getId(context, "id","lv"));
			forgotPasswordButton = mDialogView.findViewById(ResourceUtil.getId(context, "id","login_button_forgotpassword"));
			agreeCheckBox = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_1"));
			privacyButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_4"));
			llCheckBox = mDialogView.findViewById(ResourceUtil.getId(context, "id", "ll_1"));
			protocolButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_2"));

			customerService = mDialogView.findViewById(ResourceUtil.getId(context, "id", "login_customer_service"));

			String username, password;

			// A configured logo drawable name takes precedence; otherwise the bundled
			// gasdk_logo_other drawable is shown.
			if (!TextUtils.isEmpty(SdkConfig.getInstance().getLogoName())) {
				int logoId = ResourceUtil.getId(context, "drawable", SdkConfig.getInstance().getLogoName());
				iv_logo.setImageResource(logoId);
			} else {
				int logoId = ResourceUtil.getId(context, "drawable", "gasdk_logo_other");
				iv_logo.setImageResource(logoId);
			}

			// 隐藏列表布局
			listViewLin.setVisibility(View.GONE);

			// 给控件赋值，加载历史账户
			if (style == 6) {
				// Quick registration proposes a generated username and a password made of the last
				// six digits of the current time in milliseconds; a millisecond string ending in
				// 123456 gives the password 123456. The password field uses plain text input so
				// the user can read it, and the history button is hidden.
				username = IdUtils.generateId();
				String temp = String.valueOf(System.currentTimeMillis());
				password = temp.substring(temp.length() - 6);
				editPassword.setInputType(InputType.TYPE_CLASS_TEXT);
				historyButton.setVisibility(View.GONE);
			} else {
				// Login mode first takes any pending input from AccountStore, then initListView
				// fills the fields from the newest history entry. The non-empty AccountStore
				// values are applied after that call, so they win over the history.
				username = AccountStore.getInput().getUsername();
				password = AccountStore.getInput().getPassword();
				editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				historyButton.setVisibility(View.VISIBLE);
				initListView(historyListView);
			}

			if (!TextUtils.isEmpty(username)) {
                editUsername.setText(username);
			}

			if (!TextUtils.isEmpty(password)) {
				editPassword.setText(password);
			}

			protocolButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startProtocolActivity("protocol");
				}
			});

			privacyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startProtocolActivity("privacy");
				}
			});
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Nothing is sent until the agreement checkbox is ticked. The trimmed fields
					// are stored in AccountStore first because the worker thread reads its
					// arguments from there, not from the views.
					if (agreeCheckBox.isChecked()) {
						AccountStore.getInput().setUsername(editUsername.getText().toString().trim());
						AccountStore.getInput().setPassword(editPassword.getText().toString().trim());

						if (TextUtils.isEmpty(AccountStore.getInput().getUsername()) || TextUtils.isEmpty(AccountStore.getInput().getPassword())) {
							Toast.makeText(context, ResourceUtil.getId(context,"string", "username_or_pws_nil"), Toast.LENGTH_SHORT).show();
							return;
						}
						// Style 6 sends a registration (request 2) with registerType set to quick;
						// style 2 sends a login (request 1) with tag type "1".
						if (style == 6) {
							registerType = TYPE_REGISTER_QUICK;
							startHttpThread(v.getContext(), 2, "");
						} else {
							startHttpThread(v.getContext(), 1, "1");
						}
					}else {
						ToastUtil.showToast(context, ResourceUtil.getId(context,"string", "please_read_and_agree_to_this_agreement_and_policy"));
					}
				}
			});

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startWelcomeDialog();
				}
			});
			historyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the history panel and flips the flag, so repeated taps alternate
					// between show and hide.
					if (!isShowLoginHisList) {//登录账号列表隐藏
						listViewLin.setVisibility(View.VISIBLE);
					} else {// 登录账号列表显示
						listViewLin.setVisibility(View.GONE);
					}
					isShowLoginHisList = !isShowLoginHisList;
				}
			});
			forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Forgot password opens the shared UserCenterDialog on its page code 6, on top
					// of this dialog and without dismissing it.
					UserCenterDialog.Instance().init(context, 6);
					UserCenterDialog.Instance().show();
				}
			});
			customerService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Customer service replaces this dialog with a CustomerServiceDialog built
					// with the same style value.
					dismiss();
					new CustomerServiceDialog(context, activity, style).show();
				}
			});

			// Touches outside the window are ignored, so the only exits are the buttons and the
			// back key.
			this.setCanceledOnTouchOutside(false);
			this.setContentView(mDialogView);

			break;
		case 3:
			mDialogView = View.inflate(context, ResourceUtil.getId(context,"layout", "gasdk_dialog_registered"), null);
			backButton = mDialogView.findViewById(ResourceUtil.getId(context, "id","registered_imagebutton_1"));
			submitButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "registered_button_1"));
			editUsername = mDialogView.findViewById(ResourceUtil.getId(context, "id","registered_username"));
			editPassword = mDialogView.findViewById(ResourceUtil.getId(context, "id","registered_password_1"));
			editPassword2 = mDialogView.findViewById(ResourceUtil.getId(context, "id","registered_password_2"));
			protocolButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_2"));
			agreeCheckBox = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_1"));
			llCheckBox = mDialogView.findViewById(ResourceUtil.getId(context, "id", "ll_1"));
			privacyButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_4"));
			// Back from account registration opens a new phone-registration dialog (style 5), not
			// the welcome dialog.
			backButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
							new LoginRDialog(context, activity, 5).show();
						}
					});
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (agreeCheckBox.isChecked()) {
						AccountStore.getInput().setUsername(editUsername.getText().toString().trim());
						AccountStore.getInput().setPassword(editPassword.getText().toString().trim());
						AccountStore.getInput().setConfirmPassword(editPassword2.getText().toString().trim());
						// All three fields must be non-empty and the two passwords must match
						// exactly after trimming. A mismatch clears both password fields but keeps
						// the username.
						if (TextUtils.isEmpty(AccountStore.getInput().getUsername()) || TextUtils.isEmpty(AccountStore.getInput().getPassword()) || TextUtils.isEmpty(AccountStore.getInput().getConfirmPassword())) {
							Toast.makeText(context, ResourceUtil.getId(context,"string", "username_or_pws_nil"), Toast.LENGTH_SHORT).show();

						} else if (!(AccountStore.getInput().getPassword()).equals(AccountStore.getInput().getConfirmPassword())) {
							Toast.makeText(context, ResourceUtil.getId(context,"string", "password_isfail"), Toast.LENGTH_SHORT).show();
							editPassword.setText("");
							editPassword2.setText("");
						} else {
							// Account registration goes through request type 2 like quick
							// registration; only registerType tells them apart.
							registerType = TYPE_REGISTER;
							startHttpThread(v.getContext(), 2, "");
						}
					}else {
						ToastUtil.showToast(context, ResourceUtil.getId(context,"string", "please_read_and_agree_to_this_agreement_and_policy"));
					}

				}
			});

			// 跳转协议界面
			protocolButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startProtocolActivity("protocol");
				}
			});

			privacyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startProtocolActivity("privacy");
				}
			});
			this.setCanceledOnTouchOutside(false);
			this.setContentView(mDialogView);
			break;
		case 5:
			mDialogView = View.inflate(context, ResourceUtil.getId(context,"layout", "gasdk_dialog_phone_registered"), null);
			backButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "phone_registered_imagebutton_1"));
			submitButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "phone_registered_button_1"));
			editUsername = mDialogView.findViewById(ResourceUtil.getId(context, "id", "phone_registered_username"));
			editPassword = mDialogView.findViewById(ResourceUtil.getId(context, "id", "phone_registered_password_1"));
			protocolButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_2"));
			agreeCheckBox = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_1"));
			mGetCodeBtn = mDialogView.findViewById(ResourceUtil.getId(context, "id", "bt_get_phone_code"));
			llCheckBox = mDialogView.findViewById(ResourceUtil.getId(context, "id", "ll_1"));
			TextView registerByAccount = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_registered_by_account"));
			final EditText editPhoneCode = mDialogView.findViewById(ResourceUtil.getId(context, "id", "phone_registered_code"));
			privacyButton = mDialogView.findViewById(ResourceUtil.getId(context, "id", "tv_4"));
			// The code field accepts digits only. The phone number is validated when a code is
			// requested, and the code itself on submit.
			editPhoneCode.setInputType(InputType.TYPE_CLASS_NUMBER);

			backButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startWelcomeDialog();
						}
					});
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (agreeCheckBox.isChecked()) {
						String phone = editUsername.getText().toString().trim();
						String pwd = editPassword.getText().toString().trim();
						String code = editPhoneCode.getText().toString().trim();
						AccountStore.getInput().setUsername(phone);
						AccountStore.getInput().setPassword(pwd);
						AccountStore.getInput().setPhoneCode(code);
						// Any empty field clears the password and the code but keeps the phone
						// number. In this flow the username slot of AccountStore holds the phone
						// number.
						if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(code)) {
							Toast.makeText(context, ResourceUtil.getId(context,"string", "phone_registered_illlegal_param"), Toast.LENGTH_SHORT).show();
							editPassword.setText("");
							editPhoneCode.setText("");
							return;
						}
						// A code passes when it has at least six characters and IdUtils.isNumeric
						// accepts it: 123456 passes, while 12345 fails and clears the field.
						// Request type 16 then registers by phone.
						if (code.length() >= 6 && IdUtils.isNumeric(code)) {
							registerType = TYPE_REGISTER_PHONE;
							startHttpThread(v.getContext(), 16, "");
						} else {
							Toast.makeText(context, ResourceUtil.getId(context,"string", "phone_code_illlegal"), Toast.LENGTH_SHORT).show();
							editPhoneCode.setText("");
						}
					}else {
						ToastUtil.showToast(context, ResourceUtil.getId(context,"string", "please_read_and_agree_to_this_agreement_and_policy"));
					}
				}
			});
			// 跳转协议界面
			protocolButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startProtocolActivity("protocol");
				}
			});

			privacyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startProtocolActivity("privacy");
				}
			});

			mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = editUsername.getText().toString().trim();
					// The phone must be non-empty, numeric and exactly 11 characters long before
					// an SMS code is requested.
					if (TextUtils.isEmpty(phone) || !IdUtils.isNumeric(phone) || phone.length() != 11) {
						Toast.makeText(context, ResourceUtil.getId(context,"string", "msg_error_of_phone_format"), Toast.LENGTH_SHORT).show();
						return;
					}
					sendMsg(phone);
				}
			});

            // Switches to account registration by replacing this dialog with a style 3 instance.
            registerByAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    new LoginRDialog(context, activity, 3).show();
                }
            });

			this.setCanceledOnTouchOutside(false);
			this.setContentView(mDialogView);
			break;
		// Unknown styles fall through here and set no content view.
		default:
			break;
		}
	}

	/**
	 * Requests an SMS code on a worker thread. It builds an ApiPayload holding the app id plus the
	 * phone number and message type "4" encrypted with the app key, signs and posts it, and parses
	 * status and message from the reply.
	 */
	private void sendMsg(final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GAGameTool.looping = true;
				String status = "-1";
				String message = null;
				int i = 0;
				// Repeats while GAGameTool.looping is true and passes the attempt index i to
				// signParams; the loop body here never clears the flag.
				while (GAGameTool.looping) {
					ApiPayload paramMap = new ApiPayload();
					paramMap.put("appid", Finaldata.getAppid());

					JSONObject data = new JSONObject();
					try {
						data.put("phone", phone);
						data.put("msg_type", "4");
						DataEncryptor dataEncryptor = new DataEncryptor();
						paramMap.put("data", dataEncryptor.encrypt(data.toString(), Finaldata.getAppkey()));
						paramMap.parse(GAGameTool.post(GAGameTool.signParams(paramMap.params, 1, "sendMsg", i)));// 传值
						status = paramMap.get("status");
						message =  paramMap.get("message");
						Logger.info("status: " + status);
						Logger.info("message: " + message);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					i++;
				}
				// Status "0" counts as success and starts the countdown on the main thread,
				// because schedule touches views. Any other status toasts the server message, or
				// the code_failed string when the message is empty.
				if ("0".equals(status)) {
					message = context.getString(ResourceUtil.getId(context, "string", "code_suc"));
					new Handler(context.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							schedule();
						}});
				} else if (TextUtils.isEmpty(message)) {
					message = context.getString(ResourceUtil.getId(context, "string", "code_failed"));
				}
				showToast(message);
			}
		}).start();
	}

	/**
	 * Disables the code button and runs a once-per-second countdown on the main looper. Message 1
	 * decrements codeSecondsLeft, shows it and reschedules itself while the count is above 0;
	 * message 2 then restores the label and re-enables the button. Starting from 120, the button
	 * reads 119 after one second and 0 after 120 seconds, and is restored one second later.
	 */
	private void schedule() {
		mGetCodeBtn.setClickable(false);
		final Handler handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						codeSecondsLeft--;
						mGetCodeBtn.setText(String.valueOf(codeSecondsLeft));
						if (codeSecondsLeft > 0)
							sendMsg(this, obtainMessage(1));
						else
							sendMsg(this, obtainMessage(2));
						break;
					case 2:
						codeSecondsLeft = 120;
						mGetCodeBtn.setClickable(true);
						mGetCodeBtn.setText(context.getString(ResourceUtil.getId(context, "string", "lable_get_phone_code")));
						break;
					default:
						break;
				}
			}
		};
		sendMsg(handler, handler.obtainMessage(1));
	}

	/**
	 * Delays delivery of the message by 1000 ms through a posted runnable. Every countdown step
	 * goes through here, which sets the one-second tick.
	 */
	private void sendMsg(final Handler handler, final Message message) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(message);
			}
		}, 1000);
	}

	/**
	 * Posts the toast to the main looper so that worker threads, such as the SMS request, can call
	 * it.
	 */
	private void showToast(final String str) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}});
	}

	/**
	 * Result handler bound to the looper of the thread that constructs the dialog. The worker
	 * threads reach the UI only through messages sent by sendResult, startLogin and
	 * startRegistered. Every message first dismisses the waiting dialog and toasts msg.obj.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			GAGameResult result = new GAGameResult();
			if (dialog != null) {
				dialog.dismiss();
			}
			String str = (String) msg.obj;
			Toast.makeText(LoginDialog.context, str, Toast.LENGTH_SHORT).show();
			switch (msg.what) {
			// Login success. A background thread repeats getAuthMethod for the username while
			// GAGameTool.looping holds, marking the auth state "1" on each pass. Afterwards, back
			// on this handler's thread, it offers the bind-phone MsgDialog once, when the user has
			// no phone, the config enables the prompt and the user center is not shown on login.
			case 100:
				Logger.verbose("LoginhandlerMessage: LOGIN_SUCCESS");

					new Thread(new Runnable() {
						@Override
						public void run() {
							Logger.verbose("LoginhandlerMessage: Thread AUTHMETHOD Start");
							GAGameTool.looping = true;
							int i = 0;
							while (GAGameTool.looping) {
								AccountStore.getUser().setAuthState("1");
								GameApi.accountAction(AccountStore.getInput().getUsername(), "", 4,
										"getAuthMethod", i);
								i++;
							}
							Logger.verbose("LoginhandlerMessage: Thread AUTHMETHOD End");
							LoginRDialog.this.mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (isShowBindMsgDialog && TextUtils.isEmpty(AccountStore.getUser().getPhone()) && SdkConfig.getInstance().isShowBindMsg() && !SdkConfig.getInstance().isShowUserCenterOnLogin()) {
										isShowBindMsgDialog = false;
										new MsgDialog(LoginRDialog.context).show();
									}
								}
							});
						}
					}).start();

					// Account type "1" also stores the username and password locally and records
					// the login with flag "1"; any other type records it with "0".
					if (AccountStore.getInput().getAccountType().equals("1")) {
						Logger.verbose("LoginhandlerMessage: setUsernamesorPassword");
						GAGameTool.saveUsernameAndPassword(LoginRDialog.context,
								AccountStore.getInput().getUsername(),
								AccountStore.getInput().getPassword());
						GAGameTool.saveUsername(AccountStore.getInput().getUsername(), LoginDialog.context);

						Logger.verbose("LoginhandlerMessage: setUsernameLogin");
						GAGameTool.setUsernameLogin(LoginDialog.context,
								AccountStore.getInput().getUsername(),
								AccountStore.getInput().getPassword(), "1", "1",
								"sp_file_name");

					} else {
						Logger.verbose("LoginhandlerMessage: setUsernameLogin");
						GAGameTool.setUsernameLogin(LoginDialog.context,
								AccountStore.getInput().getUsername(),
								AccountStore.getInput().getPassword(), "0", "1",
								"sp_file_name");

					}
				// The usernames and user ids handed to the reporting SDKs pass through
				// UserIdEncoder.encode first.
				Tracking.setLoginSuccessBusiness(UserIdEncoder.encode(AccountStore.getInput().getUsername()));
					ToutiaoReporter.getInstance().login();
					ToutiaoReporter.getInstance().setUserId(UserIdEncoder.encode(AccountStore.getInput().getUserId()));
					AdReporter.getInstance().reportLogin(AccountStore.getUser().getToken());
					MonitorReporter.getInstance().activate();
					GameApi.reportAction("LOGIN");
					Logger.verbose("LoginhandlerMessage: result.setLoginResult");
					// The result carries the user id and token from AccountStore.getUser() plus
					// the server message. GAGameResult.Instance() keeps the user id for later
					// calls.
					result.setLoginResult(true, AccountStore.getUser().getUserId(), AccountStore.getUser().getToken(), str);
					Logger.verbose("LoginhandlerMessage: setUserId");
					GAGameResult.Instance().setUserId(result.getUserId());
					Logger.verbose("LoginhandlerMessage: GAGameSDK.setUserId");
					Logger.verbose("LoginhandlerMessage: init");
					Logger.verbose("LoginhandlerMessage: dismiss");
					// Username and account type are copied from the input record to the user
					// record before the input is reset, so later readers find them on getUser().
					AccountStore.getUser().setUsername(AccountStore.getInput().getUsername());
					AccountStore.getUser().setAccountType(AccountStore.getInput().getAccountType());
					AccountStore.getInput().reset();
					GAGameSDK.setLoginResult(result);
					// When the config asks for it and the user is not real-name verified,
					// UserCenterDialog opens on page 13 as this dialog closes. A separate
					// real-name dialog follows when the user's realNameFlag is "1",
					// Finaldata.getShowReal() is true and verification is still missing.
					if (SdkConfig.getInstance().isShowUserCenterOnLogin() && !AccountStore.getUser().isRealNameVerified()) {
						UserCenterDialog.Instance().init(LoginDialog.context, 13);
						UserCenterDialog.Instance().setFromMsgDialog(true);
						UserCenterDialog.Instance().show();
					}
					dismiss();
					if (AccountStore.getUser().getRealNameFlag().equals("1") && Finaldata.getShowReal() && !AccountStore.getUser().isRealNameVerified()) {
						AccountStore.getUser().showRealNameDialog(result);
					}
				break;

			// Login failure passes the message to GAGameSDK as a failed result with an empty user
			// id and token.
			case 101: {
				result.setLoginResult(false, "", "", str);
				GAGameSDK.setLoginResult(result);
				break;
			}

			// Registration failure only clears the confirm-password field; the toast above already
			// shows the reason.
			case 202: {
				if (editPassword2 != null) {
					editPassword2.setText("");
				}
				break;
			}

			// Registration success. The bind prompt is suppressed, the registration events are
			// reported, and a login with the same AccountStore input starts at once; its result
			// arrives later as message 100 or 101.
			case 203:
				isShowBindMsgDialog = false;
				Logger.verbose("LoginhandlerMessage: REGISTERED_SUCCESS");
				Tracking.setRegisterWithAccountID(UserIdEncoder.encode(AccountStore
						.getInput().getUsername()));
				ToutiaoReporter.getInstance().register();
				MonitorReporter.getInstance().register();
				AdReporter.getInstance().reportRegister(AccountStore.getUser().getToken());
				startHttpThread(LoginDialog.context, 1, "1");

				if (SdkConfig.getInstance().isShowUserCenterOnRegister()) {
					UserCenterDialog.Instance().init(LoginDialog.context, 13);
					UserCenterDialog.Instance().setFromMsgDialog(true);
					UserCenterDialog.Instance().show();
				}

				// Maps registerType to the reported action name. If registration was started
				// without setting it, nothing is reported.
				String action = null;
				if (registerType == TYPE_REGISTER) {
					action = "REGISTER";
				} else if (registerType == TYPE_REGISTER_QUICK) {
					action = "REGISTER_QUICK";
				} else if (registerType == TYPE_REGISTER_PHONE) {
					action = "REGISTER_PHONE";
				}
				if (!TextUtils.isEmpty(action))
				GameApi.reportAction(action);
				dismiss();

				break;

			// Network failure reports a failed login with the localized network_error text instead
			// of the server message.
			case 404:
				result.setLoginResult(false, "", "",
						LoginDialog.context.getText(ResourceUtil.getId(LoginDialog.context, "string", "network_error")).toString());
				GAGameSDK.setLoginResult(result);
				break;

			// Messages 204 and 205 from visitor id requests land here, so they get only the
			// dismiss and toast above.
			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}
	});

	// 重新加载 显示历史帐号数据
	private void initListView(ListView listView) {
		// Loads the stored login history, a JSONArray of objects with username and password, into
		// the dropdown list. Entry 0 prefills both fields. Selecting a row copies that row's
		// username and saved password, closes the panel and flips the open flag back.
		LoginUsernameListViewAdapter adapter = null;
		String[] usernames = null;
		final JSONArray history = GAGameTool.getLoginHistory(context);
		if (history.length() > 0) {
			try {
				usernames = new String[history.length()];
				for (int i = 0; i < history.length(); i++) {
					JSONObject json = history.getJSONObject(i);
					usernames[i] = json.optString("username");
					// Only the newest entry, index 0, supplies a default password; an empty saved
					// password leaves the field unchanged.
					if (i == 0) {//获取用户名与密码
						String password = json.optString("password");
						if (!TextUtils.isEmpty(password)) {
							editPassword.setText(password);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			usernames = new String[0];
		}

		if (usernames != null && usernames.length > 0) {//初始化两个输入框
			editUsername.setText(usernames[0]);
		}

		adapter = new LoginUsernameListViewAdapter(usernames,
				new LoginUsernameListViewAdapter.OnItemSelectListener() {//点击监听
					@Override
					public void onItemSelect(int i, String str) {
						// Row index i indexes the same history array the names came from, so names
						// and passwords stay aligned.
						if (!TextUtils.isEmpty(str)) {
							try {
								JSONObject json = history.getJSONObject(i);
								String password = json.optString("password");
								if (!TextUtils.isEmpty(password)) {
									editPassword.setText(password);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							editUsername.setText(str);
							listViewLin.setVisibility(View.GONE);
							isShowLoginHisList = !isShowLoginHisList;
						}
					}
				}, context);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens ProtocolActivity with the extra type set to "protocol" or "privacy", starting it from
	 * the stored context.
	 */
	private void startProtocolActivity(String type){
		// 跳转协议界面
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setClass(context, ProtocolActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Closes this dialog and shows the SDK's shared login dialog held by GAGameSDK.
	 */
	private void startWelcomeDialog() {
		dismiss();
		GAGameSDK.getloginDialog().show();

	}

	/**
	 * Returns five usernames from the stored "usernames" array, filled from index 0. Unfilled
	 * slots, nulls and the literal text "null" become empty strings; for example, a stored [a,
	 * null] gives [a, "", "", "", ""].
	 */
	protected String[] download() {// 获取下载的用户名
		String[] usernames = new String[5];
		String[] data = GAGameTool.getStringArray("usernames", context);
		if (data != null) {

			for (int i = 0; i <= data.length - 1; i++) {
				usernames[i] = data[i];
			}
		}
		for (int i = 0; i <= 4; i++) {
			if ((usernames[i]) == null || (usernames[i]).equals("null")) {
				usernames[i] = "";
			}
		}
		return usernames;
	}

	/**
	 * Maps the request type to a worker: 1 logs in with the tag type, 2 registers and 16 registers
	 * by phone. Each worker reads its arguments from AccountStore when the thread runs. The
	 * waiting dialog is shown on the calling thread before the worker starts, and the result
	 * handler dismisses it.
	 */
	public void startHttpThread(final Context mContext, final int requestType, final String tagType) {

		Runnable runnable = null;

		if (requestType == 1) {
			runnable = new Runnable() { // 调API登录
				@Override
				public void run() {
					startLogin(AccountStore.getInput().getUsername(),
							AccountStore.getInput().getPassword(), mContext, tagType);
				}
			};
		} else if (requestType == 2) {
			runnable = new Runnable() { // 调API注册
				@Override
				public void run() {
					startRegistered(AccountStore.getInput().getUsername(),
							AccountStore.getInput().getPassword(), mContext);
				}
			};
		} else if (requestType == 16) {
			runnable = new Runnable() { // 调API手机号注册
				@Override
				public void run() {
					registerByPhone(AccountStore.getInput().getUsername(),
							AccountStore.getInput().getPassword(), AccountStore.getInput().getPhoneCode(), mContext);
				}
			};
		}

		// 请等待UI
		dialog = new IngDialog.Builder(mContext).create();
		dialog.show();
		// 线程
		if (runnable != null)
			new Thread(runnable).start();

	}

	/**
	 * Repeats GameApi.register with the attempt index while GAGameTool.looping is true. It then
	 * reports through sendResult(2), so phone registration shares the 203/202 handling with the
	 * other registrations.
	 */
	private void registerByPhone(String userId, String pwd, String code, Context mContext) {
		GAGameTool.looping = true;
		int i = 0;
		while (GAGameTool.looping) {
			GameApi.register(userId, pwd, code, i);
			i++;
		}
		sendResult(2);
	}

	// 登录
	public void startLogin(String userId, String pwd, Context mContext, String tagType) {
		// Checks the format first. 1 means valid and runs the login loop; 2 and 3 post message 101
		// with the username or password format error; any other value posts nothing.
		int formatCheck = GAGameTool.checkAccountFormat(userId, pwd); // 参数格式验证
		switch (formatCheck) {
		case 1:
			int i = 0;

			GAGameTool.looping = true;
			while (GAGameTool.looping) {
				// Login type 1 with the tag type; i counts the attempts and is passed along on
				// each pass.
				GameApi.login(userId, pwd, 1, tagType, i);
				i++;
			}
			sendResult(1);
			break;
		case 2:// 用户名格式错误

			mHandler.sendMessage(mHandler.obtainMessage(101,
					mContext.getText(ResourceUtil.getId(mContext, "string", "login_fail_username"))));
			break;
		case 3:
			mHandler.sendMessage(mHandler.obtainMessage(101,
					mContext.getText(ResourceUtil.getId(mContext, "string", "login_fail_password"))));
			break;
		default:
			break;
		}

	}

	// 注册
	public void startRegistered(String userId, String pwd, Context mContext) {

		// Registration reuses GameApi.login with type 2. Format errors post 202, so the handler
		// clears the confirm field instead of reporting a failed login.
		int formatCheck = GAGameTool.checkAccountFormat(userId, pwd);
		switch (formatCheck) {
		case 1:
			int i = 0;
			GAGameTool.looping = true;
			while (GAGameTool.looping) {
				GameApi.login(userId, pwd, 2, "", i);
				i++;
			}
			if (mDialogStyle == 6) {
				GameApi.getStatusCode();
			}

			sendResult(2);
			break;
		case 2:

			mHandler.sendMessage(mHandler.obtainMessage(202,
					mContext.getText(
							ResourceUtil.getId(mContext, "string",
									"login_fail_username")))); // 用户名格式错误
			break;
		case 3:

			mHandler.sendMessage(mHandler.obtainMessage(202,
					mContext.getText(
							ResourceUtil.getId(mContext, "string",
									"login_fail_password"))));
			break;
		default:
			break;
		}
	}

	// 游客ID的获取
	public void startCreateVisitorID() {

		// Requests a visitor id through GameApi.login type 3 with empty credentials and reports
		// the result as 204 or 205.
		GAGameTool.looping = true;
		int i = 0;
		while (GAGameTool.looping) {
			GameApi.login("", "", 3, "", i);
			i++;
		}
		sendResult(3);
	}

	/**
	 * Writes the view's drawing cache as a JPEG at quality 80, then asks the media scanner to
	 * index the file. When name is null, it builds a timestamped Poster file path under
	 * DCIM/Camera for two device brands and directly under DCIM for all others. Returns true on
	 * success and false on IOException.
	 */
	public static boolean saveCaptureImage(View v, String name) {
		v.setDrawingCacheEnabled(true);// 設置可以生成bitmap
		boolean result = false;
		File file = null;
		if (v == null) {
			return result;
		}
		try {
			String brand = Build.BRAND;

			if (name == null) {
				if (brand.equals("xiaomi")) {
					name = Environment.getExternalStorageDirectory().getPath()
							+ "/DCIM/Camera/"
							+ "Poster"
							+ System.currentTimeMillis()
							+ ".jpg";
				} else if (brand.equalsIgnoreCase("Huawei") || brand.equalsIgnoreCase("Honor")) {
					name = Environment.getExternalStorageDirectory().getPath()
							+ "/DCIM/Camera/"
							+ "Poster"
							+ System.currentTimeMillis()
							+ ".jpg";
				} else {
					name = Environment.getExternalStorageDirectory().getPath()
							+ "/DCIM/" + "Poster" + System.currentTimeMillis()
							+ ".jpg";
				}
			}
			file = new File(name);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			v.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80,
					bos);// 将图片压缩到流中
			bos.flush();// 輸出
			bos.close();// 關閉
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			v.getContext().sendBroadcast(mediaScanIntent);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		v.setDrawingCacheEnabled(false);// 关闭视图的缓存
		return result;
	}

	// 截取屏画
	@SuppressWarnings("unused")
	private void captureScreen() {
		//添加截取，保存本地，发送广播到图库
		showToast(ResourceUtil.getString(context, "string",
						"save_account_bitmap"));
		View decorView = this.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		decorView.layout(0, 0,
				decorView.getMeasuredWidth(),
				decorView.getMeasuredHeight());
		decorView.buildDrawingCache();
		Bitmap bitmap = decorView.getDrawingCache();
		Logger.debug("GAGameSDK------------------------------------------------------------------------ view" + decorView);
		Logger.debug("GAGameSDK------------------------------------------------------------------------ bitmap" + bitmap);
		String savePath = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM
				+ File.separator + "Camera" + File.separator;
		File path = new File(savePath);
		//文件夹是否存在
		if (!path.exists()) {
			//不存在则创建文件夹
			path.mkdirs();
		}
		String filename = System.currentTimeMillis() + ".png";
		if (editUsername != null) {
			if (!TextUtils.isEmpty(editUsername.getText().toString().trim())) {
				filename = editUsername.getText().toString().trim() + ".png";
			}
		}
		FileOutputStream fos = null;
		try {
			File file = new File(path, filename);
			//存在则删除
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			Uri uri = Uri.fromFile(file);
			//发送广播 添加进图库
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		decorView.setDrawingCacheEnabled(false);
	}

	/**
	 * Converts GameApi's last status into a handler message. Status 0 sends the success code with
	 * GameApi.getMessage(), 404 sends 404 with the localized network_error text, and anything else
	 * sends the failure code. Request 1 maps to 100/101, 2 to 203/202 and 3 to 204/205, so a
	 * registration ending with status 3 sends 202. Other request types leave both codes at 0.
	 */
	public void sendResult(int requestType) {
		int successWhat = 0;
		int failWhat = 0;
		if (requestType == 1) {
			successWhat = 100;
			failWhat = 101;
		} else if (requestType == 2) {
			successWhat = 203;
			failWhat = 202;
		} else if (requestType == 3) {
			successWhat = 204;
			failWhat = 205;
		}
		if (GameApi.getStatusCode() == 0) {
			Message message = mHandler.obtainMessage(successWhat, GameApi.getMessage());
			mHandler.sendMessage(message);
		} else if (GameApi.getStatusCode() == 404) {
			Message message = mHandler.obtainMessage(GameApi.getStatusCode(),
					context.getText(ResourceUtil.getId(context, "string", "network_error")));
			mHandler.sendMessage(message);
		} else {

			Message message = mHandler.obtainMessage(failWhat, GameApi.getMessage());
			mHandler.sendMessage(message);
		}

	}

	// 重写系统KEY事件 监听按下
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press and ignores key repeats. The login style 2 returns to
		// the welcome dialog; every other style closes and reports a cancelled login with the
		// message 取消登录. The key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (2 == mDialogStyle) {
				//登录界面返回，回到欢迎界面
				startWelcomeDialog();
			} else {
				dismiss();
				GAGameResult result = new GAGameResult();
				result.setLoginResult(false, "", "", "取消登录");
				GAGameSDK.setLoginResult(result);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}

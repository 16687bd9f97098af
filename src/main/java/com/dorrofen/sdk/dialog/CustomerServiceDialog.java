/*
 * Carries the activity and login style only so that closing can rebuild LoginRDialog with them.
 * The contact text is read from SdkConfig once, when the dialog is built.
 */
package com.dorrofen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrofen.sdk.minterface.SdkConfig;
import com.dorrofen.sdk.util.ResourceUtil;

/**
 * The customer service contact from the SDK config. Closing it reopens the login dialog of the
 * style it came from.
 */
public class CustomerServiceDialog extends Dialog {

	public CustomerServiceDialog(final Context context, final Activity activity, final int style) {
		super(context, ResourceUtil.getId(context, "style", "login_dialog"));
		View view = View.inflate(context, ResourceUtil.getId(context, "layout", "gasdk_dialog_customer_service"), null);
		TextView contact = view.findViewById(ResourceUtil.getId(context, "id", "tv_customer_service"));
		contact.setText(SdkConfig.getInstance().getString("customer_service"));
		view.findViewById(ResourceUtil.getId(context, "id", "customer_service_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The same style is passed back, so the player returns to the login form they
				// left.
				new LoginRDialog(context, activity, style).show();
			}
		});
		// Not cancelable: neither back nor an outside touch closes it, so the close button is the
		// way out.
		this.setCancelable(false);
		this.setContentView(view);
	}
}

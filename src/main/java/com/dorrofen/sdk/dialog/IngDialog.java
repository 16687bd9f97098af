/*
 * A bare ProgressBar in the login dialog style that neither back nor an outside touch can close.
 * Whoever shows it must dismiss it when the request ends.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.dorrofen.sdk.util.ResourceUtil;

/**
 * The wait dialog shown while a login or register request runs.
 */
public class IngDialog extends Dialog {

	public IngDialog(Context context) {
		super(context, ResourceUtil.getId(context, "style", "login_dialog"));
		setContentView(new ProgressBar(context));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Only wraps the constructor; it sets no options.
	 */
	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public IngDialog create() {
			return new IngDialog(context);
		}
	}
}

/*
 * Builds a modal message dialog from an inflated layout with a content text and two tappable
 * labels: the left one cancels and the right one confirms. Every constructor applies the same
 * dialog style, stores the context and hands its arguments to init, which fills the texts, wires
 * the click listeners and sets the content view. Each listener dismisses the dialog before running
 * its callback. Tapping the right label with no confirm callback opens the user center singleton
 * instead.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrofen.sdk.util.ResourceUtil;

public class MsgDialog extends Dialog implements DialogInterface {

	private Context mContext = null;
	/**
	 * Passed to UserCenterDialog when the right label opens it, and read at click time, so
	 * setFromMsgDialog still takes effect after construction.
	 */
	private boolean fromMsgDialog = true;

	/**
	 * Read by init, so it must be set before init runs.
	 */
	private boolean isConfirmBtnGone = false;

	public MsgDialog(Context context) {
		super(context, ResourceUtil.getResId(context,
				"style", "login_dialog"));
		mContext = context;
		fromMsgDialog = true;
		init(context, null, null, null, null, null);
	}

	public MsgDialog(Context context, String title, String leftBtnStr,
			String rightBtnStr, MsgDialog.ConfirmCallback cc) {
		super(context, ResourceUtil.getResId(context,
				"style", "login_dialog"));
		mContext = context;
		fromMsgDialog = true;
		init(context, title, leftBtnStr, rightBtnStr, cc, null);
	}

	public MsgDialog(Context context, String title, String leftBtnStr,
					 String rightBtnStr, MsgDialog.ConfirmCallback cc,
					 MsgDialog.CancelCallback cb) {
		super(context, ResourceUtil.getResId(context,
				"style", "login_dialog"));
		mContext = context;
		fromMsgDialog = true;
		init(context, title, leftBtnStr, rightBtnStr, cc, cb);
	}

	public MsgDialog(Context context, String title, String leftBtnStr,
			boolean isRightBtnGone, MsgDialog.CancelCallback cb) {
		super(context, ResourceUtil.getResId(context,
				"style", "login_dialog"));
		mContext = context;
		fromMsgDialog = true;
		// Set before init so that init hides the right label and gives it no listener.
		isConfirmBtnGone = isRightBtnGone;
		init(context, title, leftBtnStr, null, null, cb);
	}

	public void setFromMsgDialog(boolean fromMsgDialog) {
		this.fromMsgDialog = fromMsgDialog;
	}

	private void init(final Context context, String title,
			String leftBtnStr, String rightBtnStr,
			final ConfirmCallback cc,
			final CancelCallback cb) {
		View view = View.inflate(context, ResourceUtil.getResId(context,"layout", "gasdk_dialog_msg"), null);
		TextView tvContent = view.findViewById(ResourceUtil.getResId(context,"id", "tv_content"));
		TextView tvLeft = view.findViewById(ResourceUtil.getResId(
				context, "id",
				"tv_bind_phone_later"));
		TextView tvRight = view.findViewById(ResourceUtil.getResId(
				context, "id",
				"tv_bind_phone_im"));

		// A null or empty string keeps the layout's default text for that view.
		if (!TextUtils.isEmpty(title)) {
			tvContent.setText(title);
		}

		if (!TextUtils.isEmpty(leftBtnStr)) {
			tvLeft.setText(leftBtnStr);
		}

		if (!TextUtils.isEmpty(rightBtnStr)) {
			tvRight.setText(rightBtnStr);
		}

		if (isConfirmBtnGone) {
			tvRight.setVisibility(View.GONE);
		} else {
			tvRight.setVisibility(View.VISIBLE);
		}

		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgDialog.this.dismiss();
				if (cb != null) {
					cb.onCancel();
				}
			}
		});

		// If the right label is hidden, it gets no listener at all.
		if (!isConfirmBtnGone) {
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MsgDialog.this.dismiss();
					if (cc != null) {
						cc.onConfirm();
					} else {
						// No confirm callback: open the user center instead
						UserCenterDialog.Instance().init(mContext, 9);
						UserCenterDialog.Instance().setFromMsgDialog(fromMsgDialog);
						UserCenterDialog.Instance().show();
					}
				}
			});
		}

		// Back presses and outside touches do not close the dialog, so only the labels can dismiss
		// it.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.setContentView(view);
	}

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface CancelCallback {
		void onCancel();
	}

}

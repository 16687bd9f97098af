/*
 * Inflates the rule layout, renders the given HTML into its text view and wires the close icon. It
 * fetches nothing itself, so the text stays fixed at what was passed at construction.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrofen.sdk.util.ResourceUtil;

/**
 * Shows the award rule (HTML) that AwardDialog fetched. The rule is still null when the rule
 * request has not answered; the layout's text then stays.
 */
public class AwardRuleDialog extends Dialog implements DialogInterface {

	public AwardRuleDialog(Context context, String rule) {
		super(context, ResourceUtil.getResId(context, "style", "login_dialog"));
		View contentView = View.inflate(context, ResourceUtil.getResId(context, "layout", "gasdk_dialog_award_rule"), null);
		ImageView iv_cancel = contentView.findViewById(ResourceUtil.getResId(context, "id", "iv_cancel"));
		TextView tv_rule = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_rule"));
		// An empty string is treated like null here, so the layout's own text stays rather than
		// being blanked.
		if (!TextUtils.isEmpty(rule)) {
			tv_rule.setText(Html.fromHtml(rule));
		}
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(contentView);
	}
}

/*
 * Fixes the exchange type at 1 and passes the balance and notice straight to
 * WelfareExchangeDialog. It adds no behaviour of its own.
 */
package com.dorrofen.sdk.dialog;

import android.content.Context;

/**
 * The award family's cash exchange: the role's award total is the balance, the options come from
 * award/exchange/option and the cash is submitted with type 1.
 */
public class AwardExchangeDialog extends WelfareExchangeDialog {
	public AwardExchangeDialog(Context context, float totalAmount, String notice) {
		super(context, totalAmount, 1, notice);
	}
}

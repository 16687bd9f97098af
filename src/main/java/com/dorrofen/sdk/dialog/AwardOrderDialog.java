/*
 * The constructor builds the view, starts the record request right away, and fills the list when
 * the answer arrives. Both request outcomes are relayed through a Handler on the main looper, so
 * views and toasts are touched only there. updateList switches the list and the empty text so that
 * exactly one of them is visible.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrofen.sdk.entity.ExchangeRecords;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.util.ResourceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The role's cash exchange records: amount, state (1 paid, otherwise in process) and time.
 */
public class AwardOrderDialog extends Dialog implements DialogInterface {
	private Context mContext;
	/**
	 * Bound to the context's main looper; every request callback is posted through it.
	 */
	private Handler mH;
	private ListView mLv;
	private TextView mTvEmptyDesc;

	public AwardOrderDialog(Context context) {
		super(context, ResourceUtil.getResId(context, "style", "login_dialog"));
		mContext = context;
		mH = new Handler(mContext.getMainLooper());
		View contentView = View.inflate(context, ResourceUtil.getResId(context, "layout", "gasdk_dialog_award_order"), null);
		ImageView iv_cancel = contentView.findViewById(ResourceUtil.getResId(context, "id", "iv_cancel"));
		mLv = contentView.findViewById(ResourceUtil.getResId(context, "id", "lv_order"));
		mTvEmptyDesc = contentView.findViewById(ResourceUtil.getResId(context, "id", "tv_empty_order_desc"));
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The views were looked up above, so an early answer still finds them. The answer is
		// applied only through mH.
		getExchangeList();
		setContentView(contentView);
	}

	private void getExchangeList() {
		// Asks for the current role's records. A failure shows the server message as a toast and
		// leaves the list unchanged.
		GameApi.getExchangeList(GAGameSDK.getRoleInfo().getRoleId(), new HttpCallBack2() {
			@Override
			public void error(String status, final String msg) {
				mH.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void complete(Object data) {
				// The cast relies on GameApi handing an ExchangeRecords to this callback; a
				// different type throws ClassCastException here.
				final ExchangeRecords records = (ExchangeRecords) data;
				mH.post(new Runnable() {
					@Override
					public void run() {
						updateList(records);
					}
				});
			}
		});
	}

	/**
	 * Turns each record into a three-key row map for SimpleAdapter; the keys match the from array
	 * and the ids in the to array position by position. Example: amount 5 with state 1 becomes the
	 * award_order_amount pattern applied to 5.0, the paid string, and the time text unchanged.
	 */
	final void updateList(ExchangeRecords records) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (JSONObject record : records.getRecords()) {
			Map<String, String> row = new HashMap<String, String>();
			// optDouble returns NaN for a missing amount, so the pattern must accept a double and
			// may then print NaN.
			row.put("amount", String.format(ResourceUtil.getResString(mContext, "string", "award_order_amount"), record.optDouble("amount")));
			// A missing state reads as 0 and so shows as processing; only 1 counts as paid.
			row.put("state", ResourceUtil.getResString(mContext, "string", record.optInt("state") == 1 ? "award_order_paid" : "award_order_processing"));
			row.put("time", record.optString("time"));
			rows.add(row);
		}
		// An empty answer hides the list and shows the empty text. The adapter is still set, with
		// no rows.
		mLv.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
		mTvEmptyDesc.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		mLv.setAdapter(new SimpleAdapter(mContext, rows, ResourceUtil.getResId(mContext, "layout", "gasdk_award_order_item"),
				new String[]{"amount", "state", "time"},
				new int[]{ResourceUtil.getResId(mContext, "id", "tv_order_amount"), ResourceUtil.getResId(mContext, "id", "tv_order_state"),
						ResourceUtil.getResId(mContext, "id", "tv_order_time")}));
	}
}

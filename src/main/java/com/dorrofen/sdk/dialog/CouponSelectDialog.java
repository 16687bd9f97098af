/*
 * Shows the coupons passed in for the user to choose one, or a "no coupon" text when the list is
 * empty. Rows come from CouponInfoAdapter in select mode. Clicking a row's use button dismisses
 * the dialog and passes that coupon to the SelectedListener. mListener is called without a check,
 * so setSelectedListener must be called before any coupon can be picked.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrofen.sdk.entity.Coupon;
import com.dorrofen.sdk.util.ResourceUtil;

import java.util.List;

public class CouponSelectDialog extends Dialog implements DialogInterface {
	private SelectedListener mListener;
	
	public interface SelectedListener {
		void onSelected(Coupon item);
	}
	
	public CouponSelectDialog(Context context, List<Coupon> list) {
		super(context, ResourceUtil.getId(context, "style", "login_dialog"));
		
		LayoutInflater inflater = LayoutInflater.from(context);
		init(context, inflater, list);
	}
	
	public void setSelectedListener(SelectedListener listener) {
		mListener = listener;
	}
	
	private void init(Context context, LayoutInflater inflater, List<Coupon> list) {
		View view = inflater.inflate(ResourceUtil.getId(context, "layout", "gasdk_dialog_coupon_select"), null);
		
		ListView lv = view.findViewById(ResourceUtil.getId(context, "id", "lv_sl"));
		final TextView tv = view.findViewById(ResourceUtil.getId(context, "id", "tv_no_coupon_desc"));
		
		View cancelV = view.findViewById(ResourceUtil.getId(context, "id", "iv_cancel"));
		cancelV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CouponSelectDialog.this.dismiss();
			}
		});
		
		if (list.size() == 0) {
			lv.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			
			// Select mode does not sort, so rows appear in the order of the given list.
			CouponInfoAdapter adapter = new CouponInfoAdapter(context, list, CouponInfoAdapter.TYPE_COUPON_FOR_SELECTED);
			lv.setAdapter(adapter);
			adapter.setSelectListener(new CouponInfoAdapter.SelectListener() {
				
				@Override
				public final void onSelected(Coupon item) {
					// The dialog is dismissed before the listener runs, so the listener sees it
					// already closing.
					CouponSelectDialog.this.dismiss();
					mListener.onSelected(item);
				}
			});
			adapter.notifyDataSetChanged();
		}
		
		this.setContentView(view);
	}
}

/*
 * Shows a dialog listing coupons that the current role can exchange for a stored point balance,
 * and records whether any exchange succeeded. On construction it reads the balance from
 * AccountStore, inflates the layout in its empty state and requests the coupon list. Network
 * callbacks never touch views directly; they post their work to a main-looper Handler. The inner
 * adapter draws each coupon with its remaining exchange count and checks the balance locally
 * before calling the exchange API. A successful exchange deducts the cost from the shared balance
 * field, saves it, flags the dialog and refreshes both the balance text and that coupon's count.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.Coupon2;
import com.dorrofen.sdk.entity.CouponList;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.util.ResourceUtil;

import java.util.List;

public class WelfareCouponDialog extends Dialog implements DialogInterface {
	Context mContext;
	ListView mLv;
	private TextView mAwardDesc;
	Handler mH;
	/**
	 * Set to true after a successful exchange and never reset in this class, so callers can read
	 * it through isExchanged once the dialog closes.
	 */
	private boolean isExchSuc;
	/**
	 * Local copy of the point balance, shared with the adapter, which compares coupon costs
	 * against it and deducts from it.
	 */
	float mAwardAmount;
	private TextView mEptDesc;

	public WelfareCouponDialog(Context context) {
		super(context,ResourceUtil.getResourceId(context, "style", "login_dialog"));
		mContext = context;
		// Bound to the main looper so the HTTP callbacks can hand view updates to the UI thread.
		mH = new Handler(mContext.getMainLooper());
		mAwardAmount = AccountStore.getTaskValue();
		this.init(context);
	}

	private void init(Context context) {
		View contentView = View.inflate(context, ResourceUtil.getResourceId(context, "layout", "gasdk_dialog_welfare_coupon"), null);
		ImageView closeBtn = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "iv_cancel"));
		mAwardDesc = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_award_desc"));
		mLv = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "lv_cp_list"));
		mEptDesc = contentView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_ept_cp_desc"));
		// Starts in the empty state; if the request fails, the dialog stays this way.
		mLv.setVisibility(View.GONE);
		mEptDesc.setVisibility(View.VISIBLE);
		// The float balance is the single argument to the format string.
		mAwardDesc.setText(String.format(ResourceUtil.getString(context, "string", "exchange_amount_desc"), mAwardAmount));
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });
		// The coupon request starts during construction; its result reaches the views only through
		// mH.
		getCouponList();
		setContentView(contentView);
	}

	public boolean isExchanged() {
		return isExchSuc;
	}

	final void setExchanged(boolean suc) {
		isExchSuc = suc;
	}

	private void getCouponList() {
		GameApi.getGameCouponList(GAGameSDK.getRoleInfo().getRoleId(), new HttpCallBack2() {
			@Override
			public final void complete(Object responseObj) {
				// The response object is assumed to be a CouponList; any other type throws
				// ClassCastException here.
				final CouponList list = (CouponList) responseObj;
				mH.post(new Runnable() {
					@Override
					public final void run() {
						updateList(list);
					}
				});
			}

			@Override
			public final void error(String code, final String msg) {
				mH.post(new Runnable() {
					@Override
					public final void run() {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						mLv.setVisibility(View.GONE);
						
						mEptDesc.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}
	
	/**
	 * Called after an exchange to show the reduced balance.
	 */
	public void updateTaskValueDesc(float taskAward){
		mAwardDesc.setText(String.format(ResourceUtil.getString(mContext, "string", "exchange_amount_desc"), taskAward));
	}
	
	final void updateList(CouponList list) {
		// An empty result keeps the list hidden and the empty text visible.
		if(list.isEmpty()){
			mLv.setVisibility(View.GONE);
			mEptDesc.setVisibility(View.VISIBLE);
			return;
		}
		mLv.setVisibility(View.VISIBLE);
		mEptDesc.setVisibility(View.GONE);
		// A new adapter is built for each response and wraps the list from getCoupons, so the
		// adapter's count updates change that same list.
		CouponAdapter adapter = new CouponAdapter(mContext, list.getCoupons(), mH, this);
		mLv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void show() {
		super.show();
	}

	class CouponAdapter extends BaseAdapter {
		Context context;
		private List<Coupon2> coupons;
		private LayoutInflater inflater;
		Handler mHandler;
		WelfareCouponDialog mParent;

		public CouponAdapter(Context context, List<Coupon2> data, Handler h, WelfareCouponDialog dialog) {
			this.context = context;
			this.coupons = data;
			this.inflater = LayoutInflater.from(context);
			this.mHandler = h;
			mParent = dialog;
		}

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Coupon2 getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Finds the coupon by id, adds one to its exchanged count and puts the same object back at
		 * its index. If no id matches, nothing changes, but the list is still redrawn.
		 */
		final void updateCouponExchNum(int couponId) {
			Coupon2 coupon = null;
			for (int i = 0; i < coupons.size(); i++) {
				coupon = coupons.get(i);
				if (coupon.getId() == couponId) {
					coupon.setExchangedNum(coupon.getExchangedNum()+1);
					coupons.remove(i);
					coupons.add(i, coupon);
					break;
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final Coupon2 coupon = getItem(position);
			ViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "gasdk_welfare_coupon_item"), parent, false);
				holder = new ViewHolder();
				holder.descText = view.findViewById(ResourceUtil.getResourceId(context, "id", "tv_coupon_desc"));
				
				holder.exchangeButton = view.findViewById(ResourceUtil.getResourceId(context, "id", "bt_exchange"));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.descText.setText(String.format(ResourceUtil.getString(context, "string", "welfare_coupon_item_desc"), coupon.getFaceValue(),
					coupon.getMinConsume(), coupon.getCost()));
			// Remaining exchanges are the maximum minus those already made, for example 3 minus 1
			// gives 2 on the button label. A result of exactly 0 makes the button non-clickable.
			final int canExcNum = coupon.getMaxExchangeNum() - coupon.getExchangedNum();
			holder.exchangeButton.setText(String.format(ResourceUtil.getString(context, "string", "welfare_coupon_item_button_lable"), canExcNum));
			if (canExcNum == 0) {
				holder.exchangeButton.setClickable(false);
			} else {
				holder.exchangeButton.setClickable(true);
				holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The check uses only the local balance, for example a balance of 5
						// against a cost of 8 shows the not-enough toast and sends no request.
						if(mAwardAmount < coupon.getCost()){
							//积分不足提示信息
							Toast.makeText(context, ResourceUtil.getString(context, "string", "welfare_award_not_enough"), Toast.LENGTH_SHORT).show();
						}else{
							exchangeCoupon(coupon, canExcNum, (Button) v);
						}
					}
				});
			}
			return view;
		}

		private void exchangeCoupon(final Coupon2 coupon, int canExcNum, final Button btn) {
			GameApi.exchangeGameCoupon(AccountStore.getCurrentAccount().getAccountId(), GAGameSDK.getRoleInfo().getRoleId(),
					coupon.getId(), new HttpCallBack2() {
					@Override
					public final void error(String code, final String msg) {
						mHandler.post(new Runnable() {
							@Override
							public final void run() {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public final void complete(Object responseObj) {
						// The cost is deducted and saved before the UI update is posted, for
						// example 20 minus 8 leaves 12, which is stored and then shown.
						mAwardAmount = mAwardAmount - coupon.getCost();
						AccountStore.saveTaskValue(mAwardAmount);
						mParent.setExchanged(true);
						mHandler.post(new Runnable() {
							@Override
							public final void run() {
								mParent.updateTaskValueDesc(mAwardAmount);
								// Lowers the remaining count on this coupon's button by one; at
								// zero the next redraw disables it.
								updateCouponExchNum(coupon.getId());
							}
						});
					}
				});
		}

		/**
		 * Caches the two row views on each recycled row, so getView does not look them up again.
		 */
		private final class ViewHolder {
			TextView descText;
			Button exchangeButton;
		}
	}

}

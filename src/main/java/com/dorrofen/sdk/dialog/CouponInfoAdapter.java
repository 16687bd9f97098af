/*
 * Renders a list of coupons in one of three modes: game rows with a gain button, user rows with no
 * button, or select rows whose button reports the coupon to a SelectListener. The constructor
 * takes the held coupons from AccountStore for isGained and sorts the list in place in game and
 * user modes. A gain click calls GameApi.gainCoupon. On success, work posted to the main thread
 * fills in the coupon, prepends it to the stored held list and saves it, tells the
 * GainCouponListener, and then dataUpdate moves the row and redraws it as gained.
 */
package com.dorrofen.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.Coupon;
import com.dorrofen.sdk.entity.CouponList;
import com.dorrofen.sdk.minterface.AppUtil;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.util.ResourceUtil;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CouponInfoAdapter extends BaseAdapter {
	Handler mH;
	List<Coupon> list;
	private LayoutInflater mInflater;
	Context context;
	int type;
	/**
	 * The mode, fixed at construction. It picks the expiry text, whether the button shows and what
	 * it says, and whether a click gains or selects.
	 */
	public static final int TYPE_COUPON_FOR_GAME = 1;
	public static final int TYPE_COUPON_FOR_USER = 2;
	public static final int TYPE_COUPON_FOR_SELECTED = 3;
	GainCouponListener mGCListener;
	SelectListener mListener;
	
	/**
	 * Held coupons taken from AccountStore. isGained matches against these, and a successful gain
	 * replaces them.
	 */
	List<Coupon> userCouponList;
	
	public interface SelectListener {
		void onSelected(Coupon selected);
	}
	
	public interface GainCouponListener {
		void onGained();
	}
	
	/**
	 * Collections.sort reorders the caller's own list, which needs Coupon to be Comparable. Select
	 * mode keeps the order it was given.
	 */
	public CouponInfoAdapter(Context context, List<Coupon> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		mInflater = LayoutInflater.from(context);
		mH = new Handler(context.getMainLooper());
		
		userCouponList = AccountStore.getUserCoupons().getCoupons();
		if (type == TYPE_COUPON_FOR_GAME || type == TYPE_COUPON_FOR_USER) {
			Collections.sort(this.list);
		}
	}
	
	public void setSelectListener(SelectListener listener) {
		mListener = listener;
	}
	
	public void setGainCouponListener(GainCouponListener listener) {
		mGCListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Coupon getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	final class ViewHolder {
		TextView denoText;
		TextView descText;
		TextView expireText;
		Button gainButton;
		TextView usedText;
	}
	
	/**
	 * Removes the first entry with the same id and appends c, so an updated coupon moves to the
	 * end. For example, ids [3,5,7] with 5 gained become [3,7,5]. If no id matches, the list grows
	 * by one.
	 */
	final void dataUpdate(Coupon c) {
		for (int i = 0; i < list.size(); i++) {
			Coupon co = list.get(i);
			if (c.getId() == co.getId()) {
				list.remove(i);
				break;
			}
		}
		
		list.add(c);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Coupon coupon = getItem(position);
		
		View view = null;
		// A new row inflates its views once and keeps them in a ViewHolder tag. A recycled row
		// reuses that holder.
		if (convertView == null) {
			view = mInflater.inflate(ResourceUtil.getId(context, "layout", "gasdk_coupon_info"), parent, false);
			
			holder = new ViewHolder();
			holder.denoText = view.findViewById(ResourceUtil.getId(context, "id", "tv_coupon_deno"));
			holder.descText = view.findViewById(ResourceUtil.getId(context, "id", "tv_coupon_desc"));
			holder.expireText = view.findViewById(ResourceUtil.getId(context, "id", "tv_expire_desc"));
			holder.gainButton = view.findViewById(ResourceUtil.getId(context, "id", "bt_gain"));
			holder.usedText = view.findViewById(ResourceUtil.getId(context, "id", "tv_used_desc"));
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// "2020" is shown as a money amount, "2021" as a discount
		String couponType = coupon.getType();
		if ("2020".equals(couponType)) {
			Drawable drawable = context.getResources().getDrawable(ResourceUtil.getId(context, "drawable", "gasdk_icon_money"));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			holder.denoText.setCompoundDrawables(drawable, null, null, null);
			// x % 1 == 0 tests for a whole value, so 10.0 displays as "10" while 9.5 stays "9.5".
			if (coupon.getDenomination() % 1 == 0) {
				holder.denoText.setText(String.valueOf((int) coupon.getDenomination()));
			} else {
				holder.denoText.setText(String.valueOf(coupon.getDenomination()));
			}
		} else if ("2021".equals(couponType)) {
			holder.denoText.setCompoundDrawables(null, null, null, null);
			// The denomination times ten goes into the discount format, so 0.8 passes 8.0.
			holder.denoText.setText(String.format(ResourceUtil.getString(context, "string", "discont_deno"), coupon.getDenomination() * 10));
		}
		
		// The same whole-number test picks the integer format string for thresholds like 100.0 and
		// the decimal one for values like 99.5.
		if (coupon.getUseThreshold() % 1 == 0) {
			holder.descText.setText(String.format(ResourceUtil.getString(context, "string", "coupon_used_desc_i"), (int) coupon.getUseThreshold()));
		} else {
			holder.descText.setText(String.format(ResourceUtil.getString(context, "string", "coupon_used_desc"), coupon.getUseThreshold()));
		}
		// Colors are reset on every bind because a recycled row may still carry the previous row's
		// state.
		holder.expireText.setTextColor(Color.parseColor("#666666"));
		holder.usedText.setTextColor(Color.parseColor("#666666"));
		
		if (type == TYPE_COUPON_FOR_GAME) {
			holder.expireText.setText(String.format(ResourceUtil.getString(context, "string", "coupon_end_get_desc"), coupon.getGainEndTime()));
		} else if (type == TYPE_COUPON_FOR_USER || type == TYPE_COUPON_FOR_SELECTED) {
			holder.expireText.setText(String.format(ResourceUtil.getString(context, "string", "expire_time_desc"), coupon.getExpireTime()));
		}
		
		holder.usedText.setText(String.format(ResourceUtil.getString(context, "string", "coupon_used_game_desc"), AppUtil.getGameName(context)));
		
		if (type == TYPE_COUPON_FOR_USER) {
			holder.gainButton.setVisibility(View.GONE);
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				fmt.parse(coupon.getExpireTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			holder.gainButton.setVisibility(View.VISIBLE);
		}
		
		if (type == TYPE_COUPON_FOR_GAME) {
			holder.gainButton.setText(ResourceUtil.getString(context, "string", "lable_coupon_gain"));
		} else if (type == TYPE_COUPON_FOR_SELECTED) {
			holder.gainButton.setText(ResourceUtil.getString(context, "string", "lable_coupon_use"));
		}
		
		// A game coupon already held is shown gray and made unclickable. The else branch restores
		// the clickable look and a fresh listener, since a recycled row may have been gray before.
		if (type == TYPE_COUPON_FOR_GAME && isGained(coupon.getId())) {
			holder.gainButton.setBackgroundResource(getBgGrayResId());
			holder.gainButton.setText(ResourceUtil.getString(context, "string", "lable_coupon_has_gain"));
			holder.gainButton.setTextColor(Color.parseColor("#979797"));
			holder.gainButton.setClickable(false);
		} else {
			holder.gainButton.setClickable(true);
			holder.gainButton.setTextColor(Color.parseColor("#ffa500"));
			holder.gainButton.setBackgroundResource(ResourceUtil.getId(context, "drawable", "gasdk_bg_cg"));
			holder.gainButton.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	// In select mode the click only reports the row at the bound position
		                	// and makes no network call.
		                	if (CouponInfoAdapter.this.type == TYPE_COUPON_FOR_SELECTED) {
		                		if (mListener != null) {
		                			mListener.onSelected(list.get(position));
		                		}
		                		return;
		                	}
		                	
		                	GameApi.gainCoupon(coupon.getId(), new HttpCallBack2() {
						
		                		@Override
		                		public final void complete(Object result) {
		                			final JSONObject json = (JSONObject) result;
		                			mH.post(new Runnable() {
		                				
		                				@Override
		                				public final void run() {
		                					// The list is read fresh from AccountStore, so the new
		                					// coupon is prepended to whatever is stored now.
		                					// Putting it into userCouponList lets isGained mark it
		                					// on redraw, and saving it lets adapters built later
		                					// see it too.
		                					List<Coupon> list = AccountStore.getUserCoupons().getCoupons();
		                					coupon.setUserCouponId(json.optString("ucid"));
		                					coupon.setExpireTime(json.optString("et"));
		                					coupon.setState(1);
		                					list.add(0, coupon);
		                					userCouponList = list;
		                					AccountStore.saveCouponInfo(new CouponList(list));
		                					// In CouponDialog this clears both cached lists, so
		                					// the tabs refetch later.
		                					if (mGCListener != null) {
	                							mGCListener.onGained();
	                						}
		                					
		                					// Moves the gained coupon to the end and calls
		                					// notifyDataSetChanged, so its row redraws with the
		                					// gray "gained" state.
		                					dataUpdate(coupon);
		                				}
		                			});
		                		}
						
		                		@Override
		                		public final void error(String code, String data) {
		                			
		                		}
		                	});
		                }
			});
		}
		
		return view;
	}
	
	/**
	 * Divides the millisecond difference into whole days, truncating toward zero, and adds one.
	 * For example, 36 hours ahead gives 1 + 1 = 2, and 10 hours in the past gives 0 + 1 = 1. The
	 * date string is parsed by the Date(String) constructor.
	 */
	private int getDateDiffFromNow(String dateStr) {
		Date d = new Date(dateStr);
		Date now = new Date();
		long ms = d.getTime() - now.getTime();
		return (int) (ms / 24 / 3600 / 1000) + 1;
	}
	
	private int getBgGrayResId() {
		return ResourceUtil.getId(context, "drawable", "gasdk_button_97");
	}
	
	/**
	 * Does a linear search by coupon id through the held list. An empty list gives false at once.
	 */
	private boolean isGained(int cid) {
		if (userCouponList.size() == 0) {
			return false;
		}
		
		for (int i = 0; i < userCouponList.size(); i++) {
			if (userCouponList.get(i).getId() == cid) {
				return true;
			}
		}
		
		return false;
	}
}

/*
 * Shows a coupon dialog with two tabs: game coupons that can be gained, and the coupons the user
 * already holds. show() and the radio group both lead to getCouponForGame or getCouponForUser,
 * which either redraw from a cached list or fetch it through GameApi. Each fetch callback stores
 * its list and then posts the redraw to the main-looper handler, and shownType makes sure only the
 * tab now showing is drawn. A failed fetch sets requestType, so a tap on the empty text retries
 * it. A successful gain clears both cache flags, so the next tab switch fetches again.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.Coupon;
import com.dorrofen.sdk.entity.CouponList;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.util.ResourceUtil;

import java.util.List;

public class CouponDialog extends Dialog implements DialogInterface, RadioGroup.OnCheckedChangeListener {
	Handler mH;
	Context mContext;
	ListView mLv;
	TextView tvEmptyDesc;
	
	public static final int REQUEST_TYPE_NONE = -1;
	/**
	 * True once the game list has arrived. While it is true, showing the game tab reuses
	 * gameCouponList instead of asking again; mGCListener resets it.
	 */
	boolean couponForGameRequest;
	boolean couponForUserRequest;
	
	List<Coupon> gameCouponList;
	List<Coupon> userCouponList;
	
	/**
	 * Which failed fetch a tap on the empty text retries. It is REQUEST_TYPE_NONE while a fetch is
	 * pending or after one succeeds, so a tap then does nothing.
	 */
	int requestType;
	
	/** The tab whose list was asked for last; a late answer for the other tab is kept, not shown. */
	int shownType;
	
	public CouponDialog(Context context) {
		super(context, ResourceUtil.getId(context, "style", "login_dialog"));
		mContext = context;
		// The fetch callbacks hand their view work to this handler, so that work runs on the main
		// thread.
		mH = new Handler(mContext.getMainLooper());
		
		this.init(context);
	}
	
	private void init(Context context) {
		View v = View.inflate(context, ResourceUtil.getId(context, "layout", "gasdk_dialog_coupon_info"), null);
		 
		RadioGroup rg = v.findViewById(ResourceUtil.getId(context, "id", "rg_coupon_info"));
		
		mLv = v.findViewById(ResourceUtil.getId(context, "id", "lv_coupon_list"));
		tvEmptyDesc = v.findViewById(ResourceUtil.getId(context, "id", "tv_empty_desc"));
		
		View cancelBtn = v.findViewById(ResourceUtil.getId(context, "id", "iv_cd_cancel"));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
		});
		
		rg.setOnCheckedChangeListener(this);
		
		// After a gain, both cached lists are out of date: the game list's gained marks and the
		// user list's contents. Clearing both flags makes the next view of either tab refetch.
		mGCListener = new CouponInfoAdapter.GainCouponListener() {
			
			@Override
			public final void onGained() {
				couponForUserRequest = false;
				couponForGameRequest = false;
			}
		};
		
		// Retry the request that failed last
		tvEmptyDesc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (requestType == CouponInfoAdapter.TYPE_COUPON_FOR_GAME) {
					getCouponForGame();
				} else if (requestType == CouponInfoAdapter.TYPE_COUPON_FOR_USER) {
					getCouponForUser();
				}
			}
		});
		
		this.setContentView(v);
	}
	
	@Override
	public void show() {
		super.show();
		// Runs on every show, but serves the cached game list once it has loaded.
		this.getCouponForGame();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == ResourceUtil.getId(mContext, "id", "rb_coupon_info")) {
			this.getCouponForGame();
		} else if (checkedId == ResourceUtil.getId(mContext, "id", "rb_my_cp_info")) {
			this.getCouponForUser();
		}
	}
	/**
	 * Builds a new adapter on every call, and that adapter sorts the given list in place, so the
	 * cached list itself gets reordered. Only the game tab gets the gain listener, because only
	 * its rows gain coupons. An empty list hides the ListView and shows tab-specific text in its
	 * place.
	 */
	final void updateListViewData(List<Coupon> coupon, int type) {
		if (coupon.size() > 0) {
			mLv.setVisibility(View.VISIBLE);
			tvEmptyDesc.setVisibility(View.GONE);
			
			CouponInfoAdapter adapter = new CouponInfoAdapter(mContext, coupon, type);
			if (type == CouponInfoAdapter.TYPE_COUPON_FOR_GAME) {
				adapter.setGainCouponListener(mGCListener);
			}
			
			mLv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			mLv.setVisibility(View.GONE);
			tvEmptyDesc.setVisibility(View.VISIBLE);
			
			if (type == CouponInfoAdapter.TYPE_COUPON_FOR_GAME) {
				String emptyDesc = ResourceUtil.getString(mContext, "string", "game_coupon_empty_for_cs");
				// A non-empty hint from AccountStore replaces the built-in empty text.
				if (!TextUtils.isEmpty(AccountStore.getCouponEmptyDesc())) {
					emptyDesc = AccountStore.getCouponEmptyDesc();
				}
				tvEmptyDesc.setText(emptyDesc);
			} else if (type == CouponInfoAdapter.TYPE_COUPON_FOR_USER) {
				tvEmptyDesc.setText(ResourceUtil.getId(mContext, "string", "user_coupon_empty_desc"));
			}
		}
	}
	
	private CouponInfoAdapter.GainCouponListener mGCListener;
	
	private void getCouponForGame() {
		// Clearing the retry target first means a tap on the empty text during the fetch does
		// nothing. The error handler sets it again if the fetch fails.
		requestType = CouponDialog.REQUEST_TYPE_NONE;
		// Set before the fetch so the callbacks can check it. For example, if the user switches to
		// the user tab before the game answer arrives, the game list is still cached and flagged
		// but not drawn, and switching back shows it without a new request.
		shownType = CouponInfoAdapter.TYPE_COUPON_FOR_GAME;
		if (couponForGameRequest) {
			updateListViewData(gameCouponList, CouponInfoAdapter.TYPE_COUPON_FOR_GAME);
		} else {
			GameApi.getGameCoupons(new HttpCallBack2() {
				
				@Override
				public final void complete(final Object result) {
					CouponList cl = (CouponList) result;
					// The flag and list are set before posting, so a tab switch that happens
					// before the posted redraw still finds the cache.
					couponForGameRequest = true;
					gameCouponList = cl.getCoupons();
					mH.post(new Runnable() {
						
						@Override
						public void run() {
							if (shownType == CouponInfoAdapter.TYPE_COUPON_FOR_GAME)
								updateListViewData(gameCouponList, CouponInfoAdapter.TYPE_COUPON_FOR_GAME);
						}
					});
				}
				
				@Override
				public final void error(String code, final String data) {
					mH.post(new Runnable() {
						
						@Override
						public void run() {
							// A late error for a tab no longer shown is dropped. It sets no retry
							// target and makes no toast.
							if (shownType != CouponInfoAdapter.TYPE_COUPON_FOR_GAME)
								return;
							Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
							mLv.setVisibility(View.GONE);
							tvEmptyDesc.setVisibility(View.VISIBLE);
							tvEmptyDesc.setText(ResourceUtil.getId(mContext, "string", "coupon_request_err"));
							requestType = CouponInfoAdapter.TYPE_COUPON_FOR_GAME;
						}
					});
				}
			});
		}
	}
	
	private void getCouponForUser() {
		requestType = CouponDialog.REQUEST_TYPE_NONE;
		shownType = CouponInfoAdapter.TYPE_COUPON_FOR_USER;
		if (couponForUserRequest) {
			updateListViewData(userCouponList, CouponInfoAdapter.TYPE_COUPON_FOR_USER);
		} else {
			// The held-coupon query is keyed by the current role's id from GAGameSDK.
			GameApi.getUserCoupons(GAGameSDK.getRoleInfo().getRoleId(), new HttpCallBack2() {
				
				@Override
				public final void complete(final Object result) {
					CouponList cl = (CouponList) result;
					couponForUserRequest = true;
					userCouponList = cl.getCoupons();
					// CouponInfoAdapter reads the user's coupons from AccountStore to mark game
					// coupons as already gained.
					AccountStore.saveCouponInfo(new CouponList(userCouponList));
					mH.post(new Runnable() {
						
						@Override
						public void run() {
							if (shownType == CouponInfoAdapter.TYPE_COUPON_FOR_USER)
								updateListViewData(userCouponList, CouponInfoAdapter.TYPE_COUPON_FOR_USER);
						}
					});
				}
				
				@Override
				public final void error(String code, final String data) {
					mH.post(new Runnable() {
						@Override
						public void run() {
							if (shownType != CouponInfoAdapter.TYPE_COUPON_FOR_USER)
								return;
							Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
							mLv.setVisibility(View.GONE);
							tvEmptyDesc.setVisibility(View.VISIBLE);
							tvEmptyDesc.setText(ResourceUtil.getId(mContext, "string", "coupon_request_err"));
							requestType = CouponInfoAdapter.TYPE_COUPON_FOR_USER;
						}
					});
				}
			});
		}
	}
}

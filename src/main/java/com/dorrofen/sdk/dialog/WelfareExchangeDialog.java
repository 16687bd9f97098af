package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.ExchangeOptions;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.GameInfo;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.minterface.Logger;
import com.dorrofen.sdk.pay.AlipayAuth;
import com.dorrofen.sdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelfareExchangeDialog extends Dialog implements DialogInterface
{
	Context mContext;
	private GridView mGridView;
	private OptionAdapter mAdapter;
	Handler mHandler;
	/**
	 * Balance fixed at construction; it is shown in the amount label and compared with the chosen
	 * option, and is never refreshed here.
	 */
	private float mAwardAmount;
	private int mCashType;
	/**
	 * Captured once; cashOutForRole reads its role id, role name, server id and server name.
	 */
	private GameInfo mRoleInfo;
	/**
	 * Stays null until the auth-URL request succeeds; the exchange button refuses to proceed while
	 * it is empty.
	 */
	private String mAuthUrl;
	
	public WelfareExchangeDialog(Context context,String comment) {
		// Uses the stored task value as the balance and cash type 2.
		this(context,AccountStore.getTaskValue(),2,comment);
	}

	/**
	 * cashType names the family: 2 exchanges the game family's task value, 1 the award family's
	 * total (AwardExchangeDialog); it picks the options request and the type submitted.
	 */
	WelfareExchangeDialog(Context context,float balance,int cashType,String comment) {
		super(context, ResourceUtil.getResId(context, "style", "login_dialog"));
		mContext=context;
		mAwardAmount=balance;
		mCashType=cashType;
		mHandler=new Handler(mContext.getMainLooper());

		mRoleInfo=GAGameSDK.getRoleInfo();
		init(context,comment);
	}
	
	private void init(final Context context,String comment){
		View vContentView=View.inflate(context, ResourceUtil.getResId(context, "layout", "gasdk_dialog_welfare_exchange"), null);
		ImageView ivCancel = vContentView.findViewById(ResourceUtil.getResId(context, "id", "iv_cancel"));
		mGridView=vContentView.findViewById(ResourceUtil.getResId(context, "id", "gv_opt"));
		TextView tvNotice=vContentView.findViewById(ResourceUtil.getResId(context, "id", "tv_nt_content"));
		Button btnAwardExchange=vContentView.findViewById(ResourceUtil.getResId(context, "id", "bt_award_exchange"));
		TextView tvAmount=vContentView.findViewById(ResourceUtil.getResId(context, "id", "tv_award_desc"));
		
		tvAmount.setText(String.format(ResourceUtil.getResString(context, "string", "exchange_amount_desc"), mAwardAmount));
		// An empty comment leaves the notice text from the layout in place.
		if(!TextUtils.isEmpty(comment))
			tvNotice.setText(comment);
		
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnAwardExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is null until the options arrive, and -1 means no option is picked.
				if(mAdapter==null||mAdapter.getCheckAmount()==-1){
					Toast.makeText(mContext, ResourceUtil.getResString(context, "string", "no_opt_selected_for_ae"), Toast.LENGTH_SHORT).show();
					return;
				}
					
				// For example, a balance of 5.0 with the 10.0 option picked shows a toast and
				// never starts authorization.
				if(mAdapter.getCheckAmount()>mAwardAmount){
					Toast.makeText(mContext, ResourceUtil.getResString(context, "string", "over_award_desc"), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(TextUtils.isEmpty(mAuthUrl)){
					Toast.makeText(mContext, ResourceUtil.getResString(context, "string", "no_ali_auth_url"), Toast.LENGTH_SHORT).show();
					return;
				}
				
				aliOpenAuth();
			}
		});
		
		getExchangeOpt();
		getAliAuthUrl();
		setContentView(vContentView);
	}
	
	private void getAliAuthUrl(){
		GameApi.getAlipayAuthUrl(new HttpCallBack2() {
			@Override
			public void error(String status, String msg) {
				// Failure is only logged, so later taps on the exchange button keep showing the
				// missing-URL toast.
				Logger.error("get alipay auth url error,status: "+status+",msg: "+msg);
			}
			
			@Override
			public void complete(Object t) {
				String url=(String)t;
				mAuthUrl=url;
			}
		});
	}
	
	private void aliOpenAuth(){
		AlipayAuth alipayAuth=new AlipayAuth();
		alipayAuth.authenticate(GAGameSDK.mainActivity(),mAuthUrl, new HttpCallBack2() {
			
			@Override
			public void error(String status, String msg) {}
			
			@SuppressWarnings("unchecked")
			@Override
			public void complete(Object obj) {
				// The result is a query-like string such as "result_code=200&user_id=…"; pieces
				// that do not split into exactly two parts are dropped, so "a=b=c" (three parts)
				// and "a=" (one part, since split drops trailing empties) are both skipped.
				Map<String,String> resultMap=(Map<String,String>)obj;
				String resultStatus = resultMap.get("resultStatus");
				String result = resultMap.get("result");
				
				Map<String,String> form=new HashMap<String,String>();
				if(!TextUtils.isEmpty(result)){
					String[] kvs=result.split("&");
					for(int i=0;i<kvs.length;i++){
						String[] kv=kvs[i].split("=");
						if(kv.length==2)
							form.put(kv[0], kv[1]);
					}
				}
				
				// Only status 9000 together with result_code 200 leads to cash-out; every other
				// outcome falls through to the error toast.
				if("9000".equals(resultStatus)){//验证成功 resultStatus
					String resultCode=form.get("result_code");
					if("200".equals(resultCode)){
						String userId=form.get("user_id");
						cashOutForRole(userId);
						return;
					}
				}
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String msg=ResourceUtil.getResString(mContext, "string", "ali_auth_error_desc");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	final void cashOutForRole(final String userId) {
		// The selection is read when authorization completes, not when the button was tapped.
		float amount=mAdapter.getCheckAmount();
		// The request carries the account's user id, the role and server details, the Alipay user
		// id from authorization, the chosen amount and the cash type.
		GameApi.submitCashAward(AccountStore.getAccount().getUserId(), mRoleInfo.getRoleId(), 
				mRoleInfo.getRoleName(), mRoleInfo.getServerId(), 
				mRoleInfo.getServerName(), userId, amount, mCashType, new HttpCallBack2() {

			@Override
			public void error(String status, final String msg) {
				// The server's error message is shown in a message dialog, and this dialog stays
				// open.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String title=ResourceUtil.getResString(mContext, "string", "text_forgot_4");
						MsgDialog dialog=new MsgDialog(mContext, msg,title, true, null);
						dialog.show();
					}
				});
			}

			@Override
			public void complete(Object data) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissing first lets the dismiss listener set by the opener run, which
						// in WelfareDialog re-fetches the task value.
						dismiss();
						String text=ResourceUtil.getResString(mContext, "string", "toast_for_cash_suc");
						String title=ResourceUtil.getResString(mContext, "string", "text_forgot_4");
						MsgDialog dialog=new MsgDialog(mContext, text,title, true, null);
						dialog.show();
					}
				});
			}
			
		});
	}
	
	private void getExchangeOpt(){
		HttpCallBack2 callback=new HttpCallBack2() {
			@Override
			public void error(String status, String msg) {
				Logger.error("get award exchange option error,status: "+status+",msg: "+msg);
			}
			
			@Override
			public void complete(Object t) {
				final ExchangeOptions opts=(ExchangeOptions)t;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateExchangeOpt(opts);
					}
				});
			}
		};
		// Type 1 requests the award family's options; any other type requests the game family's.
		if(mCashType==1)
			GameApi.getExchangeOptions(callback);
		else
			GameApi.getGameExchangeOptions(callback);
	}
	
	/**
	 * Each response replaces the adapter, which resets the selection to none.
	 */
	final void updateExchangeOpt(ExchangeOptions opts){
		List<Float> options=opts.getOptions();
		mAdapter=new OptionAdapter(mContext, options);
		mGridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void show() {
		super.show();
	}
	
	private class OptionAdapter extends BaseAdapter{

		private Context mContext;
		private List<Float> mOptions;
		/**
		 * Index of the picked option, or -1 when nothing is picked.
		 */
		private int mCheckPos=-1;
		private LayoutInflater mInflater;

		public OptionAdapter(Context context, List<Float> options) {
			mContext=context;
			mOptions = options;
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Returns -1 when no option is picked, which the exchange button treats as no selection.
		 */
		public float getCheckAmount(){
			if(mCheckPos<0||mCheckPos>mOptions.size())
				return -1;
			return mOptions.get(mCheckPos);
		}

		@Override
		public int getCount() {
			return mOptions.size();
		}

		@Override
		public Float getItem(int pos) {
			return mOptions.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final float option = getItem(position);
			ViewHolder viewHolder;
			// Recycled rows reuse the holder kept in the view's tag instead of looking up their
			// children again.
			if (convertView == null) {
				convertView = mInflater.inflate(ResourceUtil.getResId(mContext, "layout", "gasdk_award_exchange_option"), parent, false);
				viewHolder = new ViewHolder();
				viewHolder.radioButton = convertView.findViewById(ResourceUtil.getResId(mContext, "id", "rb_st"));
				viewHolder.optionText = convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_ae_opt"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.optionText.setText(String.format(ResourceUtil.getResString(mContext, "string", "exchange_opt"), option));
			
			// Only the row at mCheckPos is checked, so the radio buttons act as a single choice
			// across the grid.
			if (mCheckPos == position) {
				viewHolder.radioButton.setChecked(true);
			} else {
				viewHolder.radioButton.setChecked(false);
			}
			// The listener is set again on every bind so it captures this row's position;
			// notifyDataSetChanged then redraws the grid so the previously checked row unchecks.
			viewHolder.radioButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					mCheckPos = position;
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
		private final class ViewHolder {
			RadioButton radioButton;
			TextView optionText;
		}
	}
}

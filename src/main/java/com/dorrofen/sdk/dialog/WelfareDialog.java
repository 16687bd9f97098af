/*
 * Shows a welfare panel for the current role: role and server headers, an exchange-amount label, a
 * WebView with rule text, and buttons that open the coupon-exchange and cash-exchange dialogs.
 * Construction starts two requests, one for the rule and notice text and one for the role's task
 * value; view updates from their callbacks are posted to the main looper through mHandler. The
 * task value is kept both in mTaskValue and in AccountStore, and each child dialog's dismiss
 * listener refreshes the amount label. The coupon dialog's listener reads the stored value, while
 * the cash dialog's listener fetches it again from the server.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.CouponInfo;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.GameInfo;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.util.ResourceUtil;

import java.util.Map;

public class WelfareDialog extends Dialog implements DialogInterface
{
	Context mContext;
	Handler mHandler;
	private TextView mTvExchangeAmount;
	private WebView mWebView;
	
	/**
	 * Filled by the rule callback; mRule is loaded into the WebView and mNotice is handed to the
	 * cash-exchange dialog as its notice text.
	 */
	String mRule;
	String mNotice;
	/**
	 * Last task value received from the server; the same value is also saved to AccountStore.
	 */
	float mTaskValue;

	public WelfareDialog(Context context) {
		super(context, ResourceUtil.getResId(context, "style", "login_dialog"));
		mContext = context;
		// Bound to the main looper so network callbacks can post view updates back to the UI
		// thread.
		mHandler = new Handler(mContext.getMainLooper());
		init(context);
	}

	private void init(final Context context) {
		View vContentView=View.inflate(context, ResourceUtil.getResId(context, "layout", "gasdk_dialog_welfare"), null);
		ImageView ivCancel = vContentView.findViewById(ResourceUtil.getResId(context, "id", "iv_cancel"));
		TextView tvTitle=vContentView.findViewById(ResourceUtil.getResId(context, "id", "tv_role_name"));
		TextView tvServer=vContentView.findViewById(ResourceUtil.getResId(context, "id", "tv_server_name"));
		mTvExchangeAmount=vContentView.findViewById(ResourceUtil.getResId(context, "id", "tv_exchange_amount"));
		final Button btnExchCoup=vContentView.findViewById(ResourceUtil.getResId(context, "id", "bt_exch_coupon"));
		final Button btnExchCash=vContentView.findViewById(ResourceUtil.getResId(context, "id", "bt_exch_cash"));
		
		mWebView=vContentView.findViewById(ResourceUtil.getResId(context, "id", "wv_ct"));
		initWebView(mWebView);
		
		// With no role info the headers keep their layout text and no task-value request is made.
		final GameInfo gameInfo=GAGameSDK.getRoleInfo();
		if(gameInfo!=null){
			tvTitle.setText(String.format(ResourceUtil.getResString(context, "string", "role_name_desc"), gameInfo.getRoleName()));
			tvServer.setText(String.format(ResourceUtil.getResString(context, "string", "role_server_desc"), gameInfo.getServerName()));
		}
		
		btnExchCoup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final WelfareCouponDialog dialog=new WelfareCouponDialog(context);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// Refreshes the label from the stored task value; the user's coupons are
						// fetched again only if the coupon dialog reports an exchange.
						updateTaskValue(AccountStore.getTaskValue());
						if(dialog.isExchanged())
							getUserCouponInfo();
					}
				});
				dialog.show();
			}
		});
		
		btnExchCash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mNotice is still null if the rule request has not returned; the exchange dialog
				// then keeps its layout's notice text.
				final WelfareExchangeDialog dialog=new WelfareExchangeDialog(mContext,mNotice);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// Re-fetches the task value so the label and the store reflect any
						// cash-out made in the closed dialog.
						if(gameInfo!=null)
							getWelfareAwardForRole(gameInfo.getRoleId());
					}
				});
				dialog.show();
			}
		});
		
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// The results of both requests arrive later through posted runnables, and by then the
		// fields they touch are already assigned above.
		getRuleInfo();
		if(gameInfo!=null)
			getWelfareAwardForRole(gameInfo.getRoleId());
		setContentView(vContentView);
	}
	
	/**
	 * Saves the role's coupons to AccountStore for other dialogs to read; errors are ignored and
	 * nothing is shown here.
	 */
	private void getUserCouponInfo(){
		GameInfo role=GAGameSDK.getRoleInfo();
		GameApi.getUserCoupons(role.getRoleId(), new HttpCallBack2() {
			
			@Override
			public void error(String status, String msg) {
			}
			
			@Override
			public void complete(Object t) {
				CouponInfo couponInfo=(CouponInfo)t;
				AccountStore.saveCouponInfo(couponInfo);
			}
		});
	}
	
	private void getRuleInfo(){
		GameApi.getGameAwardRule(new HttpCallBack2() {
			@Override
			public void error(String status, final String msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
			@SuppressWarnings("unchecked")
			@Override
			public void complete(Object data) {
				// Expects a map keyed "notice" and "rule"; the fields are set in the callback and
				// only the WebView update is posted to the main thread.
				Map<String,String> map=(Map<String,String>)data;
				mNotice=map.get("notice");
				mRule=map.get("rule");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateRule();
					}
				});
			}
		});
	}
	
	/**
	 * A null or empty rule shows placeholder text instead of leaving the loading text in place.
	 */
	final void updateRule(){
		if(TextUtils.isEmpty(mRule))
			mWebView.loadDataWithBaseURL(null,"暂无规则说明...","text/html", "utf-8", null);
		else
			mWebView.loadDataWithBaseURL(null,mRule,"text/html", "utf-8", null);
	}
	
	private void initWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultFontSize(10);
		webView.setHapticFeedbackEnabled(false);
		// Links tapped in the rule page load inside this same WebView, because the override loads
		// the URL itself and returns true.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// Loading text shown until updateRule replaces it.
		webView.loadDataWithBaseURL(null,"加载中...","text/html", "utf-8", null);
	}
	
	final void updateTaskValue(float taskValue){
		mTvExchangeAmount.setText(String.format(ResourceUtil.getResString(mContext, "string", "exchange_amount_desc"),taskValue));
	}
	
	private void getWelfareAwardForRole(String roleId){
		GameApi.getRoleTaskValue(roleId, new HttpCallBack2() {
			@Override
			public void error(String status, final String msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
			@Override
			public void complete(Object data) {
				// Unboxes the response as a Float, then stores it before posting the label update.
				final float taskValue=(Float)data;
				mTaskValue=taskValue;
				AccountStore.saveTaskValue(mTaskValue);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateTaskValue(taskValue);
					}
				});
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}
}

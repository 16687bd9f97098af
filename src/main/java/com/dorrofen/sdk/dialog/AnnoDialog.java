/*
 * Shows the public announcement in a dialog. init inflates the layout, configures the WebView,
 * shows a placeholder page, then loadData requests the announcement through GameApi. Both the
 * success and the error callback pass their string to loadHttpData, which posts the WebView update
 * to the main looper. The server's error message is therefore displayed in the same way as the
 * announcement HTML.
 */
package com.dorrofen.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.dorrofen.sdk.util.ResourceUtil;

/**
 * 玩家公告Dialog
 */

public class AnnoDialog extends Dialog implements DialogInterface {
	/**
	 * Written only from the main thread, because loadHttpData posts its update there rather than
	 * loading directly.
	 */
	private WebView mWebView;
	private Context mContext;

	public AnnoDialog(Context context) {
		super(context, ResourceUtil.getResId(context, "style", "login_dialog"));
		mContext = context;
		init(context);
	}

	private void init(final Context context) {
		View contentView = View.inflate(context, ResourceUtil.getResId(context, "layout", "gasdk_dialog_anno"), null);
		
		ImageView iv_cancel = contentView.findViewById(ResourceUtil.getResId(context, "id", "iv_cancel"));
		mWebView = contentView.findViewById(ResourceUtil.getResId(context, "id", "wv_ct"));
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnnoDialog.this.dismiss();
			}
		});
		
        mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);	
		mWebView.getSettings().setLightTouchEnabled(true);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultFontSize(10);
		mWebView.setHapticFeedbackEnabled(false);
		// Links clicked inside the announcement load in this same WebView instead of going to
		// another app; returning true tells WebView the URL was handled here.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//使用WebView加载显示url
				view.loadUrl(url);
				//返回true
				return true;
			}
		});
		// Placeholder page shown until loadHttpData replaces it with the response.
		mWebView.loadDataWithBaseURL(null, "加载中...", "text/html", "utf-8", null);
		loadData();
		// Touching outside does not close the dialog; the close icon does, and so does the back
		// key because the dialog stays cancelable.
		setCanceledOnTouchOutside(false);
		setContentView(contentView);
	}
	
	private void loadData() {
		GameApi.getPublicAnnouncement(new HttpCallBack2() {
			@Override
			public final void error(String status, String msg) {
				loadHttpData(msg);
			}

			@Override
			public final void complete(Object data) {
				loadHttpData((String) data);
			}
		});
	}
	
	private void loadHttpData(final String data) {
		// The callback thread is not assumed to be the UI thread, and WebView must be driven from
		// the main thread, so the load is posted to the main looper.
		Handler h = new Handler(mContext.getMainLooper());
		h.post(new Runnable() {
			@Override
			public final void run() {
				mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			}
		});
	}
}

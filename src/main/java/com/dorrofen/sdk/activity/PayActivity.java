/*
 * Shows a payment gateway page in a WebView, built from the signed order data passed in the
 * launching intent. onCreate first calls initUrl, which checks the extras, stores the order id and
 * appends the query string to the base gateway URL; only if that succeeds does initWebView set up
 * the view and load the page. If the extras are incomplete, the activity reports result 2 to
 * GAGameSDK and closes. Links that are not web links are handed to external apps, and opening an
 * "alipays" link sets isAlipay, which is what lets the back key close the screen.
 */
package com.dorrofen.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.dorrofen.sdk.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class PayActivity extends Activity {
  /**
   * Static but assigned in the constructor, so it is only set once an instance has been built.
   */
  private static String TAG;
  private WebView mWebView;
  private String mUrl;
  private String mNameJavaScript;
  private static String SCHEME_ALIPAYS = "alipays";
  private boolean isAlipay;

  public PayActivity() {
    TAG = PayActivity.class.getSimpleName();
    // Base gateway URL; initUrl appends the query string to it, so it must be reset per instance,
    // which the constructor does.
    this.mUrl = "https://web.iapppay.com/pay/gateway";
    this.mNameJavaScript = "JavaScriptInterface";
    this.isAlipay = false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(ResourceUtil.getResourceId(this, "layout",
        "gasdk_activity_pay"));
    if (!this.initUrl()) {
      Toast.makeText(
          this,
          ResourceUtil.getResourceId(this, "string",
              "pay_info_error"), Toast.LENGTH_SHORT).show();
      // Same result value that onBackPressed reports when the user leaves after an Alipay
      // hand-off.
      GAGameSDK.setPayResult(2);
      this.finish();
    } else {
      Log.d(TAG, "url: " + this.mUrl);
      this.initWebView();
    }
  }

  /**
   * Does not call super, so back is swallowed until an "alipays" link has been opened; after that
   * it reports 2 and closes.
   */
  public void onBackPressed() {
    if (this.isAlipay) {
      GAGameSDK.setPayResult(2);
      this.finish();
    }
  }

  private boolean initUrl() {
    Intent intent = this.getIntent();
    String data = intent.getStringExtra("params");
    String sign = intent.getStringExtra("sign");
    String signType = intent.getStringExtra("sign_type");
    String orderId = intent.getStringExtra("order_id");
    // All four extras must be non-empty; for example, a missing "sign" makes this return false and
    // onCreate closes the activity.
    if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(sign)
        && !TextUtils.isEmpty(signType)
        && !TextUtils.isEmpty(orderId)) {
      // The order id is saved to the shared pay info before the URL is built, so other code can
      // read it while the page is open.
      AccountStore.getPayInfo().setOrderId(orderId);

      try {
        // Only the signature is URL-encoded, for example "a+b=" becomes "a%2Bb%3D"; data and
        // sign_type are appended as given.
        this.mUrl = this.mUrl + "?data=" + data + "&sign="
            + URLEncoder.encode(sign, "utf-8") + "&sign_type="
            + signType;
        return true;
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  private void initWebView() {
    this.mWebView = this.findViewById(ResourceUtil
        .getResourceId(this, "id", "pay_webview"));

    // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
    this.mWebView.getSettings().setJavaScriptEnabled(true);

    // The bridge class has no methods, so pages see the named object but can call nothing on it.
    this.mWebView.addJavascriptInterface(new PayJsBridge(),
        this.mNameJavaScript);
    this.mWebView.getSettings().setDomStorageEnabled(true);// 打开本地缓存提供JS调用
    this.mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 表示不使用缓存加载加载，每次从网络获取

    this.mWebView.setWebChromeClient(new WebChromeClient());
    this.mWebView.setWebViewClient(new WebViewClient() {
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any non-empty URL not starting with "http" (which covers "https" too) is treated as an
        // app scheme; returning true stops the WebView from loading it itself.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")
            && !url.startsWith("https")) {
          if (url.startsWith(PayActivity.SCHEME_ALIPAYS)) {
            // Stays true for the life of the activity, so later back presses close it.
            PayActivity.this.isAlipay = true;
          }

          PayActivity.this.toLoadInnerApp(url);
          return true;
        } else {
          return false;
        }
      }
    });
    this.mWebView.loadUrl(this.mUrl);
  }

  /**
   * If no installed app handles the scheme, startActivity throws; the error is caught, a toast is
   * shown and the payment page stays open.
   */
  private void toLoadInnerApp(String url) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      this.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(
          this,
          ResourceUtil.getResourceId(this, "string",
              "pay_action_error"), Toast.LENGTH_SHORT).show();
    }
  }

  public final class PayJsBridge {
    public PayJsBridge() {
    }
  }
}

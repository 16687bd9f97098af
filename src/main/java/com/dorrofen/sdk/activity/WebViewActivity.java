/*
 * Shows a titled web page in a WebView, using the "openUrl" and "webtitle" intent extras, and
 * locks the screen to the orientation GAGameTool reports as current. Every link the page follows
 * is loaded back into the same WebView, so the user stays in this screen until the back button
 * calls finish.
 */
package com.dorrofen.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrofen.sdk.minterface.GAGameTool;
import com.dorrofen.sdk.minterface.Logger;
import com.dorrofen.sdk.util.ResourceUtil;

public class WebViewActivity extends Activity {

  /**
   * Field initialiser runs at construction, so it holds this activity and is used wherever a
   * Context is needed.
   */
  Context context = this;

  private TextView webViewTitle;
  private ImageView backButton;
  private WebView webView;
  String webtitle;
  String url;
  private String mNameOfJSInterface = "JavaScriptInterface";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(ResourceUtil.getResourceId(context, "layout",
        "gasdk_webview"));
    Logger.info("in ProtocolActivity");
    // Locks to portrait or landscape to match what GAGameTool.isPortrait reports, so rotating the
    // device does not recreate the page.
    if (GAGameTool.isPortrait(context)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    Bundle extras = getIntent().getExtras();
    url = extras.getString("openUrl");
    webtitle = extras.getString("webtitle");
    webViewTitle = findViewById(ResourceUtil.getResourceId(
        context, "id", "webview_title"));
    webViewTitle.setText(webtitle);
    backButton = findViewById(ResourceUtil.getResourceId(
        context, "id", "webview_img_button_back"));
    backButton.setOnClickListener(backOnClickListener);
    webView = findViewById(ResourceUtil.getResourceId(context,
        "id", "webView1"));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setLightTouchEnabled(false);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setSupportZoom(true);
    // The bridge has no methods, so the name is exposed to pages with nothing callable on it.
    webView.addJavascriptInterface(new WebViewJsBridge(),
        mNameOfJSInterface);
    webView.setHapticFeedbackEnabled(false);
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

    });
    webView.loadUrl(url);
  }

  private final class WebViewJsBridge {


  }

  View.OnClickListener backOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Compares the clicked view's id against the back button's resource id, so the listener only
      // finishes for that button.
      if (v.getId() == ResourceUtil.getResourceId(context, "id",
          "webview_img_button_back")) {
        finish();
      }

    }
  };


}

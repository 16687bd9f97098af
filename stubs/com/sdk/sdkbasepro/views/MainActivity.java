// Stand-in for the shell library's game activity (MainActivity): a WebView for the game page and its JS bridge.
package com.sdk.sdkbasepro.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sdk.sdkbasepro.SdkBasePro;
import com.sdk.sdkbasepro.utils.MyLogUtils;

public class MainActivity extends Activity {
    private static final String TAG = "SdkBasePro";
    public static final String GAME_URL = "file:///android_asset/game/index.html";
    public static MainActivity THIS;
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        THIS = this;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "SdkBridge");
        setContentView(webView);
        SdkBasePro.getPlatform().onCreate(this);
    }

    /** Loads the game page once the channel SDK is ready. */
    public void initGame() {
        MyLogUtils.i(TAG, "initGame");
        webView.loadUrl(GAME_URL);
    }

    public WebView getWebView() {
        return webView;
    }

    /** Hands a message to the page: window.onSdkMessage(id, data). */
    public void sendMessageToH5(final int id, final String json) {
        MyLogUtils.i(TAG, "toH5 %d %s", id, json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window.onSdkMessage && window.onSdkMessage(" + id + "," + json + ")", null);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkBasePro.getPlatform().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The page calls SdkBridge.postMessage('{"tag":..,"action":..,"data":{..}}'). */
    public static final class Bridge {
        @JavascriptInterface
        public void postMessage(final String message) {
            THIS.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkBasePro.onMessage(message);
                }
            });
        }
    }
}
